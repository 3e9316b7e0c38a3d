/*
 * Keeps at most one GATT link, to the watch last alerted, and uses it to write a one-byte alert
 * level. Both public entry points go through alert(), which writes at once on a ready link to the
 * same device, parks the level while service discovery runs, or closes any older link and connects
 * anew. The callback runs discovery on connect and then flushes the parked level. All static state
 * is guarded by the class lock, taken by the synchronized entry points and inside each callback.
 */
package com.jalrarel.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.king.world.health.application.MyApplication;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableManager;

import java.util.UUID;

/**
 * Find Me on the watch: writes the alert level (0 none, 1 mild, 2 high) to the watch's Immediate
 * Alert service over its own GATT link, and keeps the find-me status (2 while alerting, 0 when
 * not) in PxpFmStatusRegister.
 */
public class LocalPxpFmpController {
    private static final String TAG = "LocalPxpFmpController";
    private static final UUID IMMEDIATE_ALERT_SERVICE = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    private static final UUID ALERT_LEVEL = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");

    /**
     * gatt and gattDevice always change together in alert(). On disconnect, the callback clears
     * them only if the dropped link is still the current one, so a late disconnect from a replaced
     * link leaves the newer link alone.
     */
    private static BluetoothGatt gatt;
    private static BluetoothDevice gattDevice;
    /**
     * ready turns true after service discovery; until then levels are parked in pendingLevel,
     * where -1 means none. Only the latest level is kept: asking for 2 and then 0 before discovery
     * sends just 0.
     */
    private static boolean ready;
    private static int pendingLevel = -1;

    private static final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (LocalPxpFmpController.class) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    g.close();
                    if (g == gatt) {
                        gatt = null;
                        gattDevice = null;
                        ready = false;
                        pendingLevel = -1;
                        // No alert can still be running over a dropped link, so the find-me status
                        // goes back to 0.
                        PxpFmStatusRegister.getInstance().setFindMeStatus(0);
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (LocalPxpFmpController.class) {
                ready = true;
                if (pendingLevel >= 0) {
                    writeLevel(pendingLevel);
                    pendingLevel = -1;
                }
            }
        }
    };

    /**
     * Starts (level 1 or 2) or ends (level 0) the alert on the connected watch.
     */
    public static synchronized void findTargetDevice(int level) {
        alert(WearableManager.getInstance().getRemoteDevice(), level);
    }

    public static synchronized void stopRemotePxpAlert(BluetoothDevice device) {
        alert(device, 0);
    }

    private static void alert(BluetoothDevice device, int level) {
        if (device == null) {
            Log.w(TAG, "no watch to alert");
            return;
        }
        if (gatt != null && device.equals(gattDevice)) {
            if (ready) {
                writeLevel(level);
            } else {
                pendingLevel = level;
            }
            return;
        }
        if (gatt != null) {
            gatt.close();
        }
        ready = false;
        // On a new link the level waits here until onServicesDiscovered writes it, e.g. level 2
        // for a watch not yet connected.
        pendingLevel = level;
        gattDevice = device;
        gatt = device.connectGatt(MyApplication.getInstance().getApplicationContext(), false, callback);
    }

    private static void writeLevel(int level) {
        BluetoothGattService service = gatt.getService(IMMEDIATE_ALERT_SERVICE);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(ALERT_LEVEL);
        // A watch without the service or characteristic is only logged, and the level is dropped
        // rather than retried.
        if (characteristic == null) {
            Log.w(TAG, gattDevice + ": no immediate alert service");
            return;
        }
        characteristic.setValue(new byte[]{(byte) level});
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (gatt.writeCharacteristic(characteristic)) {
            // Status only follows writes the stack accepted: level 1 or 2 both record 2, and level
            // 0 records 0. A refused write leaves the old status in place.
            PxpFmStatusRegister.getInstance().setFindMeStatus(level == 0 ? 0 : 2);
        }
    }
}
