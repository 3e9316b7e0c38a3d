/*
 * Stores and reads blood-oxygen readings in t_blood_oxygen, and reads the scope from preferences
 * at each call. addBloodOxygens inserts a batch in one transaction and skips readings whose
 * start_time is already stored. The read methods go through the private query, which appends the
 * scope condition and maps rows to beans. updataIsUploaded marks every scoped row uploaded. Each
 * public method is synchronized and opens and closes its own connection.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环血氧数据库存储操作 (t_blood_oxygen). Rows belong to the current user, watch type and watch MAC,
 * as in BloodPressureDao; start_time is in milliseconds.
 */
public class BloodOxygenDao {

    /**
     * Each method takes a connection from this helper and closes it before returning.
     */
    private DBHpler dbHpler = null;
    private Context mContext;

    public BloodOxygenDao(Context context) {
        dbHpler = new DBHpler(context);
        mContext = context;
    }

    /**
     * 增加血氧数据到数据库; a reading whose start_time is already stored is skipped.
     */
    public synchronized long addBloodOxygens(List<BloodOxygen> bloodOxygens, int isUpload) {
        // Holds the row id of the latest insert, or -1 if that insert failed; if every reading is
        // a duplicate it stays 0.
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            // One transaction for the batch: the new rows commit together at
            // setTransactionSuccessful, and an exception before that rolls all of them back.
            db.beginTransaction();
            for (BloodOxygen bloodOxygen : bloodOxygens) {
                ContentValues values = new ContentValues();
                values.put("blood_oxygen", bloodOxygen.getValue());
                values.put("user_id", SharedPreferencesUtils.getUserId());
                values.put("isUpload", isUpload);
                values.put("start_time", bloodOxygen.getStartTime());
                values.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
                values.put("watch_type", WatchType.getWatchType(mContext));
                // isExist runs on the same connection inside the transaction, so it also sees rows
                // inserted earlier in this loop; two readings with one start_time in a list give
                // one row.
                if (!isExist(bloodOxygen, db)) {
                    result = db.insert("t_blood_oxygen", null, values);
                }
            }
            db.setTransactionSuccessful();
            // Ending here leaves inTransaction false, so finally only closes; after an exception
            // the transaction is still open and finally ends it without success, which rolls it
            // back.
            db.endTransaction();
            LogUtil.i("wl", "-----addBloodOxygens---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addBloodOxygens---" + e.toString());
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
     * 查询某一天的血氧
     *
     * @param date     某一天零点的时间戳(毫秒)
     * @param sortType 1 newest first, otherwise oldest first
     */
    public synchronized List<BloodOxygen> getBloodBloodOxygensByDay(long date, int sortType) {
        // Half-open one-day window in milliseconds: for date 1000, rows with 1000 <= start_time <
        // 86401000 match. The clause ends in AND because query appends the scope condition after
        // it.
        return query("start_time >= ? AND start_time < ? AND ", new String[]{String.valueOf(date),
                String.valueOf(date + 86400000L)}, sortType == 1 ? "DESC" : "ASC", false);
    }

    /**
     * 查询最后一次测量的血氧, null when there is none.
     */
    public synchronized BloodOxygen getLastBloodOxygen() {
        // Appending LIMIT 1 to the DESC order leaves at most one row, and query returns null
        // instead of an empty list, so get(0) is reached only on a one-element list.
        List<BloodOxygen> list = query("", new String[0], "DESC LIMIT 1", false);
        return list == null ? null : list.get(0);
    }

    /**
     * 查询未上传的血氧数据; start_time is given in seconds, as the upload carries it.
     */
    public synchronized List<BloodOxygen> getDataByNotUploaded() {
        // inSeconds divides start_time by 1000 with integer division, so 90500 becomes 90.
        return query("isUpload = 0 AND ", new String[0], "ASC", true);
    }

    /**
     * 更新血氧数据上传标识 of every row of the current user and watch.
     */
    public synchronized long updataIsUploaded() {
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isUpload", 1);
            // Marks every row of the scope, not only those getDataByNotUploaded returned, so a row
            // added between that read and this call is marked too; result is the changed-row
            // count, or 0 on failure.
            result = db.update("t_blood_oxygen", values, "watch_type=? AND watch_mac=? AND user_id = ?", new String[]
                    {WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId()});
            LogUtil.i("wl", "-----血氧--updataIsUploaded---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "-----血氧--updataIsUploaded---" + e.toString());
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Rows of the current user and watch matching where (ending in "AND "), ordered by start_time;
     * null when none match or the query fails.
     */
    private List<BloodOxygen> query(String where, String[] args, String order, boolean inSeconds) {
        // Stays null unless at least one row matches.
        List<BloodOxygen> list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();
            // Caller args come first, then the three scope values, matching the placeholder order:
            // the where clause's own ? marks precede watch_type, watch_mac and user_id.
            String[] allArgs = new String[args.length + 3];
            System.arraycopy(args, 0, allArgs, 0, args.length);
            allArgs[args.length] = WatchType.getWatchType(mContext);
            allArgs[args.length + 1] = SharedPreferencesUtils.getDeviceMacAddress();
            allArgs[args.length + 2] = SharedPreferencesUtils.getUserId();
            cursor = db.rawQuery("SELECT * FROM t_blood_oxygen WHERE " + where
                    + "watch_type=? AND watch_mac=? AND user_id = ? ORDER BY start_time " + order, allArgs);
            // An empty result leaves list null rather than empty; getLastBloodOxygen relies on
            // that.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BloodOxygen bloodOxygen = new BloodOxygen();
                    bloodOxygen.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
                    bloodOxygen.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
                    long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                    bloodOxygen.setStartTime(inSeconds ? startTime / 1000 : startTime);
                    bloodOxygen.setValue(cursor.getInt(cursor.getColumnIndex("blood_oxygen")));
                    list.add(bloodOxygen);
                }
                LogUtil.i("wl", "-----血氧--query---" + list.toString());
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----血氧--query---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return list;
    }

    /**
     * Uses the caller's connection and leaves it open.
     */
    private boolean isExist(BloodOxygen bloodOxygen, SQLiteDatabase db) {
        // COUNT(*) gives one row, so the loop reads it once; a failed query is logged and leaves
        // cnt at 0, so the reading counts as new.
        int cnt = 0;
        Cursor cursor = null;
        try {
            // User comes first here, unlike in query, which matches this statement's own
            // placeholder order.
            cursor = db.rawQuery("SELECT COUNT(*) FROM t_blood_oxygen"
                    + " WHERE user_id=? AND watch_type=? AND watch_mac=? AND start_time = ?", new String[]{
                    SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
                    SharedPreferencesUtils.getDeviceMacAddress(), String.valueOf(bloodOxygen.getStartTime())});
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----血氧----isExist---" + e.toString());
        } finally {
            // Only the cursor is closed; the connection belongs to addBloodOxygens and its
            // transaction.
            if (cursor != null)
                cursor.close();
        }
        return cnt > 0;
    }
}
