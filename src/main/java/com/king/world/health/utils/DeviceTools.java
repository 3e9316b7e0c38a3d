/*
 * Stores and reads a BLE MAC address and four integer sizes in one private SharedPreferences file,
 * looked up fresh on every call. Setters write with commit, which blocks until the value is
 * stored. Getters return "" or 0 for a value that was never set.
 */
package com.king.world.health.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceTools {

    private static String DeviceXml = "demo_zhbracelet_device_tools";
    /**
     * Held for as long as this object lives; passing an Activity keeps that Activity referenced
     * for the same time.
     */
    private Context cx;

    public DeviceTools(Context cx) {
        this.cx = cx;
    }

    /**
     * Every getter and setter goes through this method, so changing the file name here moves all
     * stored values to a new file with no entries.
     */
    SharedPreferences getSharedPreferencesCommon() {
        return cx.getSharedPreferences(DeviceXml, Context.MODE_PRIVATE);
    }

    public void set_ble_mac(String mac) {
        SharedPreferences.Editor editor = getSharedPreferencesCommon().edit();
        editor.putString("ble_mac", mac);
        editor.commit();
    }

    public String get_ble_mac() {
        return getSharedPreferencesCommon().getString("ble_mac", "");
    }

    public void set_screen_width(int width) {
        SharedPreferences.Editor editor = getSharedPreferencesCommon().edit();
        editor.putInt("screen_width", width);
        editor.commit();
    }

    public int get_screen_width() {
        return getSharedPreferencesCommon().getInt("screen_width", 0);
    }

    public void set_screen_height(int height) {
        SharedPreferences.Editor editor = getSharedPreferencesCommon().edit();
        editor.putInt("screen_height", height);
        editor.commit();
    }

    public int get_screen_height() {
        return getSharedPreferencesCommon().getInt("screen_height", 0);
    }

    public void set_time_width(int width) {
        SharedPreferences.Editor editor = getSharedPreferencesCommon().edit();
        editor.putInt("time_width", width);
        editor.commit();
    }

    public int get_time_width() {
        return getSharedPreferencesCommon().getInt("time_width", 0);
    }

    public void set_time_height(int height) {
        SharedPreferences.Editor editor = getSharedPreferencesCommon().edit();
        editor.putInt("time_height", height);
        editor.commit();
    }

    public int get_time_height() {
        return getSharedPreferencesCommon().getInt("time_height", 0);
    }
}
