/*
 * Stores and reads each user's step records in the "pedometer" SQLite table through DBHpler; each
 * synchronized method opens its own connection and closes it in finally. Batches are written in
 * one transaction, and calories and distance are scaled by the isUpload mode. Pending rows
 * (isUpload = 0) are read back as JSON beans, and the largest _id seen is kept in lastReadId. The
 * "mark uploaded" update uses lastReadId as its upper bound, so for one upload batch getPedometers
 * must run before updataIsUploaded on the same instance. Reads filter by
 * SharedPreferencesUtils.getUserId(), while inserts take userId from each record.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.bean.PedometerJsonData;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 记步数据库操作类
 */
public class PedometerDao {
    /**
     * Created once per DAO. Every method gets a fresh database from it and closes it before
     * returning.
     */
    private DBHpler dbHpler = null;
    // Largest _id read by the last getPedometers call
    private long lastReadId = 0;

    public PedometerDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * 保存数据到数据库
     *
     * @param pedometers 数据集合
     * @param isUpload   上传标记及数值换算方式,2和3保存为未上传
     * @return 保存数据的ID,-1为失败
     */
    public synchronized long addPedometers(List<Pedometer> pedometers, int isUpload) {
        // Stays 0 for an empty list and becomes -1 if any step fails. Otherwise it holds the row
        // id of the last insert.
        long result = 0L;
        SQLiteDatabase db = null;

        try {
            db = dbHpler.getWritableDatabase();

            // If any step throws, control skips setTransactionSuccessful, and the finally block
            // ends the transaction, rolling back every row from this call.
            db.beginTransaction();
            for (Pedometer pedometer : pedometers) {
                ContentValues values = new ContentValues();
                values.put("step", pedometer.getStep());
                values.put("isUpload", isUpload);
                // Example with calories 2 and distance 5: mode 0 stores 200 and 50; mode 2 stores
                // 2000 and 500; modes 3 and others store 2 and 5 unchanged. Modes 2 and 3 also
                // record the row as pending.
                if (isUpload == 0) {
                    values.put("calories", pedometer.getCalories() * 100);
                    values.put("distance", pedometer.getDistance() * 10);
                } else if (isUpload == 2) {
                    // This overwrites the isUpload value put above, because ContentValues keeps
                    // only the last value for each key.
                    values.put("isUpload", 0);
                    values.put("calories", pedometer.getCalories() * 1000);
                    values.put("distance", pedometer.getDistance() * 100);
                } else if (isUpload == 3) {
                    values.put("isUpload", 0);
                    values.put("calories", pedometer.getCalories());
                    values.put("distance", pedometer.getDistance());
                } else {
                    values.put("calories", pedometer.getCalories());
                    values.put("distance", pedometer.getDistance());
                }
                values.put("time_cost", pedometer.getCostTime());
                values.put("userId", pedometer.getUserId());
                // createtime holds only the day, which is what getPedometersByDay matches on.
                // updatetime keeps the seconds, which isExist and getPedometers rely on.
                values.put("createtime", DateTool.DateToStr(pedometer.getCreateTime(), "yyyy-MM-dd"));
                values.put("updatetime", DateTool.DateToStr(pedometer.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));

                // SQLiteDatabase.insert returns -1 on failure instead of throwing. The guard below
                // keeps -1 once it appears, and the transaction is still committed with the rows
                // that did insert.
                long id = db.insert("pedometer", null, values);
                if (result != -1L)
                    result = id;
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            LogUtil.i("wl", "-----addPedometers---" + result);
        } catch (Exception e) {
            result = -1L;
            LogUtil.e("wl", "-----addPedometers---" + e.toString());
        } finally {
            if (db != null) {
                // This is true only when an exception skipped the endTransaction call above, so
                // ending it here without the success mark discards the batch.
                if (db.inTransaction())
                    db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * 查询当天数据
     *
     * @param date 日期
     * @return 当天记步数据
     */
    public synchronized Pedometer getPedometersByDay(Date date) {
        Pedometer pedometer = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getReadableDatabase();
            // Because createtime is stored as yyyy-MM-dd, matching the formatted date selects
            // every row of that calendar day.
            cursor = db.rawQuery("SELECT * FROM pedometer WHERE createtime = ? AND userId = ?",
                    new String[]{DateTool.DateToStr(date, "yyyy-MM-dd"), SharedPreferencesUtils.getUserId()});

            if (cursor != null && cursor.getCount() > 0) {
                // 取当天最后一条记录
                cursor.moveToLast();
                pedometer = new Pedometer();
                pedometer.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
                pedometer.setCostTime(cursor.getInt(cursor.getColumnIndex("time_cost")));
                // The caller's date is used because the column keeps no time of day.
                pedometer.setCreateTime(date);
                pedometer.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
                pedometer.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                pedometer.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                pedometer.setUpdateTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")), "yyyy-MM-dd HH:mm:ss"));
                LogUtil.i("wl", "---getPedometersByToday------" + pedometer.toString());
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getPedometersByToday---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        // Null when the day has no rows or when the query or parsing throws.
        return pedometer;
    }

    /**
     * 查询所有未上传记步数据
     *
     * @return 步数统计
     */
    public synchronized List<PedometerJsonData> getPedometers() {
        // Stays null, not an empty list, when nothing is pending.
        List<PedometerJsonData> pedometersList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        long maxId = 0;
        try {
            db = dbHpler.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM pedometer WHERE isUpload = 0 AND userId = ?", new String[]{SharedPreferencesUtils.getUserId()});

            if (cursor != null && cursor.getCount() > 0) {
                pedometersList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    PedometerJsonData jsonData = new PedometerJsonData();
                    jsonData.setCal(String.valueOf(cursor.getInt(cursor.getColumnIndex("calories"))));
                    jsonData.setDist(String.valueOf(cursor.getInt(cursor.getColumnIndex("distance"))));
                    jsonData.setStep(String.valueOf(cursor.getInt(cursor.getColumnIndex("step"))));
                    // startTime is updatetime in epoch seconds; integer division drops the
                    // milliseconds, so 5,999 ms becomes 5.
                    jsonData.setStartTime(String.valueOf(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")), "yyyy-MM-dd HH:mm:ss").getTime() / 1000));
                    pedometersList.add(jsonData);
                    // The maximum is tracked rather than the last row read, so the bound does not
                    // depend on cursor order.
                    maxId = Math.max(maxId, cursor.getLong(cursor.getColumnIndex("_id")));
                }
                LogUtil.i("wl", "---getPedometers------" + pedometersList.toString());
            }

        } catch (Exception e) {
            LogUtil.d("wl", "-----getPedometers---" + e.toString());
        } finally {
            // This runs in finally, so lastReadId is set even when nothing is pending (0) or when
            // an exception stops the loop (largest id seen so far).
            lastReadId = maxId;
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return pedometersList;
    }

    /**
     * 修改当前用户所有记步数据为已上传
     * Only rows up to the last one getPedometers read are marked; rows saved since stay pending.
     *
     * @return 修改的行数
     */
    public synchronized long updataIsUploaded() {
        long result = 0L;

        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("isUpload", 1);

            // Only rows with _id no greater than the last getPedometers read are changed. Rows
            // already marked 1 in that range are rewritten and included in the count.
            result = db.update("pedometer", values, "userId = ? AND _id <= ?", new String[]{SharedPreferencesUtils.getUserId(), String.valueOf(lastReadId)});

            LogUtil.i("wl", "---PedometerDao--updataIsUploaded---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "---PedometerDao--updataIsUploaded---" + e.toString());
        } finally {
            if (db != null)
                db.close();
        }

        // 0 when the update throws.
        return result;
    }

    /**
     * 是否存在记步数据
     *
     * @return 存在返回true
     */
    public synchronized boolean hasPedometers() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = dbHpler.getReadableDatabase();
            // Counts rows for the current user whatever their upload state.
            cursor = db.rawQuery("SELECT * FROM pedometer WHERE userId = ?", new String[]{SharedPreferencesUtils.getUserId()});

            if (cursor != null && cursor.getCount() > 0)
                result = true;
        } catch (Exception e) {
            LogUtil.e("wl", "-----hasPedometers---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return result;
    }

    /**
     * 查询数据是否已经存在,存在返回true,相反则返回false
     */
    public synchronized boolean isExist(Pedometer pedometer, SQLiteDatabase db) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Matches user and updatetime to the second. It queries the caller's open db and does
            // not close it, so the connection stays owned by the caller.
            cursor = db.rawQuery("SELECT COUNT(*) FROM pedometer WHERE userId=? AND updatetime = ?",
                    new String[]{SharedPreferencesUtils.getUserId(), DateTool.DateToStr(pedometer.getUpdateTime(), "yyyy-MM-dd HH:mm:ss")});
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
        // A missing cursor row or a failed query leaves count at 0, giving false.
        return count > 0 ? true : false;
    }
}
