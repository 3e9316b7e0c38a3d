package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;

import java.io.File;

/**
 * The app's entry to the KCT watch stack: scanning, connecting, sending commands, listeners and
 * firmware update, all carried out by one BluetoothConnectionManager. init(Context) must run once
 * (the application does it) before the other calls. Connect states: 2 connecting, 3 connected,
 * 4 disconnected.
 */
public class KCTBluetoothManager {
    private static KCTBluetoothManager instance;

    private Context context;
    private BluetoothConnectionManager connectionManager;
    private KCTDFUServiceController dfuController;

    private KCTBluetoothManager() {
    }

    public static synchronized KCTBluetoothManager getInstance() {
        if (instance == null) {
            instance = new KCTBluetoothManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        manager();
    }

    /**
     * The manager is made again on first use after destroy().
     */
    private synchronized BluetoothConnectionManager manager() {
        if (connectionManager == null) {
            connectionManager = new BluetoothConnectionManager(context);
        }
        return connectionManager;
    }

    public void registerListener(IConnectListener listener) {
        manager().addConnectListener(listener);
    }

    public void unregisterListener(IConnectListener listener) {
        manager().removeConnectListener(listener);
    }

    public void scanDevice(boolean enable) {
        manager().restartScan(enable);
    }

    /**
     * type 1 is a GATT (LE) watch, 2 a wearable (MTK) watch.
     */
    public boolean connect(BluetoothDevice device, int type) {
        if (device == null) {
            return false;
        }
        return manager().connect2(new BluetoothLeDevice(device, type));
    }

    public void disConnect_a2d() {
        manager().disconnect2();
    }

    public int getConnectState() {
        return manager().getState();
    }

    /**
     * Sends packed command bytes; false when no watch is connected.
     */
    public boolean sendCommand_a2d(byte[] command) {
        return manager().sendData(command, true);
    }

    public void registerDFUProgressListener(IDFUProgressCallback callback) {
        manager().registerDfuProgress(callback);
    }

    public void unregisterDFUProgressListener() {
        manager().unregisterDfuProgress();
    }

    /**
     * Starts the Nordic DFU service with the firmware zip at path for the device at address.
     */
    public void upgrade_DFU(String path, String address) {
        dfuController = manager().startDfuForAddress(Uri.fromFile(new File(path)), null, address, false);
    }

    public synchronized void destroy() {
        if (connectionManager != null) {
            connectionManager.release();
            connectionManager = null;
        }
    }
}
