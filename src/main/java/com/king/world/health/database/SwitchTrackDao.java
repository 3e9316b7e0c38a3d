/*
 * Records track switch events with position, status and two timestamps in switch_track for the
 * current user, and reads back either the newest event or all events of one day. Timestamps are
 * stored as text: createtime as "yyyy-MM-dd" so a day can be matched by string equality, and
 * updatetime as "yyyy-MM-dd HH:mm:ss", which also serves as the duplicate key. Each public method
 * except isExist opens and closes its own database. isExist uses the caller's open connection
 * instead.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.SwitchTrackRecord;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹的开关记录
 *
 */
public class SwitchTrackDao {
	/**
	 * A new handle is taken and closed inside each method.
	 */
	private DBHpler dbHpler = null;

	public SwitchTrackDao(Context context) {
		this.dbHpler = new DBHpler(context);
	}
	
	/**
	 * 添加轨迹开关记录
	 * @param record
	 * @return 当前添加数据的id
	 */
	public synchronized long addSwitchTrackRecord(SwitchTrackRecord record){
		// Row id of the insert; stays 0 if a record with the same updatetime already exists or an
		// exception occurs, and SQLiteDatabase.insert itself returns -1 on failure.
		long result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHpler.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", SharedPreferencesUtils.getUserId());
			values.put("lat", record.getLat());
			values.put("lng", record.getLng());
			values.put("status", record.getStatus());
			// Only the day part is kept, which is what findSwitchTrackRecords compares against.
			values.put("createtime", DateTool.DateToStr(record.getCreateTime(), "yyyy-MM-dd"));
			values.put("updatetime", DateTool.DateToStr(record.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
			// The check is at one-second resolution, so a second event formatted to the same
			// second as an earlier one is not inserted.
			if(!isExist(DateTool.DateToStr(record.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"), db)){
				result = db.insert("switch_track", null, values);
			}
			
			LogUtil.i("wl", "-----addSwitchTrackRecord---" + result);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addSwitchTrackRecord---" + e.toString());
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 获取最后一次轨迹开关记录
	 */
	public synchronized SwitchTrackRecord getSwitchTrackRecord(){
		SwitchTrackRecord record = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHpler.getReadableDatabase();
			// Descending _id puts the most recently inserted row first, which need not carry the
			// latest updatetime.
			cursor = db.rawQuery("SELECT * FROM switch_track WHERE userId = ? ORDER BY _id DESC", new String[]{SharedPreferencesUtils.getUserId()});
			if (cursor != null && cursor.getCount() > 0) {
				record = new SwitchTrackRecord();
				cursor.moveToFirst();
				record.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
				record.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
				record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				// Values come back through the string formats, so createtime has no time of day
				// and updatetime has no milliseconds.
				record.setCreateTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("createtime")), "yyyy-MM-dd"));
				record.setUpdateTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")), "yyyy-MM-dd HH:mm:ss"));
				LogUtil.i("wl", "---getSwitchTrackRecord------" + record.toString());
			}					
		} catch (Exception e) {
			LogUtil.d("wl", "-----getSwitchTrackRecord---" + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return record;
	}
	
	/**
	 * 根据日期查询轨迹开关记录
	 * @param date
	 * @return 
	 */
	public synchronized List<SwitchTrackRecord> findSwitchTrackRecords(String date){
		// Null when no record matches the day or the query fails.
		List<SwitchTrackRecord> list = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHpler.getReadableDatabase();
			// The date must use the "yyyy-MM-dd" form to match; ascending _id returns events in
			// insertion order.
			cursor = db.rawQuery("SELECT * FROM switch_track WHERE createtime = ? AND userId = ? ORDER BY _id ASC", new String[]{date, SharedPreferencesUtils.getUserId()});
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<SwitchTrackRecord>();
				while (cursor.moveToNext()) {
					SwitchTrackRecord record = new SwitchTrackRecord();
					record.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
					record.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
					record.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
					record.setCreateTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("createtime")), "yyyy-MM-dd"));
					record.setUpdateTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")), "yyyy-MM-dd HH:mm:ss"));
					list.add(record);
				}
				LogUtil.i("wl", "---findSwitchTrackRecords------" + list.toString());
			}					
		} catch (Exception e) {
			LogUtil.d("wl", "-----findSwitchTrackRecords---" + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}
	
	/**
	 * 是否存在
	 * @param updateTime
	 * @param db
	 * @return true 存在
	 */
	public synchronized boolean isExist(String updateTime, SQLiteDatabase db) {
		// Does not close the given connection; a failed query yields false.
		boolean exist = false;
	    int count = 0;
	    Cursor data = null;
	    try {
	    	data = db.rawQuery("SELECT COUNT(*) FROM switch_track WHERE userId=? AND updatetime = ?", 
	                new String[]{SharedPreferencesUtils.getUserId(), updateTime});
	        // COUNT(*) always returns one row, read once here.
	        while (data.moveToNext()) {
	            count = data.getInt(0);
	        }
	    } catch (Exception e) {
	        LogUtil.e("wl", "-----轨迹开关记录----isExist---" + e.toString());
	    } finally {
    	    if (data != null) {  
    	        data.close();
    	    }
	    }
	    if (count > 0) exist = true;
	    return exist;
    }
	
}
