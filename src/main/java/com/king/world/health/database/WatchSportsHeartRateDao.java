/*
 * Saves heart-rate readings into sports_heart_rate for the logged-in user and reads them back by
 * time range. addWatchSportsHeartRate inserts a list in one transaction and uses isExist on the
 * same open database to skip readings whose userId and createtime are already stored. The range
 * query opens and closes its own database and returns null when no row matches or an error is
 * logged.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.WatchSportsHeartRate;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchSportsHeartRateDao {

	private DBHpler dbHpler = null;
	
	public WatchSportsHeartRateDao(Context context) {
		dbHpler = new DBHpler(context);
	}
	
	/**插入历史心率
	 * */
	public synchronized long addWatchSportsHeartRate( List<WatchSportsHeartRate> rates){
			// Holds the row id of the last reading inserted; skipped readings leave it unchanged,
			// so it stays 0 when all of them were already present.
			long count = 0;
			SQLiteDatabase sdb=null;
		try {
			 sdb = dbHpler.getWritableDatabase();
			 sdb.beginTransaction();
			
			 for (WatchSportsHeartRate rate : rates) {
				 ContentValues values = new ContentValues();
				 // The reading's heart value goes into column dpm, which the range query maps back
				 // through setHeart.
				 values.put("dpm", rate.getHeart());
				 values.put("userId", SharedPreferencesUtils.getUserId());
				 values.put("createtime", rate.getCreateTime());
				 // The check uses the same connection, so it sees rows added earlier in this
				 // transaction, and duplicates within one list are dropped as well.
				 boolean wehter=	isExist(rate, sdb);
			      if (!wehter) {
			    	  count=  sdb.insert("sports_heart_rate", null, values);
					}
			}
			 sdb.setTransactionSuccessful();
			 // Commits after the success mark; an exception skips both calls, and the finally
			 // block then rolls the batch back.
			 sdb.endTransaction();
			 LogUtil.i("wl", "-----addWatchSportsHeartRate---"+count);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addWatchSportsHeartRate---"+e.toString());
		}finally{
			if (sdb!=null) {
				// True only after an exception, because the normal path has already ended the
				// transaction.
				if (sdb.inTransaction()) {
					sdb.endTransaction();
				}
				sdb.close();
			}
		}
		return count;
	}
	
	/**根据区间选择搜索
	 * */
	public synchronized List<WatchSportsHeartRate> getWatchSportsHeartRateByTimes(long startTime,long endTime){
			List<WatchSportsHeartRate>ratelist=null;
			SQLiteDatabase sdb=null;
			 Cursor cursor=null;
		try {
			sdb = dbHpler.getReadableDatabase();
			 // Inclusive at both ends and limited to the current user.
			 cursor=sdb.rawQuery("SELECT * FROM sports_heart_rate WHERE createtime >= ? AND createtime <= ? AND userId = ?",new String[]{String.valueOf(startTime),String.valueOf(endTime),SharedPreferencesUtils.getUserId()});
			 if (cursor!=null&&cursor.getCount()>0) {
				 ratelist=new ArrayList<WatchSportsHeartRate>();
				while (cursor.moveToNext()) {
					WatchSportsHeartRate wp=new WatchSportsHeartRate();
					wp.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
					wp.setHeart(cursor.getInt(cursor.getColumnIndex("dpm")));
					ratelist.add(wp);
				 }
				LogUtil.i("wl", "-----getWatchSportsHeartRateByTimes---"+ratelist.toString());
			 }
		} catch (Exception e) {
			LogUtil.e("wl", "-----getWatchSportsHeartRateByTimes---"+e.toString());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (sdb!=null) {
				sdb.close();
			}
		}
		return ratelist;
	}
	
	
	/**通过创建时间判断当前心率记录是否存在
	 * */
	public synchronized boolean isExist(WatchSportsHeartRate rate,SQLiteDatabase sdb){
		// Uses the caller's database without closing it, so the check works inside the caller's
		// open transaction.
		int count = 0;
	    Cursor cursor= null;
		try {
		    cursor = sdb.rawQuery("SELECT COUNT(*) FROM sports_heart_rate WHERE userId=? AND createtime = ?", new String[]{SharedPreferencesUtils.getUserId(),String.valueOf(rate.getCreateTime())});  
		    while (cursor.moveToNext()) {  
		        count = cursor.getInt(0); 
		    }	
		} catch (Exception e) {
			LogUtil.d("wl", "-----心率----isExist---"+e.toString());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		// True when this user already has a reading with the same createtime.
		return (count > 0) ? true : false;
	}
}
