/*
 * Logs that service discovery timed out for the GATT's device, then passes this task instance and
 * the GATT to Connection.onDiscoverTimeout; TIMEOUT_MS holds 8000 ms.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

class DiscoverTimeoutTask implements Runnable {
    private static final String TAG = "d";
    static final long TIMEOUT_MS = 8000;
    private Connection task;
    private BluetoothGatt gatt;

    DiscoverTimeoutTask(Connection task, BluetoothGatt gatt) {
        this.task = task;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        Log.w(TAG, "discoverServices " + gatt.getDevice() + ": timeout");
        task.onDiscoverTimeout(this, gatt);
    }
}
