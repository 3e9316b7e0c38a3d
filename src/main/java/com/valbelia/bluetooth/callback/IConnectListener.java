package com.valbelia.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;

/**
 * Connection events of KCTBluetoothManager. States: 2 connecting, 3 connected, 4 disconnected.
 */
public interface IConnectListener {
    void onConnectState(int state);

    void onConnectDevice(BluetoothDevice device);

    void onScanDevice(BluetoothLeDevice device);

    /**
     * Raw device-to-app command bytes, to be parsed by KCTBluetoothCommand.
     */
    void onCommand_d2a(byte[] command);
}
