/*
 * Stores and lists watch-dial entries (thumbnail, file, new flag) in the dial table, scoped to the
 * user id read from SharedPreferencesUtils. The two public methods each open their own database
 * handle and close it before returning. isExist instead runs on a handle the caller already holds,
 * so addDialInfo checks for a duplicate file on the same connection before inserting. Errors are
 * logged and turned into default results rather than thrown.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.DialInfo;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DialInfoDao {
	private DBHpler dbHpler=null;
	
	public DialInfoDao(Context context) {
		dbHpler=new DBHpler(context);
	}
	
	/**
	 * Returns the new row id, or 0 when the file is already stored for the current user or an
	 * exception was caught; insert itself yields -1 if SQLite rejects the row. The user id comes
	 * from preferences, not from the DialInfo.
	 */
	public synchronized long addDialInfo(DialInfo setting) {
		long result=0;
		
		SQLiteDatabase db = null;
		try {
			db = dbHpler.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", SharedPreferencesUtils.getUserId());
			values.put("thumb", setting.getThumb());
			// Stored as 1 or 0, and getDialInfos maps only 1 back to true.
			values.put("isNew",setting.isNew() ? 1 : 0);
			values.put("file", setting.getFile());
			values.put("createtime", System.currentTimeMillis());
			values.put("updatetime", System.currentTimeMillis());
			
			if (!isExist(db, setting.getFile())) {
				result = db.insert("dial", null, values);
				LogUtil.i("wl", "-----addDialInfo---"+result);
			}
		} catch (Exception e) {
			LogUtil.e("wl", "-----addDialInfo---"+e.toString());
		}finally{
			if (db != null) {
				db.close();
			}
		}
		
		return result;
	}

	/**
	 * Returns null, not an empty list, when the current user has no rows or the query throws, so
	 * callers must check for null.
	 */
	public synchronized List<DialInfo> getDialInfos() {
		List<DialInfo> list=null;
		SQLiteDatabase db=null;
		Cursor cursor = null;
		
		try {
			db = dbHpler.getReadableDatabase();
			
			String sql="SELECT * FROM dial WHERE userId = ?";
			cursor = db.rawQuery(sql, new String[]{SharedPreferencesUtils.getUserId()});
			
			if (cursor != null && cursor.getCount() > 0) {
				list=new ArrayList<DialInfo>();
				while (cursor.moveToNext()) {
					DialInfo dialInfo=new DialInfo();
					dialInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
					dialInfo.setFile(cursor.getString(cursor.getColumnIndex("file")));
					dialInfo.setNew(cursor.getInt(cursor.getColumnIndex("isNew"))==1?true:false);
					
					list.add(dialInfo);
				}
				LogUtil.i("wl", "---getDialInfos------"+list.toString());
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----getDialInfos---"+e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Expects an open handle and leaves it open; only the cursor is closed here. Any exception
	 * leaves count at 0, so the file is reported as absent.
	 */
	public synchronized boolean isExist(SQLiteDatabase db, String file) {
		int count = 0;
		Cursor cursor=null;
		try {
			String sql="SELECT COUNT(*) FROM dial WHERE userId=? AND file = ?";
			cursor = db.rawQuery(sql,new String[]{SharedPreferencesUtils.getUserId(), file});
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----dial----isExist---"+e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return count <= 0 ? false : true;
	}
}
