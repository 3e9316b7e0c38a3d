/*
 * Stand-in for com.mediatek.wearable.WearableManager of the MediaTek wearable SDK (vendor jar, not
 * served): the link to an MTK watch. It keeps the remote device, working mode (0 SPP, 1 BLE),
 * registered listeners and controllers, and tells the listeners about every change the app itself
 * causes. No watch exists here: a scan finds nothing, connect() goes to STATE_CONNECTING and then
 * STATE_CONNECT_FAIL (other states the SDK reports: 5 connection lost, 6 disconnecting), and
 * isAvailable() stays false, so modifyDeviceName fails. Bytes for the watch go out through a
 * Controller added here (Controller.send), which drops them while no watch is connected.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WearableManager {

    private static final String TAG = "WearableManager";

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_FAIL = 4;

    private static WearableManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WearableListener> listeners = new ArrayList<WearableListener>();
    private final List<Controller> controllers = new ArrayList<Controller>();
    private BluetoothDevice remoteDevice;
    private int state = STATE_NONE;
    private int workingMode = 0;
    private boolean scanning;

    private WearableManager() {
    }

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    public void registerWearableListener(WearableListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    public void addController(Controller controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void removeController(Controller controller) {
        controllers.remove(controller);
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public void setRemoteDevice(BluetoothDevice device) {
        remoteDevice = device;
        for (WearableListener listener : new ArrayList<WearableListener>(listeners)) {
            listener.onDeviceChange(device);
        }
    }

    /** Connected to a watch. */
    public boolean isAvailable() {
        return state == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return state == STATE_CONNECTING;
    }

    public int getWorkingMode() {
        return workingMode;
    }

    /** Toggles SPP (0) and BLE (1); refused (mode -1 reported) while connected or connecting. */
    public void switchMode() {
        int newMode = -1;
        if (state != STATE_CONNECTED && state != STATE_CONNECTING) {
            workingMode = 1 - workingMode;
            newMode = workingMode;
        }
        for (WearableListener listener : new ArrayList<WearableListener>(listeners)) {
            listener.onModeSwitch(newMode);
        }
    }

    /** Starts or stops looking for watches; found ones would go to onDeviceScan (none here). */
    public void scanDevice(boolean start) {
        scanning = start;
        Log.d(TAG, "scan " + (scanning ? "started" : "stopped"));
    }

    public void connect() {
        if (remoteDevice == null || state == STATE_CONNECTING || state == STATE_CONNECTED) {
            return;
        }
        setState(STATE_CONNECTING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_CONNECTING) {
                    Log.w(TAG, remoteDevice + ": no watch answered");
                    setState(STATE_CONNECT_FAIL);
                }
            }
        });
    }

    public void disconnect() {
        if (state != STATE_NONE) {
            setState(STATE_NONE);
        }
    }

    /** Renames the connected watch; the watch reports the new name to the listener. */
    public boolean modifyDeviceName(String name, DeviceNameListener listener) {
        // Only a connected watch can be renamed; none exists here.
        Log.w(TAG, "no watch connected, name not changed to " + name);
        return false;
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        for (WearableListener listener : new ArrayList<WearableListener>(listeners)) {
            listener.onConnectChange(oldState, newState);
        }
    }
}
