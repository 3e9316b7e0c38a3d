/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.CRPBleClient (vendor SDK, not served): the
 * SDK's entry point. No watch exists here: a scan finds nothing and completes empty when its
 * period ends (or not at all once cancelled); getBleDevice gives a device whose connect() ends
 * disconnected.
 */
package com.crrepa.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crrepa.ble.conn.CRPBleDevice;
import com.crrepa.ble.scan.bean.CRPScanDevice;
import com.crrepa.ble.scan.callback.CRPScanCallback;

import java.util.ArrayList;

public class CRPBleClient {

    private static final String TAG = "CRPBleClient";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scanEnd;

    private CRPBleClient() {
    }

    public static CRPBleClient create(Context context) {
        return new CRPBleClient();
    }

    /** Scans for scanPeriod ms; found watches go to onScanning, all of them to onScanComplete. */
    public void scanDevice(final CRPScanCallback callback, long scanPeriod) {
        cancelScan();
        Log.i(TAG, "scan started, " + scanPeriod + " ms");
        scanEnd = new Runnable() {
            @Override
            public void run() {
                scanEnd = null;
                Log.i(TAG, "scan complete, no watch found");
                callback.onScanComplete(new ArrayList<CRPScanDevice>());
            }
        };
        handler.postDelayed(scanEnd, scanPeriod);
    }

    public void cancelScan() {
        if (scanEnd != null) {
            handler.removeCallbacks(scanEnd);
            scanEnd = null;
        }
    }

    public CRPBleDevice getBleDevice(String address) {
        return new CRPBleDevice(address);
    }
}
