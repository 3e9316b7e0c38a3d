/*
 * Stores and reads per-day sleep durations in t_sleep_status, with every row tagged by the current
 * user id, device MAC and watch type. It also reads and flags rows in a separate sleep table that
 * is keyed only by userId. Each public method except isExist opens its own database through
 * DBHpler and closes it in finally. isExist runs on the connection it is given and leaves it open,
 * so the caller must still hold that connection. Every method is synchronized on the instance, and
 * errors are logged and swallowed, so callers get 0, null or false instead of an exception.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.SleepJsonData;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠时间状态表的dao
 *
 */
public class SleepStatusLocalDao {
	/**
	 * Each method takes a fresh handle from this helper and closes it before returning, so no
	 * connection outlives a call.
	 */
	private DBHpler dbHpler = null;
	/**
	 * Kept so that WatchType.getWatchType can be read on every insert, query and delete.
	 */
	private Context mContext;

	public SleepStatusLocalDao(Context context) {
		this.dbHpler = new DBHpler(context);
		mContext = context;
	}
	
	/**
	 * 添加睡眠状态本地数据
	 * @param sleepStatuses
	 * @param isUpload 是否已经上传
	 */
	public synchronized long addSleepStatusLocal(List<SleepStatus> sleepStatuses, int isUpload){
		// Holds the row id of the last insert performed, so it stays 0 when every status already
		// exists or an exception occurs before any insert.
		long result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHpler.getWritableDatabase();
			// The whole batch commits together, and isExist runs on this same connection, so a row
			// inserted earlier in the loop is counted and a repeated start_time in the list is
			// inserted only once.
			db.beginTransaction(); //开始事务
			for (SleepStatus sleepStatus : sleepStatuses) {
				ContentValues values = new ContentValues();
				values.put("deep_duration", sleepStatus.getDeepDur());
				values.put("light_duration", sleepStatus.getLightDur());
				values.put("wake_duration", sleepStatus.getWakeDur());
				values.put("user_id", SharedPreferencesUtils.getUserId());
				values.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
				values.put("watch_type", WatchType.getWatchType(mContext));
				values.put("isUpload", isUpload);
				values.put("start_time", sleepStatus.getStartTime());
				// The duplicate key is user, watch type, MAC and start_time; an existing row keeps
				// its old durations and upload flag.
				if (!isExist(sleepStatus, db)) {
					result = db.insert("t_sleep_status", null, values);
				}
			}
			db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
			db.endTransaction(); //处理完成
			LogUtil.i("wl", "-----addSleepStatusLocal---" + result);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addSleepStatusLocal---" + e.toString());
		} finally {
			// When an exception skips setTransactionSuccessful, the transaction is still open
			// here, and ending it rolls back every insert from this call.
			if (db != null) {
				if (db.inTransaction())
					db.endTransaction(); //处理完成
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * 获取本天的睡眠状态详情数据
	 * @param startTime 具体当天的0:00:00时间戳
	 */
	public synchronized SleepStatus getSleepStatusLocalByDay(long startTime){
		// Stays null when no row falls in the day window or the query fails.
		SleepStatus sleepStatus = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHpler.getReadableDatabase();
			// The window is inclusive on both ends and spans 86400 units, e.g. startTime 1000
			// matches start_time from 1000 through 87399.
			cursor = db.rawQuery("SELECT * FROM t_sleep_status WHERE start_time >= ? AND start_time <= ? AND watch_type=? AND watch_mac=? AND user_id = ?",
					new String[]{String.valueOf(startTime),String.valueOf(startTime + 24*60*60 - 1), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), SharedPreferencesUtils.getUserId()});
			if (cursor != null && cursor.getCount() > 0) {
				// With several matches, the last row in the order SQLite returns is used;
				// wake_duration is not read back.
				cursor.moveToLast();
				sleepStatus = new SleepStatus();
				sleepStatus.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
				sleepStatus.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
				sleepStatus.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
				sleepStatus.setDeepDur(cursor.getInt(cursor.getColumnIndex("deep_duration")));
				sleepStatus.setLightDur(cursor.getInt(cursor.getColumnIndex("light_duration")));
			}
			LogUtil.i("wl", "-----getSleepStatusLocalByDay---" + sleepStatus.toString());
		} catch (Exception e) {
			LogUtil.e("wl", "-----getSleepStatusLocalByDay---" + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return sleepStatus;
	}
	
	
	/**
	 * 是否存在
	 * @param status
	 * @param db
	 * @return true 存在
	 */
	public synchronized boolean isExist(SleepStatus status, SQLiteDatabase db) {
		// A failed query leaves count at 0, so this answers false and addSleepStatusLocal goes on
		// to insert.
		boolean exist = false;
	    int count = 0;
	    Cursor data = null;
	    try {
	    	data = db.rawQuery("SELECT COUNT(*) FROM t_sleep_status WHERE user_id=? AND watch_type=? AND watch_mac=? AND start_time = ?", 
	                new String[]{SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress(), String.valueOf(status.getStartTime())});
	        // COUNT(*) yields exactly one row, so the loop reads a single value.
	        while (data.moveToNext()) {
	            count = data.getInt(0);
	        }
	    } catch (Exception e) {
	        LogUtil.d("wl", "-----睡眠状态----isExist---" + e.toString());
	    } finally {
    	    if (data != null) {  
    	        data.close();
    	    }
	    }
	    if (count > 0) exist = true;
	    return exist;
    }
	
	/**
	 * 更新睡眠上传状态
	 * @return 更新上传记录的条数
	 */
	public synchronized long updataIsUploaded(){
		// Works on the sleep table by userId, not on t_sleep_status, and sets isUpload to 1 on
		// every row of the current user, returning how many rows were touched.
		long result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHpler.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("isUpload", 1);
			result = db.update("sleep", values,
					"userId = ?",
					new String[] { SharedPreferencesUtils.getUserId() });
			LogUtil.i("wl", "---SleepDao--updataIsUploaded---" + result);
		}catch(Exception e){
			LogUtil.e("wl", "---SleepDao--updataIsUploaded---" + e.toString());
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 获取未上传的睡眠数据
	 * @return
	 */
	public synchronized List<SleepJsonData> getSleeps(){
		// Null rather than an empty list when nothing is pending or the query fails.
		List<SleepJsonData> list = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = dbHpler.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM sleep WHERE isUpload = 0 AND userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<SleepJsonData>();
				while (cursor.moveToNext()) {
					SleepJsonData data = new SleepJsonData();
					data.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
					// The stored text is parsed with the given pattern and the milliseconds are
					// divided by 1000, e.g. 1,500,000 ms becomes 1500; an exception here ends the
					// loop and returns the rows added so far.
					data.setStartTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")), "yyyy-MM-dd HH:mm:ss").getTime() / 1000); 
					data.setStep(cursor.getInt(cursor.getColumnIndex("step")));
					list.add(data);
				}
				LogUtil.i("wl", "---getSleeps------" + list.toString());
			}					
		}catch(Exception e){
			LogUtil.d("wl", "-----getSleeps---" + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
			    db.close();
		}
		return list;
	}
	
	/**
	 * 	数据库是否存储过
	 * @return
	 */
	public synchronized boolean hasSleeps(){
		boolean result = false;
		SQLiteDatabase db = null;
	    Cursor cursor = null;
		try {
			db = dbHpler.getReadableDatabase();
			// True for any row of the current user, whether uploaded or not.
			cursor = db.rawQuery("SELECT * FROM sleep WHERE userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
			if (cursor != null && cursor.getCount() > 0) {
			   result = true;
			}
		} catch (Exception e) {
	    	LogUtil.e("wl", "-----hasSleeps---" + e.toString());
			result = false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
                db.close();
		 }
		return result;
	}
	
	/**
	 * 删除睡眠详情数据
	 * @return 被删除的数据条数
	 */
	public synchronized long deleteSleepStatus(){
		long result = 0;
		SQLiteDatabase db = null;
		try{
			db = dbHpler.getWritableDatabase();
			// Removes every stored day for the current user, watch type and MAC, not a single day.
			result = db.delete("t_sleep_status", "user_id = ? AND watch_type = ? AND watch_mac = ?", 
	                new String[]{SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress()});
			LogUtil.i("wl", "---睡眠状态--deleteSleepStatus---" + result);
		}catch(Exception e){
			LogUtil.e("wl", "---睡眠状态--deleteSleepStatus---" + e.toString());
		}finally{
			if(db != null)
				db.close();
		}
		return result;
	}
	
}
