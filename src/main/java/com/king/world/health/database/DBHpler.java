/*
 * Defines the app's SQLite schema as one array of table definitions. The constructor names the
 * database file and schema version. onCreate runs CREATE TABLE IF NOT EXISTS for each entry.
 * onUpgrade just calls onCreate again, so an upgrade adds tables that are missing and leaves
 * existing tables and their rows as they are.
 */
package com.king.world.health.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database, opened by every DAO. Legacy tables key rows by userId with text
 * dates; the t_ tables key them by user_id, watch_type and watch_mac with start_time numbers.
 */
public class DBHpler extends SQLiteOpenHelper {

    /**
     * Every DAO makes its own DBHpler, and all of them open this same file.
     */
    private static final String DB_NAME = "king_world.db";
    /**
     * Raising this runs onUpgrade, which only creates missing tables, so a changed column list
     * reaches only tables that do not exist yet.
     */
    private static final int DB_VERSION = 1;

    /** Columns of every t_ table: a row belongs to one user and one watch. */
    private static final String KEYS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, watch_type INTEGER,"
            + " watch_mac TEXT, start_time INTEGER";
    /**
     * LOCAL adds the upload flag to the scope columns; t_period_details is built from KEYS alone
     * and so has no isUpload column.
     */
    private static final String LOCAL = KEYS + ", isUpload INTEGER";

    /**
     * Each entry is a table name followed by its column list in parentheses, which onCreate
     * prefixes; t_blood_oxygen, for example, expands to _id, user_id, watch_type, watch_mac,
     * start_time, isUpload and blood_oxygen.
     */
    private static final String[] TABLES = {
            "pedometer (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, step INTEGER, distance INTEGER,"
                    + " calories INTEGER, time_cost INTEGER, isUpload INTEGER, createtime TEXT, updatetime TEXT)",
            "pedometer_statistics (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, startTime INTEGER,"
                    + " step INTEGER, dist INTEGER, cal INTEGER)",
            "t_pedometer_total (" + LOCAL + ", step INTEGER, dist INTEGER, cal INTEGER)",
            "t_pedometer_increment (" + LOCAL + ", step INTEGER, dist INTEGER, cal INTEGER)",
            "t_step_rate (" + LOCAL + ")",
            "heart_rate (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, dpm INTEGER, isUpload INTEGER,"
                    + " createtime TEXT, updatetime TEXT)",
            "t_heart_rate (" + LOCAL + ", bpm INTEGER, type INTEGER)",
            "sleep (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, step INTEGER, quality INTEGER,"
                    + " isUpload INTEGER, createtime TEXT, updatetime TEXT)",
            "t_sleep_info (" + LOCAL + ", quality INTEGER)",
            "t_sleep_status (" + LOCAL + ", deep_duration INTEGER, light_duration INTEGER, wake_duration INTEGER)",
            "t_blood_pressure (" + LOCAL + ", heart_rate INTEGER, sbp INTEGER, dbp INTEGER)",
            "t_blood_oxygen (" + LOCAL + ", blood_oxygen INTEGER)",
            "t_period_details (" + KEYS + ", pain INTEGER, flow INTEGER, mood INTEGER)",
            "location (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, lat REAL, lng REAL, alt REAL,"
                    + " speed REAL, isUpload INTEGER, isMove INTEGER, isScreenOn INTEGER, createtime TEXT, updatetime TEXT)",
            "switch_track (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, lat REAL, lng REAL,"
                    + " status INTEGER, createtime TEXT, updatetime TEXT)",
            "watch_location (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, lat REAL, lng REAL, alt REAL,"
                    + " speed REAL, createtime INTEGER)",
            "sports_heart_rate (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, dpm INTEGER, createtime INTEGER)",
            "watch_track (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, track_index INTEGER,"
                    + " pageNum INTEGER, pageIndex INTEGER, content TEXT)",
            "clock (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, turnOn INTEGER, circulation INTEGER,"
                    + " hour INTEGER, minute INTEGER, week INTEGER, createtime INTEGER, updatetime INTEGER)",
            "dial (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, thumb TEXT, file TEXT, isNew INTEGER,"
                    + " createtime INTEGER, updatetime INTEGER)"
    };

    public DBHpler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No definition references another table, so order does not matter, and IF NOT EXISTS lets
        // the loop run again from onUpgrade without error on tables that exist.
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is dropped or altered, so stored rows remain after an upgrade.
        onCreate(db);
    }
}
