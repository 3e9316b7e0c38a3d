/*
 * Keeps location samples for the current user, whose id comes from
 * SharedPreferencesUtils.getUserId(), in a SQLite table named location, and reads them back as
 * LocationJsonData. The insert methods store a day string in createtime and a full timestamp in
 * updatetime; the readers parse updatetime back into seconds since the epoch. The pending query
 * selects rows with isUpload = 0, and the two update methods set that flag. Each public method is
 * synchronized on this DAO, opens its own database handle and closes it in finally, so no
 * connection is held between calls. Failures are logged and swallowed, so callers see 0 or null
 * rather than an exception.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.Location;
import com.king.world.health.bean.LocationJsonData;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationDao {

    /**
     * Helper that every method asks for a readable or writable database; created once per DAO and
     * reused.
     */
    private DBHpler dbHpler = null;

    public LocationDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * 方法说明：添加位置列表
     */
    public  synchronized long addLocations(List<Location> locationsList,int isUpload) {
        // Holds only the id of the last inserted row: 0 if the list is empty or the first insert
        // throws, and -1 if that last insert failed. This batch path writes no alt, speed, isMove
        // or isScreenOn.
        long result = 0;
        SQLiteDatabase database = null;
        try {
            database = dbHpler.getWritableDatabase();
            // The transaction makes the whole batch commit together. If an insert throws,
            // setTransactionSuccessful is skipped and the endTransaction in finally rolls
            // everything back. A row that insert rejects by returning -1 does not stop the batch.
            database.beginTransaction();
            ContentValues values = null;
            for (Location location : locationsList){
            values = new ContentValues();
            values.put("lng",location.getLng());
            values.put("userId", SharedPreferencesUtils.getUserId());
            values.put("lat",location.getLat());
            values.put("isUpload",isUpload);
            // createtime holds only the yyyy-MM-dd day, so getLocationsByDate can find a day's
            // rows with a plain equality test.
            values.put("createtime",DateTool.DateToStr(location.getCreateTime(),"yyyy-MM-dd"));
            values.put("updatetime", DateTool.DateToStr(location.getUpdateTime(),"yyyy-MM-dd HH:mm:ss"));
            result = database.insert("location", null, values);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            LogUtil.e("wl","-----addLocations---" + e.toString());
        } finally{
            if(database != null){
                // On success the transaction has already ended, so this check stops a second
                // endTransaction. On the exception path it ends the open transaction without the
                // success mark, which rolls it back.
                if(database.inTransaction()){
                    database.endTransaction();
                }
                database.close();
            }
        }
        return result;
    }

    /**
     * 方法说明：添加位置
     */
    public synchronized long addLocation(Location location,int isUpload) {
        // Returns the new row id, -1 if SQLite rejects the row, or 0 if an exception occurs first.
        // This variant leaves isMove and isScreenOn unset.
        long result = 0;
        SQLiteDatabase database = null;
        try {
            database = dbHpler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("lng",location.getLng());
            values.put("userId", SharedPreferencesUtils.getUserId());
            values.put("lat",location.getLat());
            values.put("alt",location.getAlt());
            values.put("speed",location.getSpeed());
            values.put("isUpload",isUpload);
            values.put("createtime",DateTool.DateToStr(location.getCreateTime(),"yyyy-MM-dd"));
            values.put("updatetime", DateTool.DateToStr(location.getUpdateTime(),"yyyy-MM-dd HH:mm:ss"));
            result = database.insert("location", null, values);
        } catch (Exception e) {
            LogUtil.e("wl","-----addLocation---" + e.toString());
        } finally{
            if(database != null){
                database.close();
            }
        }
        return result;
    }

    /**
     * 方法说明：添加位置
     * @param isMove 是否正在移动
     * @param isScreenOn 当前屏幕的状态（解锁和锁屏）
     */
    public synchronized long addLocation(Location location,int isUpload,int isMove,int isScreenOn) {
        long result = 0;
        SQLiteDatabase database = null;
        try {
            database = dbHpler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("lng",location.getLng());
            values.put("userId", SharedPreferencesUtils.getUserId());
            values.put("lat",location.getLat());
            values.put("alt",location.getAlt());
            values.put("speed",location.getSpeed());
            values.put("isUpload",isUpload);
            // These two flags are read back by getLocations as GStatus and sStatus.
            values.put("isMove",isMove);
            values.put("isScreenOn",isScreenOn);
            values.put("createtime",DateTool.DateToStr(location.getCreateTime(),"yyyy-MM-dd"));
            values.put("updatetime", DateTool.DateToStr(location.getUpdateTime(),"yyyy-MM-dd HH:mm:ss"));
            result = database.insert("location", null, values);
            LogUtil.i("wl","-----addLocation---" + result);
            LLog.i("wl","-----addLocation---" + result);
        } catch (Exception e) {
            LogUtil.e("wl","-----addLocation---" + e.toString());
            LLog.e("wl","-----addLocation---" + e.toString());
        } finally{
            if(database != null){
                database.close();
            }
        }
        return result;
    }

    /**
     * 方法说明：获取当前用户未上传的位置（最多1000条）
     */
    public synchronized List<LocationJsonData> getLocations() {
        // Stays null when no row matches or the query throws, never an empty list, so callers must
        // null-check. If parsing fails partway, the rows read so far are still returned.
        List<LocationJsonData> list = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHpler.getReadableDatabase();
            // Returns the oldest pending rows of the current user first, by _id, at most 1000 per
            // call.
            cursor = database.rawQuery("SELECT * FROM location WHERE isUpload = 0 AND userId = ? ORDER BY _id ASC LIMIT 1000", new String[]{SharedPreferencesUtils.getUserId()});
            if(cursor != null && cursor.getCount() > 0){
                list = new ArrayList<LocationJsonData>();
                while (cursor.moveToNext()){
                    LocationJsonData profile = new LocationJsonData();
                    profile.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                    profile.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    profile.setAlt(cursor.getDouble(cursor.getColumnIndex("alt")));
                    profile.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
                    String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
                    // The stored text has whole-second precision; dividing the parsed milliseconds
                    // by 1000 gives seconds, e.g. 12,000 ms becomes 12.
                    profile.setStartTime(DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss").getTime()/1000);
                    profile.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                    // isMove is exposed as GStatus and isScreenOn as sStatus.
                    profile.setGStatus(cursor.getInt(cursor.getColumnIndex("isMove")));
                    profile.setsStatus(cursor.getInt(cursor.getColumnIndex("isScreenOn")));
                    list.add(profile);
                }
            }
        } catch (Exception e) {
            LogUtil.d("wl","-----getLocations---" + e.toString());
        } finally{
            if(cursor != null){
                cursor.close();
            }
            if(database != null){
                database.close();
            }
        }
        return list;
    }

    /**
     * 方法说明：获取指定日期的位置信息
     * @param date 日期（yyyy-MM-dd）
     */
    public synchronized List<LocationJsonData> getLocationsByDate(String date) {
        List<LocationJsonData> list = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHpler.getReadableDatabase();
            // createtime is compared as text, so date must be exactly in yyyy-MM-dd form to match
            // rows written by the add methods.
            cursor = database.rawQuery("SELECT * FROM location WHERE userId = ? AND createtime = ?", new String[]{SharedPreferencesUtils.getUserId(),date});
            if(cursor != null && cursor.getCount() > 0){
                list = new ArrayList<LocationJsonData>();
                while (cursor.moveToNext()){
                    LocationJsonData profile = new LocationJsonData();
                    profile.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                    profile.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    profile.setAlt(cursor.getDouble(cursor.getColumnIndex("alt")));
                    profile.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
                    String updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
                    profile.setStartTime(DateTool.StrToDate(updatetime,"yyyy-MM-dd HH:mm:ss").getTime()/1000);
                    profile.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                    profile.setGStatus(cursor.getInt(cursor.getColumnIndex("isMove")));
                    // Unlike getLocations, sStatus is not filled here.
                    list.add(profile);
                }
            }
        } catch (Exception e) {
            LogUtil.e("wl","-----getLocations---" + e.toString());
        } finally{
            if(cursor != null){
                cursor.close();
            }
            if(database != null){
                database.close();
            }
        }
        return list;
    }

    /**
     * 方法说明：将当前用户的位置isUpload字段置为1
     */
    public synchronized long updataIsUploaded() {
        SQLiteDatabase database = null;
        // Number of rows changed, or 0 if the update throws.
        long count = 0;
        try {
            database = dbHpler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isUpload",1);
            // Sets the flag on every row of the current user, whatever its current value. This
            // includes rows beyond the 1000 that getLocations returns, and rows added after that
            // query.
            count = database.update("location", values, "userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
            LogUtil.i("wl","---LocationDao--updataIsUploaded---" + count);
        } catch (Exception e) {
            LogUtil.e("wl","---LocationDao--updataIsUploaded---" + e.toString());
        } finally{
            if(database != null){
                database.close();
            }
        }
        return count;
    }

    /**
     * 修改位置状态
     */
    public  synchronized long updateLocations(List<LocationJsonData> locationsList,int isUpload) {
        // Holds only the row count from the last update in the loop, or 0 for an empty list or an
        // exception.
        long result = 0;
        SQLiteDatabase database = null;
        try {
            database = dbHpler.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = null;
            // Each element is matched by its _id. userId and isUpload are overwritten, and both
            // time columns are rebuilt from startTime.
            for (LocationJsonData location : locationsList){
                values = new ContentValues();
                values.put("userId", SharedPreferencesUtils.getUserId());
                values.put("isUpload",isUpload);
                // startTime is in seconds, so it is multiplied by 1000 for Date. The L suffix
                // keeps the product in long arithmetic: 3,000,000 s times 1000 is 3,000,000,000,
                // which is past the int range.
                values.put("createtime",DateTool.DateToStr(new Date(location.getStartTime() * 1000L),"yyyy-MM-dd"));
                values.put("updatetime", DateTool.DateToStr(new Date(location.getStartTime() * 1000L),"yyyy-MM-dd HH:mm:ss"));
                result = database.update("location", values, "_id = ?", new String[]{String.valueOf(location.getId())});
            }
            // As in addLocations, one failing update rolls back every update in the list through
            // the endTransaction in finally.
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            LogUtil.e("wl","-----updateLocations---" + e.toString());
        } finally{
            if(database != null){
                if(database.inTransaction()){
                    database.endTransaction();
                }
                database.close();
            }
        }
        return result;
    }

}
