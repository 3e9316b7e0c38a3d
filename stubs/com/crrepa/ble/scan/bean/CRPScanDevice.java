/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.scan.bean.CRPScanDevice (vendor SDK, not
 * served): a watch found by CRPBleClient.scanDevice. No watch exists here, so a scan reports none.
 */
package com.crrepa.ble.scan.bean;

import android.bluetooth.BluetoothDevice;

public class CRPScanDevice {

    private final BluetoothDevice device;

    public CRPScanDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
