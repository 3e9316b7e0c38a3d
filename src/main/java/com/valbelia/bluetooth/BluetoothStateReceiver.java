/*
 * Listens for adapter state broadcasts. Once Bluetooth is turning off or off, it stops the
 * manager's scan and moves any link whose state is not 0 to disconnected (4), so listeners learn
 * that the link is gone.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Follows the adapter: when Bluetooth goes off, scanning stops and the link is reported
 * disconnected (4).
 */
class BluetoothStateReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "[LogHelper]";
    private final BluetoothConnectionManager manager;

    BluetoothStateReceiver(Context context, BluetoothConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A broadcast without the state extra reads as ERROR and changes nothing.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        Log.d(LOG_TAG, "BluetoothStateReceiver: state " + state);
        // Both steps already run on TURNING_OFF, before the adapter is fully off.
        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            manager.restartScan(false);
            if (manager.getState() != 0) {
                manager.setState(4);
            }
        }
    }
}
