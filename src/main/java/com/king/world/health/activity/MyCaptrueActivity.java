/*
 * Scans a QR code to pick a watch, records its Bluetooth address and binds it to the user account.
 * onCreate checks Bluetooth support and state, drops any current wearable connection, clears the
 * saved address, and starts listening to WearableManager and to adapter state changes. While the
 * screen is resumed, scanDevice runs a timed device scan that fills mDevices from scan callbacks
 * and from already connected or bonded devices. handleDecode matches the decoded text against a
 * colon MAC, one of three fixed device names looked up in mDevices, or a 12-digit hex address. On
 * any accepted code it calls UserController.bindWatch and goes to MainActivity. onPause and
 * Bluetooth turning off stop the scan and empty the list.
 */
package com.king.world.health.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.hugo.android.scanner.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.ToastUtil;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class MyCaptrueActivity extends CaptureActivity implements View.OnClickListener {

    private static final String TAG = "AppManager/DeviceScan";
    private BluetoothAdapter mBluetoothAdapter;
    public static String REMOTE_DEVICE_INFO = "REMOTE_DEVICE_INFO";
    private static final int REQUEST_ENABLE_BT = 1;
    private boolean mScanning;
    private Handler mHandler;
    /**
     * Scan length in milliseconds: mStopRunnable is posted with this delay, so each scan stops
     * after 10 seconds unless it is stopped first.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * WearableManager working mode read in onCreate; mode 1 needs BLE support, and
     * addConnectedDevice treats modes 1 and 0 differently.
     */
    private int mWorkingMode;

    /**
     * Stops the timed scan once SCAN_PERIOD has passed and refreshes the options menu.
     */
    private Runnable mStopRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "mStopRunnable begin");
            mScanning = false;
            WearableManager.getInstance().scanDevice(false);
            invalidateOptionsMenu();
        }

    };

    /**
     * Reacts only to the adapter turning off. It cancels the pending stop, stops scanning and
     * empties mDevices, so no device found before the switch-off can be matched later. Every other
     * state falls through to the empty default.
     */
    private final BroadcastReceiver mDeviceScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "mDeviceScanReceiver off begin");
                        mHandler.removeCallbacks(mStopRunnable);
                        scanDevice(false);
                        mDevices.clear();
                        break;
                    default:
                }
            }
        }
    };

    /**
     * Candidate devices with no duplicates, filled through addDevice. handleDecode searches it by
     * name, and onPause and the receiver empty it.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<>();
    private WearableListener mWearableListener = new WearableListener() {

        @Override
        public void onDeviceScan(BluetoothDevice device) {
            Log.d(TAG, "onDeviceScan " + device.getName());
            addDevice(device);
        }

        @Override
        public void onDeviceChange(BluetoothDevice device) {

        }

        @Override
        public void onConnectChange(int oldState, int newState) {
            Log.d(TAG, "onConnectChange old = " + oldState + " new = " + newState);
        }

        @Override
        public void onModeSwitch(int newMode) {
            Log.d(TAG, "onModeSwitch newMode = " + newMode);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        mHandler = new Handler();
        mWorkingMode = WearableManager.getInstance().getWorkingMode();
        // The BLE feature check runs only on API 18 and above; older versions reach the adapter
        // checks without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 工作模式 1 需要设备支持 BLE
            if (mWorkingMode == 1
                    && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Bluetooth must already be on, since this screen closes instead of asking to enable it.
        if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(this, R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // Disconnecting and clearing the saved address make sure only the code scanned here
            // decides the bound watch.
            WearableManager.getInstance().registerWearableListener(mWearableListener);
            WearableManager.getInstance().disconnect();
            SharedPreferencesUtils.setDeviceMacAddress("");
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // On API 33 and above registerReceiver needs an export flag; the receiver is
            // registered as exported there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mDeviceScanReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(mDeviceScanReceiver, filter);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                Intent intent1 = new Intent(MyCaptrueActivity.this, ConnectHelpActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_manual:
            case R.id.tv_manual:
                Intent intent = new Intent(MyCaptrueActivity.this, DeviceScanActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Restarts camera preview and decoding on the capture handler, if one exists, so another code
     * can be read after one is rejected.
     */
    public void continuePreview() {
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // Request code 1 is the only one handled. When permission is granted, the activity
            // starts a new instance of itself; otherwise it asks the user, in Chinese text, to
            // enable the camera permission.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MyCaptrueActivity.this, MyCaptrueActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "请打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    protected void onDestroy() {
        Log.d(TAG, "DeviceScanActivity onDestroy");
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        WearableManager.getInstance().unregisterWearableListener(mWearableListener);
        // unregisterReceiver throws when the receiver was never registered, which happens when
        // onCreate finished early, so the exception is caught here.
        try {
            unregisterReceiver(mDeviceScanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        // With Bluetooth off, no scan is started and the screen stays open.
        if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(this, R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "DeviceScanActivity onResume scanDevice(true)");
        scanDevice(true);

    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // The parsed text drives every branch below; an empty result rejects the code and restarts
        // scanning.
        String text = ResultParser.parseResult(rawResult).toString();
        LogUtil.i("wl", "------handleDecode-------" + text);
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.invalid_qrcode));
            continuePreview();
        } else {
            try {
                Log.d(TAG, "DeviceScanActivity onListItemClick");
                // A colon-separated address such as "aa:bb:cc:dd:ee:ff" is saved in upper case as
                // "AA:BB:CC:DD:EE:FF".
                if (macAddressFormat(text)) {
                    LogUtil.i("wl", "正确mac地址");

                    // For watch types 5, 8, 10, 9 and 11 the address is only saved. For any other
                    // type the saved address is also given to WearableManager, a connection is
                    // started, and the scan listener is removed.
                    if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")) {
                        SharedPreferencesUtils.setDeviceMacAddress(text.toUpperCase());
                    } else {
                        if (SharedPreferencesUtils.getWatchType().equals("9")) {
                            SharedPreferencesUtils.setDeviceMacAddress(text.toUpperCase());
                        } else if (SharedPreferencesUtils.getWatchType().equals("11")) {
                            SharedPreferencesUtils.setDeviceMacAddress(text.toUpperCase());
                        } else {
                            SharedPreferencesUtils.setDeviceMacAddress(text.toUpperCase());
                            WearableManager.getInstance().setRemoteDevice(mBluetoothAdapter.getRemoteDevice(text.toUpperCase()));
                            WearableManager.getInstance().connect();
                            WearableManager.getInstance().unregisterWearableListener(mWearableListener);
                        }
                    }

                } else {
                    // found stays false unless one of the branches below accepts the text.
                    boolean found = false;
                    // The text is compared to a fixed name, ignoring case, and the first scanned
                    // device with that name is connected. equalsIgnoreCase returns false for a
                    // device whose name is null, so such devices are skipped. The next two
                    // branches do the same for two other names.
                    if ("GV68".equalsIgnoreCase(text)) {
                        for (int i = 0; i < mDevices.size(); i++) {
                            if ("GV68".equalsIgnoreCase(mDevices.get(i).getName())) {
                                WearableManager.getInstance().setRemoteDevice(mDevices.get(i));
                                WearableManager.getInstance().connect();
                                WearableManager.getInstance().unregisterWearableListener(mWearableListener);
                                found = true;
                                break;
                            }
                        }
                    } else if ("KW18".equalsIgnoreCase(text)) {
                        for (int i = 0; i < mDevices.size(); i++) {
                            if ("KW18".equalsIgnoreCase(mDevices.get(i).getName())) {
                                WearableManager.getInstance().setRemoteDevice(mDevices.get(i));
                                WearableManager.getInstance().connect();
                                WearableManager.getInstance().unregisterWearableListener(mWearableListener);
                                found = true;
                                break;
                            }
                        }
                    } else if ("GT88".equalsIgnoreCase(text)) {
                        for (int i = 0; i < mDevices.size(); i++) {
                            if ("GT88".equalsIgnoreCase(mDevices.get(i).getName())) {
                                WearableManager.getInstance().setRemoteDevice(mDevices.get(i));
                                WearableManager.getInstance().connect();
                                WearableManager.getInstance().unregisterWearableListener(mWearableListener);
                                found = true;
                                break;
                            }
                        }
                    } else {
//                        12 位不带分隔符的 mac 地址，每两位插入冒号
                        if (text.length() == 12 && text.matches("[0-9a-fA-F]{12}")) {
                            int index = 0;
                            StringBuffer sbf = new StringBuffer();
                            while (index < text.length()) {
                                sbf.append(text.charAt(index++));
                                // Trace for "aabbccddeeff": after index reaches 2, 4, 6, 8 and 10
                                // a colon is added; at 12 it equals the length, so no colon is
                                // added. The result is "aa:bb:cc:dd:ee:ff", saved as
                                // "AA:BB:CC:DD:EE:FF". This branch only saves the address and does
                                // not connect.
                                if (index / 2 > 0 && index % 2 == 0 && index != text.length()) {
                                    sbf.append(":");
                                }
                            }
                            String mac = sbf.toString();
                            LogUtil.i("wl", "正确mac地址-----" + mac);
                            SharedPreferencesUtils.setDeviceMacAddress(mac.toUpperCase());
                            found = true;
                        } else {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.invalid_qrcode));
                            continuePreview();
                            return;
                        }

                    }
                    // A fixed name with no matching device in mDevices ends here, so the user has
                    // to wait for the scan to find the device and scan the code again.
                    if (!found) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.invalid_qrcode));
                        continuePreview();
                        return;
                    }
                }

                UserController mUserController = new UserController();
                // Both outcomes open MainActivity and end the guide flow through ActivityManager,
                // so a failed bind does not keep the user on this screen.
                mUserController.bindWatch(new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        Intent intent = new Intent(MyCaptrueActivity.this, MainActivity.class);
                        MyCaptrueActivity.this.startActivity(intent);
                        ActivityManager.getInstance().guideOver();
                    }

                    @Override
                    public void onFail(String message) {
                        Intent intent = new Intent(MyCaptrueActivity.this, MainActivity.class);
                        MyCaptrueActivity.this.startActivity(intent);
                        ActivityManager.getInstance().guideOver();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void onPause() {
        Log.d(TAG, "DeviceScanActivity onPause");
        super.onPause();
        // Stopping here and clearing mDevices mean each resume starts from an empty list and a
        // fresh scan.
        scanDevice(false);
        mDevices.clear();
    }

    /**
     * Accepts only six two-digit hex groups joined by colons. matches requires the whole text to
     * fit, so a trailing space or a dash separator fails.
     */
    private boolean macAddressFormat(String mac) {
        String regex = "[0-9a-fA-F]{2}(:[0-9a-fA-F]{2}){5}";
        Pattern pattern = Pattern.compile(regex);
        java.util.regex.Matcher m = pattern.matcher(mac);
        return m.matches();
    }

    private void scanDevice(final boolean enable) {
        // For watch types 8, 10 and 5 no scan is started or stopped; only the menu is refreshed.
        if (SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10") || SharedPreferencesUtils.getWatchType().equals("5")) {
        } else {
            if (enable) {
                // Removing any earlier stop before posting a new one keeps one timer, so the scan
                // ends SCAN_PERIOD after the latest start.
                mHandler.removeCallbacks(mStopRunnable);
                mHandler.postDelayed(mStopRunnable, SCAN_PERIOD);
                mScanning = true;
                // Devices that are already connected or bonded are listed first, because a scan
                // may not report them.
                addConnectedDevice();
                WearableManager.getInstance().scanDevice(true);
            } else {
                mHandler.removeCallbacks(mStopRunnable);
                mScanning = false;
                WearableManager.getInstance().scanDevice(false);
            }
        }


        invalidateOptionsMenu();
    }

    /**
     * In working mode 1 this adds GATT-connected devices of type LE; in mode 0 it adds bonded
     * devices that are not LE-only. Other modes add nothing.
     */
    public void addConnectedDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogUtil.i("wl", "11111111111:" + System.currentTimeMillis());
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (WearableManager.getInstance().getWorkingMode() == 1) {
                List<BluetoothDevice> gattDevices =
                        bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                for (BluetoothDevice device : gattDevices) {
                    if (device != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            addDevice(device);
                            Log.d(TAG, "addConnectedDevice GATT < 18 "
                                    + device.getAddress());
                        } else {
                            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                                addDevice(device);
                                Log.d(TAG, "addConnectedDevice GATT "
                                        + device.getAddress());
                            }
                        }
                    }
                }
            }
            LogUtil.i("wl", "22222222222:" + System.currentTimeMillis());
        }

        Set<BluetoothDevice> deviceSet = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (deviceSet != null && WearableManager.getInstance().getWorkingMode() == 0) {
            LogUtil.i("wl", "33333333333:" + System.currentTimeMillis());
            for (BluetoothDevice device : deviceSet) {
                if (device != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        addDevice(device);
                        Log.d(TAG, "addConnectedDevice BondedDevices "
                                + device.getAddress());
                    } else {
                        if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                            Log.d(TAG, "addConnectedDevice BondedDevices "
                                    + device.getAddress() + " " + device.getType());
                            addDevice(device);
                        }
                    }
                }
            }
            LogUtil.i("wl", "4444444444444:" + System.currentTimeMillis());
        }
    }

    /**
     * contains uses BluetoothDevice equality, which compares addresses, so the same device
     * reported twice is listed once.
     */
    public void addDevice(BluetoothDevice device) {
        LogUtil.i("wl", "555555555555:" + System.currentTimeMillis());
        if (!mDevices.contains(device)) {
            mDevices.add(device);
        }
        LogUtil.i("wl", "66666666666666:" + System.currentTimeMillis());
    }

    private String queryDeviceName(String address) {
        SharedPreferences wearable = getSharedPreferences("device_name",
                Context.MODE_PRIVATE);
        String name = wearable.getString(address, "");
        Log.d(TAG, "[wearable][queryDeviceName] begin " + address + " " + name);
        return name;
    }

    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        TextView signalStrength;
    }
}
