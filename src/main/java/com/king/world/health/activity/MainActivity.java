package com.king.world.health.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.system.widget.TabView;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.WatchLocation;
import com.king.world.health.bean.WatchSportsHeartRate;
import com.king.world.health.database.WatchLocationDao;
import com.king.world.health.database.WatchSportsHeartRateDao;
import com.king.world.health.fragment.DeviceFragment;
import com.king.world.health.fragment.HealthFragment;
import com.king.world.health.fragment.StepsDataFragment;
import com.king.world.health.receiver.ScreenReceiverUtil;
import com.king.world.health.utils.DeviceTools;
import com.king.world.health.utils.JobSchedulerManager;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.ctrl.fota.common.FotaVersion;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hosts the main tabs and reacts to wearable connection changes, Bluetooth adapter state, handler
 * messages and FOTA capability reports. It also holds the process-wide connection flags for the
 * supported watch models.
 */
public class MainActivity extends BaseFragmentActivity implements
        EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {

    public static int showIndex;
    private LinearLayout llyt_title;
    private ImageView iv_left;
    private TextView tv_title;
    private ImageView iv_right;
    private static final String TAG = "AppManager/MainActivity";
    private WatchSportsHeartRateDao watchSportsHeartRateDao;
    private List<WatchSportsHeartRate> watchSportsHeartRates;

    private WatchLocationDao watchLocationDao;
    private List<WatchLocation> watchLocations;

    /**
     * These are shared mutable Intent objects. Extras or flags added by one caller stay visible to
     * every later user.
     */
    public static final Intent ACCESSIBILITY_INTENT = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
    public static final Intent NOTIFICATION_LISTENER_INTENT = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

    public static final String WX = "com.tencent.mm";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String CALL = "com.android.incallui";
    public static final String CALL2 = "com.android.server.telecom";

    public static final String MMS = "com.android.mms";
    public static final String MISS_CALL = "com.android.contacts";

    public static final String FACEBOOK = "com.facebook.katana";
    public static final String MESSENGER = "com.facebook.orca";
    public static final String TWITTER = "com.twitter.android";
    public static final String SKYPE = "com.skype.";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String OUTLOOK = "com.microsoft.office.outlook";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String LINKEDIN = "com.linkedin.android";
    public static final String SNAPCHAT_PAGENAME = "com.snapchat.android";
    public static final String LINE = "jp.naver.line.android";
    public static final String GMAIL_PAGENAME = "com.google.android.gm";
    public static final String VIBER = "com.viber.voip";


    private LinearLayout llyt_warn, llyt_mask1, llyt_mask2, llyt_mask3, llyt_mask4;
    private TabView tabView;
    static final String[] PERMISSION_CALL_AND_SMS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS
    };

    static final String[] PERMISSIONS0 = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
    };
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Holds the same entries as PERMISSIONS.
     */
    static final String[] PERMISSIONS2 = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * These are runtime permissions only from API 31 on. Earlier platforms do not define them.
     */
    static final String[] PERMISSIONS3 = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
    };


    public static final String ACTION_CB_DEVICE_SEND_STEPS = "com.king.world.cb.device.SEND_STEPS";
    public static final String ACTION_CB_DEVICE_SEND_HEART_RATE = "com.king.world.cb.device.SEND_HEART_RATE";
    public static final String ACTION_CB_DEVICE_FIND_PHONE = "com.king.world.cb.device.FIND_PHONE";

    public static final String ACTION_WT_DEVICE_SEND_HEART_RATE = "com.king.world.wt.device.SEND_HEART_RATE";

    public static final String ACTION_CB_DEVICE_STOP_FIND_PHONE = "com.king.world.cb.device.STOP_FIND_PHONE";

    private JobSchedulerManager mJobManager;
    private MaterialDialog mMaterialDialog;
    private MaterialDialog mMaterialDialoglx;

    private static final boolean BTD = false;

    /**
     * These static flags are shared by all instances and outlive a recreated activity within the
     * same process.
     */
    public static boolean r08IsConnected = false;
    public static boolean aWatchIsConnected = false;

    public static boolean isR08DataSyning = false;
    private boolean isConnectBT;
    public static boolean isNeedReconnect = false;

    public static boolean kw10IsConnected = false;
    public static boolean kw11IsConnected = false;

    public static boolean kw19IsConnected = false;

    /**
     * Process-wide, so the reconnect limit counts failures across activity instances.
     */
    public static int reconnectNum = 0;

    private static int RING_TONE_VOLUMN = 10;


    private ScreenReceiverUtil screenReceiverUtil;
    private boolean mNeedUpdatePreference = false;
    private static final String FOTA_TAG = "[MainActivity]";
    private static final String HOTKNOT_TAG = "[HotKnot]";
    private static final int REQUEST_CODE = 0;

    private AlertDialog mCurDialog;
    private static final long SCAN_PERIOD = 60000;// 1 min
    private static final String RINGTONE_NAME = "music/Alarm_Beep_03.ogg";
    private static final long[] VIBRATE_PATTERN = {500, 500};
    private boolean mIsSupportRedBendFota = false;
    private boolean mIsSupportSeparateBinFota = false;
    private boolean mIsSupportUsbCableFota = false;
    private boolean mIsSupportFBinFota = false;
    private boolean mIsSupportRockFota = false;

    private boolean isRefreshUi = true;
    /**
     * Read when the field is initialized, so MyApplication must already have its device tools in
     * place when the activity is constructed.
     */
    private DeviceTools mDeviceTools = MyApplication.getDeviceTools();
    private int sleepIndex = 0;
    private boolean isFinish = false;
    private long lastNotificationTimeCall = 0L;


    private final BroadcastReceiver mDeviceScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // With the default of 0, an intent without the extra never matches STATE_OFF (10),
                // so it is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_OFF){
                    Log.d(TAG, "mDeviceScanReceiver off begin");
                    // The pending timed stop is removed before scanning is stopped by hand, so it
                    // cannot fire later against a new scan. The device list is cleared because
                    // devices found before the adapter went off are no longer valid.
                    mHandler.removeCallbacks(mStopRunnable);
                    scanDevice(false);
                    mDevices.clear();
                }
            }
        }
    };
    private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    /**
     * Stops the wearable scan and refreshes the menu so scan-related items match the new state.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mStopRunnable begin");
            WearableManager.getInstance().scanDevice(false);
            invalidateOptionsMenu();
        }
    };
    private WearableListener mWearableListener = new WearableListener() {

        @Override
        public void onDeviceScan(BluetoothDevice device) {
            // do nothing
        }

        @Override
        public void onConnectChange(int oldStatus, int curStatus) { //连接设备改变时
            LogUtil.i("wl", "----onConnectChange----" + oldStatus + "---" +
                    curStatus);

            // For watch types 5, 8, 10, 11 and 20, connection changes from this listener are
            // ignored completely: no dialog dismissal, no flag change, no reconnect.
            if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10") || SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")){

            }else {
                // Only a change from status 3 straight to status 5 closes the open dialog. A
                // dismiss failure is logged and swallowed, so it cannot abort the reconnect logic
                // that follows.
                if (oldStatus == 3 && curStatus == 5) {
                    if (mCurDialog != null && mCurDialog.isShowing()) {
                        try {
                            Log.d(TAG, "mCurDialog.dismiss begin");
                            mCurDialog.dismiss();
                        } catch (Exception e) {
                            Log.d(TAG, "mCurDialog.dismiss Exception");
                        }
                    }
                }
                if (curStatus == 3) {
                    boolean connected = isConnectBT;
                } else if (curStatus == 5) {
                    isConnectBT = false;
                    // The counter goes up before the limit check. Starting from 0, failures that
                    // bring it to 1 through 4 each start a reconnect, and from the fifth failure
                    // on nothing is tried.
                    reconnectNum++;
                    if (reconnectNum < 5 && !SharedPreferencesUtils.getWatchType().equals("5") && !SharedPreferencesUtils.getWatchType().equals("8") && !SharedPreferencesUtils.getWatchType().equals("10") && !TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress())) {
                        // The disconnected UI state is posted first, so the screen shows no device
                        // while the scan and reconnect are under way.
                        mHandler.sendEmptyMessage(102);

                        LogUtil.i("wl", "蓝牙设备连接失败");

                        scanDevice(true);
                        // The stored address must be a well-formed MAC string, because
                        // getRemoteDevice throws IllegalArgumentException for a malformed one.
                        // Only emptiness is checked above.
                        WearableManager.getInstance().setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SharedPreferencesUtils.getDeviceMacAddress()));
                        WearableManager.getInstance().connect();
                        invalidateOptionsMenu();
                    }
                }
            }
        }

        @Override
        public void onModeSwitch(int mode) {
            Log.d(TAG, "[wearable][MainActivity] onModeSwitch " + mode);
            if (mode == -1) {
                // BLE exists only from API 18 (JELLY_BEAN_MR2) on. A failed switch on a
                // BLE-capable device reports that the mode could not be switched, and anything
                // else reports that BLE is unsupported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                        getApplicationContext().getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Toast.makeText(getApplicationContext(), R.string.cannot_switch_mode,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.ble_not_supported,
                            Toast.LENGTH_LONG).show();
                }
            } else if (mode == 1) {
                Toast.makeText(getApplicationContext(), R.string.switch_mode_dogp,
                        Toast.LENGTH_LONG).show();
            } else if (mode == 0) {
                Toast.makeText(getApplicationContext(), R.string.switch_mode_spp,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onDeviceChange(BluetoothDevice device) {
            // Names are compared without regard to case. KW05 and RNCE44 both map to type 12, and
            // any other name leaves the stored type unchanged.
            if (device != null && TextUtils.isEmpty(device.getName())==false && device.getName().equalsIgnoreCase("KW01") ){
                SharedPreferencesUtils.setWatchType("7");
            }else if (device != null && TextUtils.isEmpty(device.getName())==false && device.getName().equalsIgnoreCase("KW05") ){
                SharedPreferencesUtils.setWatchType("12");
            }else if (device != null && TextUtils.isEmpty(device.getName())==false && device.getName().equalsIgnoreCase("RNCE44") ){
                SharedPreferencesUtils.setWatchType("12");
            }

            // The name is stored for every non-null device, even when it is null or empty.
            if (device!= null){
                SharedPreferencesUtils.setDeviceName(device.getName());
            }
        }


    };
    /**
     * Message codes: 101 means connected (sync and refresh), 102 means disconnected (refresh), 103
     * closes the dialog, 105 ends an R08 sync, 106 rebuilds fragments, 107 marks for reconnect,
     * 108 stops ring and vibration, and 109 refreshes steps.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    iv_left.setImageResource(R.mipmap.ic_watch_new);

                    // Dispatch by watch type. Types 11 and 20 use synKW10Data, 13 uses
                    // synKW11Data, 14 uses synKW19Data, and 5, 8 and 10 sync nothing. Every other
                    // type, including unknown ones, goes to getInitInfo.
                    if (!SharedPreferencesUtils.getWatchType().equals("5") && !SharedPreferencesUtils.getWatchType().equals("8")
                            && !SharedPreferencesUtils.getWatchType().equals("10") && !SharedPreferencesUtils.getWatchType().equals("11") && !SharedPreferencesUtils.getWatchType().equals("20")
                            && !SharedPreferencesUtils.getWatchType().equals("13") && !SharedPreferencesUtils.getWatchType().equals("14")) {
                        getInitInfo();
                    } else {
                        if (!SharedPreferencesUtils.getWatchType().equals("11") && !SharedPreferencesUtils.getWatchType().equals("20")) {
                            if (SharedPreferencesUtils.getWatchType().equals("13")) {
                                synKW11Data();
                            } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                                synKW19Data();
                            }
                        } else
                            synKW10Data();
                    }


                    // The fragment list is read again on every pass, and the null check guards
                    // against the manager having no list.
                    for (int i = 0; getSupportFragmentManager().getFragments() != null && i < getSupportFragmentManager().getFragments().size(); i++) {
                        if (getSupportFragmentManager().getFragments().get(i) instanceof DeviceFragment) {
                            ((DeviceFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        } else if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment) {
                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).changeConnectStatus();
                        }
                        // This is a separate check rather than an else branch, so it is tested for
                        // every fragment independently of the two checks above.
                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                        }
                    }
                    // When showIndex is 2, the tab icon is left as it is.
                    if (showIndex != 2) {
                        tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }

                    break;
                case 103:
                    if (mMaterialDialog != null)
                        mMaterialDialog.dismiss();
                    break;
                case 102:
                    iv_left.setImageResource(R.mipmap.all_nodevice);
                    for (int i = 0; getSupportFragmentManager().getFragments() != null && i < getSupportFragmentManager().getFragments().size(); i++) {
                        if (getSupportFragmentManager().getFragments().get(i) instanceof DeviceFragment) {
                            ((DeviceFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        }
                    }

                    if (showIndex != 2) {
                        tabView.changeImageViewRes(R.mipmap.bar_device_n);
                        LogUtil.i("wl", "11111111");

                    }


                    break;
                // Dismisses the dialog before fragments are built again, so it does not stay on
                // top of the new fragments.
                case 106:
                    if (mMaterialDialog != null)
                        mMaterialDialog.dismiss();

                    initFragments();
                    break;
                // This only raises the reconnect flag, and only when an address is stored. No
                // connection is started here.
                case 107:
                    try {
                        if (!TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress())){
                            isNeedReconnect = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 108:
                    stopRingAndVib();
                    break;
                case 109:
                    refreshStep();
                    break;
                // The sync flag is cleared before the refresh, so the refreshed step and heart
                // data no longer count as mid-sync.
                case 105:
                    isR08DataSyning = false;
                    refreshStep();
                    refreshHeart();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the FOTA support flags in step with the bitmask the device reports. Callbacks with no
     * effect on those flags are left empty.
     */
    private IFotaOperatorCallback mFotaCallback = new IFotaOperatorCallback() {

        @Override
        public void onConnectionStateChange(int state) {
            // In state 5 every FOTA capability is dropped, so stale support flags are not kept
            // once the connection leaves that state.
            if (state == 5) {
                mIsSupportRedBendFota = false;
                mIsSupportSeparateBinFota = false;
                mIsSupportUsbCableFota = false;
                mIsSupportFBinFota = false;
                mIsSupportRockFota = false;
            }
        }

        @Override
        public void onFotaTypeReceived(int fotaType) {
            Log.d(FOTA_TAG, "[onFotaTypeReceived] fotaType : " + fotaType);
            // A type of 0 only shows a toast and leaves the previous flags untouched.
            if (fotaType == 0) {
                Toast.makeText(getApplicationContext(), R.string.get_fota_type_failed, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // All flags are cleared before the bits are read, so a capability reported earlier
                // but missing from this mask does not stay set. For example, fotaType 10 (binary
                // 1010) sets only SeparateBin and FBin.
                mIsSupportRedBendFota = false;
                mIsSupportSeparateBinFota = false;
                mIsSupportUsbCableFota = false;
                mIsSupportFBinFota = false;
                mIsSupportRockFota = false;
                if ((fotaType & 1) == 1) {
                    mIsSupportRedBendFota = true;
                }
                if ((fotaType & 2) == 2) {
                    mIsSupportSeparateBinFota = true;
                }
                if ((fotaType & 4) == 4) {
                    mIsSupportUsbCableFota = true;
                }
                if ((fotaType & 8) == 8) {
                    mIsSupportFBinFota = true;
                }
                if ((fotaType & 16) == 16) {
                    mIsSupportRockFota = true;
                }
                Log.d(FOTA_TAG, "[onFotaTypeReceived] mIsSupportRedBendFota : " + mIsSupportRedBendFota
                        + ", mIsSupportSeparateBinFota : " + mIsSupportSeparateBinFota + ", mIsSupportUsbCableFota : "
                        + mIsSupportUsbCableFota + ", mIsSupportFBinFota : " + mIsSupportFBinFota + ", mIsSupportRockFota : "
                        + mIsSupportRockFota);
                // The options menu is rebuilt so that it reflects the new capability flags.
                invalidateOptionsMenu();
            }
        }

        @Override
        public void onCustomerInfoReceived(String customerId) {
            // Do nothing
        }

        @Override
        public void onFotaVersionReceived(FotaVersion fotaVersion) {
            // Do nothing
        }

        @Override
        public void onStatusReceived(int fotaStatus) {
            // Do nothing
        }

        @Override
        public void onProgress(int progress) {
            // Do nothing
        }
    };


}
