package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

/**
 * Runs when no disconnect callback arrived in time. It hands both itself and the gatt to the
 * connection's timeout handler.
 */
class DisconnectTimeoutTask implements Runnable {
    private static final String TAG = "d";
    private Connection task;
    private BluetoothGatt gatt;

    DisconnectTimeoutTask(Connection task, BluetoothGatt gatt) {
        this.task = task;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        Log.w(TAG, "disconnect " + gatt.getDevice() + ": timeout");
        task.onDisconnectTimeout(this, gatt);
    }
}
