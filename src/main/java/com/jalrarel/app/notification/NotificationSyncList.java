/*
 * Keeps the mirrored notification records in a single process-wide instance, loaded once from a
 * JSON string in preferences. Records are added after a successful send and removed by message id.
 * Neither add nor remove writes to storage; saveSyncList must be called afterwards to persist the
 * change. add, remove and save are synchronized on the instance, but getSyncList hands out the
 * live list.
 */
package com.jalrarel.app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.king.world.health.application.MyApplication;
import com.mediatek.ctrl.notification.NotificationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The notifications that were mirrored to the watch, so that their removal on the phone (or a
 * dismissal from the watch) can be carried over. saveSyncList keeps the list in preferences.
 */
public class NotificationSyncList {
    private static final String PREFS = "notification_sync_list";
    private static final String KEY = "list";

    private static NotificationSyncList instance;

    private final SharedPreferences preferences;
    private final ArrayList<NotificationData> syncList = new ArrayList<>();

    private NotificationSyncList(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // The stored form is a JSON array with one object per record; a missing key reads as
            // an empty array.
            JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                NotificationData data = new NotificationData();
                // JSONObject.put with a null value leaves the key out when saving, so the null
                // fallback here restores a null field.
                data.setPackageName(o.optString("packageName", null));
                data.setTag(o.optString("tag", null));
                // msgId is required: getInt throws when it is missing, and the catch then drops
                // the whole list, not just this entry.
                data.setMsgId(o.getInt("msgId"));
                data.setTitle(o.optString("title", null));
                data.setContent(o.optString("content", null));
                syncList.add(data);
            }
        } catch (JSONException e) {
            // Any malformed entry leaves the list empty rather than partly loaded.
            syncList.clear();
        }
    }

    /**
     * Created on the first call with the application context; synchronized so only one instance is
     * ever built.
     */
    public static synchronized NotificationSyncList getInstance() {
        if (instance == null) {
            instance = new NotificationSyncList(MyApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * The list itself: removing through its iterator changes it.
     */
    public ArrayList<NotificationData> getSyncList() {
        // Changes made through the returned list reach storage only when saveSyncList is called
        // later.
        return syncList;
    }

    public synchronized void addNotificationData(NotificationData data) {
        // Duplicates are judged by NotificationData.equals.
        if (!syncList.contains(data)) {
            syncList.add(data);
        }
    }

    /**
     * Matches on the decimal text of msgId, e.g. id 42 matches "42", and removes every record with
     * that id regardless of package or tag.
     */
    public synchronized void removeNotificationData(String msgId) {
        Iterator<NotificationData> iterator = syncList.iterator();
        while (iterator.hasNext()) {
            if (String.valueOf(iterator.next().getMsgId()).equals(msgId)) {
                iterator.remove();
            }
        }
    }

    public synchronized void saveSyncList() {
        JSONArray array = new JSONArray();
        try {
            for (NotificationData data : syncList) {
                JSONObject o = new JSONObject();
                o.put("packageName", data.getPackageName());
                o.put("tag", data.getTag());
                o.put("msgId", data.getMsgId());
                o.put("title", data.getTitle());
                o.put("content", data.getContent());
                array.put(o);
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, so preferences keep the previously saved list.
            return;
        }
        // apply writes in the background, so the call returns before the data reaches disk.
        preferences.edit().putString(KEY, array.toString()).apply();
    }
}
