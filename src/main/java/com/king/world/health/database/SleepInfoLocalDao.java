/*
 * Stores and reads sleep data in SQLite through DBHpler, using two tables. The t_sleep_info table
 * holds records scoped by user id, watch type and watch MAC. The sleep table holds rows with
 * "yyyy-MM-dd" createtime and "yyyy-MM-dd HH:mm:ss" updatetime strings, scoped by user id only.
 * Every public method opens its own database from the helper and closes it in finally, and all are
 * synchronized on the DAO instance, so calls on one instance never overlap. Failures inside the
 * try blocks are logged and swallowed, so callers get 0, false or null instead of an exception.
 * isExist takes the caller's open database so that addSleepInfoLocal can run its duplicate check
 * inside its own transaction.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.Sleep;
import com.king.world.health.bean.SleepInfo;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepJsonData;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库操作：向硬件获取的睡眠数据
 */
public class SleepInfoLocalDao {
    /**
     * Source of every database handle here; each method gets a fresh handle from it and closes
     * that handle before returning.
     */
    private DBHpler dbHpler = null;
    /**
     * Used only to resolve the watch type through WatchType.getWatchType.
     */
    private Context mContext;

    public SleepInfoLocalDao(Context context) {
        this.dbHpler = new DBHpler(context);
        this.mContext = context;
    }

    /**
     * Inserts each record that has no row yet with the same user, watch type, MAC and start time,
     * all in one transaction. Returns the result of the last insert made, so it is 0 when every
     * record already existed, when the list is empty or when an exception occurs before any
     * insert.
     */
    public synchronized long addSleepInfoLocal(List<SleepInfoLocal> sleepInfoLocals, int isUpload) {
        long id = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHpler.getWritableDatabase();
            db.beginTransaction();
            for (SleepInfoLocal sleepInfoLocal : sleepInfoLocals) {
                // User id, MAC and watch type are read again for every record, so all rows of one
                // call carry the values current at that moment.
                ContentValues cv = new ContentValues();
                cv.put("quality", sleepInfoLocal.getQuality());
                cv.put("user_id", SharedPreferencesUtils.getUserId());
                cv.put("watch_mac", SharedPreferencesUtils.getDeviceMacAddress());
                cv.put("watch_type", WatchType.getWatchType(mContext));
                cv.put("isUpload", isUpload);
                cv.put("start_time", sleepInfoLocal.getStartTime());
                //判断数据库中是否存在
                if (!isExist(sleepInfoLocal, db)) {
                    id = db.insert("t_sleep_info", null, cv);
                }
            }
            // Marking success and then ending commits the batch. If an exception skips these
            // lines, the finally block sees the transaction still open and ends it without
            // success, so nothing from the batch is kept.
            db.setTransactionSuccessful();
            db.endTransaction();
            LogUtil.i("wl", "-----addSleepInfoLocal---" + id);
        } catch (Exception e) {
            LogUtil.e("wl", "-----addSleepInfoLocal---" + e.toString());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return id;
    }

    /**
     * Returns t_sleep_info records for the current user, watch type and MAC whose start_time lies
     * between startTime plus 18 hours and plus 36 hours, both ends inclusive. The offsets are
     * added as seconds: with startTime at midnight the window runs from 18:00 that day to 12:00
     * the next day.
     */
    public synchronized List<SleepInfoLocal> getSleepInfoLocalByDay(long startTime) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<SleepInfoLocal> sleepInfoLocals = null;
        try {
            db = dbHpler.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM t_sleep_info WHERE "
                            + "start_time >= ? AND "
                            + "start_time <= ? AND "
                            + "watch_type=? AND "
                            + "watch_mac=? AND "
                            + "user_id = ?",
                    new String[]{String.valueOf(startTime+18*3600),String.valueOf(startTime+36*3600),
                            WatchType.getWatchType(mContext),
                            SharedPreferencesUtils.getDeviceMacAddress(),
                            SharedPreferencesUtils.getUserId()});
            // No matching rows leaves the result null rather than an empty list, and callers must
            // handle that.
            if (cursor != null && cursor.getCount() > 0) {
                sleepInfoLocals = new ArrayList<>();
                while (cursor.moveToNext()) {
                    SleepInfoLocal bean = new SleepInfoLocal();
                    bean.setWatchMac(cursor.getString(cursor.getColumnIndex("watch_mac")));
                    bean.setWatchType(cursor.getInt(cursor.getColumnIndex("watch_type")));
                    bean.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    bean.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
                    sleepInfoLocals.add(bean);
                }
            }
            LogUtil.i("wl", "-----SleepInfoLocal---" + sleepInfoLocals);
        } catch (Exception e) {
            LogUtil.e("wl", "-----SleepInfoLocal---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sleepInfoLocals;
    }

    /**
     * Builds a night summary from the sleep table for createTime's date and the day before it. The
     * rows come in the order the query returns them. Dates are bound as "yyyy-MM-dd" strings,
     * which compare as text in the same order as the dates.
     */
    public synchronized SleepInfo getSleepInfoByDay2(Date createTime) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SleepInfo countInfo = null;
        long upTime0 = 0;
        // Steps back 86,400,000 ms to get the previous calendar date used as the lower bound and
        // in the hour filter.
        Date date1 = new Date(createTime.getTime() - 24 * 60 * 60 * 1000);
        String createTime2 = DateTool.DateToStr(date1, "yyyy-MM-dd");
        try {
            // 获得数据库
            db = dbHpler.getReadableDatabase();
            String sql = "SELECT * FROM sleep WHERE "
                    + "createtime <= ? AND createtime >= ? AND "
                    + "userId = ?";

            cursor = db.rawQuery(sql, new String[]{DateTool.DateToStr(createTime, "yyyy-MM-dd"), createTime2,
                    SharedPreferencesUtils.getUserId()});
            // 如果遍历的结果大于0的话，说明查到了数据
            if (cursor != null && cursor.getCount() > 0) {
                // Wake count starts at 1 and goes up by one for each awake row whose previously
                // kept row had a non-zero quality. For example, kept qualities 2, 0, 1, 0 give a
                // count of 3.
                int sleepCount = 1;// 醒来次数默认是一次醒来
                int startSleepQuality = 0;
                List<Sleep> sleeps = new ArrayList<Sleep>();
                List<Sleep> sleeps2 = new ArrayList<Sleep>();
                List<Sleep> sleeps1 = new ArrayList<Sleep>();
                while (cursor.moveToNext()) {
                    String begintime = cursor.getString(cursor.getColumnIndex("createtime"));
                    String upTime = cursor.getString(cursor.getColumnIndex("updatetime"));
                    // Despite the name, this holds the hour: characters 11 and 12 of updatetime,
                    // for example 23 from "... 23:40:00".
                    int minute = Integer.parseInt(upTime.substring(11, 13));
                    LogUtil.i("wl", "---hour--" + minute);
                    // 前一天只取21点后，当天只取12点前，且与上一条间隔不少于10分钟
                    if ((!createTime2.equals(begintime) || !(minute < 21))
                            && (!DateTool.DateToStr(createTime, "yyyy-MM-dd").equals(begintime) || !(minute > 12))
                            && DateTool.StrToDate(upTime, "yyyy-MM-dd HH:mm:ss").getTime() - upTime0 >= 10 * 60 * 1000) {
                        Sleep sleep = new Sleep();
                        sleep.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        sleep.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
                        sleep.setCreateTime(DateTool.StrToDate(begintime, "yyyy-MM-dd"));
                        sleep.setUpdateTime(DateTool.StrToDate(upTime, "yyyy-MM-dd HH:mm:ss"));
                        if (sleep.getQuality() == 0x02) {// 深睡
                            sleeps.add(sleep);
                            sleeps1.add(sleep);
                        } else if (sleep.getQuality() == 0x01) {// 浅睡
                            sleeps.add(sleep);
                            sleeps2.add(sleep);
                        } else {// 清醒
                            if (startSleepQuality != 0) {// 有睡眠才算清醒一次
                                sleepCount++;
                            }
                        }
                        // Set on every kept row, awake ones included, so the wake-count rule looks
                        // at the immediately preceding kept row.
                        startSleepQuality = sleep.getQuality();
                        // Only kept rows move this mark, so each gap is measured from the last
                        // accepted row, not from the last row read.
                        upTime0 = DateTool.StrToDate(upTime, "yyyy-MM-dd HH:mm:ss").getTime();
                    }
                }
                // If only awake rows survive, no summary is built and null is returned.
                if (sleeps.size() > 0) {
                    countInfo = new SleepInfo();
                    countInfo.setCount(sleepCount);
                    int minuteAll = 0;
                    for (int i = 0; i < sleeps.size(); i++) {
                        if (i == 0) {
                            countInfo.setSleepStartTime(sleeps.get(i).getUpdateTime());
                        }
                        // Each deep or light row counts as 30 minutes. For example, 5 sleep rows
                        // give 150 minutes, shown as "2h30m".
                        minuteAll += 30;
                    }
                    countInfo.setMinute(minuteAll);
                    // Start and end times are the updatetime of the first and last kept sleep
                    // rows, so awake rows never set either bound.
                    countInfo.setSleepEndTime(sleeps.get(sleeps.size() - 1).getUpdateTime());
                    countInfo.setSleepTime(minuteAll / 60 + "h" + minuteAll % 60 + "m");

                    int minute1 = 0;
                    // Equivalent to the deep-row count times 30. The light-sleep loop below does
                    // the same with its own list.
                    for (int i = 0; i < sleeps1.size(); i++) {
                        minute1 += 30;
                    }
                    countInfo.setDeepSleepTime(minute1 / 60 + "h" + minute1 % 60 + "m");

                    int minute2 = 0;
                    for (int i = 0; i < sleeps2.size(); i++) {
                        minute2 += 30;
                    }

                    countInfo.setShallowSleepTime(minute2 / 60 + "h" + minute2 % 60 + "m");

                    LogUtil.i("wl", "--------getSleepInfoByDay-------" + countInfo);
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
        return countInfo;
    }

    /**
     * Same summary as getSleepInfoByDay2, but the window covers createTime's date and the
     * following date, sorted by createtime. Since createtime has no time part, rows of one date
     * keep the order the database returns. It returns null when no deep or light row survives the
     * filters.
     */
    public synchronized SleepInfo getSleepInfoByDay(Date createTime) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SleepInfo countInfo = null;
        long upTime0 = 0;
        // Moves forward 86,400,000 ms to get the following calendar date, which is both the
        // query's upper bound and the morning date in the filter.
        Date date1 = new Date(createTime.getTime() + 24 * 60 * 60 * 1000);//     86400000
        String createTime2 = DateTool.DateToStr(date1, "yyyy-MM-dd");
        try {
            // 获得数据库
            db = dbHpler.getReadableDatabase();
            String sql = "SELECT * FROM sleep WHERE "
                    + "createtime <= ? AND createtime >= ? AND "
                    + "userId = ? ORDER BY createtime ASC";

            // The upper bound is bound first because the SQL puts "createtime <=" before
            // "createtime >=".
            cursor = db.rawQuery(sql, new String[]{createTime2, DateTool.DateToStr(createTime, "yyyy-MM-dd"), SharedPreferencesUtils.getUserId()});
            // 如果遍历的结果大于0的话，说明查到了数据
            if (cursor != null && cursor.getCount() > 0) {
                int sleepCount = 1;// 醒来次数默认是一次醒来
                int startSleepQuality = 0;
                List<Sleep> sleeps = new ArrayList<Sleep>();
                List<Sleep> sleeps2 = new ArrayList<Sleep>();
                List<Sleep> sleeps1 = new ArrayList<Sleep>();
                while (cursor.moveToNext()) {
                    /**
                     * 1：过滤关联错误的睡眠  前一天9点后到当天晚上9点前沾未沾枕头
                     * 2. 睡眠时间 <10 口掉是小睡
                     */
                    String begintime = cursor.getString(cursor.getColumnIndex("createtime"));
                    String upTime = cursor.getString(cursor.getColumnIndex("updatetime"));
                    int minute = Integer.parseInt(upTime.substring(11, 13));
                    LogUtil.i("wl", "---hour--" + minute);

                    // Trace: a next-day row at 09:50 has hour 9 and is kept, while one at 10:05 is
                    // dropped. A row dated createTime at 21:00 is kept, while one at 20:30 is
                    // dropped.
                    if ((!createTime2.equals(begintime) || !(minute > 9))
                            && (!DateTool.DateToStr(createTime, "yyyy-MM-dd").equals(begintime) || !(minute < 21))) {
                        // Rows less than 10 minutes after the last kept row are skipped. For
                        // example, rows at 23:00, 23:05 and 23:12 keep 23:00 and 23:12.
                        if (DateTool.StrToDate(upTime, "yyyy-MM-dd HH:mm:ss").getTime() - upTime0 >= 10 * 60 * 1000) {
                            Sleep sleep = new Sleep();
                            sleep.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                            sleep.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
                            sleep.setCreateTime(DateTool.StrToDate(begintime, "yyyy-MM-dd"));
                            sleep.setUpdateTime(DateTool.StrToDate(upTime, "yyyy-MM-dd HH:mm:ss"));
                            if (sleep.getQuality() == 0x02) {// 深睡
                                sleeps.add(sleep);
                                sleeps1.add(sleep);
                            } else if (sleep.getQuality() == 0x01) {// 浅睡
                                sleeps.add(sleep);
                                sleeps2.add(sleep);
                            } else {// 清醒
                                if (startSleepQuality != 0) {// 有睡眠才算清醒一次
                                    sleepCount++;
                                }
                            }
                            startSleepQuality = sleep.getQuality();
                            upTime0 = DateTool.StrToDate(upTime, "yyyy-MM-dd HH:mm:ss").getTime();
                        }
                    }
                }
                if (sleeps.size() > 0) {
                    // The aggregation below matches getSleepInfoByDay2: 30 minutes per deep or
                    // light row, with times taken from the first and last sleep rows.
                    countInfo = new SleepInfo();
                    countInfo.setCount(sleepCount);
                    int minuteAll = 0;
                    for (int i = 0; i < sleeps.size(); i++) {
                        if (i == 0) {
                            countInfo.setSleepStartTime(sleeps.get(i).getUpdateTime());
                        }
                        minuteAll += 30;
                    }
                    countInfo.setMinute(minuteAll);
                    countInfo.setSleepEndTime(sleeps.get(sleeps.size() - 1).getUpdateTime());
                    countInfo.setSleepTime(minuteAll / 60 + "h" + minuteAll % 60 + "m");

                    int minute1 = 0;
                    for (int i = 0; i < sleeps1.size(); i++) {
                        minute1 += 30;
                    }
                    countInfo.setDeepSleepTime(minute1 / 60 + "h" + minute1 % 60 + "m");

                    int minute2 = 0;
                    for (int i = 0; i < sleeps2.size(); i++) {
                        minute2 += 30;
                    }

                    countInfo.setShallowSleepTime(minute2 / 60 + "h" + minute2 % 60 + "m");

                    LogUtil.i("wl", "--------getSleepInfoByDay-------" + countInfo);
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
        return countInfo;
    }

    /**
     * Returns the current user's sleep rows with isUpload = 0, converting each updatetime into
     * epoch seconds. It returns null when there are none.
     */
    public synchronized List<SleepJsonData> getSleeps() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<SleepJsonData> sleeps = null;
        try {
            // 获得数据库
            db = dbHpler.getReadableDatabase();
            // 查询未上传的数据
            cursor = db.rawQuery("SELECT * FROM sleep WHERE isUpload = 0 AND "
                    + "userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
            // 如果遍历的结果大于0的话，说明查到了数据
            if (cursor != null && cursor.getCount() > 0) {
                sleeps = new ArrayList<SleepJsonData>();
                while (cursor.moveToNext()) {
                    SleepJsonData sleep = new SleepJsonData();
                    sleep.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
                    // Dividing by 1000 turns milliseconds into seconds. For example,
                    // 1,500,000,000,000 ms becomes 1,500,000,000.
                    sleep.setStartTime(DateTool.StrToDate(cursor.getString(cursor.getColumnIndex("updatetime")),
                            "yyyy-MM-dd HH:mm:ss").getTime() / 1000);// 获得秒为单位的时间戳
                    sleep.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                    sleeps.add(sleep);
                }
                LogUtil.i("wl", "---getSleeps------" + sleeps.toString());
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----getSleeps---" + e.toString());
        } finally {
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
     * Sets isUpload to 1 on every sleep row of the current user, whatever its current value, and
     * returns how many rows were updated. It returns 0 on failure.
     */
    public synchronized long updataIsUploaded() {
        SQLiteDatabase db = null;
        long id = 0;
        try {
            db = dbHpler.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("isUpload", 1);
            id = db.update("sleep", cv, "userId = ?", new String[]{SharedPreferencesUtils.getUserId()});
            LogUtil.i("wl", "---SleepDao--updataIsUploaded---" + id);
        } catch (Exception e) {
            LogUtil.e("wl", "---SleepDao--updataIsUploaded---" + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }

    /**
     * Reports whether the sleep table holds any row for the current user, uploaded or not. It
     * reads the full row set only to test its count.
     */
    public synchronized boolean hasSleeps() {
        boolean b = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // 获得数据库
            db = dbHpler.getReadableDatabase();
            // 查询是否存在数据
            cursor = db.rawQuery("SELECT * FROM sleep WHERE "
                    + "userId = ?", new String[]{SharedPreferencesUtils.getUserId()});

            if (cursor != null && cursor.getCount() > 0) {
                b = true;
            }
        } catch (Exception e) {
            LogUtil.e("wl", "-----hasSleeps---" + e.toString());
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return b;
    }

    /**
     * Counts t_sleep_info rows matching the current user, watch type, MAC and the record's start
     * time on the caller's database. It leaves that database open, because the caller owns it.
     */
    public synchronized boolean isExist(SleepInfoLocal sleepInfoLocal, SQLiteDatabase db) {
        boolean b = true;
        Cursor cursor = null;
        int count = 0;
        try {
            // 查询是否存在数据
            cursor = db.rawQuery("SELECT COUNT(*) FROM t_sleep_info WHERE "
                            + "user_id=? AND "
                            + "watch_type=? AND "
                            + "watch_mac=? AND "
                            + "start_time = ?",
                    new String[]{
                            SharedPreferencesUtils.getUserId(),
                            WatchType.getWatchType(mContext),
                            SharedPreferencesUtils.getDeviceMacAddress(),
                            String.valueOf(sleepInfoLocal.getStartTime())});

            // COUNT(*) yields exactly one row, so the loop just reads that single value.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.d("wl", "-----睡眠----isExist---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If the query throws, count stays 0 and the method reports the record as absent, so
        // addSleepInfoLocal would go on to insert it.
        if (count <= 0) {
            b = false;
        }
        return b;

    }

    /**
     * Deletes every t_sleep_info row for the current user, watch type and MAC, and returns the
     * number of rows removed. It returns 0 on failure or when nothing matched.
     */
    public synchronized long deleteSleepInfoLocal() {
        SQLiteDatabase db = null;
        long id = 0;
        try {
            db = dbHpler.getWritableDatabase();
            id = db.delete("t_sleep_info", "user_id = ? AND "
                    + "watch_type = ? AND "
                    + "watch_mac = ?",
                    new String[]{SharedPreferencesUtils.getUserId(),
                            WatchType.getWatchType(mContext),
                            SharedPreferencesUtils.getDeviceMacAddress()});
            LogUtil.i("wl", "---睡眠--deleteSleepInfoLocal---" + id);
        } catch (Exception e) {
            LogUtil.e("wl", "---睡眠--deleteSleepInfoLocal---" + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return id;
    }


}
