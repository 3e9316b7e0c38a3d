/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPBleConnectionStateListener
 * (vendor SDK, not served). No watch exists here:
 * told the connection state (android.bluetooth.BluetoothProfile.STATE_*).
 */
package com.crrepa.ble.conn.listener;

public interface CRPBleConnectionStateListener {
    void onConnectionStateChange(int state);
}
