package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

/**
 * Runs when a connection attempt times out. It hands both itself and the gatt to the connection's
 * timeout handler.
 */
class ConnectTimeoutTask implements Runnable {
    private static final String TAG = "d";
    private Connection task;
    private BluetoothGatt gatt;

    ConnectTimeoutTask(Connection task, BluetoothGatt gatt) {
        this.task = task;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        Log.w(TAG, "connect " + gatt.getDevice() + ": timeout");
        task.onConnectTimeout(this, gatt);
    }
}
