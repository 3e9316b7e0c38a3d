/*
 * Wraps an Android BluetoothDevice together with a mutable display name, signal strength and scan
 * record, plus a fixed device type. Every constructor chains down to the five-argument one. Raw
 * scan-record bytes are first parsed through ScanRecord.parseFromBytes. Equality and hashing look
 * only at the wrapped BluetoothDevice, so a wrapper can have its RSSI, name or scan record updated
 * through the setters without changing its identity in a set or map.
 */
package com.valbelia.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

import com.valbelia.android.le.ScanRecord;

import java.util.Locale;

public class BluetoothLeDevice {
    public static final String DFU_NAME_PREFIX = "DfuTarg";

    private final BluetoothDevice device;
    private String name;
    private int rssi;
    private ScanRecord scanRecord;
    private final int deviceType;
    /**
     * Used by the name-only constructor, which has no scan result to take a signal strength from.
     */
    private static final int DEFAULT_RSSI = -127;

    public BluetoothLeDevice(BluetoothDevice device, int deviceType) {
        // The name is read from the device once, here; later changes are made only through
        // setName.
        this(device, device.getName(), deviceType);
    }

    public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanRecord scanRecord, int deviceType) {
        this(device, device.getName(), rssi, scanRecord, deviceType);
    }

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, int deviceType) {
        this(device, rssi, ScanRecord.parseFromBytes(scanRecord), deviceType);
    }

    public BluetoothLeDevice(BluetoothDevice device, String name, int deviceType) {
        // The cast picks the ScanRecord overload, since a bare null would match both the
        // ScanRecord and byte[] constructors.
        this(device, name, DEFAULT_RSSI, (ScanRecord)null, deviceType);
    }

    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanRecord scanRecord, int deviceType) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.deviceType = deviceType;
    }
    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord, int deviceType) {
        this(device, name, rssi, ScanRecord.parseFromBytes(scanRecord), deviceType);
    }

    /**
     * Callers that need a non-null string use this; isDfuMode relies on it so that a device
     * without a name simply reports false.
     */
    public String getNameOrEmpty() {
        return name == null ? "" : name;
    }
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
    public void setScanRecord(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }
    public void setName(String name) {
        this.name = name;
    }
    @Override
    public boolean equals(Object obj) {
        // Only the wrapped device is compared; two wrappers with different names, RSSI values,
        // scan records or types are still equal.
        if (obj instanceof BluetoothLeDevice) {
            BluetoothLeDevice device = (BluetoothLeDevice)obj;
            return this.device.equals(device.device);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }
    public String getName() {
        return name;
    }
    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        // Returns the parsed record's byte form, or null when no record was given; getScanRecord2
        // returns the parsed object itself.
        return scanRecord == null ? null : scanRecord.getBytes();
    }
    public ScanRecord getScanRecord2() {
        return scanRecord;
    }
    public boolean isDfuMode() {
        // This is a substring test, not a prefix test: "MyDfuTarg" and "DfuTarg01" both count as
        // DFU mode, and a null name gives false.
        return getNameOrEmpty().contains(DFU_NAME_PREFIX);
    }
    @Override
    public String toString() {
        // "% 4d" right-aligns the RSSI in four columns with a leading space for non-negative
        // values: -60 prints as " -60" and 5 prints as "   5".
        return device.getAddress() + " " +
                String.format(Locale.getDefault(), "% 4d", rssi) + " " + name + " " + deviceType;
    }
}
