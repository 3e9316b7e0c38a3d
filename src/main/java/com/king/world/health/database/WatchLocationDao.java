/*
 * Saves watch track points into watch_location for the logged-in user and reads them back by time
 * range. addWatchLocation writes a whole list inside one transaction and calls isExist on that
 * same open database, skipping points whose userId and createtime are already stored, so
 * createtime acts as the de-duplication key. The range query opens and closes its own database and
 * returns null when no row matches or a failure is logged.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.WatchLocation;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchLocationDao {

	private DBHpler dbHpler = null;
	
	public WatchLocationDao(Context context) {
		dbHpler = new DBHpler(context);
	}
	
	/**插入运动轨迹
	 * */
	public synchronized long addWatchLocation( List<WatchLocation> locations){
			// Overwritten by each insert, so it ends as the row id of the last point actually
			// inserted, or 0 if every point was skipped.
			long count = 0;
			SQLiteDatabase sdb=null;
		try {
			 sdb = dbHpler.getWritableDatabase();
			 // One transaction wraps all the inserts, so the batch is committed together.
			 sdb.beginTransaction();
			 for (WatchLocation location : locations) {
				 ContentValues values = new ContentValues();
				 values.put("lng", location.getLng());
				 values.put("userId", SharedPreferencesUtils.getUserId());
				 values.put("lat", location.getLat());
				 values.put("alt", location.getAlt());
				 values.put("speed", location.getSpeed());
				 values.put("createtime", location.getCreateTime());
			     // The check runs on the same database inside the transaction, so it also sees
			     // points inserted earlier in this loop; two points with the same createtime in
			     // one list keep only the first.
			     boolean wehter=	isExist(location, sdb);
			     if (!wehter) {
					count=  sdb.insert("watch_location", null, values);
				}
			}
			 sdb.setTransactionSuccessful();
			 // Ending the transaction after marking it successful commits it, and the finally
			 // block then finds no open transaction.
			 sdb.endTransaction();
			 LogUtil.i("wl", "-----addLocations---"+count);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addLocations---"+e.toString());
		}finally{
			if (sdb!=null) {
				// There is an open transaction here only after an exception, and ending it
				// unmarked rolls back every insert made in this call.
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
	public synchronized List<WatchLocation> getWatchLocationByTimes(long startTime,long endTime){
			List<WatchLocation>loclist=null;
			SQLiteDatabase sdb=null;
			 Cursor cursor=null;
		try {
			sdb = dbHpler.getReadableDatabase();
			 // Both bounds are inclusive, e.g. 1000 to 2000 also returns points stamped exactly
			 // 1000 or 2000.
			 cursor=sdb.rawQuery("SELECT * FROM watch_location WHERE createtime >= ? AND createtime <= ? AND userId = ?",new String[]{String.valueOf(startTime),String.valueOf(endTime),SharedPreferencesUtils.getUserId()});
			 if (cursor!=null&&cursor.getCount()>0) {
				loclist=new ArrayList<WatchLocation>();
				while (cursor.moveToNext()) {
					WatchLocation wl=new WatchLocation();
					// Altitude is read back as an int.
					wl.setAlt(cursor.getInt(cursor.getColumnIndex("alt")));
					wl.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
					wl.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
					wl.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
					wl.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
					loclist.add(wl);
				 }
				LogUtil.i("wl", "-----getWatchLocationByTimes---"+loclist.toString());
			 }
		} catch (Exception e) {
			LogUtil.e("wl", "-----getWatchLocationByTimes---"+e.toString());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (sdb!=null) {
				sdb.close();
			}
		}
		return loclist;
	}
	
	
	/**通过创建时间判断当前位置是否存在
	 * */
	public synchronized boolean isExist(WatchLocation location,SQLiteDatabase sdb){
		// The caller owns sdb: only the cursor is closed here, which leaves the database and its
		// open transaction usable for the next insert.
		int count = 0;
	    Cursor cursor= null;
		try {
		    cursor = sdb.rawQuery("SELECT COUNT(*) FROM watch_location WHERE userId=? AND createtime = ?", new String[]{SharedPreferencesUtils.getUserId(),String.valueOf(location.getCreateTime())});  
		    while (cursor.moveToNext()) {  
		        count = cursor.getInt(0); 
		    }	
		} catch (Exception e) {
			LogUtil.d("wl", "------isExist---"+e.toString());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		// True when a row of this user already carries the same createtime.
		return (count > 0) ? true : false;
	}
}
