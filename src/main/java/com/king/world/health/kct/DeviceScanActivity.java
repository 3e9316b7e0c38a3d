/*
 * Scans for Bluetooth LE watches, lists each distinct named device found, and connects to the one
 * the user taps. setContentView checks BLE support and that Bluetooth is on, wires up the list,
 * pull-to-refresh and tap handlers, requests location and phone-state permissions on API 23 and
 * later, and registers a connection listener with the shared KCT manager. Scanning starts in
 * onResume and stops in onPause. Scan results arrive through the listener and are filtered by
 * address on the UI thread before they reach the adapter. A reported connect state of 2 binds the
 * watch, opens MainActivity and ends the guide flow.
 */
package com.king.world.health.kct;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.king.world.health.R;
import com.king.world.health.activity.BaseFragmentActivity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备扫描
 */
public class DeviceScanActivity extends BaseFragmentActivity implements View.OnClickListener{

    private DeviceAdapter adapter;
    /**
     * Holds the rows given to the adapter. list holds the same entries and is only used for the
     * address check; the two lists are cleared together on refresh.
     */
    private volatile List<BluetoothLeDevice> bluetoothLeDeviceList = new ArrayList<>();
    private ArrayList<BluetoothLeDevice> list=new ArrayList<BluetoothLeDevice>();

    private BluetoothAdapter bluetoothAdapter;
    private ListView deviceLv;
    private RefreshLayout mRefreshLayout;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three permissions are requested together on API 23 and later, with
     * REQUEST_EXTERNAL_STORAGE as the request code.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE"
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_scan);
        deviceLv = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh empties both lists and redraws before scanning again, so a device seen
        // earlier comes back only if it advertises again. The spinner is closed after 2000 ms
        // whether or not Bluetooth is on.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //扫描
                if(!bluetoothAdapter.isEnabled()){
                    Toast.makeText(DeviceScanActivity.this, R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
                }else {
                    list.clear();
                    bluetoothLeDeviceList.clear();
                    adapter.notifyDataSetChanged();
                    startScan();
                }
                mRefreshLayout.finishRefresh(2000);
            }
        });
        //初始化列表控件
        adapter = new DeviceAdapter(this);
        deviceLv.setAdapter(adapter);

        // 首先要使用getPackageManager().hasSystemFeature()方法判断设备是否支持BLE功能.
        if(Build.VERSION.SDK_INT >= 18)
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        //得到蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If there is no adapter, or Bluetooth is switched off, the method returns before the item
        // listener and the connection listener are set up.
        if(bluetoothAdapter==null){
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //蓝牙是关闭的
        if(!bluetoothAdapter.isEnabled()){
            Toast.makeText(this, R.string.pls_switch_bt_on, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem returns null while no list has been set, so such taps are ignored.
                BluetoothLeDevice bluetoothLeDevice = (BluetoothLeDevice) adapter.getItem(i);
                if (bluetoothLeDevice == null) {
                    return;
                }
                //停止设备的扫描
                stopScan();
                MyApplication.isUnbandDevice = true;
                // the bound watch's own address, where KCTBluetoothService looks for it in a
                // firmware update
                getSharedPreferences("bluetooth", MODE_PRIVATE).edit().putString("address", bluetoothLeDevice.getAddress()).commit();
                //连接设备
                KCTBluetoothManager.getInstance().connect(bluetoothLeDevice.getDevice(),1);
            }
        });

        // The checkSelfPermission results are discarded. On these API levels the request for all
        // three permissions in PERMISSIONS_STORAGE is always sent.
        if (Build.VERSION.SDK_INT >= 23) {
            checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }

        // The listener is registered once per creation and removed in onDestroy, so scan and
        // connect callbacks keep reaching this screen while it is paused.
        KCTBluetoothManager.getInstance().registerListener(iConnectListener);
    }

    @Override
    protected void findViews() {

    }

    /**
     * A scan starts each time the screen comes to the front. onPause stops it, and so does tapping
     * a device.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //开始设备的扫描
        startScan();

    }

    @Override
    protected void onPause() {
        super.onPause();

        //停止设备的扫描
        stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KCTBluetoothManager.getInstance().unregisterListener(iConnectListener);
    }


    /**
     * 开始扫描
     */
    private void startScan() {
        // scanDevice(true) starts the manager's scan and scanDevice(false) stops it. Found devices
        // come back through onScanDevice.
        KCTBluetoothManager.getInstance().scanDevice(true);
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        KCTBluetoothManager.getInstance().scanDevice(false);
    }

    @Override
    public void onClick(View view) {
        // No view id is matched, so any click routed here does nothing.
        switch (view.getId()) {
            default:
                break;
        }
    }
    /**
     * This field is created when the activity is constructed, so it already exists when
     * setContentView registers it.
     */
    private IConnectListener iConnectListener = new IConnectListener() {
        // Only state 2, which connect() reports once per tapped device, binds the watch, opens
        // MainActivity and ends the guide; the link comes up after. The bind result is ignored.
        @Override
        public void onConnectState(int state) {
            LogUtil.i("wl","onConnectState = "+state);
            if (state != 2) {
                return;
            }
            new UserController().bindWatch(new UserController.UserCallbackListener() {
                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onFail(String msg) {
                }
            });
            Intent mianIntent = new Intent(DeviceScanActivity.this, MainActivity.class);
            DeviceScanActivity.this.startActivity(mianIntent);
            ActivityManager.getInstance().guideOver();
        }

        @Override
        public void onConnectDevice(BluetoothDevice device) {
            LogUtil.i("wl", "----onConnectDevice---- = "+device.getName());
            // Saves the connected device's address and name through SharedPreferencesUtils. This
            // is separate from the "address" entry that is written when the user taps a device.
            SharedPreferencesUtils.setDeviceMacAddress(device.getAddress());
            SharedPreferencesUtils.setDeviceName(device.getName());
        }

        @Override
        public void onCommand_d2a(byte[] data) {
        }

        @Override
        public void onScanDevice(final BluetoothLeDevice bluetoothLeDevice) {
            final BluetoothDevice device = bluetoothLeDevice.getDevice();
            LogUtil.i("wl", "---onScanDevice----"+bluetoothLeDevice.toString());
            // Devices without a name are dropped before any work is posted to the UI thread.
            if (device.getName() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // i becomes 1 if any entry already in list has the same address, for
                        // example a second advertisement from the same watch, and then nothing is
                        // added. The loop checks every entry and does not stop at the first match.
                        int i=0;
                        for(int j=0; j<list.size(); j++){
                            if(list.get(j).getDevice().getAddress().equals(device.getAddress())){
                                i=1;
                            }
                        }
                        if(i==0){
                            list.add(bluetoothLeDevice);
                            bluetoothLeDeviceList.add(bluetoothLeDevice);
                            // The same list object is passed each time; setDeviceList also
                            // triggers the redraw.
                            adapter.setDeviceList(bluetoothLeDeviceList);
                        }
                    }
                });
            }

        }
    };


}
