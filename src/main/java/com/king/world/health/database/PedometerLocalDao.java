/*
 * Keeps a local SQLite copy of step, calorie and distance records for the signed-in user and the
 * paired watch. Every query is filtered on the user id, watch type and watch MAC in effect at the
 * time of the call. Daily totals go to t_pedometer_total and per-interval increments to
 * t_pedometer_increment, and each is written as an upsert keyed on start_time. Rows carry an
 * isUpload flag. getPedometersTotal or getPedometersIncrement returns the pending rows and
 * remembers their highest _id, and the matching updataIsUploaded method later flags rows up to
 * that _id, so each pair must be called in that order on the same instance.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All public methods are synchronized on this instance, so callers sharing one DAO never overlap,
 * but two separate instances can still run against the database at the same time.
 */
public class PedometerLocalDao {

	/**
	 * Each method opens its own database handle through this helper and closes it in its finally
	 * block, so no handle stays open between calls.
	 */
	private DBHpler dbHpler = null;
	/**
	 * Used only to look up the watch type that goes into every key and filter.
	 */
	private Context mContext;
	// Largest _id read by the last getPedometersTotal and getPedometersIncrement calls
	private long lastReadTotalId = 0, lastReadIncrementId = 0;

	public PedometerLocalDao(Context mContext) {
		dbHpler = new DBHpler(mContext);
		this.mContext = mContext;
	}

	/**
	 * 添加计步总数
	 */
	public synchronized long addPedometerLocal(List<PedometerLocal> mList, int isUploaded) {
		SQLiteDatabase db = null;
		// Holds the result of the last insert or update in the loop: a row id after an insert, or
		// the number of affected rows after an update. An empty list leaves it at 0.
		long insertId = 0;
		try {
			db = dbHpler.getWritableDatabase();
			// The whole list is written in one transaction, so either every row is stored or,
			// after any exception, none is.
			db.beginTransaction();
			ContentValues cv;
			for (PedometerLocal pedometer : mList) {
				cv = new ContentValues();
				cv.put("step", pedometer.getStep());
				cv.put("isUpload", isUploaded);
				// The isUploaded argument selects a scaling mode. With 0, 2 and 3 the row is
				// stored as not uploaded, and with any other value it is stored with the value
				// given.
				if (isUploaded == 0) {
					// For example, in mode 0 cal 12 and dist 3 are stored as 1200 and 30. In mode
					// 2 they become 12000 and 300, and mode 3 stores them unchanged.
					cv.put("cal", pedometer.getCal()*100);//(卡路里=实际卡路里*100)
					cv.put("dist", pedometer.getDist()*10);//(距离=实际距离*10)
				} else if(isUploaded == 2){
					cv.put("isUpload", 0);
					cv.put("cal", pedometer.getCal() * 1000);
					cv.put("dist", pedometer.getDist() * 100);
				} else if (isUploaded == 3) {
					cv.put("isUpload", 0);
					cv.put("cal", pedometer.getCal());
					cv.put("dist", pedometer.getDist());
				
				}else{
					// Any other mode stores cal and dist unscaled and keeps isUpload as passed,
					// for example 1 for records that are already on the server.
					cv.put("cal", pedometer.getCal());
					cv.put("dist", pedometer.getDist());
				}
				
				// These four columns identify a record. The same values are used by isExist and in
				// the update's where clause, so they must stay in step.
				cv.put("user_id", SharedPreferencesUtils.getUserId());
				cv.put("start_time", pedometer.getStartTime());
				cv.put("watch_type", WatchType.getWatchType(mContext));
				cv.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
				// The check runs on the same open handle inside the transaction, so it sees rows
				// inserted earlier in this batch. Two entries in the list with the same start_time
				// leave one row, holding the later entry's values.
				if (isExist(pedometer, db)) {
					// Replaces step, cal, dist and isUpload of the existing row in place. The row
					// keeps its _id.
					insertId = db.update("t_pedometer_total", cv, "user_id = ? AND start_time = ? AND watch_type = ? AND watch_mac = ?", new String[] { SharedPreferencesUtils.getUserId(), String.valueOf(pedometer.getStartTime()), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress() });
				} else {
					insertId = db.insert("t_pedometer_total", null, cv);
				}
			}
			// Marking the transaction successful and then ending it commits the batch. Ending it
			// without that mark rolls it back.
			db.setTransactionSuccessful();
			db.endTransaction();
			LogUtil.i("wl", "-----addPedometers---" + insertId);
		} catch (Exception e) {
			// Exceptions are only logged. The caller sees the returned value and has no other
			// signal of failure.
			LogUtil.e("wl", "-----addPedometers---" + e.toString());
		} finally {
			if (db != null) {
				// This is true only when the commit was skipped because of an exception, so the
				// transaction is ended, and rolled back, exactly once before the handle is closed.
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}
		return insertId;
	}
	/**
	 * 添加计步总数 计步热图
	 */
	public synchronized long addPedometerLocalHot(List<PedometerLocal> mList, int isUploaded) {
		SQLiteDatabase db = null;
		long insertId = 0;
		try {
			db = dbHpler.getWritableDatabase();
			db.beginTransaction();
			ContentValues cv;
			for (PedometerLocal pedometer : mList) {
				cv = new ContentValues();
				cv.put("step", pedometer.getStep());
				// Uses the same four scaling modes as addPedometerLocal, but writes to
				// t_pedometer_increment and uses isIncrementExist for the upsert.
				cv.put("isUpload", isUploaded);
				if (isUploaded == 0) {
					cv.put("cal", pedometer.getCal()*100);//(卡路里=实际卡路里*100)
					cv.put("dist", pedometer.getDist()*10);//(距离=实际距离*10)
				} else if(isUploaded == 2){
					cv.put("isUpload", 0);
					cv.put("cal", pedometer.getCal() * 1000);
					cv.put("dist", pedometer.getDist() * 100);
				} else if (isUploaded == 3) {
					cv.put("isUpload", 0);
					cv.put("cal", pedometer.getCal());
					cv.put("dist", pedometer.getDist());
				
				}else{
					cv.put("cal", pedometer.getCal());
					cv.put("dist", pedometer.getDist());
				}
				
				cv.put("user_id", SharedPreferencesUtils.getUserId());
				cv.put("start_time", pedometer.getStartTime());
				cv.put("watch_type", WatchType.getWatchType(mContext));
				cv.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
				LogUtil.i("wl", "----addPedometerLocalHot---times---"+pedometer.getStartTime());
				// As in the totals method, a repeated start_time within one batch updates the row
				// inserted earlier in that same transaction.
				if (isIncrementExist(pedometer, db)) {
					insertId = db.update("t_pedometer_increment", cv, "user_id = ? AND start_time = ? AND watch_type = ? AND watch_mac = ?", new String[] { SharedPreferencesUtils.getUserId(), String.valueOf(pedometer.getStartTime()), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress() });
				} else {
					insertId = db.insert("t_pedometer_increment", null, cv);
				}
			}
			// Commits all increments together. On an exception the finally block ends the
			// transaction without this mark, which rolls the whole batch back.
			db.setTransactionSuccessful();
			db.endTransaction();
			LogUtil.i("wl", "-----addPedometerLocalHot---" + insertId);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addPedometerLocalHot---" + e.toString());
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}
		return insertId;
	}
	/**
	 * 保存步频信息
	 */
	public synchronized long addStepRate(long watchTimes, int isUploaded) {
		SQLiteDatabase db = null;
		long insertId = 0;
		try {
			// Inserts one marker row for the given start time without checking for an existing
			// one, so repeated calls add duplicate rows. isGoalAchieved only tests whether at
			// least one such row exists.
			db = dbHpler.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("start_time", watchTimes);
			cv.put("isUpload", isUploaded);
			cv.put("user_id", SharedPreferencesUtils.getUserId());
			cv.put("watch_type", WatchType.getWatchType(mContext));
			cv.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
			insertId = db.insert("t_step_rate", null, cv);
			LogUtil.i("wl", "-----addStepRate---" + insertId);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addStepRate---" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return insertId;
	}
	/**
	 * 查询某个时间用户是否有达标记录
	 */
	public synchronized boolean isGoalAchieved(long watchTimes) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean isGoalAchieved = false;
		try {
			db = dbHpler.getReadableDatabase();
			// Any matching row counts as achieved. The columns are not read, only the number of
			// rows.
			cursor = db.rawQuery("SELECT * FROM t_step_rate WHERE start_time = ? AND user_id = ? AND watch_type = ? AND watch_mac = ?",
					new String[] { String.valueOf(watchTimes), SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
							SharedPreferencesUtils.getDeviceMacAddress() });
			if (cursor != null) {
				// Stays false when no row matches or when the query throws, so an error reads as
				// goal not reached.
				if (cursor.getCount() > 0) {
					isGoalAchieved = true;
				}
			}

		} catch (Exception e) {
			LogUtil.d("wl", "-----getPedometersByToday---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return isGoalAchieved;
	}
	
	/**
	 * 获取某天的总数
	 */
	public synchronized PedometerLocal getPedometersByDay(Date date) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		PedometerLocal pedometer = null;
		try {
			db = dbHpler.getReadableDatabase();
			// Converts the date to seconds and covers one 86400-second window. For a date of
			// 1,700,000,000,000 ms the range is 1,700,000,000 to 1,700,086,399 inclusive. Of the
			// rows in that window, the one with the highest _id is returned.
			cursor = db.rawQuery("SELECT * FROM t_pedometer_total WHERE start_time <= ? AND start_time >= ? AND user_id = ? AND watch_type = ? AND watch_mac = ? ORDER BY _id DESC LIMIT 1", new String[] { String.valueOf(date.getTime() / 1000 + 86400 - 1), String.valueOf(date.getTime() / 1000), SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress() });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// The query has LIMIT 1, so only the first row is read. The method returns
					// null when no row matches or on an error.
					cursor.moveToFirst();
					pedometer = new PedometerLocal();
					// cal and dist are returned as stored, that is, still multiplied by whatever
					// factor the write mode applied.
					pedometer.setCal(cursor.getInt(cursor.getColumnIndex("cal")));
					pedometer.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
					pedometer.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
					pedometer.setDist(cursor.getInt(cursor.getColumnIndex("dist")));
					pedometer.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
					pedometer.setStep(cursor.getInt(cursor.getColumnIndex("step")));
					LogUtil.i("wl", "---getPedometersByToday------"+pedometer.toString());
				}
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----getPedometersByToday---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return pedometer;
	}
	/**
	 * Returns every total whose start_time, in seconds, lies within start to end given in
	 * milliseconds, inclusive at both ends. It returns null rather than an empty list when nothing
	 * matches or the query fails.
	 */
	public synchronized List<PedometerLocal> getPedometersByDay(long start, long end) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<PedometerLocal> pedList = null;
		PedometerLocal pedometer = null;
		try {
			db = dbHpler.getReadableDatabase();
			// Integer division drops milliseconds. Passing start 1,000,999 and end 2,000,000
			// searches 1000 to 2000 seconds.
			cursor = db.rawQuery("SELECT * FROM t_pedometer_total WHERE start_time >= ? AND start_time <= ? AND user_id = ? AND watch_type = ? AND watch_mac = ?", new String[] { String.valueOf(start/1000), String.valueOf(end/1000), SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress() });
			if (cursor != null) {
				// The list is created only when rows exist, which is why callers receive null for
				// an empty range.
				if(cursor.getCount() > 0){
					pedList = new ArrayList<PedometerLocal>();					
				while(cursor.moveToNext()){
					pedometer = new PedometerLocal();
					pedometer.setCal(cursor.getInt(cursor.getColumnIndex("cal")));
					pedometer.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
					pedometer.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
					pedometer.setDist(cursor.getInt(cursor.getColumnIndex("dist")));
					pedometer.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
					pedometer.setStep(cursor.getInt(cursor.getColumnIndex("step")));
					pedList.add(pedometer);
					LogUtil.i("wl", "---getPedometersByToday------"+pedometer.toString());
				}
				
				}
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----getPedometersByToday---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return pedList;
	}
	
	/**
	 * Does the same as the ranged getPedometersByDay, but reads t_pedometer_increment. It also
	 * returns null for no rows or on an error.
	 */
	public synchronized List<PedometerLocal> getPedometersIncrementByDay(long start, long end) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<PedometerLocal> pedList = null;
		PedometerLocal pedometer = null;
		try {
			db = dbHpler.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM t_pedometer_increment WHERE start_time >= ? AND start_time <= ? AND user_id = ? AND watch_type = ? AND watch_mac = ?", new String[] { String.valueOf(start/1000), String.valueOf(end/1000), SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress() });
			if (cursor != null) {
				if(cursor.getCount() > 0){
					pedList = new ArrayList<PedometerLocal>();					
				while(cursor.moveToNext()){
					pedometer = new PedometerLocal();
					pedometer.setCal(cursor.getInt(cursor.getColumnIndex("cal")));
					pedometer.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
					pedometer.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
					pedometer.setDist(cursor.getInt(cursor.getColumnIndex("dist")));
					pedometer.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
					pedometer.setStep(cursor.getInt(cursor.getColumnIndex("step")));
					pedList.add(pedometer);
					LogUtil.i("wl", "---getPedometersByToday------"+pedometer.toString());
				}
				
				}
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----getPedometersByToday---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return pedList;
	}

	/**
	 * 获取未上传的总数
	 */
	public synchronized List<PedometerLocal> getPedometersTotal() {
		List<PedometerLocal> pedometers = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Tracks the largest _id among the rows returned. It starts at 0, so an empty result
		// leaves nothing to flag later.
		long maxId = 0;
		try {
			db = dbHpler.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM t_pedometer_total WHERE isUpload = 0 AND user_id = ? AND watch_type = ? AND watch_mac = ?", new String[] { SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress() });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					pedometers = new ArrayList<PedometerLocal>();
					while (cursor.moveToNext()) {
						PedometerLocal pedometer = new PedometerLocal();
						pedometer.setCal(cursor.getInt(cursor.getColumnIndex("cal")));
						pedometer.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
						pedometer.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
						pedometer.setDist(cursor.getInt(cursor.getColumnIndex("dist")));
						pedometer.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
						pedometer.setStep(cursor.getInt(cursor.getColumnIndex("step")));
						pedometers.add(pedometer);
						// For example, pending rows with _id 5, 9 and 12 give a maximum of 12, and
						// updataIsUploadedByTotal then flags rows with _id up to 12.
						maxId = Math.max(maxId, cursor.getLong(cursor.getColumnIndex("_id")));
					}
					LogUtil.i("wl", "---getPedometersTotal------"+pedometers.toString());
				}
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----getPedometersTotal---" + e.toString());
		} finally {
			// This is set in finally, so it is written even after an exception. A failed or empty
			// read sets it to 0, or to the largest _id reached before the error.
			lastReadTotalId = maxId;
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return pedometers;
	}

	/**
	 * 修改计步总数的上传状态
	 */
	public synchronized long updataIsUploadedByTotal() {
		SQLiteDatabase db = null;
		long updateId = 0;
		try {
			db = dbHpler.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// The where clause does not test isUpload, so rows that were already 1 also match. The
			// returned count can therefore be larger than the number of rows the last read
			// returned.
			cv.put("isUpload", 1);
			// Marks the current user, watch type and MAC's rows up to the last one getPedometersTotal
			// read as uploaded. Returns the number of rows changed.
			updateId = db.update("t_pedometer_total", cv, "user_id = ? AND watch_type = ? AND watch_mac = ? AND _id <= ?", new String[] { SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress(), String.valueOf(lastReadTotalId) });
			LogUtil.i("wl", "---PedometerDao--updataIsUploadedByTotal---" + updateId);
		} catch (Exception e) {
			LogUtil.e("wl", "---PedometerDao--updataIsUploadedByTotal---" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return updateId;
	}

	/**
	 * 获取未上传的增量
	 */
	public synchronized List<PedometerLocal> getPedometersIncrement() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<PedometerLocal> pedometers = null;
		// Follows the same pattern as getPedometersTotal: only rows with isUpload = 0 for the
		// current user and device are read, and their highest _id is kept for the later update.
		long maxId = 0;
		try {
			db = dbHpler.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM t_pedometer_increment WHERE isUpload = 0 AND user_id = ? AND watch_type = ? AND watch_mac = ?", new String[] { SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress() });
			if (cursor != null) {

				if (cursor.getCount() > 0) {
					pedometers = new ArrayList<PedometerLocal>();
					while (cursor.moveToNext()) {
						PedometerLocal pedometer = new PedometerLocal();
						pedometer.setCal(cursor.getInt(cursor.getColumnIndex("cal")));
						pedometer.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
						pedometer.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
						pedometer.setDist(cursor.getInt(cursor.getColumnIndex("dist")));
						pedometer.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
						pedometer.setStep(cursor.getInt(cursor.getColumnIndex("step")));
						pedometers.add(pedometer);
						// Rows that are written after this read get a higher _id when they are
						// inserted, so the later update leaves them pending.
						maxId = Math.max(maxId, cursor.getLong(cursor.getColumnIndex("_id")));
					}
					LogUtil.i("wl", "---getPedometersIncrement------"+pedometers.toString());
				}
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----getPedometersIncrement---" + e.toString());
		} finally {
			// This is overwritten on every call, so calling getPedometersIncrement twice before
			// updating flags rows only up to the second read's maximum.
			lastReadIncrementId = maxId;
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return pedometers;
	}

	/**
	 * 修改计步增量的上传状态
	 */
	public synchronized long updataIsUploadedByIncrement() {
		SQLiteDatabase db = null;
		long updateId = 0;
		try {
			// Depends on lastReadIncrementId. If getPedometersIncrement has not run on this
			// instance, the bound is 0 and no row is flagged.
			db = dbHpler.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("isUpload", 1);
			// Like updataIsUploadedByTotal, this flags the current device's increment rows up to the
			// last one getPedometersIncrement read.
			updateId = db.update("t_pedometer_increment", cv, "user_id = ? AND watch_type = ? AND watch_mac = ? AND _id <= ?", new String[] { SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress(), String.valueOf(lastReadIncrementId) });
			LogUtil.i("wl", "---PedometerDao--updataIsUploadedByIncrement---" + updateId);
		} catch (Exception e) {
			LogUtil.e("wl", "---PedometerDao--updataIsUploadedByIncrement---" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return updateId;
	}

	/**
	 * Reports whether the current user id has any row in the pedometer table, which uses a userId
	 * column rather than the user_id, watch type and MAC filter used by the other methods. It
	 * returns false on an error.
	 */
	public synchronized boolean hasPedometers() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean isHas = false;
		try {
			db = dbHpler.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM pedometer WHERE userId = ?", new String[] { SharedPreferencesUtils.getUserId() });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					isHas = true;
				}
			}
		} catch (Exception e) {
			LogUtil.e("wl", "-----hasPedometers---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return isHas;
	}

	/**
	 * 判断对象在数据库是否已经存在
	 */
	public synchronized boolean isExist(PedometerLocal pedometer, SQLiteDatabase database) {
		int count = 0;
		Cursor cursor = null;
		// This starts true but is cleared below whenever the count is 0 or less, including after a
		// failed query, where count stays 0 and the caller therefore inserts.
		boolean isExist = true;
		try {

			// Uses the caller's handle and does not close it, because the caller owns it and may
			// be inside a transaction.
			cursor = database.rawQuery("SELECT COUNT(*) FROM t_pedometer_total WHERE user_id=? AND start_time = ? AND watch_type = ? AND watch_mac = ?", new String[] { SharedPreferencesUtils.getUserId(), String.valueOf(pedometer.getStartTime()), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress() });
			// COUNT(*) yields exactly one row, so the loop reads that single value.
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);// 获取结果
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----记步----isExist---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (count <= 0) {
			isExist = false;
		}
		return isExist;
	}
	
	/**
	 * Same as isExist, but for the increment table: user id, start_time, watch type and MAC are
	 * matched.
	 */
	public synchronized boolean isIncrementExist(PedometerLocal pedometer, SQLiteDatabase database) {
		int count = 0;
		Cursor cursor = null;
		boolean isExist = true;
		try {
			LogUtil.i("wl", "----isIncrementExist------"+pedometer.getStartTime());
			// Runs on the caller's handle inside addPedometerLocalHot's transaction, so rows
			// inserted earlier in the same batch are counted.
			cursor = database.rawQuery("SELECT COUNT(*) FROM t_pedometer_increment WHERE user_id=? AND start_time = ? AND watch_type = ? AND watch_mac = ?", new String[] { SharedPreferencesUtils.getUserId(), String.valueOf(pedometer.getStartTime()), WatchType.getWatchType(mContext), SharedPreferencesUtils.getDeviceMacAddress() });
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);// 获取结果
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----记步----isExist---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A failed query leaves count at 0, so the caller inserts a new row instead of updating.
		if (count <= 0) {
			isExist = false;
		}
		return isExist;
	}
	
	/**
	 * Deletes every total row for the current user, watch type and MAC, whether uploaded or not,
	 * and returns the number of rows deleted, or 0 on an error.
	 */
	public synchronized long deleteTotal() {
		SQLiteDatabase db = null;
		long updateId = 0;
		try {
			db = dbHpler.getWritableDatabase();
			updateId = db.delete("t_pedometer_total", "user_id = ? AND watch_type = ? AND watch_mac = ?", new String[] { SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress() });
			LogUtil.i("wl", "---PedometerDao--deleteTotalByMac---" + updateId);
		} catch (Exception e) {
			LogUtil.e("wl", "---PedometerDao--deleteTotalByMac---" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return updateId;
	}
	
	/**
	 * Deletes every increment row for the current user, watch type and MAC, whatever its upload
	 * state, and returns the number deleted, or 0 on an error.
	 */
	public synchronized long deleteIncrement() {
		SQLiteDatabase db = null;
		long updateId = 0;
		try {
			db = dbHpler.getWritableDatabase();
			updateId = db.delete("t_pedometer_increment", "user_id = ? AND watch_type = ? AND watch_mac = ?", new String[] { SharedPreferencesUtils.getUserId(), WatchType.getWatchType(mContext),
					SharedPreferencesUtils.getDeviceMacAddress() });
			LogUtil.i("wl", "---PedometerDao--deleteTotalByMac---" + updateId);
		} catch (Exception e) {
			LogUtil.e("wl", "---PedometerDao--deleteTotalByMac---" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return updateId;
	}

	
}
