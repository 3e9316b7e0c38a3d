/*
 * Holds the ignored package names in one process-wide instance built from the application context.
 * The set is loaded once from preferences. Reads hand out copies, and a save replaces the whole
 * set in memory before persisting it.
 */
package com.jalrarel.app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.king.world.health.application.MyApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages whose notifications are not forwarded to the watch, kept in preferences.
 */
public class IgnoreList {
    private static final String PREFS = "notification_ignore_list";
    private static final String KEY = "packages";

    private static IgnoreList instance;

    private final SharedPreferences preferences;
    private final HashSet<String> ignoreList;

    private IgnoreList(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied into a set this
        // class owns.
        ignoreList = new HashSet<>(preferences.getStringSet(KEY, new HashSet<String>()));
    }

    public static synchronized IgnoreList getInstance() {
        if (instance == null) {
            instance = new IgnoreList(MyApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized HashSet<String> getIgnoreList() {
        // Returns a copy, so callers cannot change the stored set without calling saveIgnoreList.
        return new HashSet<>(ignoreList);
    }

    public synchronized void saveIgnoreList(Set<String> packages) {
        ignoreList.clear();
        ignoreList.addAll(packages);
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putStringSet(KEY, new HashSet<>(ignoreList)).apply();
    }
}
