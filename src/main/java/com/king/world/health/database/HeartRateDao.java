/*
 * Persists heart-rate samples in the heart_rate table and reads them back per day or for upload,
 * filtered by the user id from SharedPreferencesUtils. Each public method opens its own database
 * handle and closes it before returning, while isExist works on the handle addHeartRate passes in.
 * Uploading takes two steps: getDataByNotUploaded records the highest _id it saw in lastReadId,
 * and updataIsUploaded then flags every row of that user up to that id, so they must be called in
 * that order on the same instance. Exceptions are logged and turned into null, 0 or false.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.HeartRate;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartRateDao {

	private DBHpler dbHpler = null;
	// Largest _id read by the last getDataByNotUploaded call
	private long lastReadId = 0;

	public HeartRateDao(Context context) {
		dbHpler = new DBHpler(context);
	}

	/**
	 * 心率统一到这里添加
	 * */
	public synchronized long addHeartRate(List<HeartRate> list, int isUpload) {
		// Holds the row id of the last row actually inserted; rows skipped as duplicates leave it
		// unchanged, so it stays 0 when every sample already exists.
		long result = 0;

		SQLiteDatabase db = null;
		try {
			db = dbHpler.getWritableDatabase();
			// All inserts commit together: if any step throws, setTransactionSuccessful is skipped
			// and endTransaction in the finally block rolls back the whole batch.
			db.beginTransaction();
			for (HeartRate heartRate : list) {
				ContentValues values = new ContentValues();
				values.put("dpm", heartRate.getDpm());
				values.put("isUpload", isUpload);
				values.put("userId", heartRate.getUserId());
				// createtime keeps only the day, which the per-day queries match exactly, while
				// updatetime keeps the second and serves as the duplicate key.
				values.put("createtime",
						DateTool.DateToStr(heartRate.getCreateTime(), "yyyy-MM-dd"));
				values.put("updatetime",
						DateTool.DateToStr(heartRate.getUpdateTime(),
								"yyyy-MM-dd HH:mm:ss"));
				// isExist runs on the same handle inside the open transaction, so it also sees
				// rows inserted earlier in this loop; two samples with the same second keep only
				// the first.
				if (!isExist(heartRate,db)) {
					result = db.insert("heart_rate", null, values);
				}
			}
			db.setTransactionSuccessful();
			LogUtil.i("wl", "-----addHeartRate---" + result);
		} catch (Exception e) {
			LogUtil.e("wl", "-----addHeartRate---" + e.toString());
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						LogUtil.e("wl", "-----addHeartRate---" + e.toString());
					}
				}
				db.close();
			}
		}
		return result;
	}

	/**
	 * 根据日期查询心率
	 * */
	public synchronized List<HeartRate> getHeartRateByDay(Date mDate) {

		List<HeartRate> list = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHpler.getReadableDatabase();
			// latest 20 records of the day, returned in ascending order
			String sql = "SELECT * FROM (SELECT * FROM heart_rate WHERE createtime = ? AND userId = ?  order by _id DESC limit 20) order by _id ASC";
			cursor = db.rawQuery(
					sql,
					new String[] { DateTool.DateToStr(mDate, "yyyy-MM-dd"),
							SharedPreferencesUtils.getUserId() });

			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<HeartRate>();
				while (cursor.moveToNext()) {
					HeartRate heartRate = new HeartRate();
					// The creation date is taken from the argument rather than read from the
					// column.
					heartRate.setCreateTime(mDate);
					heartRate.setId(cursor.getInt(cursor
							.getColumnIndex("_id")));
					heartRate.setUpdateTime(DateTool.StrToDate(cursor
							.getString(cursor
									.getColumnIndex("updatetime")),
							"yyyy-MM-dd HH:mm:ss"));
					heartRate.setDpm(cursor.getInt(cursor
							.getColumnIndex("dpm")));
					// Zero readings are dropped after the limit is applied, so a day whose newest
					// 20 rows include zeros yields fewer than 20 samples, and a day with only
					// zeros yields an empty list rather than null.
					if (heartRate.getDpm() != 0) {
						list.add(heartRate);
					}
				}
				LogUtil.i("wl", "-----getHeartRateByDay---" + list.toString());
			}

		} catch (Exception e) {
			LogUtil.e("wl", "-----getHeartRateByDay---" + e.toString());
		} finally {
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
	 * 根据日期查询心率
	 * */
	public synchronized List<HeartRate> getAllHeartRateByDay(Date mDate) {

		List<HeartRate> list = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHpler.getReadableDatabase();
			// Unlike getHeartRateByDay, every sample of the day is returned, with no limit.
			String sql = "SELECT * FROM heart_rate WHERE createtime = ? AND userId = ?  order by _id ASC";

			cursor = db.rawQuery(
					sql,
					new String[] { DateTool.DateToStr(mDate, "yyyy-MM-dd"),
							SharedPreferencesUtils.getUserId() });

			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<HeartRate>();
				while (cursor.moveToNext()) {
					HeartRate heartRate = new HeartRate();
					heartRate.setCreateTime(mDate);
					heartRate.setId(cursor.getInt(cursor
							.getColumnIndex("_id")));
					heartRate.setUpdateTime(DateTool.StrToDate(cursor
							.getString(cursor
									.getColumnIndex("updatetime")),
							"yyyy-MM-dd HH:mm:ss"));
					heartRate.setDpm(cursor.getInt(cursor
							.getColumnIndex("dpm")));
					if (heartRate.getDpm() != 0) {
						list.add(heartRate);
					}
				}
				LogUtil.i("wl", "-----getHeartRateByDay---" + list.toString());
			}
		} catch (Exception e) {
			LogUtil.e("wl", "-----getHeartRateByDay---" + e.toString());
		} finally {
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
	 * 从数据库中获取心率未上传的心率数据集合
	 * */
	public synchronized List<Map<String, Object>> getDataByNotUploaded() {
		List<Map<String, Object>> list = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		long maxId = 0;
		try {
			db = dbHpler.getReadableDatabase();
			String sql = "SELECT * FROM heart_rate WHERE isUpload = 0 AND userId = ?";
			cursor = db.rawQuery(sql,
					new String[] { SharedPreferencesUtils.getUserId() });
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<Map<String, Object>>();
				while (cursor.moveToNext()) {
					// maxId counts rows with dpm 0 too, so updataIsUploaded marks those rows as
					// uploaded even though they are never returned here.
					maxId = Math.max(maxId, cursor.getLong(cursor.getColumnIndex("_id")));
					if (cursor
							.getInt(cursor.getColumnIndex("dpm")) != 0) {
						Map<String, Object> map = new HashMap<String, Object>();
						// startTime is in epoch seconds: an updatetime that parses to
						// 1,700,000,000,123 ms gives 1,700,000,000.
						map.put("startTime", DateTool.StrToDate(
								cursor.getString(cursor
										.getColumnIndex("updatetime")),
								"yyyy-MM-dd HH:mm:ss").getTime() / 1000);
						map.put("bpm", cursor.getInt(cursor
								.getColumnIndex("dpm")));
						list.add(map);
					}
				}

				LogUtil.i("wl",
						"-----getDataByNotUploaded---" + list.toString());
			}

		} catch (Exception e) {
			LogUtil.e("wl", "-----getDataByNotUploaded---" + e.toString());
		} finally {
			// Set in finally so lastReadId reflects this call even after a caught exception; with
			// no unuploaded rows it becomes 0, and updataIsUploaded then matches only rows whose
			// _id is at most 0.
			lastReadId = maxId;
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
	 * 将isUpload字段的值设为1
	 * for the rows up to the last one getDataByNotUploaded read
	 * */
	public synchronized long updataIsUploaded() {
		long result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHpler.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("isUpload", 1);
			// Rows are selected by id, not by isUpload, so rows added after the last read stay at
			// 0 for the next upload; e.g. with lastReadId 57, the user's rows up to 57 are flagged
			// and row 58 is left.
			result = db.update("heart_rate", values,
					"userId = ? AND _id <= ?",
					new String[] { SharedPreferencesUtils.getUserId(), String.valueOf(lastReadId) });
			LogUtil.i("wl", "-----updataIsUploaded---" + result);
		} catch (Exception e) {
			LogUtil.e("wl", "-----updataIsUploaded---" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	public synchronized boolean hasHeartRates() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean isHasRates = false;
		try {
			db = dbHpler.getReadableDatabase();
			// Only whether the cursor has rows is used; any row for the user, including zero
			// readings, counts.
			String sql = "SELECT * FROM heart_rate WHERE userId = ?";
			cursor = db.rawQuery(sql,
					new String[] { SharedPreferencesUtils.getUserId() });
			if (cursor != null && cursor.getCount() > 0) {
				isHasRates = true;
			}

		} catch (Exception e) {
			LogUtil.e("wl", "-----getDataByNotUploaded---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
		return isHasRates;
	}

	/**
	 * Matches on the preferences user id and on updatetime formatted to the second; expects an
	 * open handle and does not close it. A caught exception leaves count at 0, reported as not
	 * existing.
	 */
	public synchronized boolean isExist(HeartRate heartRate, SQLiteDatabase db) {
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "SELECT COUNT(*) FROM heart_rate WHERE userId=? AND updatetime = ?";
			cursor = db.rawQuery(
					sql,
					new String[] { SharedPreferencesUtils.getUserId(),
							DateTool.DateToStr(heartRate.getUpdateTime(),"yyyy-MM-dd HH:mm:ss") });
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.d("wl", "-----心率----isExist---" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count <= 0 ? false : true;
	}
}
