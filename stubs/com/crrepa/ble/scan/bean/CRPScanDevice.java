/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.scan.bean.CRPScanDevice (vendor SDK, not
 * served): a device the phone's Bluetooth LE scanner found during CRPBleClient.scanDevice.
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
