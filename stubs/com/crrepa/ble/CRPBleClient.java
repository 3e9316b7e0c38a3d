/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.CRPBleClient (vendor SDK, not served): the
 * SDK's entry point. A scan runs on the phone's Bluetooth LE scanner for its period: each device
 * it finds goes once to onScanning, all of them to onScanComplete when the period ends (nothing
 * once cancelled). getBleDevice gives a device by address; one this client's scans found is in
 * range and answers a connect, any other ends disconnected.
 */
package com.crrepa.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crrepa.ble.conn.CRPBleDevice;
import com.crrepa.ble.scan.bean.CRPScanDevice;
import com.crrepa.ble.scan.callback.CRPScanCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CRPBleClient {

    private static final String TAG = "CRPBleClient";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    /** Addresses the scans found: these watches are in range. */
    private final Set<String> found = new HashSet<>();
    private Runnable scanEnd;
    private ScanCallback leCallback;

    private CRPBleClient(Context context) {
        this.context = context;
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient(context.getApplicationContext());
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    /** Scans for scanPeriod ms; found watches go to onScanning, all of them to onScanComplete. */
    public void scanDevice(final CRPScanCallback callback, long scanPeriod) {
        cancelScan();
        Log.i(TAG, "scan started, " + scanPeriod + " ms");
        final List<CRPScanDevice> devices = new ArrayList<>();
        final Set<String> seen = new HashSet<>();
        leCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (seen.add(result.getDevice().getAddress())) {
                    found.add(result.getDevice().getAddress());
                    CRPScanDevice device = new CRPScanDevice(result.getDevice());
                    devices.add(device);
                    callback.onScanning(device);
                }
            }
        };
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            scanner.startScan(leCallback);
        } else {
            Log.w(TAG, "Bluetooth is off, nothing to scan");
        }
        scanEnd = new Runnable() {
            @Override
            public void run() {
                stopLeScan();
                scanEnd = null;
                Log.i(TAG, "scan complete, " + devices.size() + " found");
                callback.onScanComplete(devices);
            }
        };
        handler.postDelayed(scanEnd, scanPeriod);
    }

    private void stopLeScan() {
        BluetoothLeScanner scanner = scanner();
        if (leCallback != null && scanner != null) {
            scanner.stopScan(leCallback);
        }
        leCallback = null;
    }

    public void cancelScan() {
        stopLeScan();
        if (scanEnd != null) {
            handler.removeCallbacks(scanEnd);
            scanEnd = null;
        }
    }

    public CRPBleDevice getBleDevice(String address) {
        return new CRPBleDevice(address, found.contains(address));
    }
}
