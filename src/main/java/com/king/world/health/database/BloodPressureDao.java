/*
 * Stores and reads blood pressure readings in the SQLite table t_blood_pressure. Every query and
 * write is limited to the current user id, device MAC address and watch type, which are read at
 * call time from SharedPreferencesUtils and WatchType. Every method except isExist opens its own
 * database through the DBHpler helper, does its work, and closes it in finally, so no connection
 * outlives a call. Readings enter through addBloodPressures, which skips any start time already
 * stored. getDataByNotUploaded then collects rows whose isUpload is 0, and updataIsUploaded sets
 * the flag to 1 for the whole current scope. Errors are logged and become a null or 0 result
 * instead of being thrown.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *手环血压数据库存储操作，包括增加，删除，修改
 */

public class BloodPressureDao {
    /**
     * Database helper created with this DAO's context; each method asks it for a fresh readable or
     * writable database.
     */
    private DBHpler dbHpler = null;
    private Context mContext;

    public BloodPressureDao(Context context) {
        dbHpler = new DBHpler(context);
        mContext = context;
    }

    /**
     * 增加血压数据到数据库
     *
     * @param bloodPressureList 血压对象的集合
     */
    public synchronized long addBloodPressures(List<BloodPressure> bloodPressureList, int isUpload) {
        // Holds the row id returned by the last insert that ran. It stays 0 when the list is empty
        // or every reading already exists, and SQLiteDatabase.insert returns -1 for a failed
        // insert.
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            // One transaction covers the whole batch. Because isExist queries this same handle, it
            // sees rows inserted earlier in the loop, so two readings with the same start time in
            // one list store only the first.
            db.beginTransaction();
            for (BloodPressure bloodPressure : bloodPressureList) {
                ContentValues values = new ContentValues();
                values.put("heart_rate", bloodPressure.getHr());
                values.put("dbp", bloodPressure.getDbp());
                // User id and MAC are read again for every reading, so they must not change while
                // a batch is being written.
                values.put("user_id", SharedPreferencesUtils.getUserId());
                values.put("sbp", bloodPressure.getSbp());
                values.put("isUpload", isUpload);
                values.put("start_time", bloodPressure.getStartTime());
                values.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
                values.put("watch_type", WatchType.getWatchType(mContext));
                // Rows count as duplicates on user, watch type, MAC and start time only. A reading
                // with new pressure values but an existing start time is dropped, not updated.
                if (!(isExist(bloodPressure, db))) {
                    result = db.insert("t_blood_pressure", null, values);
                }
            }
            // The commit flag is set only after the loop finishes. If any insert throws first, the
            // endTransaction in finally rolls back the whole batch.
            db.setTransactionSuccessful();
            db.endTransaction();
            LogUtil.i("wl", "-----addBloodPressures---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addBloodPressures---" + e.toString());
        } finally {
            if (db != null) {
                // Runs only when the try block failed before endTransaction, which leaves the
                // transaction open. On success it is already closed and this branch is skipped.
                if (db.inTransaction())
                    db.endTransaction();
                db.close();
            }
        }
        return result;
    }


    /**
     * 根据查询某一天的血压
     *
     * @param date     某一天的时间戳
     * @param sortType 排序类型
     */
    public synchronized List<BloodPressure> getBloodPressuresByDay(long date, int sortType) {
        // Stays null when the day has no readings or the query fails. Callers get null, not an
        // empty list.
        List<BloodPressure> bloodPressures = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();
            if (sortType == 1) {
                // The window runs from date to date + 86400000 (24 × 60 × 60 × 1000 ms), with the
                // start inclusive and the end exclusive. A reading exactly at the next midnight
                // belongs only to the next day's query. sortType 1 gives newest first; any other value gives oldest first.
                cursor = db.rawQuery("SELECT * FROM t_blood_pressure WHERE start_time >= ? AND start_time"
                        + " < ? AND watch_type=? AND watch_mac=? AND user_id = ? ORDER BY start_time DESC ", new String[]{
                        String.valueOf(date), String.valueOf(date + 86400000L), WatchType.getWatchType(mContext),
                        SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId()});
            } else {
                cursor = db.rawQuery("SELECT * FROM t_blood_pressure WHERE start_time >= ? AND start_time"
                        + " < ? AND watch_type=? AND watch_mac=? AND user_id = ? ORDER BY start_time ASC ", new String[]{
                        String.valueOf(date), String.valueOf(date + 86400000L), WatchType.getWatchType(mContext),
                        SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId()});
            }
            // The list is created only when the cursor has rows. Each row is mapped by column
            // name, so the column order in the table does not matter.
            if (cursor != null && cursor.getCount() > 0) {
                bloodPressures = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BloodPressure bloodPressure = new BloodPressure();
                    bloodPressure.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
                    bloodPressure.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
                    bloodPressure.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    bloodPressure.setHr(cursor.getInt(cursor.getColumnIndex("heart_rate")));
                    bloodPressure.setDbp(cursor.getInt(cursor.getColumnIndex("dbp")));
                    bloodPressure.setSbp(cursor.getInt(cursor.getColumnIndex("sbp")));
                    bloodPressures.add(bloodPressure);
                }
            }
            LogUtil.i("wl", "-----getBloodPressuresByDay---" + bloodPressures.toString());
        } catch (Exception e) {
            LogUtil.e("wl", "-----getBloodPressuresByDay---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return bloodPressures;
    }


    /**
     * 查询最后一条血压数据，需要根据用户ID来查询
     */
    public synchronized BloodPressure getLastBloodPressure() {
        // Null unless at least one row matches the current user, MAC and watch type.
        BloodPressure bloodPressure = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();

            // Rows are sorted by ascending start time, and the cursor then jumps to the last one,
            // so the reading returned is the one with the greatest start_time.
            cursor = db.rawQuery("SELECT * FROM t_blood_pressure WHERE "
                    + "watch_type=? AND watch_mac=? AND user_id=? ORDER BY start_time ASC", new
                    String[]{WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId()});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                bloodPressure = new BloodPressure();
                bloodPressure.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
                bloodPressure.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
                bloodPressure.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                bloodPressure.setHr(cursor.getInt(cursor.getColumnIndex("heart_rate")));
                bloodPressure.setDbp(cursor.getInt(cursor.getColumnIndex("dbp")));
                bloodPressure.setSbp(cursor.getInt(cursor.getColumnIndex("sbp")));
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----getLastBloodPressure---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return bloodPressure;
    }


    /**
     * 查询未上传的血压数据
     */
    public synchronized List<BloodPressure> getDataByNotUploaded() {
        List<BloodPressure> bloodPressuresList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();
            // Rows not yet marked as sent have isUpload equal to 0. addBloodPressures writes
            // whatever isUpload value its caller passes.
            cursor = db.rawQuery("SELECT * FROM t_blood_pressure WHERE isUpload = 0 AND "
                    + "watch_type=? AND watch_mac=? AND user_id = ?", new String[]{
                    WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId()});
            if (cursor != null && cursor.getCount() > 0) {
                bloodPressuresList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BloodPressure bloodPressure = new BloodPressure();
                    bloodPressure.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
                    bloodPressure.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
                    // Only this query divides the stored start time by 1000, with integer
                    // division. For example, 1500000123456 becomes 1500000123, which drops the
                    // last three digits. The other read methods return the stored value unchanged.
                    bloodPressure.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")) / 1000);
                    bloodPressure.setHr(cursor.getInt(cursor.getColumnIndex("heart_rate")));
                    bloodPressure.setDbp(cursor.getInt(cursor.getColumnIndex("dbp")));
                    bloodPressure.setSbp(cursor.getInt(cursor.getColumnIndex("sbp")));
                    bloodPressuresList.add(bloodPressure);
                }
                LogUtil.i("wl", "-----getDataByNotUploaded---" + bloodPressuresList.toString());
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----getDataByNotUploaded---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return bloodPressuresList;

    }


    /**
     * 更新血压数据上传标识
     */
    public synchronized long updataIsUploaded() {
        // Number of rows changed by the update, or 0 if the update throws.
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isUpload", 1);
            // Sets isUpload to 1 on every row of the current user, MAC and watch type, whatever
            // its present flag. This includes rows added after getDataByNotUploaded ran.
            result = db.update("t_blood_pressure", values, "watch_type=? AND watch_mac=? AND user_id = ?", new String[]
                    {WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId()});
            LogUtil.i("wl", "-----updataIsUploaded---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "-----updataIsUploaded---" + e.toString());
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }


    /***

     判断是否存在该条数据,

     * */


    public synchronized boolean isExist(BloodPressure bloodPressure, SQLiteDatabase db) {
        // Uses the caller's open database and never closes it, so the caller keeps ownership of
        // the connection and of any open transaction.
        boolean ret = false;
        Cursor cursor = null;
        int cnt = 0;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM t_blood_pressure"
                    + " WHERE user_id=? AND watch_type=? AND watch_mac=? AND start_time = ?", new String[]{
                    SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), String.valueOf(bloodPressure.getStartTime())
            });

            // COUNT(*) always yields exactly one row, so this loop reads that single count.
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            // On an exception cnt stays 0, so addBloodPressures treats the reading as new and
            // inserts it.
            LogUtil.d("wl", "-----血压----isExist---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        ret = (cnt > 0) ? true : false;

        return ret;
    }


    /**
     * 删除血压数据到数据库
     */
    public synchronized long deleteBloodPressures() {
        // Receives the number of deleted rows from SQLiteDatabase.delete, or keeps 0 if the call
        // throws.
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();

            // Removes every reading of the current user, watch type and MAC, whatever its upload
            // state. Rows for other users or watches are kept.
            result = db.delete("t_blood_pressure", "user_id = ? AND "
                    + "watch_type = ? AND watch_mac = ?", new String[]
                    {SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress()});

            LogUtil.i("wl", "---血压--deleteBloodPressures---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "---血压--deleteBloodPressures---" + e.toString());
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }


}
