package com.jalrarel.bluetoothle;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the alert switches (ringtone, vibration) of the find-phone alert from the default
 * preferences.
 */
public class AlertSettingReadWriter {

    public static boolean getSwtichPreferenceEnabled(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
