/*
 * Keeps per-user step statistics in the "pedometer_statistics" table, treating startTime plus
 * userId as the identity of a row. A batch is upserted in one transaction: for each record,
 * isExist checks the same open database to choose insert or update. Range reads return rows whose
 * startTime lies within inclusive bounds. Each synchronized method opens and closes its own
 * connection through DBHpler, and the user id always comes from SharedPreferencesUtils.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.PedometerJsonData;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 记步统计数据库操作类
 */
public class PedometerStatisticsDao {
    private DBHpler dbHpler = null;

    public PedometerStatisticsDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * 保存数据到数据库,已存在的记录则更新
     *
     * @param pedometers 数据集合
     * @param isUpload   未使用
     * @return 最后一次插入的ID(-1为失败)或更新的行数
     */
    public synchronized long addPedometers(List<PedometerJsonData> pedometers, int isUpload) {
        // Reflects only the last record: a row id (-1 on failure) after an insert, or a
        // changed-row count after an update; -1 when the batch fails and is rolled back.
        long result = 0L;

        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            // Any exception below skips setTransactionSuccessful, so the finally block rolls back
            // every row of the batch.
            db.beginTransaction();
            for (PedometerJsonData pedometer : pedometers) {
                ContentValues values = new ContentValues();
                values.put("cal", pedometer.getCal());
                values.put("dist", pedometer.getDist());
                values.put("step", pedometer.getStep());
                // A null or non-numeric start time throws NumberFormatException here, which sets
                // the result to -1 and discards the whole batch.
                values.put("startTime", Long.parseLong(pedometer.getStartTime()));
                // The user comes from preferences, not from the record.
                values.put("userId", SharedPreferencesUtils.getUserId());
                // isExist runs on the same transaction, so it sees rows inserted earlier in this
                // batch. A repeated startTime therefore updates the row just inserted instead of
                // adding a duplicate.
                if (!isExist(pedometer, db)) {
                    result = db.insert("pedometer_statistics", null, values);
                } else {
                    // Rows match on the start time string as given, while the stored value above
                    // went through Long.parseLong.
                    result = db.update("pedometer_statistics", values, "startTime=? AND userId=?", new String[]{pedometer.getStartTime(), SharedPreferencesUtils.getUserId()});
                }

            }
            db.setTransactionSuccessful();
            db.endTransaction();
            LogUtil.i("wl", "-----addPedometers---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addPedometers---" + e.toString());
            result = -1L;
        } finally {
            if (db != null) {
                if (db.inTransaction())
                    db.endTransaction();
                db.close();
            }
        }

        return result;
    }

    /**
     * 查询时间段内的记步统计数据
     *
     * @return 步数统计
     */
    public synchronized List<PedometerJsonData> getPedometers(String start, String end) {
        List<PedometerJsonData> pedometersList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();
            // Both bounds are inclusive: start 100 and end 200 return rows with startTime from 100
            // through 200.
            cursor = db.rawQuery("SELECT * FROM pedometer_statistics WHERE startTime <= ? AND startTime >= ? AND userId = ?", new String[]{end, start, SharedPreferencesUtils.getUserId()});

            if (cursor != null && cursor.getCount() > 0) {
                pedometersList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    PedometerJsonData jsonData = new PedometerJsonData();
                    jsonData.setCal(String.valueOf(cursor.getInt(cursor.getColumnIndex("cal"))));
                    jsonData.setDist(String.valueOf(cursor.getInt(cursor.getColumnIndex("dist"))));
                    jsonData.setStep(String.valueOf(cursor.getInt(cursor.getColumnIndex("step"))));
                    jsonData.setStartTime(String.valueOf(cursor.getLong(cursor.getColumnIndex("startTime"))));
                    pedometersList.add(jsonData);
                }
                LogUtil.i("wl", "---getPedometers------" + pedometersList.toString());
            }

        } catch (Exception e) {
            LogUtil.d("wl", "-----getPedometers---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        // Null when no rows match or the query throws.
        return pedometersList;
    }


    /**
     * 查询数据是否已经存在,存在返回true,相反则返回false
     */
    public synchronized boolean isExist(PedometerJsonData data, SQLiteDatabase db) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Uses the caller's db and leaves it open, which lets addPedometers check inside its
            // transaction.
            cursor = db.rawQuery("SELECT COUNT(*) FROM pedometer_statistics WHERE userId=? AND startTime = ?",
                    new String[]{SharedPreferencesUtils.getUserId(), data.getStartTime()});
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----记步----isExist---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query leaves count at 0, so it reports false and addPedometers takes the insert
        // path.
        return count > 0 ? true : false;
    }
}
