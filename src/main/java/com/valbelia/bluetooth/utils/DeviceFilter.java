package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The addresses of the registered devices, kept in preferences across restarts.
 */
public class DeviceFilter {
    private static final String PREFS = "kct_device_filter";
    private static final String KEY = "devices";

    private final SharedPreferences preferences;

    public DeviceFilter(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> load() {
        return new HashSet<>(preferences.getStringSet(KEY, new HashSet<String>()));
    }

    public boolean contains(BluetoothDevice device) {
        return load().contains(device.getAddress());
    }

    public void add(BluetoothDevice device) {
        Set<String> set = load();
        set.add(device.getAddress());
        preferences.edit().putStringSet(KEY, set).apply();
    }

    public void remove(BluetoothDevice device) {
        Set<String> set = load();
        if (set.remove(device.getAddress())) {
            preferences.edit().putStringSet(KEY, set).apply();
        }
    }

    /**
     * True when the device is registered.
     */
    public boolean matches(BluetoothDevice device) {
        return contains(device);
    }

    /**
     * True when the device may be registered: a valid address that is not registered yet.
     */
    public boolean check(BluetoothDevice device) {
        return BluetoothAdapter.checkBluetoothAddress(device.getAddress()) && !contains(device);
    }
}
