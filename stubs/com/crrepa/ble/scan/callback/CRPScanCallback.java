/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.scan.callback.CRPScanCallback
 * (vendor SDK, not served): onScanning for each device the phone's Bluetooth LE scanner finds,
 * onScanComplete with all found when the scan ends.
 */
package com.crrepa.ble.scan.callback;

import com.crrepa.ble.scan.bean.CRPScanDevice;

import java.util.List;

public interface CRPScanCallback {
    void onScanning(CRPScanDevice device);

    void onScanComplete(List<CRPScanDevice> list);
}
