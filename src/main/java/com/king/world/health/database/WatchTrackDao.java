/*
 * Stores watch track pages in the SQLite table "watch_track" and reads them back, with every
 * insert, lookup and duplicate check scoped to the user id that SharedPreferencesUtils returns.
 * The public methods are synchronized on the DAO instance, and each opens its own connection
 * through DBHpler and closes it before returning. addWatchTrack hands its open connection to
 * isExist, so the duplicate check and the insert run on the same connection. The delete removes
 * every row, whatever the user.
 */
package com.king.world.health.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.WatchTrack;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchTrackDao {

    /**
     * Opens every connection this DAO uses; it is created once in the constructor from the
     * supplied context.
     */
    private DBHpler dbHpler = null;

    public WatchTrackDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * Returns the new row id, or 0 when a row with the same content already exists for this user
     * or an exception is caught; SQLiteDatabase.insert itself returns -1 when the insert fails.
     */
    public synchronized long addWatchTrack(WatchTrack track) {
        long id = 0;
        SQLiteDatabase database = null;
        try {
            database = dbHpler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId",SharedPreferencesUtils.getUserId());
            values.put("track_index", track.getIndex());
            values.put("pageNum", track.getPageNum());
            values.put("pageIndex", track.getPageIndex());
            values.put("content", track.getContent());

            // Duplicates are judged only by user and content, so a track whose index or page
            // differs but whose content matches is skipped.
            if(!isExist(track.getContent(),database)){
                id = database.insert("watch_track", null, values);
            }

            LogUtil.i("wl","-----addWatchTrack---"+id);
        } catch (Exception e) {
            LogUtil.e("wl","-----addWatchTrack---"+e.toString());
        }finally {
            // The connection is closed only here, after isExist has used it.
            if(null != database)
                database.close();
        }
        return id;
    }

    /**
     * Returns the pages for one track index, sorted by ascending pageIndex, or null (not an empty
     * list) when nothing matches or the query throws.
     */
    public synchronized List<WatchTrack> getWatchTrackByIndex(String index) {
        List<WatchTrack> tracks = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHpler.getReadableDatabase();

            String sql = "SELECT * FROM watch_track WHERE track_index = ? AND userId = ? ORDER BY pageIndex ASC";
            cursor = database.rawQuery(sql, new String[] {
                    index,
                    SharedPreferencesUtils.getUserId()
            });
            if (cursor != null && cursor.getCount() > 0) {
                tracks = new ArrayList<>();
                while (cursor.moveToNext()) {
                    WatchTrack record = new WatchTrack();
                    // userId is not copied onto the record, so each returned WatchTrack carries
                    // only index, pageIndex, pageNum and content.
                    record.setIndex(cursor.getInt(cursor.getColumnIndex("track_index")));
                    record.setPageIndex(cursor.getInt(cursor.getColumnIndex("pageIndex")));
                    record.setPageNum(cursor.getInt(cursor.getColumnIndex("pageNum")));
                    record.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    tracks.add(record);
                }
                LogUtil.i("wl","---getWatchTrackByIndex------"+tracks.toString());
            }
        } catch (Exception e) {
            LogUtil.d("wl","-----getWatchTrackByIndex---"+ e.toString());
        } finally {
            if(null != cursor)
                cursor.close();

            if(null != database)
                database.close();
        }
        return tracks;
    }

    public synchronized void deleteWatchTrack(){
        SQLiteDatabase database = null;
        try {
            database = dbHpler.getReadableDatabase();
            // A null where clause deletes all rows, including those of other users.
            int affect = database.delete("watch_track", null, null);
            LogUtil.i("wl","---deleteWatchTrack------"+affect);
        }catch (Exception e){
            LogUtil.d("wl","-----deleteWatchTrack---"+ e.toString());
        } finally {
            if(null != database)
                database.close();
        }
    }

    /**
     * Returns true when the COUNT(*) query finds one or more rows. If the query throws,
     * recordCount stays 0 and the method returns false, so addWatchTrack goes on to insert. The
     * caller owns the database and must close it.
     */
    public synchronized boolean isExist(String content,SQLiteDatabase database) {
        Cursor cursor = null;
        int recordCount = 0;
        try {
            cursor = database
                    .rawQuery(
                            "SELECT COUNT(*) FROM watch_track WHERE userId=? AND content = ?",
                            new String[] { SharedPreferencesUtils.getUserId(), content});
            while (cursor.moveToNext()) {
                recordCount = cursor.getInt(0); // 0 is the column index of COUNT(*).
            }

        } catch (Exception e) {
            LogUtil.d("wl","-----手表轨迹----isExist---"+e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (recordCount <= 0) {
            return false;
        }
        return true;
    }

}
