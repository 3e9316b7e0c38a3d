/*
 * Scans for BLE devices with the platform scanner while the activity is resumed, collects named
 * devices in deviceList and gives the whole list to the shared DeviceAdapter after each change.
 * findViews checks for BLE support, an adapter and Bluetooth switched on, finishing the screen if
 * any is missing, then asks for runtime permissions. onResume and the permission result both call
 * startScan, and the scanning flag makes repeated calls do nothing. Pull-to-refresh clears the
 * list and restarts the scan; a tap stops scanning and passes the device to chooseDevice.
 */
package com.king.world.health.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.UserController;
import com.king.world.health.kct.DeviceAdapter;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备扫描 for the watches that are not KW11 (KW11 uses com.king.world.health.kct
 * .DeviceScanActivity, whose layout and list adapter this screen shares). It lists BLE devices
 * with a name; picking one stores its address and name as the bound watch, starts the connection
 * the stored watch type needs (KW10/KW20 through the bracelet service, MTK watches through
 * WearableManager; KW19 is connected by MainActivity from the stored address), binds it on the
 * server and opens MainActivity.
 */
public class DeviceScanActivity extends BaseFragmentActivity {
    private static final String TAG = "DeviceScanActivity";
    private static final int REQUEST_PERMISSIONS = 1;

    private DeviceAdapter adapter;
    /**
     * This activity owns the list; the adapter is handed the same list again after each add or
     * clear.
     */
    private final List<BluetoothLeDevice> deviceList = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * scanning keeps a scan from starting twice or a stop being sent for a scan never started.
     * onScanFailed clears it so a later startScan may try again.
     */
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Single and batched results both go through addDevice, which removes duplicates.
            addDevice(result.getDevice());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                addDevice(result.getDevice());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "scan failed " + errorCode);
            scanning = false;
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_scan);
    }

    @Override
    protected void findViews() {
        ListView deviceLv = (ListView) findViewById(R.id.listview);
        adapter = new DeviceAdapter(this);
        deviceLv.setAdapter(adapter);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!bluetoothAdapter.isEnabled()) {
                    Toast.makeText(DeviceScanActivity.this, R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
                } else {
                    // Stopping first clears the scanning flag, so the startScan below opens a
                    // fresh scan instead of returning early.
                    stopScan();
                    deviceList.clear();
                    adapter.setDeviceList(deviceList);
                    startScan();
                }
                // The refresh spinner is closed after 2000 ms in both branches.
                mRefreshLayout.finishRefresh(2000);
            }
        });

        // Each failed check finishes the screen and returns before the item click listener and the
        // permission request are set up.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BluetoothLeDevice bluetoothLeDevice = (BluetoothLeDevice) adapter.getItem(i);
                if (bluetoothLeDevice != null) {
                    stopScan();
                    chooseDevice(bluetoothLeDevice.getDevice());
                }
            }
        });

        // API 31 and above need the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions; API
        // 23 to 30 need location permission for scan results. Below 23 no runtime request is made.
        if (Build.VERSION.SDK_INT >= 31) {
            requestPermissions(new String[]{"android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION"}, REQUEST_PERMISSIONS);
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Scanning runs only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // The scan is retried whatever was granted; if scanning is still refused, startScan
            // catches the SecurityException and logs it.
            startScan();
        }
    }

    private void startScan() {
        if (scanning || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        try {
            scanner.startScan(scanCallback);
            scanning = true;
        } catch (SecurityException e) {
            // Not allowed yet; onRequestPermissionsResult tries again.
            Log.e(TAG, "startScan: " + e);
        }
    }

    private void stopScan() {
        if (!scanning) {
            return;
        }
        // The flag is cleared before the stop call, so a failure there still lets a later
        // startScan begin a new scan.
        scanning = false;
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException e) {
                Log.e(TAG, "stopScan: " + e);
            }
        }
    }

    /**
     * Named devices only, each address once.
     */
    private void addDevice(BluetoothDevice device) {
        // Nothing is recorded for a device without a name, so a later result that carries a name
        // is still added.
        if (device.getName() == null) {
            return;
        }
        // Linear search comparing address strings, so a device seen in many results is listed only
        // once.
        for (BluetoothLeDevice d : deviceList) {
            if (d.getDevice().getAddress().equals(device.getAddress())) {
                return;
            }
        }
        deviceList.add(new BluetoothLeDevice(device, 1));
        adapter.setDeviceList(deviceList);
    }

    private void chooseDevice(BluetoothDevice device) {
        // The address is stored upper-cased, the same form passed to the bracelet service below.
        SharedPreferencesUtils.setDeviceMacAddress(device.getAddress().toUpperCase());
        SharedPreferencesUtils.setDeviceName(device.getName());
        // A newly chosen watch is one the user wants reconnected.
        SharedPreferencesUtils.setIsClickUnpair(false);
        // Watch type "11" or "20" connects through the bracelet service, if one exists. "14" makes
        // no connection here. Any other type sets the remote device on WearableManager and
        // connects.
        String watchType = SharedPreferencesUtils.getWatchType();
        if (watchType.equals("11") || watchType.equals("20")) {
            if (MyApplication.getZhBraceletService() != null) {
                MyApplication.getZhBraceletService().connectDevice(device.getAddress().toUpperCase());
            }
        } else if (!watchType.equals("14")) {
            WearableManager.getInstance().setRemoteDevice(device);
            WearableManager.getInstance().connect();
        }
        // Both outcomes open MainActivity and end the guide, as on the QR-code screen.
        new UserController().bindWatch(new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                openMain();
            }

            @Override
            public void onFail(String msg) {
                openMain();
            }
        });
    }

    /**
     * Called from both bindWatch callbacks, so it runs whether or not the server binding succeeds.
     */
    private void openMain() {
        startActivity(new Intent(DeviceScanActivity.this, MainActivity.class));
        ActivityManager.getInstance().guideOver();
        finish();
    }
}
