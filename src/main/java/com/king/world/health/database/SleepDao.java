/*
 * Stores and reads per-user sleep samples in the SQLite table sleep through DBHpler, opening and
 * closing a database connection in each call. addSleeps writes a batch in one transaction and uses
 * isExist to skip samples whose timestamp the current user already has, while the two
 * getSleepInfoByDay methods filter one night's samples into a SleepInfo summary. getSleeps and
 * updataIsUploaded work as a pair sharing lastReadSleepId: call getSleeps, upload its list, then
 * call updataIsUploaded so only the rows that were read get flagged. Every method synchronizes on
 * the instance, so that field is only consistent within one SleepDao object.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.Sleep;
import com.king.world.health.bean.SleepInfo;
import com.king.world.health.bean.SleepJsonData;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//睡眠Dao
public class SleepDao {

	private DBHpler dbHpler = null;
	// Largest _id returned by the last getSleeps call
	private long lastReadSleepId = 0;
	
	public SleepDao(Context context) {
		dbHpler = new DBHpler(context);
	}
	
	
	/**
	 * 插入数据
	 * @param isUpload 是否上传过（0:没上传过，1：上传过）
	 */
	public synchronized long addSleeps(List<Sleep> list , int isUpload) {
		SQLiteDatabase db = null;
		long id  = 0;
		try {
			db = dbHpler.getWritableDatabase();
			// All inserts share one transaction, and isExist is given this same db, so it also
			// sees rows inserted earlier in this loop; a batch holding two samples with the same
			// updatetime keeps only the first.
			db.beginTransaction();
			for (Sleep sleep : list) {
				ContentValues values = new ContentValues();
				values.put("quality", sleep.getQuality());
				values.put("userId", sleep.getUserId());
				values.put("step", sleep.getStep());
				values.put("isUpload", isUpload);
				//createTime就是日期  格式保存成yyyy-MM-dd
				values.put("createtime", DateTool.DateToStr(sleep.getCreateTime(), "yyyy-MM-dd"));
				// updatetime keeps the full timestamp as text; isExist matches on this exact
				// string and the night queries read the hour from characters 11-12 of it.
				values.put("updatetime", DateTool.DateToStr(sleep.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
				//如果该条数据已存在就不插入
				if (!isExist(sleep, db)) 
					id = db.insert("sleep", null, values);
			}
			// The transaction is marked successful only after every sample was processed; an
			// exception skips this, and the endTransaction in finally then rolls back the whole
			// batch.
			db.setTransactionSuccessful();
			db.endTransaction();
			LogUtil.i("wl", "-----addSleeps---"+id);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addSleeps---"+e.toString());
		}finally{
			if (db!=null) {
				if (db.inTransaction())
					db.endTransaction();
				db.close();
			}
		}
		// Holds the row id of the last insert performed, or 0 if the list was empty or every
		// sample already existed.
		return id;
	}
	
	/**
	 * 根据日期来判断睡眠时间和质量（前一天21点以后到今天12点以前）
	 * @param date (今日的时间)
	 */
	public synchronized SleepInfo getSleepInfoByDay2(Date date) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SleepInfo sleepinfo = null;
		long time =0;
		int hour ;
		// 今日的日期
		String today = DateTool.DateToStr(date, "yyyy-MM-dd");
		//根据指定的时间date，得到前一天的日期
		Date yesterdayDate = new Date(date.getTime() - 1000 * 60 * 60 * 24);
		String yesterday = DateTool.DateToStr(yesterdayDate, "yyyy-MM-dd");

		// createtime is stored as yyyy-MM-dd text, which sorts like the dates themselves, so the
		// string range in the query selects both calendar days.
		try {
			db = dbHpler.getReadableDatabase();
			// 查询前一天到今天的睡眠数据
			cursor = db.rawQuery(
					"SELECT * FROM sleep WHERE createtime <= ? AND createtime >= ? AND userId = ?",
					new String[]{today, yesterday, SharedPreferencesUtils.getUserId()});
			if (cursor != null && cursor.getCount() > 0) {
				List<Sleep> sleeps = new ArrayList<>();
				List<Sleep> deepSleeps = new ArrayList<>();
				List<Sleep> shallowSleeps = new ArrayList<>();
				boolean flag ;
				// pre starts at 0 so a no-sleep row at the start of the night does not count as a
				// waking; count itself starts at 1.
				int pre = 0;
				int count = 1;

				while (cursor.moveToNext()) {
					String sCreateTime = cursor.getString(cursor.getColumnIndex("createtime"));
					String sUpdateTime = cursor.getString(cursor.getColumnIndex("updatetime"));
					// Characters 11-12 of yyyy-MM-dd HH:mm:ss are the HH field.
					hour = Integer.parseInt(sUpdateTime.substring(11,13));
					LogUtil.i("wl","---hour--"+hour);
					//前一天只取21点以后，今天只取12点以前，且与上一条记录间隔至少10分钟
					 flag = (!yesterday.equals(sCreateTime)||hour>=21)&&
							(!today.equals(sCreateTime) || hour <=12) &&
							(DateTool.StrToDate(sUpdateTime, "yyyy-MM-dd HH:mm:ss").getTime() - time) >= 60 * 10 * 1000;

					// For example, a row dated yesterday at 22:10 passes and one at 20:50 is
					// dropped; a row dated today at 12:40 still passes because only the hour is
					// compared; a row 5 minutes after the last accepted one is dropped. time
					// starts at 0, so the first candidate always passes the gap test.
					if (flag) {
						Sleep sleep = new Sleep();
						sleep.setId(cursor.getInt(cursor
								.getColumnIndex("_id")));
						sleep.setQuality(cursor.getInt(cursor
								.getColumnIndex("quality")));
						sleep.setCreateTime(DateTool.StrToDate(sCreateTime, "yyyy-MM-dd"));
						sleep.setUpdateTime(DateTool.StrToDate(sUpdateTime,
								"yyyy-MM-dd HH:mm:ss"));
						// 睡眠质量。1是浅睡眠，2是深睡眠
						if (sleep.getQuality() == 2) {//深睡眠
							sleeps.add(sleep);
							deepSleeps.add(sleep);
						} else if (sleep.getQuality() == 1) {//浅睡眠
							sleeps.add(sleep);
							shallowSleeps.add(sleep);
						} else {//无睡眠
							//上一条不为0时，醒来次数加一
							if (pre != 0) {
								count++;
							}
						}
						//记录上一条的睡眠质量
						pre = sleep.getQuality();
						//记录上一条的更新时间（第一次为0）
						time = DateTool.StrToDate(sUpdateTime, "yyyy-MM-dd HH:mm:ss").getTime();
					}
				}

				// Rows whose quality is neither 1 nor 2 only affect count; if no quality 1 or 2
				// row passed, the method returns null.
				if (sleeps.size() > 0) {
					sleepinfo = new SleepInfo();
					// 醒来次数
					sleepinfo.setCount(count);
					int minute = 0;
					// The loop leaves minute at 30 times the number of sleep rows, e.g. 5 rows
					// give 150, written below as 2h30m; only index 0 sets the start time.
					for (int r = 0; r < sleeps.size(); r++) {
						// 每条记录按30分钟计
						minute = 30 * r + 30;
						//第一条为入睡时间
						if (r==0)
							sleepinfo.setSleepStartTime(sleeps.get(r).getUpdateTime());
					}
					sleepinfo.setMinute(minute);
					// 睡眠结束时间 最后一个睡眠值时间
					sleepinfo.setSleepEndTime(sleeps.get(sleeps.size() - 1).getUpdateTime());
					// 睡眠时间(有几个睡眠值)*30
					sleepinfo.setSleepTime(minute / 60 + "h" + minute % 60 + "m");

					//深睡眠
					minute = 0;
					// Same rule for deep sleep: 3 rows give 90 minutes, shown as 1h30m, and an
					// empty list gives 0h0m.
					for (int j = 0; j < deepSleeps.size(); j++)
						minute = 30 * j + 30;
					sleepinfo.setDeepSleepTime(minute / 60 + "h" + minute % 60 + "m");

					//浅睡眠
					minute = 0;
					for (int k = 0; k < shallowSleeps.size(); k++)
						minute = 30 * k + 30;
					sleepinfo.setShallowSleepTime(minute / 60 + "h" + minute % 60 + "m");
					LogUtil.i("wl", "--------getSleepInfoByDay-------"
							+ sleepinfo);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			// A failure such as an updatetime shorter than 13 characters is only logged; the
			// result is then null unless sleepinfo was already built.
			LogUtil.d("wl", "-----getSleepInfoByDay---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sleepinfo;
	}
	
	/**
	 * 根据日期来判断睡眠时间和质量（今天21点以后到后一天9点以前）
	 * @param date (今日的时间)
	 */
	public synchronized SleepInfo getSleepInfoByDay(Date date) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SleepInfo sleepinfo = null;
		long time =0;
		int hour ;
		// 今日的日期
		String today = DateTool.DateToStr(date, "yyyy-MM-dd");
		//根据指定的时间date，得到后一天的日期
		Date yesterdayDate = new Date(date.getTime() + 1000 * 60 * 60 * 24);
		// Here yesterday holds the day after date, so the window runs from 21:00 on date up to
		// hour 9 of the next day, i.e. through 09:59 since only the hour is compared.
		String yesterday = DateTool.DateToStr(yesterdayDate, "yyyy-MM-dd");

		try {
			db = dbHpler.getReadableDatabase();
			// 查询今天到后一天的睡眠数据
			cursor = db.rawQuery(
					"SELECT * FROM sleep WHERE createtime <= ? AND createtime >= ? AND userId = ? ORDER BY createtime ASC",
					new String[]{yesterday, today, SharedPreferencesUtils.getUserId()});
			// ORDER BY createtime sorts by calendar day only, so rows within the same day reach
			// the gap test in no guaranteed order.
			if (cursor != null && cursor.getCount() > 0) {
				List<Sleep> sleeps = new ArrayList<>();
				List<Sleep> deepSleeps = new ArrayList<>();
				List<Sleep> shallowSleeps = new ArrayList<>();
				boolean flag ;
				int pre = 0;
				int count = 1;

				while (cursor.moveToNext()) {
					String sCreateTime = cursor.getString(cursor.getColumnIndex("createtime"));
					String sUpdateTime = cursor.getString(cursor.getColumnIndex("updatetime"));
					hour = Integer.parseInt(sUpdateTime.substring(11,13));
					LogUtil.i("wl","---hour--"+hour);
					//今天只取21点以后，后一天只取9点以前，且与上一条记录间隔至少10分钟
					 flag = (!yesterday.equals(sCreateTime)||hour<=9)&&
							(!today.equals(sCreateTime) || hour >=21) &&
							(DateTool.StrToDate(sUpdateTime, "yyyy-MM-dd HH:mm:ss").getTime() - time) >= 60 * 10 * 1000;

					// Acceptance and waking count follow getSleepInfoByDay2 with the hour bounds
					// mirrored: rows dated date need hour >= 21, rows of the next day need hour <=
					// 9.
					if (flag) {
						Sleep sleep = new Sleep();
						sleep.setId(cursor.getInt(cursor
								.getColumnIndex("_id")));
						sleep.setQuality(cursor.getInt(cursor
								.getColumnIndex("quality")));
						sleep.setCreateTime(DateTool.StrToDate(sCreateTime, "yyyy-MM-dd"));
						sleep.setUpdateTime(DateTool.StrToDate(sUpdateTime,
								"yyyy-MM-dd HH:mm:ss"));
						// 睡眠质量。1是浅睡眠，2是深睡眠
						if (sleep.getQuality() == 2) {//深睡眠
							sleeps.add(sleep);
							deepSleeps.add(sleep);
						} else if (sleep.getQuality() == 1) {//浅睡眠
							sleeps.add(sleep);
							shallowSleeps.add(sleep);
						} else {//无睡眠
							//上一条不为0时，醒来次数加一
							if (pre != 0) {
								count++;
							}
						}
						//记录上一条的睡眠质量
						pre = sleep.getQuality();
						//记录上一条的更新时间（第一次为0）
						time = DateTool.StrToDate(sUpdateTime, "yyyy-MM-dd HH:mm:ss").getTime();
					}
				}

				// The summary arithmetic matches getSleepInfoByDay2: each accepted row of quality
				// 1 or 2 adds 30 minutes.
				if (sleeps.size() > 0) {
					sleepinfo = new SleepInfo();
					// 醒来次数
					sleepinfo.setCount(count);
					int minute = 0;
					for (int r = 0; r < sleeps.size(); r++) {
						// 每条记录按30分钟计
						minute = 30 * r + 30;
						//第一条为入睡时间
						if (r==0)
							sleepinfo.setSleepStartTime(sleeps.get(r).getUpdateTime());
					}
					sleepinfo.setMinute(minute);
					// 睡眠结束时间 最后一个睡眠值时间
					sleepinfo.setSleepEndTime(sleeps.get(sleeps.size() - 1).getUpdateTime());
					// 睡眠时间(有几个睡眠值)*30
					sleepinfo.setSleepTime(minute / 60 + "h" + minute % 60 + "m");

					//深睡眠
					minute = 0;
					for (int j = 0; j < deepSleeps.size(); j++)
						minute = 30 * j + 30;
					sleepinfo.setDeepSleepTime(minute / 60 + "h" + minute % 60 + "m");

					//浅睡眠
					minute = 0;
					for (int k = 0; k < shallowSleeps.size(); k++)
						minute = 30 * k + 30;
					sleepinfo.setShallowSleepTime(minute / 60 + "h" + minute % 60 + "m");
					LogUtil.i("wl", "--------getSleepInfoByDay-------"
							+ sleepinfo);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----getSleepInfoByDay---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sleepinfo;
	}
	
		/**
		 * 获取当前用户所有未上传的睡眠数据
		 */
		public synchronized List<SleepJsonData> getSleeps() {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			List<SleepJsonData> sleeps = null;
			long maxId = 0;
			try {
				db = dbHpler.getReadableDatabase();
				// 查询所有没上传过的睡眠基础数据
				cursor = db.rawQuery(
						"SELECT * FROM sleep WHERE isUpload = 0 AND userId = ?"
						,new String[]{SharedPreferencesUtils.getUserId()});
				// Returns null rather than an empty list when the current user has no unuploaded
				// rows.
				if (cursor != null && cursor.getCount() > 0) {
					sleeps = new ArrayList<SleepJsonData>();
					while (cursor.moveToNext()) {
						SleepJsonData sleepJsonData = new SleepJsonData();
						sleepJsonData.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
						// startTime is updatetime converted from milliseconds to epoch seconds.
						sleepJsonData.setStartTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")),"yyyy-MM-dd HH:mm:ss").getTime()/1000);
						sleepJsonData.setStep(cursor.getInt(cursor.getColumnIndex("step")));
						sleeps.add(sleepJsonData);
						// Tracking the highest _id lets updataIsUploaded flag only rows up to what
						// was read here, even if addSleeps inserts more before the upload
						// finishes.
						maxId = Math.max(maxId, cursor.getLong(cursor.getColumnIndex("_id")));
					}
					LogUtil.i("wl", "---getSleeps------"+sleeps.toString());
				}
			} catch (Exception e) {
				LogUtil.d("wl", "-----getSleeps---"+e.toString());
				} 
			finally {
				// Set in finally, so it becomes 0 when nothing was read and keeps the maximum
				// reached so far if reading failed part-way.
				lastReadSleepId = maxId;
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return sleeps;
		}
		
		/**
		 * 将当前用户的睡眠数据的isUpload字段更新为1
		 */
		public synchronized long updataIsUploaded() {
			SQLiteDatabase db = null;
			long id = 0;
			try {
				// Must follow getSleeps on the same SleepDao instance; on a new instance
				// lastReadSleepId is still 0.
				db = dbHpler.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("isUpload", 1);
				// This marks the current user's rows up to the last row getSleeps returned.
				// It returns the number of rows changed, or 0 on failure.
				id =  db.update("sleep", values, "userId = ? AND _id <= ?" ,new String[]{SharedPreferencesUtils.getUserId(), String.valueOf(lastReadSleepId)});
				LogUtil.i("wl", "---SleepDao--updataIsUploaded---"+id);
			} catch (Exception e) {
				LogUtil.e("wl", "---SleepDao--updataIsUploaded---"+e.toString());
			} finally{
				if (db != null) {
					db.close();
				}
			}
			return id;
		}
	       
        /**
         * 判断数据库是否储存了睡眠信息
         */
        public synchronized boolean hasSleeps(){
        	SQLiteDatabase db = null;
			Cursor cursor = null;
			boolean hasSleeps = false;
			try {
				db = dbHpler.getReadableDatabase();
				// 查询所有睡眠
				cursor = db.rawQuery(
						"SELECT * FROM sleep WHERE userId = ?"
						,new String[]{SharedPreferencesUtils.getUserId()});
				// Reads all of the current user's rows only to test whether at least one exists.
				if (cursor != null && cursor.getCount() > 0)
					hasSleeps = true;
			} catch (Exception e) {
				LogUtil.e("wl", "-----hasSleeps---"+e.toString());
			}
			finally{
				if(cursor != null){
					cursor.close();				}    
				if(db!=null){
					db.close();
				}    
			}
        	return hasSleeps;
        }
		
		//	判断该时间是否已经存过一次数据了
		public synchronized boolean isExist(Sleep sleep,SQLiteDatabase db) {
			// Uses the caller's db and does not close it, so addSleeps keeps its open transaction;
			// the match is on the user from SharedPreferencesUtils and the exact updatetime text,
			// not on the Sleep's own userId.
			int isExist = 0;
			Cursor cursor = null;
			try {
				// 查询对于当前时间该用户的是否有记录
				cursor = db.rawQuery("SELECT COUNT(*) FROM sleep WHERE "
						+ "userId=? AND updatetime = ?", new String[] {
                        SharedPreferencesUtils.getUserId(),DateTool.DateToStr(sleep.getUpdateTime(), "yyyy-MM-dd HH:mm:ss") });
				//读取记录数
				while (cursor.moveToNext()) {
					// COUNT(*) yields a single row, so this loop reads the count once.
					isExist = cursor.getInt(0);
				}
			} catch (Exception e) {
				LogUtil.d("wl","-----睡眠----isExist---"+e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (isExist > 0)
				return true;
			return false;
		}
	
}
