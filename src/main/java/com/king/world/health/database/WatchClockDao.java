/*
 * Stores, reads and changes the logged-in user's alarm clocks in the clock table. Every insert,
 * query, update and delete is scoped by the user id from SharedPreferencesUtils. Each method is
 * synchronized on the DAO instance and gets its database from DBHpler; most methods close that
 * database again in a finally block. getWatchClock turns each row's week value and circulation
 * flag into an eight-slot boolean array, and isOpenClock builds on that list. Errors are logged
 * and swallowed, so callers get 0, false or null instead of an exception.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.Clock;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WatchClockDao {

	/**
	 * Source of every SQLiteDatabase this DAO uses; each method asks it for a new handle rather
	 * than keeping one open.
	 */
	private DBHpler dbHpler = null;
	
	public WatchClockDao(Context context) {
		dbHpler = new DBHpler(context);
	}
	

	/** 添加一个 闹钟
	 * */
	public synchronized long addWatchClock(Clock clock){
		// Stays 0 if anything throws before the insert; otherwise it holds the new row id, or -1
		// when SQLite rejects the row.
		long count=0;
		SQLiteDatabase sdb=null;
		try {
			sdb = dbHpler.getWritableDatabase();
		
			ContentValues values = new ContentValues();
			// Ties the row to whoever is logged in now; every other method filters on this same
			// value.
			values.put("userId", SharedPreferencesUtils.getUserId());
			// The flag is stored as 1 or 0, and getWatchClock turns it back into a boolean by
			// comparing with 1.
			values.put("turnOn", clock.isTurnOn()?1:0);
			values.put("circulation", clock.getCirculation());
			values.put("hour", clock.getHour());
			values.put("minute", clock.getMinute());
			values.put("week", clock.getWeek());
			// Both timestamps get the insert time; in this class only updateWatchClockById moves
			// updatetime later.
			values.put("createtime", System.currentTimeMillis());
			values.put("updatetime", System.currentTimeMillis());
			count = sdb.insert("clock", null, values);
			LogUtil.i("wl", "-----addWatchClock---"+count);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addWatchClock---"+e.toString());
		}finally{
			if (sdb!=null) {
				sdb.close();
			}
		}
		return count;
	}
	
	/** 获取Lcok 数据
	 * */
	public synchronized List<Clock> getWatchClock(){
		 Cursor cursor=null;
		 // Stays null when the user has no alarms or the query throws, so callers must check for
		 // null.
		 List<Clock> alockdata=null;
		 SQLiteDatabase sdb = null;
		try {
			sdb = dbHpler.getReadableDatabase();
			cursor = sdb.rawQuery("SELECT * FROM clock WHERE userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
		   if (cursor!=null&&cursor.getCount()>0) {
			   alockdata=new ArrayList<Clock>();
			while (cursor.moveToNext()) {
				Clock clock=new Clock();
				clock.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				clock.setCirculation(cursor.getInt(cursor.getColumnIndex("circulation")));
				clock.setTurnOn(cursor.getInt(cursor.getColumnIndex("turnOn"))==1);
				clock.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
				clock.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
				// Read as an int and narrowed to a byte before it is used as a day mask.
				clock.setWeek((byte) cursor.getInt(cursor.getColumnIndex("week")));
				// A repeating alarm (circulation 1) does not decode the mask: week 0 leaves slots
				// 1–7 false, and any other value sets all of them true; slot 0 copies the on/off
				// flag.
				if (clock.getCirculation()==1) {//循环的
					if (clock.getWeek()==0) {
						boolean[] boolean_data=new boolean[8];
						if (clock.isTurnOn()) {
							boolean_data[0]=true;
						}else{
							 boolean_data[0]=false;
						}
						boolean_data[1]=false;
						boolean_data[2]=false;
						boolean_data[3]=false;
						boolean_data[4]=false;
						boolean_data[5]=false;
						boolean_data[6]=false;
						boolean_data[7]=false;
						clock.setBoolean_data(boolean_data);
					}else{
						boolean[] boolean_data=new boolean[8];
						if (clock.isTurnOn()) {
							boolean_data[0]=true;
						}else{
							 boolean_data[0]=false;
						}
						boolean_data[1]=true;
						boolean_data[2]=true;
						boolean_data[3]=true;
						boolean_data[4]=true;
						boolean_data[5]=true;
						boolean_data[6]=true;
						boolean_data[7]=true;
						clock.setBoolean_data(boolean_data);
					}
					
				}else{//非循环的
					// A non-repeating alarm decodes the mask bit by bit; the binary string is
					// left-padded to eight digits, e.g. week 65 gives "1000001", padded to
					// "01000001".
					String value=Integer.toBinaryString(clock.getWeek());	
					boolean[] boolean_data=new boolean[8];
					// A string that already has more than eight digits is neither padded nor
					// trimmed, so the length check below fails and every slot stays false.
					if (value.length()!=8) {
						StringBuffer buffer=new StringBuffer();
						for (int i = 0; i < 8-value.length(); i++) {
							buffer.append(0);
						}
						value=buffer.append(value).toString();
					}
				   char[] value_data=value.toCharArray();
				   // Digit 0 is ignored, digit 1 goes to slot 7, and digits 2–7 go to slots 1–6;
				   // tracing "01000001", digit 1 sets slot 7 and digit 7 sets slot 6.
				   if (value_data.length==8) {
					   if ((value_data[1]-'0')==1) {
						   boolean_data[7]=true;
						}
					   if ((value_data[2]-'0')==1) {
						   boolean_data[1]=true;
					   	}
					   if ((value_data[3]-'0')==1) {
						   boolean_data[2]=true;
						}
					   if ((value_data[4]-'0')==1) {
						   boolean_data[3]=true;
						}
					   if ((value_data[5]-'0')==1) {
						   boolean_data[4]=true;
						}
					   if ((value_data[6]-'0')==1) {
						   boolean_data[5]=true;
						}
					   if ((value_data[7]-'0')==1) {
						   boolean_data[6]=true;
						}
					   // Slot 0 is set true whatever turnOn holds, while the repeating branch
					   // copies turnOn into it.
					   boolean_data[0]=true;
				   }
				   clock.setBoolean_data(boolean_data);
				}
				alockdata.add(clock);
			}
			LogUtil.i("wl", "---getWatchClock------"+alockdata.toString());
		}
		} catch (Exception e) {
			LogUtil.d("wl", "-----getWatchClock---"+e.toString());
		}finally{
			// The cursor is closed before its database, on success and on failure alike.
			if (cursor!=null) {
				cursor.close();
			}
			if (sdb!=null) {
				sdb.close();
			}
		}
		return alockdata;
	}
	
	
	/** 闹钟是否打开
	 * */
	public synchronized boolean isOpenClock(){
		boolean isOpen=false;
		// The nested call is allowed because the monitor is reentrant, and it opens and closes its
		// own database; the result is false when the user has no alarms or the query fails.
		List<Clock> alockdata=getWatchClock();
		if (alockdata!=null&&alockdata.size()>0) {
			for (Clock clock : alockdata) {
				if (clock.isTurnOn()) {
					isOpen=true;
					break;
				}
			}
		}
		return isOpen;
	}
	
	
	/** 删除指定的lock 数据
	 * */
	public synchronized void  deleteWatchClockById(int id){
		SQLiteDatabase sdb = null;
		try {
			sdb = dbHpler.getReadableDatabase();
			// Both the id and the current user must match, so a row belonging to another user id
			// is left alone; count is 0 when nothing matched.
			int count=sdb.delete("clock", "_id = ? AND userId = ?", new String[]{String.valueOf(id),SharedPreferencesUtils.getUserId()});
			LogUtil.i("wl", "---deleteWatchClockById------"+count);
		} catch (Exception e) {
			LogUtil.d("wl", "-----deleteWatchClockById---"+e.toString());
		}finally{
			if (sdb!=null) {
				sdb.close();
			}
		}
	}
	
	
	/**更新locallock 数据
	 * */
	public synchronized long updateWatchClockById(Clock clock){
		// Number of rows changed, which is 0 when nothing matched or an exception was logged.
		long count=0;
		SQLiteDatabase sdb = null;
		try {
			sdb = dbHpler.getWritableDatabase();
			// userId and createtime are left out of the values, so they keep what addWatchClock
			// stored.
			ContentValues values = new ContentValues();
			values.put("turnOn", clock.isTurnOn()?1:0);
			values.put("circulation", clock.getCirculation());
			values.put("hour", clock.getHour());
			values.put("minute", clock.getMinute());
			values.put("week", clock.getWeek());
			values.put("updatetime", System.currentTimeMillis());
			// Matching on both _id and userId means an id taken from another user's list changes
			// nothing.
			count = sdb.update("clock", values, "_id = ? AND userId = ?", new	String[] { String.valueOf(clock.getId()) ,SharedPreferencesUtils.getUserId()});
			LogUtil.i("wl", "---updateWatchClockById---"+count);
		} catch (Exception e) {
			LogUtil.e("wl", "---updateWatchClockById---"+e.toString());
		}finally{
			if (sdb!=null) {
				sdb.close();
			}
		}
		return count;
	}
	
	
	/**关闭指定时间的循环闹钟(week 为 0)
	 * */
	public synchronized long closeWatchClockById(long createTime){
		long count=0;
		SQLiteDatabase sdb = null;
		try {
			
			Date date=new Date(createTime);
			// parseInt drops a leading zero, so "07" becomes 7, the same unpadded form in which
			// addWatchClock stored the hour.
			int hour= Integer.parseInt(DateTool.DateToStr(date, "HH"));
			int minute=Integer.parseInt(DateTool.DateToStr(date,"mm"));
			
			sdb = dbHpler.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("turnOn", 0);
			// Only repeating alarms with week 0 at that hour and minute are switched off, and all
			// matching rows are changed and counted; turnOn is the only column written, so
			// updatetime stays as it was.
			count = sdb.update("clock", values, "hour = ? AND minute = ? AND circulation = ? AND week = ? AND userId = ?", new	String[] { String.valueOf(hour) ,String.valueOf(minute),"1","0",SharedPreferencesUtils.getUserId()});
			LogUtil.i("wl", "---closeWatchClockById---"+count);
		} catch (Exception e) {
			LogUtil.e("wl", "---closeWatchClockById---"+e.toString());
		}finally{
			if (sdb!=null) {
				sdb.close();
			}
		}
		return count;
	}
	
	
	/**通过闹钟id判断当前闹钟是否存在
	 * */
	public synchronized boolean isExist(int id){
		int count = 0;
		SQLiteDatabase sdb = null;
	    Cursor cursor= null;
		try {
			sdb = dbHpler.getWritableDatabase(); // 数据库对象  
		    // COUNT(*) yields exactly one row, so the loop reads it once; count stays 0 if the
		    // query throws.
		    cursor = sdb.rawQuery("SELECT COUNT(*) FROM clock WHERE userId=? AND _id = ?", new String[]{SharedPreferencesUtils.getUserId(),String.valueOf(id)});  
		    while (cursor.moveToNext()) {  
		        count = cursor.getInt(0); 
		    }	
		} catch (Exception e) {
			LogUtil.d("wl", "-----闹钟----isExist---"+e.toString());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		// True when at least one row of this user has the given id.
		return (count > 0) ? true : false;
	}

}
