/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.callback.CRPDeviceFirmwareVersionCallback
 * (vendor SDK, not served). No watch exists here:
 * the firmware version the watch answers; never called without a watch.
 */
package com.crrepa.ble.conn.callback;

public interface CRPDeviceFirmwareVersionCallback {
    void onDeviceFirmwareVersion(String version);
}
