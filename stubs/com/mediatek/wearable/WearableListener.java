/*
 * Stand-in for com.mediatek.wearable.WearableListener of the MediaTek wearable SDK (vendor jar,
 * not served): what WearableManager tells its registered listeners. States are those of
 * WearableManager (STATE_*); modes 0 (SPP) and 1 (BLE).
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onConnectChange(int oldState, int newState);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);

    void onModeSwitch(int newMode);
}
