/*
 * Stores heart-rate readings in the SQLite table t_heart_rate and reads them back. Each query is
 * scoped to the user id and device MAC from SharedPreferencesUtils and the watch type from
 * WatchType, all looked up at call time. Every public method gets its own database handle from
 * DBHpler and closes it before returning. Each one logs and swallows exceptions and is
 * synchronized on the DAO instance. Marking uploads takes two calls on the same instance:
 * getDataByNotUploaded records the largest _id it saw in lastReadId, and updataIsUploaded then
 * flags rows up to that id, so they must run in that order.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class HeartRateLocalDao {

    /**
     * Opens the database; every method asks it for a fresh handle and closes that handle before
     * returning, instead of holding one across calls.
     */
    private DBHpler dbHpler = null;
    /**
     * Passed to WatchType.getWatchType on every insert, query, update and delete.
     */
    private Context mContext;
    // Largest _id read by the last getDataByNotUploaded call
    private long lastReadId = 0;

    public HeartRateLocalDao(Context context) {
        dbHpler = new DBHpler(context);
        mContext = context;
    }

    /**
     * Inserts each reading with the given isUpload flag and type, plus the current user, MAC and
     * watch type, and skips any reading whose start_time already exists for that user and device.
     * All inserts share one transaction, so an exception rolls back the whole batch. Returns the
     * row id of the last insert made, which is -1 if that insert failed, or 0 when every reading
     * was already present; a null list is logged and yields 0.
     */
    public synchronized long addHeartRateLocal(List<HeartRateLocal> dataList, int isUpload, int type) {
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            db.beginTransaction();  //手动设置开始事务
            //循环插入数据库
            for (HeartRateLocal datum : dataList) {
                ContentValues cv = new ContentValues();
                cv.put("bpm", datum.getBpm());
                cv.put("isUpload", isUpload);
                cv.put("user_id", SharedPreferencesUtils.getUserId());
                cv.put("type", type);
                cv.put("start_time", datum.getStartTime());
                cv.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
                cv.put("watch_type", WatchType.getWatchType(mContext));

                //判断是否存在，存在就不插入
                if (!isExist(datum,db)) {
                    // result is overwritten by each insert, so only the most recent inserted row
                    // id survives.
                    result = db.insert("t_heart_rate", null, cv);
                }
            }
            db.setTransactionSuccessful();//设置事务成功
            db.endTransaction();//将事物提交

            LogUtil.i("wl","-----addHeartRateLocal---"+result);
        } catch (Exception e) {
            LogUtil.e("wl","-----addHeartRateLocal---"+e.toString());
        } finally {
            if (db != null) {
                // After a normal commit the transaction has already ended, so this check skips a
                // second end. If something threw before setTransactionSuccessful, this ends the
                // transaction unmarked and SQLite rolls the batch back.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return result;
    }

    /**
     * time is treated as seconds. The start is inclusive and the end exclusive, e.g. time=1000
     * covers start_time 1000 through 87399. Returns null when nothing matches or on error. Rows are
     * ordered newest first.
     */
    public synchronized List<HeartRateLocal> getHeartRateLocalByDay(long time) {
        List<HeartRateLocal> dataList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();
            String sql = "SELECT * FROM t_heart_rate WHERE start_time >= ? AND start_time < ? AND watch_type=? AND watch_mac=? AND user_id = ? ORDER BY start_time DESC ";

            cursor = db.rawQuery(sql, new String[]{String.valueOf(time),
                    String.valueOf(time + 24 * 60 * 60),
                    WatchType.getWatchType(mContext),
                    SharedPreferencesUtils.getDeviceMacAddress(),
                    SharedPreferencesUtils.getUserId()
            });
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<>();

                while (cursor.moveToNext()) {
                    HeartRateLocal sleepLocal = new HeartRateLocal();

                    String watchMac = cursor.getString(cursor.getColumnIndex("watch_mac"));
                    int watchType = cursor.getInt(cursor.getColumnIndex("watch_type"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                    int bpm = cursor.getInt(cursor.getColumnIndex("bpm"));

                    sleepLocal.setWatchMac(watchMac);
                    sleepLocal.setWatchType(watchType);
                    sleepLocal.setStartTime(startTime);
                    sleepLocal.setBpm(bpm);

                    // Rows with bpm 0 are dropped after the list is created, so a day whose rows
                    // all have bpm 0 yields an empty list rather than null.
                    if (sleepLocal.getBpm() != 0) {
                        dataList.add(sleepLocal);
                    }

                }
            }
            LogUtil.i("wl","-----getHeartRateByDay---"+dataList);
        } catch (Exception e) {
            LogUtil.e("wl","-----getHeartRateByDay---"+e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }


        return dataList;
    }

    /**
     * Returns null when no row matches. Rows are ordered by start_time, so the last row is the
     * most recent reading.
     */
    public synchronized HeartRateLocal getLastHeartRateLocal() {
        HeartRateLocal heartRateLocal = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();
            String sql = "SELECT * FROM t_heart_rate " +
                    "WHERE watch_type=? " +
                    "AND watch_mac=? " +
                    "AND user_id=? " +
                    "ORDER BY start_time";

            cursor = db.rawQuery(sql, new String[]{WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(),SharedPreferencesUtils.getUserId()});

            if (cursor != null && cursor.getCount() > 0) {
                // Unlike the list readers, this keeps a reading whose bpm is 0, and type is not
                // read, so it keeps the bean's default.
                cursor.moveToLast();

                heartRateLocal = new HeartRateLocal();

                String watchMac = cursor.getString(cursor.getColumnIndex("watch_mac"));
                int watchType = cursor.getInt(cursor.getColumnIndex("watch_type"));
                long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                int bpm = cursor.getInt(cursor.getColumnIndex("bpm"));

                heartRateLocal.setWatchMac(watchMac);
                heartRateLocal.setWatchType(watchType);
                heartRateLocal.setStartTime(startTime);
                heartRateLocal.setBpm(bpm);

                LogUtil.i("wl","-----getLastHeartRateLocal---"+heartRateLocal.toString());
            }

        } catch (Exception e) {
            LogUtil.e("wl","-----getLastHeartRateLocal---"+e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return heartRateLocal;
    }

    /**
     * Collects the current user and device's rows with isUpload 0, in no particular order. It
     * records the highest _id among them in lastReadId for updataIsUploaded. Returns null when no
     * row matches or on error.
     */
    public synchronized List<HeartRateLocal> getDataByNotUploaded() {
        List<HeartRateLocal> dataList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        long maxId = 0;
        try {
            db = dbHpler.getReadableDatabase();
            String sql = "SELECT * FROM t_heart_rate " +
                    "WHERE isUpload = 0 " +
                    "AND watch_type=? " +
                    "AND watch_mac=? " +
                    "AND user_id = ?";

            cursor = db.rawQuery(sql, new String[]{WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId()});
            if (cursor != null && cursor.getCount() > 0) {
                dataList = new ArrayList<HeartRateLocal>();

                while (cursor.moveToNext()) {
                    // maxId is taken before the bpm filter, so rows with bpm 0 are left out of the
                    // list but still fall under the later update. For example, pending ids 5, 8
                    // (bpm 0) and 12 give a two-item list and lastReadId 12.
                    maxId = Math.max(maxId, cursor.getLong(cursor.getColumnIndex("_id")));
                    HeartRateLocal heartRateLocal = new HeartRateLocal();

                    String watchMac = cursor.getString(cursor.getColumnIndex("watch_mac"));
                    int watchType = cursor.getInt(cursor.getColumnIndex("watch_type"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    int bpm = cursor.getInt(cursor.getColumnIndex("bpm"));

                    heartRateLocal.setWatchMac(watchMac);
                    heartRateLocal.setWatchType(watchType);
                    heartRateLocal.setStartTime(startTime);
                    heartRateLocal.setType(type);
                    heartRateLocal.setBpm(bpm);

                    if (heartRateLocal.getBpm() != 0) {
                        dataList.add(heartRateLocal);
                    }
                }

                LogUtil.i("wl",  "-----getDataByNotUploaded---"+dataList.toString());
            }

        } catch (Exception e) {
            LogUtil.e("wl",  "-----getDataByNotUploaded---"+e.toString());
        } finally {
            // This runs in finally, so an empty result or an exception resets lastReadId to 0. A
            // following updataIsUploaded then matches only rows with _id <= 0.
            lastReadId = maxId;
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return dataList;
    }

    /**
     * Flags the current user and device's rows up to the last row getDataByNotUploaded read. Rows
     * added after the read stay pending.
     */
    public synchronized long updataIsUploaded() {
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("isUpload", 1);

            // The filter does not test isUpload, so rows already flagged are written again with
            // the same value and count toward the returned number.
            String selection = "watch_type=? AND watch_mac=? AND user_id = ? AND _id <= ?";
            String[] whereArgs = {WatchType.getWatchType(mContext),SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId(), String.valueOf(lastReadId)};

            // Returns the number of rows matched and updated, or 0 on error.
            result = db.update("t_heart_rate", cv, selection, whereArgs);

            LogUtil.i("wl",  "-----updataIsUploaded---"+result);
        } catch (Exception e) {
            LogUtil.e("wl",  "-----updataIsUploaded---"+e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    //判断是否已经有存在的心率数据
    public synchronized boolean hasHeartRates() {
        boolean result = false;
        Cursor mCursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getReadableDatabase();
            mCursor = db.rawQuery("SELECT * FROM heart_rate WHERE userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
            // True when the query finds at least one row for the current user id; any exception
            // leaves it false.
            if (mCursor != null && mCursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e("wl",  "-----getDataByNotUploaded---"+e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    //判断是否存在star_time的数据
    //判断是否是存在 这个数据，存在就返回true
    //start_time不存在就返回false
    public synchronized boolean isExist(HeartRateLocal heartRateLocal,SQLiteDatabase db) {
        boolean isDeContact = false;
        Cursor cursor = null;
        int count = 0;
        try {//判断这条数据在不在表里
            // Uses the caller's handle and never closes it, because addHeartRateLocal calls this
            // inside an open transaction on that same connection.
            String sql = "SELECT COUNT(*) FROM t_heart_rate " +
                    "WHERE user_id=? AND watch_type=? AND watch_mac=? AND start_time = ?";

            cursor = db.rawQuery(sql,
                    new String[]{SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), String.valueOf(heartRateLocal.getStartTime())});

            // COUNT(*) yields exactly one row. If the query throws, count stays 0, the reading is
            // treated as new, and the caller inserts it.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            LogUtil.d("wl", "-----心率----isExist---"+e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (count > 0) {
            isDeContact = true;
        } else {
            isDeContact = false;
        }
        return isDeContact;
    }

    //删除当前用户和设备在t_heart_rate表中的数据
    public synchronized long deleteHeartRateLocal() {
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            String where = "user_id = ? AND watch_type = ? AND watch_mac = ?";
            String[] whereArgs = {SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress()};
            // Removes pending and uploaded rows alike for the current user and device. Returns the
            // count removed, or 0 on error; lastReadId is left as it was.
            result = db.delete("t_heart_rate", where, whereArgs);

            LogUtil.i("wl",  "---心率--deleteHeartRateLocal---"+result);
        } catch (Exception e) {
            LogUtil.e("wl",  "---心率--deleteHeartRateLocal---"+e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

}
