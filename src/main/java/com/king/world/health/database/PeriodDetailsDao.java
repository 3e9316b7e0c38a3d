/*
 * Saves, reads and deletes per-day period records for the user, watch type and watch MAC read from
 * preferences at each call. Saving first updates the day's row and inserts only when no row
 * changed. Reading returns an unfilled record when the day is missing. Deletion clears every day
 * of that scope. All three are synchronized, each with its own connection, and whereArgs supplies
 * arguments in the placeholder order of WHERE.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.PeriodDetails;
import com.king.world.health.utils.SharedPreferencesUtils;

/**
 * 生理期记录 (pain, flow, mood) per day in t_period_details, one row per day of the current user
 * and watch; start_time is the day start in milliseconds.
 */
public class PeriodDetailsDao {

    /**
     * Placeholder order is start_time, user_id, watch_type, watch_mac; whereArgs must keep this
     * order.
     */
    private static final String WHERE = "start_time = ? AND user_id = ? AND watch_type = ? AND watch_mac = ?";

    private DBHpler dbHpler = null;
    private Context mContext;

    public PeriodDetailsDao(Context context) {
        dbHpler = new DBHpler(context);
        mContext = context;
    }

    /**
     * 保存某一天的记录: the day's row is replaced by these values.
     */
    public synchronized long addPeriodDetails(PeriodDetails details, long times) {
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pain", details.getPain());
            values.put("flow", details.getFlow());
            values.put("mood", details.getMood());
            // update returns the number of changed rows, so 0 means this day has no row yet in
            // this scope.
            result = db.update("t_period_details", values, WHERE, whereArgs(times));
            // The key columns are added only for the insert, so an update never moves a row to
            // another day or scope; result then holds the new row id, or -1 if the insert failed.
            if (result == 0) {
                values.put("start_time", times);
                values.put("user_id", SharedPreferencesUtils.getUserId());
                values.put("watch_type", WatchType.getWatchType(mContext));
                values.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
                result = db.insert("t_period_details", null, values);
            }
            LogUtil.i("wl", "-----addPeriodDetails---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addPeriodDetails---" + e.toString());
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * 查询某一天的记录; a day with no row gives an empty record (all 0).
     */
    public synchronized PeriodDetails getPeriodDetails(long times) {
        // Made before the query, so a missing row or a failed query still returns an object, with
        // fields left at their defaults.
        PeriodDetails details = new PeriodDetails();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM t_period_details WHERE " + WHERE, whereArgs(times));
            // moveToFirst reads only the first match, which is enough when each day has one row.
            if (cursor != null && cursor.moveToFirst()) {
                details.setPain(cursor.getInt(cursor.getColumnIndex("pain")));
                details.setFlow(cursor.getInt(cursor.getColumnIndex("flow")));
                details.setMood(cursor.getInt(cursor.getColumnIndex("mood")));
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----getPeriodDetails---" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return details;
    }

    /**
     * 删除当前用户和手表的所有记录
     */
    public synchronized long deletePeriodDetails() {
        long result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            // Filters by scope without start_time, so every day of this user and watch is removed;
            // result is the deleted-row count.
            result = db.delete("t_period_details", "user_id = ? AND watch_type = ? AND watch_mac = ?", new String[]
                    {SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress()});
            LogUtil.i("wl", "-----deletePeriodDetails---" + result);
        } catch (Exception e) {
            LogUtil.e("wl", "-----deletePeriodDetails---" + e.toString());
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Scope values are read from preferences at each call, so after the user or watch changes,
     * later calls see a different set of rows.
     */
    private String[] whereArgs(long times) {
        return new String[]{String.valueOf(times), SharedPreferencesUtils.getUserId(),
                WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress()};
    }
}
