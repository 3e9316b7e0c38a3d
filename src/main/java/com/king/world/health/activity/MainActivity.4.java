package com.king.world.health.activity;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.crrepa.ble.conn.listener.CRPBleECGChangeListener;
import com.crrepa.ble.conn.listener.CRPCameraOperationListener;
import com.crrepa.ble.conn.listener.CRPFindPhoneListener;
import com.crrepa.ble.conn.listener.CRPPhoneOperationListener;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.TabView;
import com.garsavan.library.system.widget.camera.CameraActivity;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.fragment.NewSportsTrackFragment;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.wearable.WearableManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    public static boolean aWatchIsConnected = false;
    static final String[] PERMISSION_CALL_AND_SMS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS,
    };
    public static int showIndex = 0;
    static final String PERMISSIONS[] = new String[]
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };
    static final String PERMISSIONS3[] = new String[]
            {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
            };
    /**
     * These static flags decide the connected state per watch type: "5", "8" and "10" use
     * r08IsConnected, "9" uses aWatchIsConnected, "11" and "20" use kw10IsConnected, and "14" uses
     * kw19IsConnected. Any other type falls back to WearableManager state, or leaves the tab icon
     * unchanged.
     */
    public static boolean r08IsConnected = false;
    public static boolean kw10IsConnected = false;
    public static boolean kw11IsConnected = false;
    public static boolean kw19IsConnected = false;
    private TabView tabView;
    private ImageView iv_left, iv_right;
    private TextView tv_title;
    private LinearLayout llyt_title;
    private LinearLayout llyt_warn;
    private LinearLayout llyt_mask1, llyt_mask2, llyt_mask3, llyt_mask4;
    private boolean isRefreshUi = true;
    private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    private MaterialDialog mMaterialDialog;
    /**
     * Posted by scanDevice(true) with a 60000 ms delay. It ends a scan the user never stopped and
     * refreshes the menu.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            android.util.Log.d("AppManager/MainActivity", "mStopRunnable begin");
            WearableManager.getInstance().scanDevice(false);
            MainActivity.this.invalidateOptionsMenu();
        }
    };
    private AssetFileDescriptor mRingtoneDescriptor = null;
    /**
     * Every callback only logs. Each ECG sample is written as its own log line.
     */
    CRPBleECGChangeListener mECGChangeListener = new CRPBleECGChangeListener() {

        @Override
        public void onECGChange(int[] ecgs) {
            for (int index = 0; index < ecgs.length; index++) {
                android.util.Log.d("AppManager/MainActivity", "ecg: " + ecgs[index]);
            }
        }

        @Override
        public void onMeasureComplete() {
            android.util.Log.d("AppManager/MainActivity", "onMeasureComplete");
        }

        @Override
        public void onTransCpmplete(Date earliestSampleTime) {
            android.util.Log.d("AppManager/MainActivity", "onTransCpmplete");
        }

        @Override
        public void onCancel() {
            android.util.Log.d("AppManager/MainActivity", "onCancel");
        }

        @Override
        public void onFail() {
            android.util.Log.d("AppManager/MainActivity", "onFail");
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
        showNoticeToDevice();
        IntentFilter filterAction = new IntentFilter();
        filterAction.addAction("kct_pedometer");
        filterAction.addAction("com.king.world.cb.device.SEND_STEPS");
        filterAction.addAction("com.king.world.cb.device.SEND_HEART_RATE");
        filterAction.addAction("com.king.world.cb.device.FIND_PHONE");
        filterAction.addAction("com.king.world.cb.device.STOP_FIND_PHONE");
        // On API 33 and later the receiver gets an explicit export flag, since those constants
        // only exist from that level. These app-defined actions are registered not exported, so
        // broadcasts from other apps do not reach excdControllerReceiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(excdControllerReceiver, filterAction, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(excdControllerReceiver, filterAction);
        }

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            // ACTION_STATE_CHANGED is sent by the system, so this receiver is registered exported.
            // The other receivers for that action below follow the same rule.
            registerReceiver(stateChangeReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(stateChangeReceiver, filter);
        }

        IntentFilter inrent = new IntentFilter();
        inrent.addAction("notification_action");
        inrent.addAction("notification_action_sms");
        inrent.addAction("notification_action_calllx");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mNotificationReceiver, inrent, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNotificationReceiver, inrent);
        }

        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, makeFilter(), RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, makeFilter());
        }
        // openFd works only for assets stored uncompressed. On IOException mRingtoneDescriptor
        // stays null, so code that reads it must allow for null.
        AssetManager am = getAssets();
        try {
            mRingtoneDescriptor = am.openFd("music/Alarm_Beep_03.ogg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        tabView = findViewById(R.id.tabView);
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view).show();
        // The delay posts message 106 to a later looper pass, so mHandler handles it only after
        // setContentView() has returned.
        mHandler.sendEmptyMessageDelayed(106, 50);
        // If getZhBraceletService() is still null after openBleService(), the exception that
        // follows is caught and only logged. The KW10 connector and performer listeners then stay
        // unregistered until this method runs again.
        try {
            if (MyApplication.getZhBraceletService() != null) {
                LogUtil.e("liuxiao822", "setContentView--kw10--addConnectorListener---111");
                MyApplication.getZhBraceletService().addConnectorListener(mConnectorListener);
                MyApplication.getZhBraceletService().addSimplePerformerListenerLis(mPerformerListener);
            } else {
                MyApplication.instance.openBleService();
                LogUtil.e("liuxiao822", "setContentView--kw10--addConnectorListener---222");
                MyApplication.getZhBraceletService().addConnectorListener(mConnectorListener);
                MyApplication.getZhBraceletService().addSimplePerformerListenerLis(mPerformerListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().register(this);
        KCTBluetoothManager.getInstance().registerDFUProgressListener(mDfuProgressListener);
        IntentFilter f = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        f.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mDeviceScanReceiver, f, RECEIVER_EXPORTED);
        } else {
            registerReceiver(mDeviceScanReceiver, f);
        }
        DeviceDataController deviceDataController = new DeviceDataController();
        // For example, brand "brand", model "m1" and release "13" give "brand-m1-13".
        String phoneModel = Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
        // The statistics upload is fire-and-forget: both callbacks ignore the result.
        deviceDataController.functionStatistics(WatchType.getWatchType(this), phoneModel, JsonUtil.toJsonObject(SharedPreferencesUtils.getFunctionStatistics()).toString(), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object s) {

            }

            @Override
            public void onFail(String e) {

            }
        });
        // This only opens the explanation screen when any call or SMS permission is missing.
        // Nothing here requests those permissions.
        if (!EasyPermissions.hasPermissions(MainActivity.this, PERMISSION_CALL_AND_SMS)) {
            startActivity(new Intent(this, TipPermissionActivity.class));
        }
    }

    /**
     * Enabling the scan first removes any pending stop, so only one 60 s timeout is ever queued.
     * The list is seeded with devices already connected or bonded. Disabling the scan cancels the
     * timeout and stops the scan at once.
     */
    private void scanDevice(boolean enable) {
        if (enable) {
            mHandler.removeCallbacks(mStopRunnable);
            mHandler.postDelayed(mStopRunnable, 60000);
            addConnectedDevice();
            WearableManager.getInstance().scanDevice(true);
        } else {
            mHandler.removeCallbacks(mStopRunnable);
            WearableManager.getInstance().scanDevice(false);
        }
        invalidateOptionsMenu();
    }

    /**
     * Working mode 1 collects GATT-connected devices of type LE only. Working mode 0 collects
     * bonded devices that are not LE-only. Any other mode adds nothing.
     */
    public void addConnectedDevice() {
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (WearableManager.getInstance().getWorkingMode() == 1) {
                List<BluetoothDevice> devices = bm.getConnectedDevices(BluetoothProfile.GATT);
                for (BluetoothDevice device : devices) {
                    if (device != null) {
                        if (Build.VERSION.SDK_INT < 18) {
                            addDevice(device);
                            android.util.Log.d("AppManager/MainActivity", "addConnectedDevice GATT < 18 " + device.getAddress());
                        } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                            addDevice(device);
                            android.util.Log.d("AppManager/MainActivity", "addConnectedDevice GATT " + device.getAddress());
                        }
                    }
                }
            }
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> connectedDevices = adapter.getBondedDevices();
        if (connectedDevices != null && WearableManager.getInstance().getWorkingMode() == 0) {
            for (BluetoothDevice device : connectedDevices) {
                if (device != null) {
                    // getType() exists only from API 18, so below that level every bonded device
                    // is added.
                    if (Build.VERSION.SDK_INT < 18) {
                        addDevice(device);
                        android.util.Log.d("AppManager/MainActivity", "addConnectedDevice BondedDevices " + device.getAddress());
                    } else if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                        android.util.Log.d("AppManager/MainActivity", "addConnectedDevice BondedDevices " + device.getAddress() + " " + device.getType());
                        addDevice(device);
                    }
                }
            }
        }
    }

    /**
     * The list keeps no duplicates. BluetoothDevice equality compares the hardware address, so the
     * same device seen twice is stored once.
     */
    public void addDevice(BluetoothDevice device) {
        if (!mDevices.contains(device)) {
            mDevices.add(device);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // showIndex is static, so it also survives while the process lives. Saving it here
        // restores the tab after the process is recreated.
        state.putInt("position", showIndex);
        LogUtil.i("wl", "---onSaveInstanceState---");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs before super, so tabView is already set. A missing "position" key reads as 0,
        // which puts the first tab back.
        try {
            int position = savedInstanceState.getInt("position");
            showIndex = position;
            tabView.showFragmentIndex(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /*展示当前连接设备状态*/
    private void showDeviceStatus() {
        //R08
        if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")) {
            if (!r08IsConnected) {
                tabView.changeImageViewRes(R.mipmap.bar_device_n);
            } else {
                tabView.changeImageViewRes(R.mipmap.bar_device_d);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("9")) {
            if (!aWatchIsConnected) {
                tabView.changeImageViewRes(R.mipmap.bar_device_n);
            } else {
                tabView.changeImageViewRes(R.mipmap.bar_device_d);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            if (!kw10IsConnected) {
                tabView.changeImageViewRes(R.mipmap.bar_device_n);
            } else {
                tabView.changeImageViewRes(R.mipmap.bar_device_d);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
            if (!kw19IsConnected) {
                tabView.changeImageViewRes(R.mipmap.bar_device_n);
            } else {
                tabView.changeImageViewRes(R.mipmap.bar_device_d);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requiresPermissions();
        if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")) {
            TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress());
        }
        // For type "11" this only asks for BLUETOOTH_SCAN and BLUETOOTH_CONNECT on API 31 and
        // later, which is where those runtime permissions exist. No connect is issued here. The
        // answer to request code 1001 arrives through the PermissionCallbacks.
        if (SharedPreferencesUtils.getWatchType().equals("11") && !kw10IsConnected) {
            if (MyApplication.getZhBraceletService() != null && !TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress())) {
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= 31 && !EasyPermissions.hasPermissions(this, PERMISSIONS3)) {
                    EasyPermissions.requestPermissions(MainActivity.this, getString(R.string.check_permissions_tip), 1001, PERMISSIONS3);
                }
            }
        }
        // Type "20" retries a connect to the saved address on every resume while kw10IsConnected
        // is false.
        if (SharedPreferencesUtils.getWatchType().equals("20") && !kw10IsConnected) {
            if (MyApplication.getZhBraceletService() != null && !TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress())) {
                MyApplication.getZhBraceletService().connectDevice(SharedPreferencesUtils.getDeviceMacAddress());
            }
        }
        if (SharedPreferencesUtils.getWatchType().equals("14")) {
            if (!kw19IsConnected) {
                connectKW19();
            }
        }

        // The saved address must be a valid colon-separated MAC in upper case, otherwise
        // getRemoteDevice() throws IllegalArgumentException. That exception is not caught here.
        if (SharedPreferencesUtils.getWatchType().equals("13") && !kw11IsConnected) {
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress())) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(SharedPreferencesUtils.getDeviceMacAddress());
                KCTBluetoothManager.getInstance().connect(device, 1);
            }
        }

        if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")) {
            if (r08IsConnected) {
                iv_left.setImageResource(R.mipmap.ic_watch_new);
            } else {
                iv_left.setImageResource(R.mipmap.all_nodevice);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("9")) {
            if (aWatchIsConnected) {
                iv_left.setImageResource(R.mipmap.ic_watch_new);
            } else {
                iv_left.setImageResource(R.mipmap.all_nodevice);
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            if (kw10IsConnected) {
                iv_left.setImageResource(R.mipmap.ic_watch_new);
            } else {
                iv_left.setImageResource(R.mipmap.all_nodevice);
            }
        } else {
            if (WearableManager.getInstance().getRemoteDevice() == null) {
                iv_left.setImageResource(R.mipmap.all_nodevice);
            } else if (!WearableManager.getInstance().isAvailable()) {
                iv_left.setImageResource(R.mipmap.all_nodevice);
            } else if (WearableManager.getInstance().isAvailable()) {
                iv_left.setImageResource(R.mipmap.ic_watch_new);
            }
        }
        // This runs on every resume, not only at first launch.
        uploadAppErrorLogs();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
    }

    @Override
    protected void findViews() {
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.track));
        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        llyt_warn = (LinearLayout) findViewById(R.id.llyt_warn);

        llyt_mask1 = (LinearLayout) findViewById(R.id.llyt_mask1);
        llyt_mask2 = (LinearLayout) findViewById(R.id.llyt_mask2);
        llyt_mask3 = (LinearLayout) findViewById(R.id.llyt_mask3);
        llyt_mask4 = (LinearLayout) findViewById(R.id.llyt_mask4);
        // The first overlay leads to the second: tapping mask1 hides it, shows mask2 and saves
        // mask1 as done. Each tap saves its mask as dismissed, so the overlay is not shown again.
        if (SharedPreferencesUtils.getMask1Status()) {
            llyt_mask1.setVisibility(View.VISIBLE);
            llyt_mask2.setVisibility(View.GONE);
        }
        llyt_mask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llyt_mask1.setVisibility(View.GONE);
                llyt_mask2.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setMask1Status(false);
            }
        });
        llyt_mask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llyt_mask2.setVisibility(View.GONE);
                SharedPreferencesUtils.setMask2Status(false);
            }
        });
        llyt_mask3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llyt_mask3.setVisibility(View.GONE);
                SharedPreferencesUtils.setMask3Status(false);
            }
        });
        llyt_mask4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llyt_mask4.setVisibility(View.GONE);
                SharedPreferencesUtils.setMask4Status(false);
            }
        });

        // These listeners are registered in findViews(), not in setContentView(). The intent that
        // started the activity is handled here too.
        WearableManager.getInstance().registerWearableListener(mWearableListener);
        handleIntent(getIntent());
        FotaOperator.getInstance(this).registerFotaCallback(mFotaCallback);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only types "5", "8" and "10" pick the screen by r08IsConnected. Every other type
                // decides by WearableManager's remote device and availability.
                if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")) {
                    if (!r08IsConnected) {
                        startActivity(new Intent(MainActivity.this, DeviceNotConnectActivity.class));
                    } else {
                        startActivity(new Intent(MainActivity.this, DeviceActivity.class));
                    }
                } else {
                    if (WearableManager.getInstance().getRemoteDevice() == null) {
                        startActivity(new Intent(MainActivity.this, DeviceNotConnectActivity.class));
                    } else if (!WearableManager.getInstance().isAvailable()) {
                        startActivity(new Intent(MainActivity.this, DeviceNotConnectActivity.class));
                    } else if (WearableManager.getInstance().isAvailable()) {
                        startActivity(new Intent(MainActivity.this, DeviceActivity.class));
                    }
                }
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab 0 syncs sport data when the watch is available and redraws every
                // NewSportsTrackFragment. Other tabs fetch device data from the server when logged
                // in, with isRefreshUi cleared first, and read device info when the watch is
                // available.
                if (showIndex != 0) {
                    if (SharedPreferencesUtils.isLogin()) {
                        isRefreshUi = false;
                        getDeviceDataByServer();
                    }
                    if (WearableManager.getInstance().isAvailable()) {
                        getInitInfo();
                    }
                } else {
                    if (WearableManager.getInstance().isAvailable()) {
                        synSportDataIndex();
                    }
                    for (int vf = 0; getSupportFragmentManager().getFragments() != null && vf < getSupportFragmentManager().getFragments().size(); vf++) {
                        if (getSupportFragmentManager().getFragments().get(vf) instanceof NewSportsTrackFragment) {
                            ((NewSportsTrackFragment) getSupportFragmentManager().getFragments().get(vf)).refreshUI();
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.refresh_track), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * The find-phone callbacks only log and start no alert.
     */
    CRPFindPhoneListener mFindPhoneListener = new CRPFindPhoneListener() {
        @Override
        public void onFindPhone() {
            LogUtil.i("wl", "onFindPhone");
        }

        @Override
        public void onFindPhoneComplete() {

        }
    };

    CRPCameraOperationListener mCRPCameraOperationListener = new CRPCameraOperationListener() {
        @Override
        public void onTakePhoto() {
            LogUtil.i("wl", "onTakePhoto");
            // The first shutter press from the watch opens the camera screen. Presses made while
            // it is showing take a photo.
            if (!CameraActivity.isShow) {
                openCameraByKW11();
            } else {
                photographByKW11();
            }
        }
    };

    private long eventtime = 0;
    CRPPhoneOperationListener mCRPPhoneOperationListener = new CRPPhoneOperationListener() {
        @Override
        public void onOperationChange(int operation) {
            LogUtil.i("wl", "--onOperationChange---:" + operation);
            AudioManager audioManager = (AudioManager) MainActivity.this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // This is stored in the uptimeMillis time base, the same clock that KeyEvent
            // timestamps use.
            eventtime = SystemClock.uptimeMillis();

            // Any operation code other than 0 to 3 is ignored. Code 0 chooses pause or play from
            // whether music is active at this moment.
            switch (operation) {
                case 0://音乐控制
                    if (audioManager.isMusicActive()) {//暂停音乐
                        pauseMusic();
                    } else {
                        playMusic();//播放音乐
                    }
                    break;
                case 1://上一曲
                    lastMusic();
                    break;
                case 2://下一曲
                    nextMusic();
                    break;
                case 3://结束通话
                    endCall2();
                    break;
            }
        }
    };
}
