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
import com.king.world.health.utils.ScreenManager;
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
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.garsavan.library.system.widget.camera.CameraActivity;
import com.garsavan.library.utils.LLog;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.WatchTrack;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.WatchTrackDao;
import com.king.world.health.fragment.DataFragment;
import com.king.world.health.utils.DateTool;
import java.util.Date;
import android.bluetooth.BluetoothProfile;
import com.crrepa.ble.conn.bean.CRPBloodOxygenInfo;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;
import com.crrepa.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.crrepa.ble.conn.listener.CRPBloodPressureChangeListener;
import com.crrepa.ble.conn.listener.CRPHeartRateChangeListener;
import com.crrepa.ble.conn.listener.CRPSleepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepsCategoryChangeListener;
import com.crrepa.ble.conn.type.CRPHistoryDynamicRateType;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.database.BloodOxygenDao;
import com.king.world.health.database.BloodPressureDao;
import com.king.world.health.kct.KCTBluetoothService;
import com.king.world.health.utils.Utils;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffBpInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;
import java.text.SimpleDateFormat;
import android.bluetooth.BluetoothManager;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import com.crrepa.ble.conn.listener.CRPBleECGChangeListener;
import com.crrepa.ble.conn.listener.CRPCameraOperationListener;
import com.crrepa.ble.conn.listener.CRPFindPhoneListener;
import com.crrepa.ble.conn.listener.CRPPhoneOperationListener;
import com.garsavan.library.interfaces.Constant;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.interfaces.bean.WatchType;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.fragment.NewSportsTrackFragment;
import com.mediatek.ctrl.fota.common.FotaOperator;
import java.io.File;
import java.io.IOException;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.provider.Settings;
import com.garsavan.library.system.widget.TabViewChild;
import com.king.world.health.fragment.DailyStepsFragment;
import com.king.world.health.fragment.MonthlyStepsFragment;
import com.king.world.health.fragment.NewProfileFragment;
import com.king.world.health.fragment.WeeklyStepsFragment;
import com.king.world.health.utils.StatusBarCompat;
import android.text.format.DateFormat;
import com.garsavan.library.utils.TimeZoneUtils;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.bean.HeartRate;
import com.king.world.health.bean.PedometerJsonData;
import com.king.world.health.bean.Sleep;
import com.king.world.health.bean.SleepInfoJsonData;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.database.HeartRateDao;
import com.king.world.health.database.SleepDao;
import com.king.world.health.database.SleepInfoLocalDao;
import com.king.world.health.database.SleepStatusLocalDao;
import android.view.KeyEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.bean.SleepJsonData;
import com.king.world.health.bean.WatchSportData;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.service.PlayerMusicService;
import com.jalrarel.bluetoothle.AlertSettingReadWriter;
import com.melrenia.zhbraceletsdk.bean.PhysiologicalCycleInfo;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import java.util.Locale;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import android.text.InputFilter;
import android.widget.EditText;
import com.king.world.health.kct.MessageEvent;
import com.king.world.health.utils.EmojiFilter;
import com.jalrarel.app.notification.MessageEventNew;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import com.android.internal.telephony.ITelephony;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.crrepa.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.crrepa.ble.conn.type.CRPEcgMeasureType;
import com.crrepa.ble.scan.bean.CRPScanDevice;
import com.crrepa.ble.scan.callback.CRPScanCallback;
import java.lang.reflect.Method;
import android.content.ComponentName;
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.king.world.health.bean.Clock;
import com.king.world.health.database.WatchClockDao;
import java.util.TimeZone;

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
    private final StringBuffer mStepPacketBuffer = new StringBuffer();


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




    private BroadcastReceiver excdControllerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any exception in a branch, such as a short field array or a non-numeric field, is
            // caught below. The rest of that frame's handling is then skipped, including its
            // acknowledgement.
            try {
                final String action = intent.getAction();
                if ("kct_pedometer".equals(action)) {
                    final byte[] value = intent.getByteArrayExtra("EXTRA_DATA");
                    if (value != null) {
                        String data = new String(value);
                        String message = "";
                        String[] messageing = null;
                        LLog.i("wl", "----excdControllerReceiver---onReceive-----" + data);

                        // "PS,RET" frames are dropped before any parsing or acknowledgement.
                        if (data.contains("PS,RET")) {
                            return;
                        }
                        // The command starts at the first "G" in the frame, or else at the first
                        // "S". Later branches test the raw frame with contains(), so a frame can
                        // match on text outside the parsed command.
                        if (data.contains("G")) {
                            message = data.substring(data.indexOf("G"), data.length());
                            messageing = message.split(",");
                        } else if (data.contains("S")) {
                            message = data.substring(data.indexOf("S"), data.length());
                            messageing = message.split(",");
                        }

                        // At least two fields are needed to build the "GET,n" key. A frame with
                        // fewer fields reaches only the raw-text checks.
                        if (messageing != null && messageing.length >= 2) {
                            String recCmd = messageing[0] + "," + messageing[1];
                            if (recCmd.equals("GET,2")) {
                                synStepCallBack();
                                stepDataAnalysisLocal(message);
                            } else if (data.contains("PS,GET")) {
                                userDataAnalysis(message);
                                if (getSupportFragmentManager().getFragments() != null) {
                                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment) {
                                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment) {
                                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                                        }
                                    }
                                }
                            } else if (recCmd.equals("GET,1")) {
                                synCallBack();
                                dataAnalysisLocal(message);
                            } else if (recCmd.equals("GET,3")) {
                                synSleepCallBack();
                                sleepDataAnalysisLocal(message);
                            } else if (recCmd.equals("GET,0")) {
                                LogUtil.i("wl", "----CMD_GET_INIT_INFO----" + messageing.toString());
                                LLog.i("wl", "----CMD_GET_INIT_INFO----" + messageing.toString());
                                // The firmware version is field 3, so at least four fields are
                                // required. If parseFloat throws, both the model and the protocol
                                // setup are skipped.
                                if (messageing != null && messageing.length >= 4) {
                                    LLog.i("wl", "----111111111111111----");
                                    float version = Float.parseFloat(messageing[3]);
                                    // The model is chosen by the first substring that matches, in
                                    // this order. A frame matching none leaves the stored watch
                                    // type unchanged.
                                    if (data.contains("GV68")) {
                                        LLog.i("wl", "----22222222222222----");
                                        String watchType = SharedPreferencesUtils.getWatchType();
                                        // Watch type "7" keeps its type and is sent SET,15,1 plus
                                        // a language setting. Every other GV68 is stored as type
                                        // "1".
                                        if (!watchType.equals("7")) {
                                            SharedPreferencesUtils.setWatchType("1");
                                        } else {
                                            // Frames use the form "KCT_PEDOMETER kct_pedometer 0 0
                                            // <payload length> <payload>". The 8 is the length of
                                            // "SET,15,1".
                                            String syncCmd = "KCT_PEDOMETER kct_pedometer 0 0 " + 8 + " " + "SET,15,1";
                                            Intent command2 = new Intent();
                                            command2.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                                            command2.putExtra("EXTRA_DATA", syncCmd.getBytes());
                                            sendBroadcast(command2);
                                            setLanguageKW01();
                                            LogUtil.i("wl", "APP前台运行指令");
                                        }
                                        // This time sync runs for every GV68, whichever watch type
                                        // was kept.
                                        synGV68Time();
                                    } else if (data.contains("KW18")) {
                                        LLog.i("wl", "----3333333333333333----");
                                        SharedPreferencesUtils.setWatchType("2");
                                    } else if (data.contains("GT88")) {
                                        LLog.i("wl", "----444444444444444----");
                                        SharedPreferencesUtils.setWatchType("3");
                                    } else if (data.contains("FS08")) {
                                        SharedPreferencesUtils.setWatchType("4");
                                        synFS08Time();
                                        LLog.i("wl", "-------synFS08Time------");
                                    } else if (data.contains("KW28")) {
                                        LLog.i("wl", "----555555555555555----");
                                        SharedPreferencesUtils.setWatchType("6");
                                    }

                                    // Versions from 1.1 up to but not including 2.0 use protocol
                                    // "1". Versions at or above 2.01 use protocol "2". Everything
                                    // else, including a version of exactly 2.0, takes the V1.0
                                    // branch.
                                    if (version >= 1.1 && version < 2.0) {//设置1.1的协议
                                        String gender = "0";
                                        if (SharedPreferencesUtils.getGender().equals(getString(R.string.male))) {
                                            // Gender is "1" only when the stored value equals the
                                            // localized male string. Otherwise it is "0".
                                            gender = "1";
                                        }
                                        // Example: a goal of 8000, male, height 170 and weight 60
                                        // gives "SET,10,8000|1|170|60", which has a length of 20.
                                        String profileData = "SET,10," + SharedPreferencesUtils.getStepGoal() + "|" + gender + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                                        String syncCmd = "KCT_PEDOMETER kct_pedometer 0 0 " + profileData.length() + " " + profileData;
                                        setProfile(syncCmd);
                                        LogUtil.i("wl", "设置目标指令：" + syncCmd);
                                        synDataVersion1_1();
                                        // The stored protocol type ("0", "1" or "2") chooses the
                                        // parser and camera behaviour in the GET,13, SET,10 and
                                        // SET,14 branches.
                                        SharedPreferencesUtils.setBtProtocolType("1");//设置1.1的协议
                                        LLog.i("wl", "----aaaaaaaaaaaaaaaaa----");
                                    } else if (version >= 2.01) {//设置2.0的协议
                                        synDataVersion1_1();
                                        SharedPreferencesUtils.setBtProtocolType("2");
                                        LLog.i("wl", "----bbbbbbbbbbbbbbbbb----");
                                    } else {//设置老协议V1.0
                                        String profileData = "PS,SET," + SharedPreferencesUtils.getStepGoal() + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                                        String syncCmd = "KCT_PEDOMETER kct_pedometer 0 0 " + profileData.length() + " " + profileData;
                                        setProfile(syncCmd);
                                        LogUtil.i("wl", "设置目标指令：" + syncCmd);
                                        synData();
                                        SharedPreferencesUtils.setBtProtocolType("0");//设置老协议V1.0
                                        LLog.i("wl", "----ccccccccccccccc----");
                                    }
                                }
                                // The device view is refreshed even when the info frame was too
                                // short to parse.
                                if (getSupportFragmentManager().getFragments() != null) {
                                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof DeviceFragment) {
                                            ((DeviceFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                    }
                                }
                            } else if (recCmd.equals("GET,10") || data.contains("SEND,10")) {

                                String dateStr = DateTool.DateToStr(new Date(), "HH:mm");
                                // During the minute 00:00 these step frames are neither
                                // acknowledged nor stored.
                                if (dateStr.equals("00:00")) {
                                    LLog.i("wl", "--time error--");
                                    return;
                                }
                                synStepCallBackVer1_1();
                                stepDataAnalysisVer1_1Local(message);
                            } else if (recCmd.equals("GET,14")) {
                                synCallBackVer1_1();
                                heartDataAnalysisLocalVer1_1(message);

                                if (getSupportFragmentManager().getFragments() != null) {
                                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment) {
                                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment) {
                                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                        }
                                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                                        }
                                    }
                                }
                            } else if (recCmd.equals("GET,13")) {
                                LLog.i("wl", "睡眠分段数据：" + message);
                                // Fields 2 and 3 are echoed back in the acknowledgement, so this
                                // branch needs at least four fields.
                                synSleepCallBackVer1_1(messageing[2], messageing[3]);
                                // Protocols "0" and "1" use the 1.1 parser. Any other stored
                                // value, including "2", uses the 2.0 parser.
                                if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                                    sleepDataAnalysisLocalVer1_1(message);
                                } else {
                                    sleepDataAnalysisLocalVer2_0(message);
                                }
                            } else if (recCmd.equals("GET,12")) {
                                LLog.i("wl", "睡眠状态数据：" + message);
                                sleep2DataAnalysisLocalVer2_0(message);
                            } else if (data.contains("SET,10,")) {
                                synUserCallBackVer1_1();//计步目标设置完毕
                                // Under protocol "0" the acknowledgement is still sent, but the
                                // frame is not parsed.
                                if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                                    userDataAnalysisVer1_1(data);
                                } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                                    userDataAnalysisVer2_0_1(data);
                                }
                            } else if (data.contains("SET,14,1")) {
                                cameraUsedCallBack();
                                // Both camera screens use request code 2001, so the
                                // finishActivity(2001) in the SET,14,0 branch closes whichever one
                                // was opened. Under protocol "0" no camera is opened, but the
                                // statistic is still recorded.
                                if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                                    Intent actionIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivityForResult(actionIntent, 2001);
                                } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                                    Intent actionIntent = new Intent(MainActivity.this, CameraActivity.class);
                                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivityForResult(actionIntent, 2001);
                                }

                                FunctionStatistics functionStatistics = new FunctionStatistics();
                                functionStatistics.setCamera(1);
                                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                            } else if (data.contains("SET,14,2")) {
                                // This sub-command sends no acknowledgement to the watch.
                                sendBroadcast(new Intent("com.garsavan.camera.take_picture"));
                                FunctionStatistics functionStatistics = new FunctionStatistics();
                                functionStatistics.setCamera(1);
                                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                            } else if (data.contains("SET,14,0")) {
                                cameraUsedCallBack();
                                finishActivity(2001);

                                FunctionStatistics functionStatistics = new FunctionStatistics();
                                functionStatistics.setCamera(1);
                                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                            } else if (data.contains("SET,40,1")) {
                                openFindPhoneCallBack();

                                FunctionStatistics functionStatistics = new FunctionStatistics();
                                functionStatistics.setsPhone(1);
                                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                            } else if (data.contains("SET,40,0")) {
                                closeFindPhoneCallBack();
                                stopRingAndVib();
                            } else if (data.contains("GET,11")) {//步数累加
                                LogUtil.i("wl", "-----CMD_GET_STEP2_DATA_1_2_0------" + data);
                                LLog.d("wl", "-----CMD_GET_STEP2_DATA_1_2_0------" + data);
                                // Field 2 is the total packet count and field 3 is this packet's
                                // 1-based index. Both must parse as integers.
                                if (Integer.parseInt(messageing[2]) > 1) {//包有多个包的时候
                                    // The buffer is kept across the packets of one group.
                                    StringBuffer sb = mStepPacketBuffer;
                                    if (!messageing[2].equals(messageing[3])) {//不是最后一个组包时
                                        if ("1".equals(messageing[3])) {//是第一个组包
                                            sb.setLength(0);
                                            sb.append(data);
                                        } else {
                                            // The text after the fourth comma of the raw frame is
                                            // taken as this packet's payload.
                                            int stepBagIndex = getIndex(data, ",").get(3);//包的 次索引
                                            sb.append(data.substring(stepBagIndex + 1, data.length()));
                                        }
                                    } else {//拼接前面的包
                                        int stepBagIndex = getIndex(data, ",").get(3);//包的 次索引
                                        sb.append(data.substring(stepBagIndex + 1, data.length()));//拼接上第二个包的数据并解析数据
                                        stepGv68DataAnalysisVerLocal1_1(sb.toString());//解析所有组包的数据
                                        LogUtil.i("wl", "-----CMD_GET_STEP2_DATA_1_2_0---组包---" + sb.toString());
                                        sb.setLength(0);
                                    }
                                } else {
                                    stepGv68DataAnalysisVerLocal1_1(message);
                                }

                                // Every packet is acknowledged after it has been handled, whether
                                // it is single or part of a group.
                                synStep2CallBackVer1_1(messageing[2], messageing[3]);

                            } else if (data.contains("GET,17")) {
                                //PS,GET,17,2
                                String[] str = data.split(",");
                                // A frame with more than two comma fields is treated as a result,
                                // and field 2 of the raw frame is passed on. Otherwise the
                                // progress dialog, if shown, is dismissed.
                                if (str.length > 2) {//运动数据结果
                                    synSportData(str[2]);
                                } else {
                                    if (mMaterialDialog != null) {
                                        mMaterialDialog.dismiss();
                                    }
                                }

                            } else if (data.contains("GET,18")) {
                                //1-PS   2-GET  3-18    4-ZSDTYP    5-LOGID  6-PER   7-MTN  8-OCS  9-CNT   10-END
                                WatchTrackDao watchTrackDao = new WatchTrackDao(MainActivity.this);
                                // The database acts as the reassembly buffer across frames. Each
                                // page is stored under its log id (field 2) and page index (field
                                // 3), together with field 4 and the whole command text.
                                watchTrackDao.addWatchTrack(new WatchTrack(Integer.parseInt(messageing[2]), Integer.parseInt(messageing[3]), Integer.parseInt(messageing[4]), message));//存储数据

                                // The test is case-sensitive and looks for a lowercase "end". Only
                                // non-final pages are acknowledged.
                                if (data.contains("end")) {
                                    // Pages are joined in the order the DAO returns them for this
                                    // log id. Rows are not removed here.
                                    List<WatchTrack> wts = watchTrackDao.getWatchTrackByIndex(messageing[2]);//根据LogID取出满足条件的所有测量数据 结果
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < wts.size(); i++) {
                                        // Page 1 is kept whole. Later pages lose their first five
                                        // comma-separated fields, so only the header of the first
                                        // page remains.
                                        if (wts.get(i).getPageIndex() == 1) {//第一页
                                            sb.append(wts.get(i).getContent());
                                        } else {
                                            int indexOf1 = wts.get(i).getContent().indexOf(',');
                                            int indexOf2 = wts.get(i).getContent().indexOf(',', indexOf1 + 1);
                                            int indexOf3 = wts.get(i).getContent().indexOf(',', indexOf2 + 1);
                                            int indexOf4 = wts.get(i).getContent().indexOf(',', indexOf3 + 1);
                                            int indexOf5 = wts.get(i).getContent().indexOf(',', indexOf4 + 1);
                                            String messagesport = wts.get(i).getContent().substring(indexOf5 + 1);

                                            LogUtil.i("wl", "---CMD_GET_SPORT_DATA_2_0_1-" + messagesport);
                                            sb.append(messagesport);
                                        }
                                    }
                                    sportDataAnalysis(sb.toString(), messageing);
                                } else {
                                    synSportDataCallBack(messageing[2], messageing[3], messageing[4]);
                                }

                            } else if (data.contains("SEND,12")) {//GV68推送心率
                                String[] str = data.split(",");
                                // Only a frame with exactly three comma fields is parsed. Its last
                                // field is the payload.
                                if (str != null && str.length == 3) {
                                    String message1 = str[2];//只解析Date这一个参数
                                    heartDataAnalysisLocalVer2_0_1(message1);
                                }

                            } else if (data.contains("SET,46,1")) {
                                synGV68Time();
                            }


                        }
                    }
                } else if (action.equals("com.king.world.cb.device.SEND_STEPS")) {
                    // The static flag gates real-time steps for every instance of this activity.
                    if (r08IsConnected) {
                        if (DateTool.DateToStr(new Date(), "HH:mm").equals("00:00")) {
                            return;
                        }
                        int currSteps = intent.getIntExtra("stepCount", 0);
                        int currDistance = intent.getIntExtra("distance", 0);
                        int currCalories = intent.getIntExtra("calorie", 0);
                        LogUtil.i("wl", "-----onGetRealtimeStepData----" + currSteps);
                        uploadPedometerData(currSteps, currDistance, currCalories);
                    }

                } else if (action.equals("com.king.world.cb.device.SEND_HEART_RATE")) {

                    int currHeartRate = intent.getIntExtra("heartRate", 0);
                    LogUtil.i("wl", "ACTION_CB_DEVICE_SEND_HEART_RATE：" + currHeartRate);
                    List<HeartRateLocal> list = new ArrayList<>();
                    HeartRateLocalDao mDao = new HeartRateLocalDao(MainActivity.this);
                    HeartRateLocal mHeartRateLocal = new HeartRateLocal();
                    // The start time is stored in seconds since the epoch.
                    mHeartRateLocal.setStartTime(new Date().getTime() / 1000);
                    mHeartRateLocal.setBpm(currHeartRate);
                    list.add(mHeartRateLocal);
                    if (list.size() > 0) {
                        mDao.addHeartRateLocal(list, 0, 1);
                    }
                    uploadHeatRateLocal();

                } else if (action.equals("com.king.world.cb.device.FIND_PHONE")) {//正在查找手机
                    // A ring that is already playing is stopped first, so a repeated request
                    // restarts it instead of stacking a second player.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        stopRingAndVib();
                    }
                    applyRingAndVib(SharedPreferencesUtils.getDeviceMacAddress());

                } else if (action.equals("com.king.world.cb.device.STOP_FIND_PHONE")) {//停止查找手机
                    stopRingAndVib();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    long exitTime = 0;

    private MediaPlayer mMediaPlayer = null;
    private Vibrator mVibrator = null;
    private AssetFileDescriptor mRingtoneDescriptor = null;

    AudioManager.OnAudioFocusChangeListener mAudioListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.i("wl", "onAudioFocusChange:" + focusChange);
            // Regaining focus replays the ring. A transient gain, or a value of 0, stops it. A
            // loss or transient loss pauses it. Any other change, such as a duckable loss, is
            // ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    replayRingAndVib();
                    break;
                }
                case 0:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                    stopRingAndVib();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    pauseRingAndVib();
                    break;
                }
            }
        }
    };

    private long lastNotificationTime = 0;
    private long lastNotificationTimeWhatsapp = 0;
    private long lastNotificationTimeVirbe = 0;
    private long lastNotificationTimeGM = 0;
    private long lastReceNotificationTime = 0;
    private long lastNotificationTimeOut = 0;
    private String lastPackageName = ""; //接收包名

    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("notification_action_sms".equals(action)) {//短信通知
                // SMS events within 500 ms of the previous one are dropped. The timestamp is
                // updated before delivery, so the 500 ms window restarts even when the message is
                // not sent to any watch.
                if (System.currentTimeMillis() - lastNotificationTime < 500) {
                    return;
                }
                lastNotificationTime = System.currentTimeMillis();
                String contentSms = intent.getStringExtra("content");
                // Watch types "11" and "20" go through the bracelet service with remind type 4.
                // Type "14" goes over the CRP connection. For any other type the SMS is not
                // forwarded.
                if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                    if (MyApplication.getZhBraceletService() != null) {
                        MyApplication.getZhBraceletService().setRemind(contentSms, 4);//推送短信消息
                        Log.e("tester822", "KW10--推送短信消息了222");
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("14") && MyApplication.mCRPBleConnection != null) {
                    CRPMessageInfo msg = new CRPMessageInfo();
                    msg.setMessage(contentSms);
                    msg.setType(1);//推送类型  信息
                    // The CRP message carries type 1 and version code 0xB0.
                    msg.setVersionCode(0xB0);
                    MyApplication.mCRPBleConnection.sendMessage(msg);
                }
            } else if ("notification_action_calllx".equals(action)) {//来电通知

                // Calls have their own 500 ms window, separate from SMS. Its timestamp is set only
                // after the delivery attempt.
                if (System.currentTimeMillis() - lastNotificationTimeCall < 500) {
                    return;
                }
                String contentCall = intent.getStringExtra("content");
                Log.e("tester", "收到的来电content的内容为----" + contentCall);

                // Calls are forwarded with remind type 1 whenever the bracelet service exists,
                // whatever the watch type.
                if (MyApplication.getZhBraceletService() != null) {
                    MyApplication.getZhBraceletService().setRemind(contentCall, 1);
                    Log.e("tester822", "KW10--来电了666");
                }
                lastNotificationTimeCall = System.currentTimeMillis();
            }
        }
    };

    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is the default, so an intent without the state extra matches no case and is
            // ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_ON://蓝牙开启状态
                    //手表断开后再次连接
                    if (SharedPreferencesUtils.getWatchType().equals("9")) {
                        if (!aWatchIsConnected && isNeedReconnect) {
                            mHandler.sendEmptyMessage(107);
                        }
                    }
                    break;
                case BluetoothAdapter.STATE_OFF://蓝牙断开状态
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
            }
        }
    };

    private ConnectorListener mConnectorListener = new ConnectorListener() {
        @Override
        public void onConnect() {
            LogUtil.e("liuxiao822", "--kw10--onConnect-");
            kw10IsConnected = true;
            // The stored MAC is copied into the device tools before message 101 is posted.
            mDeviceTools.set_ble_mac(SharedPreferencesUtils.getDeviceMacAddress());
            // KW10 and KW19 share message 101 for connected and 102 for disconnected or failed.
            mHandler.sendEmptyMessage(101);
        }

        @Override
        public void onDisconnect() {
            LogUtil.e("liuxiao822", "--kw10--onDisconnect-");
            kw10IsConnected = false;
            // Only a real disconnect stops a running find-phone ring. A failed connect never
            // started one.
            stopRingAndVib();
            mHandler.sendEmptyMessage(102);
        }

        @Override
        public void onConnectFailed() {
            LogUtil.e("liuxiao822", "--kw10--onConnectFailed-");
            kw10IsConnected = false;
            mHandler.sendEmptyMessage(102);
        }
    };

    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
        String Tag = "wl";

        @Override
        public void onResponseDeviceInfo(DeviceInfo deviceInfo) {
            LogUtil.i(Tag, "==============onResponseDeviceInfo==============");
            LogUtil.i(Tag, "Electricity = " + deviceInfo.getDeviceBattery());
            LogUtil.i(Tag, "Types of = " + deviceInfo.getDeviceType());
            LogUtil.i(Tag, "version number = " + deviceInfo.getDeviceVersionNumber());
            LogUtil.i(Tag, "Version name = " + deviceInfo.getDeviceVersionName());
            LogUtil.i(Tag, "Is Support Blood = " + deviceInfo.isSupportBlood());
            LogUtil.i(Tag, "Is Support Screensaver = " + deviceInfo.isSupportScreensaver());
            LogUtil.i(Tag, "Is Support Weather = " + deviceInfo.isSupportWeather());
            LogUtil.i(Tag, "Is Support isSupportPhysiologicalCycle = " + deviceInfo.isSupportPhysiologicalCycle());

            // Capabilities and firmware version are kept in static fields on the application,
            // where other screens read them after the device-info reply.
            MyApplication.kw10_DeviceType = String.valueOf(deviceInfo.getDeviceType());
            MyApplication.isSupportBlood = deviceInfo.isSupportBlood();
            MyApplication.IsSupportPhysiologicalCycle = deviceInfo.isSupportPhysiologicalCycle();
            MyApplication.kw10_ota_version = String.valueOf(deviceInfo.getDeviceVersionNumber());
            MyApplication.kw10_ota_version_name = deviceInfo.getDeviceVersionName();
        }

        @Override
        public void onResponseCheckDevice(boolean b) {
            LogUtil.i(Tag, "==============onResponseCheckDevice==============");
            LogUtil.i(Tag, "check_state = " + b);
        }

        @Override
        public void onResponseMotionInfo(MotionInfo info) {
            LogUtil.i(Tag, "==============onResponseMotionInfo==============");
            LogUtil.i(Tag, "date = " + info.getMotionDate());
            LogUtil.i(Tag, "Calories = " + Utils.GetFormat(0, info.getMotionCalorie()) + " kml");
            LogUtil.i(Tag, "distance = " + Utils.GetFormat(2, info.getMotionDistance()) + " km");
            LogUtil.i(Tag, "Step count = " + info.getMotionStep());
            LogUtil.i(Tag, "data = " + info.getMotionData().toString());
            // Distance is rounded to two decimals, parsed back and multiplied by 1000 to give
            // whole metres: 1.234 km becomes "1.23", then 1230. Calories use zero decimals and go
            // through Integer.parseInt, so that formatted string must hold digits only.
            uploadPedometerDataByKW10Local(info.getMotionStep(),
                    (int) (Float.parseFloat(Utils.GetFormat(2, info.getMotionDistance())) * 1000),
                    Integer.parseInt(Utils.GetFormat(0, info.getMotionCalorie())),
                    DateTool.StrToDate(info.getMotionDate(), "yyyy-MM-dd"));
            // Receives the same rounded metres and integer calories as the call above, plus the
            // raw per-interval data, so daily totals and segments are built from identical
            // numbers.
            segmentationStepDataAnalysisLocalByKW10(info.getMotionData(), info.getMotionStep(),
                    (int) (Float.parseFloat(Utils.GetFormat(2, info.getMotionDistance())) * 1000),
                    Integer.parseInt(Utils.GetFormat(0, info.getMotionCalorie())), info.getMotionDate());
        }

        @Override
        public void onResponseSleepInfo(SleepInfo info) {
            LogUtil.i(Tag, "==============onResponseSleepInfo==============");
            LogUtil.i(Tag, "date = " + info.getSleepDate());
            LogUtil.i(Tag, "Total sleep time = " + info.getSleepTotalTime());
            LogUtil.i(Tag, "Deep sleep time = " + info.getSleepDeepTime());
            LogUtil.i(Tag, "Shallow sleep time = " + info.getSleepLightTime());
            LogUtil.i(Tag, "Day and night = " + info.getSleepStayupTime());
            LogUtil.i(Tag, "Day and night a wake up times = " + info.getSleepWakingNumber());
            LogUtil.i(Tag, "data = " + info.getSleepData().toString());
            LogUtil.i(Tag, "total time = " + info.getTotalTime());


            sleepDataAnalysisLocalByKW10(info.getSleepData(), info.getSleepDate());
            sleep2DataAnalysisLocalByKW10(info.getSleepDate(), info.getSleepDeepTime(), info.getSleepLightTime());
        }

        @Override
        public void onResponseWoHeartInfo(WoHeartInfo info) {
            LogUtil.i(Tag, "==============onResponseWoHeartInfo==============");
            if (info != null) {
                LogUtil.i(Tag, "date = " + info.getWoHeartDate());
                LogUtil.i(Tag, "Maximum sleep = " + info.getWoHeartSleepMax());
                LogUtil.i(Tag, "Minimum sleep = " + info.getWoHeartSleepMin());
                LogUtil.i(Tag, "Sleep average = " + info.getWoHeartSleepAvg());
                LogUtil.i(Tag, "Full day = " + info.getWoHeartDayMax());
                LogUtil.i(Tag, "The smallest day = " + info.getWoHeartDayMin());
                LogUtil.i(Tag, "Full day average = " + info.getWoHeartDayAvg());
                LogUtil.i(Tag, "up to date = " + info.getWoHeartRecent());
                LogUtil.i(Tag, "data = " + info.getWoHeartData().toString());
                // The heart data is keyed by the epoch milliseconds of the watch's "yyyy-MM-dd"
                // day string. Nothing is stored when info is null.
                heartDataAnalysisLocalByKW10(info.getWoHeartData(), DateTool.StrToDate(info.getWoHeartDate(), "yyyy-MM-dd").getTime());
            }
        }

        @Override
        public void onResponseComplete() {
            LogUtil.i(Tag, "==============onResponseComplete==============");
            // The batch of device replies has finished, so pending blood pressure is uploaded
            // before message 109 is posted.
            uploadBloodPressure();
            mHandler.sendEmptyMessage(109);
        }

        @Override
        public void onResponsePhoto() {
            LogUtil.i(Tag, "==============onResponsePhoto==============");
            sendBroadcast(new Intent("com.garsavan.camera.take_picture"));
            //拍照-统计
            FunctionStatistics functionStatistics = new FunctionStatistics();
            functionStatistics.setCamera(1);
            SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
        }

        @Override
        public void onResponseFindPhone() {
            //KW10找手机
            LogUtil.i(Tag, "==============onResponseFindPhone==============");
            applyRingAndVib(SharedPreferencesUtils.getDeviceMacAddress());
                FunctionStatistics functionStatistics = new FunctionStatistics();
                functionStatistics.setsPhone(1);
                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
                // Message 108 is queued 10 * 1000 ms = 10 s after the ring and vibration start. A
                // disconnect also calls stopRingAndVib, so losing the watch ends the alert as
                // well.
                mHandler.sendEmptyMessageDelayed(108, 10 * 1000);

        }

        @Override
        public void onResponseCloseCall() {
            //KW10拒接电话
            LogUtil.i(Tag, "==============onResponseCloseCall==============");
            endCall2();
        }

        @Override
        public void onResponseHeartInfo(HeartInfo info) {
            //KW10返回手动测量心率数据
            LogUtil.i(Tag, "==============onResponseHeartInfo==============");
            if (info != null) {
                LogUtil.i(Tag, "Measurement HR= " + info.getHeartInfoHR());
                LogUtil.i(Tag, "Measurement SBP = " + info.getHeartInfoSBP());
                LogUtil.i(Tag, "Measurement DBP = " + info.getHeartInfoDBP());
            }
        }

        @Override
        public void onResponseScreensaverInfo(ScreensaverInfo info) {
            //KW10返回手表屏幕宽高数据
            LogUtil.i(Tag, "==============onResponseScreensaverInfo==============");
            if (info != null) {
                LogUtil.i(Tag, "Screen Width= " + info.getScreenWidth());
                LogUtil.i(Tag, "Screen Height = " + info.getScreenHeight());
                LogUtil.i(Tag, "Time Width = " + info.getTimeWidth());
                LogUtil.i(Tag, "Time Height = " + info.getTimeHeight());
                LogUtil.i(Tag, "Screen Shape = " + info.getScreenShape());
                // The screen and time-area sizes are saved into the shared device tools. The shape
                // is only logged.
                MyApplication.getDeviceTools().set_screen_width(info.getScreenWidth());
                MyApplication.getDeviceTools().set_screen_height(info.getScreenHeight());
                MyApplication.getDeviceTools().set_time_width(info.getTimeWidth());
                MyApplication.getDeviceTools().set_time_height(info.getTimeHeight());
            }
        }

        @Override
        public void onResponseOffBpList(List<OffBpInfo> infos) {
            //KW10返回离线血压数据
            LogUtil.i(Tag, "==============onResponseOffBpList==============");
            if (infos != null) {
                List<BloodPressure> bloodPressures = new ArrayList<>();
                for (int i = 0; i < infos.size(); i++) {
                    LogUtil.i(Tag, "Screen i= " + i);
                    OffBpInfo offBpInfo = infos.get(i);
                    BloodPressure bloodPressure = new BloodPressure();
                    // Each offline record has its own timestamp in "yyyy-MM-dd HH:mm:ss", which
                    // becomes the stored start time in epoch milliseconds.
                    bloodPressure.setStartTime(DateTool.StrToDate(offBpInfo.getOffBpInfoTime(), "yyyy-MM-dd HH:mm:ss").getTime());
                    bloodPressure.setHr(offBpInfo.getOffBpInfoHR());
                    bloodPressure.setSbp(offBpInfo.getOffBpInfoSBP());
                    bloodPressure.setDbp(offBpInfo.getOffBpInfooDBP());
                    bloodPressures.add(bloodPressure);

                    LogUtil.i(Tag, "Time = " + offBpInfo.getOffBpInfoTime());
                    LogUtil.i(Tag, "HR = " + offBpInfo.getOffBpInfoHR());
                    LogUtil.i(Tag, "SBP = " + offBpInfo.getOffBpInfoSBP());
                    LogUtil.i(Tag, "DBP = " + offBpInfo.getOffBpInfooDBP());
                }
                //保存到数据库
                new BloodPressureDao(MainActivity.this).addBloodPressures(bloodPressures, 0);
                //血压-统计
                FunctionStatistics functionStatistics = new FunctionStatistics();
                functionStatistics.setbP(1);
                SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
            }
        }
    };

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * 蓝牙状态开启监听广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("AppManager/MainActivity", "onReceive---------");
            final String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The default 0 is not STATE_ON, so an intent without the state extra does not
                    // trigger a reconnect.
                    int mBlthState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (mBlthState == BluetoothAdapter.STATE_ON) {
                        LogUtil.i("wl", "-----蓝牙重新打开广播----");
                        // Types "11" and "20" both use the KW10 bracelet service. Type "14" uses
                        // the KW19 path.
                        if (SharedPreferencesUtils.getWatchType().equals("11")
                                || SharedPreferencesUtils.getWatchType().equals("20")) {
                            //KW10重新连接
                            if (!kw10IsConnected) {
                                // A KW10 reconnect needs the bracelet service to exist and a
                                // stored MAC address. Without either, turning Bluetooth back on
                                // does nothing.
                                if (MyApplication.getZhBraceletService() != null
                                        && !TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress())) {
                                    LogUtil.i("wl", "kw10重连");
                                    MyApplication.getZhBraceletService().connectDevice(SharedPreferencesUtils.getDeviceMacAddress());
                                }
                            }
                        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                            LogUtil.i("wl", "kw19重连");
                            //KW19重新连接
                            connectKW19();
                        }
                    }
                    break;
            }
        }
    };


    private CRPBleConnectionStateListener mCRPBleConnectionStateListener = new CRPBleConnectionStateListener() {
        @Override
        public void onConnectionStateChange(int state) {
            LogUtil.i("wl", "--kw19--onConnectionStateChange-----" + state);
            switch (state) {
                case BluetoothProfile.STATE_CONNECTED:
                    kw19IsConnected = true;
                    mHandler.sendEmptyMessage(101);
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    kw19IsConnected = false;
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    kw19IsConnected = false;
                    mHandler.sendEmptyMessage(102);
                    // Each KW19 disconnect posts 102 and then, when isNeedReconnect is set, starts
                    // a new connection straight away without waiting for Bluetooth to be switched
                    // back on.
                    if (isNeedReconnect) {
                        connectKW19();
                        LogUtil.i("wl", "--kw19重连22----");

                    }
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
                default:
                    break;
            }
        }

    };


    CRPStepsCategoryChangeListener mStepsCategoryChangeListener = new CRPStepsCategoryChangeListener() {
        @Override
        public void onStepsCategoryChange(CRPStepsCategoryInfo crpStepsCategoryInfo) {

            // Step categories are only logged and are not stored.
            List<Integer> stepsList = crpStepsCategoryInfo.getStepsList();

            LogUtil.i("wl", "onStepsCategoryChange size: " + stepsList.size() +
                    ",timeInterval:" + crpStepsCategoryInfo.getTimeInterval());
            for (int i = 0; i < stepsList.size(); i++) {
                LogUtil.i("wl", "onStepsCategoryChange: " + stepsList.get(i));
            }

        }
    };


    CRPStepChangeListener mStepChangeListener = new CRPStepChangeListener() {
        @Override
        public void onStepChange(CRPStepInfo crpStepInfo) {
            LogUtil.i("wl", "step: " + crpStepInfo.getSteps() +
                    ",Distance:" + crpStepInfo.getDistance() +
                    ",Calories:" + crpStepInfo.getCalories());
            // KW19 live steps are stamped with the phone's current date, while KW10 records use
            // the date the watch reports. Distance and calories are passed on as received, without
            // the metre conversion used for KW10.
            uploadPedometerDataByKW10Local(crpStepInfo.getSteps(), crpStepInfo.getDistance(),
                    crpStepInfo.getCalories(), new Date());
        }

        @Override
        public void onPastStepChange(int i, CRPStepInfo info) {
            // Past-day steps are only logged. Only the current reading in onStepChange is stored.
            Log.d("AppManager/MainActivity", "onPastStepChange: " + info.getSteps());
        }
    };

    CRPSleepChangeListener mSleepChangeListener = new CRPSleepChangeListener() {
        @Override
        public void onSleepChange(CRPSleepInfo sleepInfo) {
            LogUtil.i("wl", "深睡：" + sleepInfo.getRestfulTime() +
                    ";浅睡：" + sleepInfo.getLightTime() +
                    ";苏醒：" + sleepInfo.getSoberTime() +
                    ";总睡眠：" + sleepInfo.getTotalTime());

            // The summary of deep and light sleep is stored before the per-segment details.
            sleep2DataAnalysisLocalByKW19(sleepInfo);

            List<CRPSleepInfo.DetailBean> detailData = sleepInfo.getDetails();

            if (detailData != null && detailData.size() > 0) {
                // KW19 sleep details carry no date of their own, so they are filed under today's
                // "yyyy-MM-dd". The summary above is stored even when the detail list is null or
                // empty.
                sleepDataAnalysisLocalByKW19(detailData, DateTool.DateToStr(new Date(), "yyyy-MM-dd"));

            }
        }

        @Override
        public void onPastSleepChange(int i, CRPSleepInfo info) {
            Log.d("AppManager/MainActivity", "onPastSleepChange: " + info.getTotalTime());
        }
    };

    CRPHeartRateChangeListener mHeartRateChangListener = new CRPHeartRateChangeListener() {

        @Override
        public void onMeasuring(int i) {
            LogUtil.i("wl", "onMeasuring: " + i);
        }

        @Override
        public void onOnceMeasureComplete(int i) {
            LogUtil.i("wl", "onOnceMeasureComplete: " + i);
            //手动测量心率返回的数据
            heartDataAnalysisByKW19(i);
        }

        @Override
        public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list) {
            for (CRPMovementHeartRateInfo info : list) {
                // Null entries in the movement list are skipped. Results are only logged.
                if (info != null) {
                    Log.d("AppManager/MainActivity", "onMovementMeasureResult: " + info.getStartTime());
                }
            }
        }

        @Override
        public void on24HourMeasureResult(CRPHeartRateInfo info) {
        }

        @Override
        public void onMeasureComplete(CRPHistoryDynamicRateType crpHistoryDynamicRateType, CRPHeartRateInfo info) {
        }
    };

    CRPBloodPressureChangeListener mBloodPressureChangeListener = new CRPBloodPressureChangeListener() {
        /**
         * 测量过程中返回的血压数据
         */
        @Override
        public void onBloodPressureChange(int sbp, int dbp) {
            LogUtil.i("wl", "sbp: " + sbp + ",dbp: " + dbp);
            //保存数据到数据库
            List<BloodPressure> bloodPressures = new ArrayList<>();
            BloodPressure bloodPressure = new BloodPressure();
            // The reading is timed by the phone's clock when the callback arrives, because the
            // callback provides only the two pressure values. Each callback is saved at once as a
            // one-item list and then uploaded.
            bloodPressure.setStartTime(System.currentTimeMillis());
            bloodPressure.setSbp(sbp);
            bloodPressure.setDbp(dbp);
            bloodPressures.add(bloodPressure);
            new BloodPressureDao(MainActivity.this).addBloodPressures(bloodPressures, 0);
            uploadBloodPressure();

            //血压-统计
            FunctionStatistics functionStatistics = new FunctionStatistics();
            functionStatistics.setbP(1);
            SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
        }

    };

    CRPBloodOxygenChangeListener mBloodOxygenChangeListener = new CRPBloodOxygenChangeListener() {
        /**
         * 血氧测量的返回的数据
         */
        @Override
        public void onBloodOxygenChange(int bloodOxygen) {
            LogUtil.i("wl", "onBloodOxygenChange:" + bloodOxygen);
            //保存数据到数据库
            List<BloodOxygen> bloodOxygens = new ArrayList<>();
            BloodOxygen bloodOxygen1 = new BloodOxygen();
            // As with blood pressure, the time is taken when the callback arrives and each single
            // reading is saved before the upload starts.
            bloodOxygen1.setStartTime(System.currentTimeMillis());
            bloodOxygen1.setValue(bloodOxygen);
            bloodOxygens.add(bloodOxygen1);
            new BloodOxygenDao(MainActivity.this).addBloodOxygens(bloodOxygens, 0);
            uploadBloodOxygen();
            //血氧-统计
            FunctionStatistics functionStatistics = new FunctionStatistics();
            functionStatistics.setbO(1);
            SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
        }

        @Override
        public void onTimingMeasure(int status) {

        }

        @Override
        public void onTimingMeasureResult(CRPBloodOxygenInfo crpBloodOxygenInfo) {

        }

    };

    private final IDFUProgressCallback mDfuProgressListener = new IDFUProgressCallback() {

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.e("AppManager/MainActivity", "onDeviceConnecting");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.e("AppManager/MainActivity", "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.e("AppManager/MainActivity", "onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Log.e("AppManager/MainActivity", "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.e("AppManager/MainActivity", "onEnablingDfuMode");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            LogUtil.i("wl", "onProgressChanged = " + percent);
            // The DFU flag is cleared here at 100 percent and again in onDfuCompleted, so either
            // callback reaching the end is enough. onDfuAborted and onError leave the flag as it
            // is.
            if (percent == 100) {
                KCTBluetoothService.isDFU = false;
            }
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            LogUtil.e("wl", "onFirmwareValidating");
        }


        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            LogUtil.e("wl", "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            LogUtil.e("wl", "onDeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            LogUtil.e("wl", "onDfuCompleted");
            KCTBluetoothService.isDFU = false;
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.e("AppManager/MainActivity", "onDfuAborted");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            LogUtil.e("wl", "onError");
        }
    };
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
        // Keep-alive: the 1-pixel SinglePixelActivity is shown while the screen is off.
        screenReceiverUtil = new ScreenReceiverUtil(this);
        screenReceiverUtil.setScreenReceiverListener(new ScreenReceiverUtil.SreenStateListener() {
            @Override
            public void onSreenOn() {
                ScreenManager.getScreenManagerInstance(MainActivity.this).finishActivity();
            }

            @Override
            public void onSreenOff() {
                startActivity(new Intent(MainActivity.this, SinglePixelActivity.class));
            }

            @Override
            public void onUserPresent() {
            }
        });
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
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.refresh_track), Toast.LENGTH_SHORT).show();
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


    /**
     * Starts three independent requests for today's date, formatted yyyy-MM-dd. Each success
     * refreshes every attached data fragment, so the same fragments may refresh up to three times.
     * Each failure shows its own toast.
     */
    private void getDeviceDataByServer() {
        final DeviceDataController mDeviceDataController = new DeviceDataController();
        String date = DateTool.DateToStr(new Date(), "yyyy-MM-dd");

        mDeviceDataController.getPedometers(date, new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                if (getSupportFragmentManager().getFragments() != null) {
                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                        // getFragments() can hold null slots for removed fragments. instanceof is
                        // false for null, so those slots are skipped without a cast.
                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment)
                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment)
                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment)
                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                    }
                }
                // Only the pedometer request resets isRefreshUi, on both success and failure. The
                // sleep and heart-rate callbacks never touch it.
                isRefreshUi = true;
            }

            @Override
            public void onFail(String errorMsg) {
                isRefreshUi = true;
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });
        mDeviceDataController.getSleeps(date, new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                if (getSupportFragmentManager().getFragments() != null) {
                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment)
                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment)
                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment)
                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });
        mDeviceDataController.getHeatRates(date, new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object o) {
                if (getSupportFragmentManager().getFragments() != null) {
                    for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                        if (getSupportFragmentManager().getFragments().get(i) instanceof DataFragment)
                            ((DataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof StepsDataFragment)
                            ((StepsDataFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                        if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment)
                            ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Toast.makeText(getApplicationContext(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
            }
        });

        // Shown as soon as the requests are issued, before any callback has run.
        Toast.makeText(getApplicationContext(), getString(R.string.refresh_data), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only dismisses on cancel. On OK it dismisses and then opens the system accessibility
     * settings.
     */
    private void showAccessibilityPrompt() {
        AlertDialog.Builder accessibilityDialog = new AlertDialog.Builder(this);
        accessibilityDialog.setTitle(R.string.accessibility_prompt_title);
        accessibilityDialog.setMessage(R.string.accessibility_prompt_content);
        accessibilityDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        accessibilityDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(ACCESSIBILITY_INTENT);
            }
        });
        accessibilityDialog.create().show();
    }

    /**
     * Same dialog pattern as the accessibility prompt, but OK opens the notification-listener
     * settings.
     */
    private void showNotifiListnerPrompt() {
        AlertDialog.Builder accessibilityDialog = new AlertDialog.Builder(this);
        accessibilityDialog.setTitle(R.string.notificationlistener_prompt_title);
        accessibilityDialog.setMessage(R.string.notificationlistener_prompt_content);
        accessibilityDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        accessibilityDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(NOTIFICATION_LISTENER_INTENT);
            }
        });
        accessibilityDialog.create().show();
    }

    /**
     * Returns without doing anything when the intent is null or lacks the extra. Otherwise it only
     * logs the address formatted by convertToAddress.
     */
    public void handleIntent(Intent data) {
        Log.d("[HotKnot]", "[handleIntent] begin");
        if (data == null || !data.hasExtra("com.mediatek.hotknot.extra.DATA")) {
            return;
        } else {
            byte[] targetAddressInIntent =
                    data.getByteArrayExtra("com.mediatek.hotknot.extra.DATA");
            Log.d("[HotKnot]", "[onStartCommand] TARGET_ADDRESS = "
                    + convertToAddress(targetAddressInIntent));
        }
    }

    /**
     * Formats a byte array as upper-case hex pairs joined by colons, for example {0x0A, 0xFF,
     * 0x01} gives "0A:FF:01". A null or empty array gives "". Upper-case output with colons is the
     * form BluetoothAdapter.checkBluetoothAddress accepts.
     */
    private String convertToAddress(byte[] macAddress) {

        String tempAddress = "";
        if (macAddress == null) {
            return tempAddress;
        }

        for (int i = 0; i < macAddress.length; i++) {
            // %X on a Byte prints negative values as unsigned, so (byte) -1 becomes "FF" rather
            // than a sign-extended int. Values below 16 come out as one digit, such as "A".
            String data = String.format("%X", macAddress[i]);

            // Pads single digits so every pair is two characters, keeping the result a fixed 17
            // characters for a 6-byte address.
            if (data.length() == 1) {
                data = "0" + data;
            }

            tempAddress += data;

            // A colon goes between bytes but never after the last one.
            if (i != (macAddress.length - 1)) {
                tempAddress += ":";
            }
        }

        return tempAddress;
    }

    /**
     * Automatically connect to a device by its Bluetooth address.
     *
     * @param addr The Bluetooth address of the remote device.
     */
    private void autoConnectDevice(String addr) {
        // Watch types 5, 8, 10, 9, 13 and 14 do nothing here. Only 11 and 20 and the default
        // branch try to connect.
        if (SharedPreferencesUtils.getWatchType().equals("5")
                ||
                SharedPreferencesUtils.getWatchType().equals("8")
                ||
                SharedPreferencesUtils.getWatchType().equals("10")) {

        } else if (SharedPreferencesUtils.getWatchType().equals("9")) {

        } else if (SharedPreferencesUtils.getWatchType().equals("11")
                || SharedPreferencesUtils.getWatchType().equals("20")) {
            // Types 11 and 20 ignore addr and connect to the MAC stored in preferences, but only
            // while the user has not chosen to unpair.
            if (!SharedPreferencesUtils.getClickUnpair()) {
                LogUtil.e("tracer822", "autoConnectDevice---kw10重连---开始---222");
                if (MyApplication.getZhBraceletService() != null) {
                    String mac = SharedPreferencesUtils.getDeviceMacAddress();
                    MyApplication.getZhBraceletService().connectDevice(mac);
                } else {
                    LogUtil.e("tracer822", "autoConnectDevice---kw10重连---MyApplication.getZhBraceletService() 为空了");
                }
            } else {
                LogUtil.e("tracer822", "autoConnectDevice---kw10不需要重连");
            }

        } else if (SharedPreferencesUtils.getWatchType().equals("13")) {

        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {

        } else {
            Log.i("[HotKnot]", "[autoConnectDevice] begin");

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // The address is validated only on the default branch, before the adapter is used.
            if (false == BluetoothAdapter.checkBluetoothAddress(addr)) {
                Log.i("[HotKnot]", "[autoConnectDevice] invalid BT address");
                return;
            }
            Boolean isNeedReconnect = mBluetoothAdapter.isEnabled();
            if (false == isNeedReconnect) {
                Log.i("[HotKnot]", "[autoConnectDevice] BT is off");
                Toast.makeText(getApplicationContext(),
                        R.string.pls_switch_bt_on,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Returns without a second connect while a connection is in progress or already
            // available, so calling this repeatedly is harmless.
            if (WearableManager.getInstance().isConnecting() ||
                    WearableManager.getInstance().isAvailable()) {
                BluetoothDevice remoteDevice =
                        WearableManager.getInstance().getRemoteDevice();
                if (remoteDevice != null) {
                    Log.i("[HotKnot]", "[autoConnectDevice] Connected -> " +
                            remoteDevice.getName());
                }

                return;
            }
            // The remote device must be set on WearableManager before connect(), which uses it as
            // the target.
            BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(addr);
            // set the remote device
            WearableManager.getInstance().setRemoteDevice(remoteDevice);
            Log.i("[HotKnot]", "[autoConnectDevice] connectToRemoteDevice");
            WearableManager.getInstance().connect();
        }


    }


    /**
     * 初始化四个Fragment
     */
    private void initFragments() {

        // The order in which the children are added fixes the tab positions 0 to 3. The title
        // switch in the click listener and the position != 2 checks depend on that order.
        List<TabViewChild> tabViewChildList = new ArrayList<>();
        TabViewChild tabViewChild01 = new TabViewChild(R.mipmap.tab_btn_pedometer_selected, R.mipmap.tab_btn_pedometer_default, getString(R.string.track), StepsDataFragment.newInstance());
        TabViewChild tabViewChild02 = new TabViewChild(R.mipmap.tab_btn_data_selected, R.mipmap.tab_btn_data_default, getString(R.string.step_counter), HealthFragment.newInstance());
        TabViewChild tabViewChild03 = new TabViewChild(R.mipmap.tab_btn_equipment_selected, R.mipmap.tab_btn_equipment_default, getString(R.string.health_data), DeviceFragment.newInstance());
        TabViewChild tabViewChild04 = new TabViewChild(R.mipmap.tab_btn_me_selected, R.mipmap.tab_btn_me_default, getString(R.string.profile), NewProfileFragment.newInstance());

        // 添加图标到TabView
        tabViewChildList.add(tabViewChild01);
        tabViewChildList.add(tabViewChild02);
        tabViewChildList.add(tabViewChild03);
        tabViewChildList.add(tabViewChild04);

        tabView.setShowImg(true);
        tabView.setTabViewDefaultPosition(0);
        tabView.setTabViewChild(tabViewChildList, getSupportFragmentManager());

        // With no remote device, or one that is not available, the device icon starts in its
        // disconnected state. Only otherwise is getInitInfo called.
        if (WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()) {
            tabView.changeImageViewRes(R.mipmap.bar_device_n);
            LogUtil.i("wl", "22222222");
        } else
            getInitInfo();

        showDeviceStatus();

        StatusBarCompat.compat(this, getResources().getColor(R.color.progress_bg_default), true);

        tabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView iconView, TextView textView) {
                // Stored in a static field, so the last clicked position is visible to other code
                // without a reference to this activity.
                showIndex = position;

                // Each watch-type group reads its own static connection flag. Those flags are only
                // read here, so whatever sets them decides the icon.
                if (SharedPreferencesUtils.getWatchType().equals("5")
                        ||
                        SharedPreferencesUtils.getWatchType().equals("8")
                        ||
                        SharedPreferencesUtils.getWatchType().equals("10")) {
                    if (!r08IsConnected) {
                        // Clicking position 2 never changes the device icon. Every other position
                        // resets it to match the connection flag.
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("9")) {
                    if (!aWatchIsConnected) {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("11")
                        || SharedPreferencesUtils.getWatchType().equals("20")) {
                    if (!kw10IsConnected) {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                    if (!kw11IsConnected) {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                    if (!kw19IsConnected) {
                        if (position != 2) {
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                            LogUtil.i("wl", "33333333");
                        }
                    } else {
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }
                } else {

                    // The default watch type has no flag of its own. Its state is read from
                    // WearableManager on every click and cached in isConnectBT.
                    if (WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()) {
                        isConnectBT = false;
                        if (position != 2) {
                            tabView.changeImageViewRes(R.mipmap.bar_device_n);
                            LogUtil.i("wl", "44444444");
                        }
                    } else {
                        isConnectBT = true;
                        if (position != 2)
                            tabView.changeImageViewRes(R.mipmap.bar_device_d);
                    }


                }


                StatusBarCompat.compat(MainActivity.this, getResources().getColor(R.color.progress_bg_default), true);
                llyt_title.setBackgroundResource(R.color.bg_black_new);

                switch (position) {
                    case 0:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.track));
                        break;
                    case 1:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.step_counter));
                        // The overlay is only ever made visible here and is never hidden, so it
                        // stays visible until some other code hides it.
                        if (SharedPreferencesUtils.getMask3Status())
                            llyt_mask3.setVisibility(View.VISIBLE);
                        if (getSupportFragmentManager().getFragments() != null) {
                            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                // An else-if chain, so each fragment is refreshed at most once
                                // even if it matched more than one type.
                                if (getSupportFragmentManager().getFragments().get(i) instanceof DailyStepsFragment)
                                    ((DailyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                else if (getSupportFragmentManager().getFragments().get(i) instanceof WeeklyStepsFragment)
                                    ((WeeklyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                                else if (getSupportFragmentManager().getFragments().get(i) instanceof MonthlyStepsFragment)
                                    ((MonthlyStepsFragment) getSupportFragmentManager().getFragments().get(i)).refreshUI();
                            }
                        }
                        break;
                    case 2:
                        iv_right.setVisibility(View.VISIBLE);
                        tv_title.setText(getString(R.string.health_data));
                        break;
                    case 3:
                        iv_right.setVisibility(View.GONE);
                        tv_title.setText(getString(R.string.profile));
                        break;
                }

            }
        });

    }

    /**
     * Sends the FOTA type-check command through the FotaOperator instance obtained for this
     * context.
     */
    private void sendFotaCheckCommand() {
        FotaOperator mFotaOperator = FotaOperator.getInstance(this);
        mFotaOperator.sendFotaTypeCheckCommand();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.i("wl", "---------onDestroy--------");

        // The listener is unregistered after super.onDestroy(), so callbacks may still arrive
        // during the superclass teardown.
        WearableManager.getInstance().unregisterWearableListener(mWearableListener);
        FotaOperator.getInstance(this).unregisterFotaCallback(mFotaCallback);

        if (excdControllerReceiver != null) {
            unregisterReceiver(excdControllerReceiver);
        }

        if (mNotificationReceiver != null) {
            unregisterReceiver(mNotificationReceiver);
        }


        // The app-exit broadcast is sent while mReceiver is still registered. It is unregistered
        // on the next call.
        sendBroadcast(new Intent("notification_action_appexit"));
        Log.e("tracer", "发送app退出的广播了");
        unregisterReceiver(mReceiver);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. These two are guarded by the catch. If the first one throws, the second is
        // not unregistered.
        try {
            unregisterReceiver(mDeviceScanReceiver);
            unregisterReceiver(stateChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        screenReceiverUtil.stopScreenReceiverListener();
        KCTBluetoothManager.getInstance().unregisterDFUProgressListener();
        EventBus.getDefault().unregister(this);
        // The service can be null, so its listeners are only removed when it exists.
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().removeConnectorListener(mConnectorListener);
            MyApplication.getZhBraceletService().removeSimplePerformerListenerLis(mPerformerListener);
        }
        if (mRingtoneDescriptor != null) {
            try {
                mRingtoneDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs when a hardware keyboard is exposed. Otherwise the change is handled entirely
        // by super.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            LogUtil.i("wl", "---------onConfigurationChanged--------");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for request 101 only sets isFinish. Nothing in this class reads it.
        if (requestCode == 101 && resultCode == RESULT_CANCELED) {
            this.isFinish = true;
        }

        // For request 1000 a non-OK result is only logged, and the result is still passed to
        // super.
        if (requestCode == 1000 && resultCode != RESULT_OK) {
            Log.i("AppManager/MainActivity", "调用解决方案发生错误");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public boolean isNotificationListenerActived() {
        // This secure setting holds the enabled listener components separated by colons, or null
        // when none are enabled, which yields false.
        String notificationList = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        boolean notificationFlag = false;
        if (notificationList != null) {
            // contains() is a substring match, so any enabled entry that contains this whole
            // component name counts as a match.
            notificationFlag = notificationList.contains("com.jalrarel.btnotification/com.jalrarel.app.notification.NotificationReceiver1818");
        }
        return notificationFlag;
    }


    public void synStepData() {
        // Builds a space-separated command, here "KCT_PEDOMETER kct_pedometer 0 0 5 GET,2". In all
        // three sync commands the number before the last field equals that field's length: 5 for
        // "GET,2" and 6 for "PS,GET".
        String command = "KCT_PEDOMETER" + " " + "kct_pedometer"
                + " " + 0
                + " " + 0
                + " " + 5
                + " " + "GET,2";

        LogUtil.i("wl", "synStepData：" + command);

        Intent excdControllerIntent = new Intent();
        excdControllerIntent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        // getBytes() uses the platform default charset. The command is pure ASCII, so the bytes
        // are the same in any ASCII-compatible charset.
        excdControllerIntent.putExtra("EXTRA_DATA", command.getBytes());

        // The command goes out as a broadcast on this action, and nothing waits for a reply here.
        sendBroadcast(excdControllerIntent);
    }

    public void synSleepData() {
        // Same layout as synStepData with "GET,3" as the last field.
        String command = "KCT_PEDOMETER" + " " + "kct_pedometer"
                + " " + 0
                + " " + 0
                + " " + 5
                + " " + "GET,3";

        LogUtil.i("wl", "synSleepData：" + command);

        Intent excdControllerIntent = new Intent();
        excdControllerIntent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        excdControllerIntent.putExtra("EXTRA_DATA", command.getBytes());

        sendBroadcast(excdControllerIntent);
    }

    public void synUserInfo() {
        // Same layout, but the number is 6 because the last field "PS,GET" has six characters.
        String command = "KCT_PEDOMETER" + " " + "kct_pedometer"
                + " " + 0
                + " " + 0
                + " " + 6
                + " " + "PS,GET";

        LogUtil.i("wl", "synUserInfo：" + command);

        Intent excdControllerIntent = new Intent();
        excdControllerIntent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        excdControllerIntent.putExtra("EXTRA_DATA", command.getBytes());

        sendBroadcast(excdControllerIntent);
    }



    //同步数据
    public void synData(){
        // The earlier dialog is dismissed first so that repeated sync requests do not stack
        // several progress dialogs.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);

        // Touching outside closes the dialog, so the user is not blocked behind it if no reply
        // arrives.
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        // Although it is named msgId, this value is the length of the payload "GET,1", which is
        // five characters. Any change to the payload, such as a two-digit index, must change this
        // number to match.
        int msgId = 5;
        int data_index = 1;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synData：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        // The header count is measured in characters, which equals the byte count only while the
        // payload is ASCII. Every fixed command in this class is ASCII.
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
        // These calls run right after the broadcast is handed off; nothing in this method waits
        // for the watch's reply.
        synUserInfo();
        synSleepData();
        synStepData();
        timeoutTip();
    }
    //同步数据（1.1）
    public void synDataVersion1_1(){
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);

        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        // Six is the length of each "GET,nn" payload sent below. Every index in this method has
        // two digits, so one shared value fits all six frames; a one- or three-digit index would
        // need its own count.
        int msgId = 6;
        int data_index = 10;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synDataVersion1_1：" + datas);
        LLog.i("wl", "synDataVersion1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
        int data_index2 = 11;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index2);
        String datas2 = sb2.toString();
        Intent intent2 = new Intent();
        intent2.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent2.putExtra("EXTRA_DATA", datas2.getBytes());
        MainActivity.this.sendBroadcast(intent2);
        LLog.i("wl", "synDataVersion1_1：" + datas2);
        int data_index3 = 13;
        StringBuilder sb3 = new StringBuilder();
        sb3.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index3);
        String datas3 = sb3.toString();
        Intent intent3 = new Intent();
        intent3.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent3.putExtra("EXTRA_DATA", datas3.getBytes());
        MainActivity.this.sendBroadcast(intent3);
        LLog.i("wl", "synDataVersion1_1：" + datas3);
        //同步睡眠数据
        int data_index4 = 12;
        StringBuilder sb4 = new StringBuilder();
        sb4.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index4);
        String datas4 = sb4.toString();
        Intent intent4 = new Intent();
        intent4.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent4.putExtra("EXTRA_DATA", datas4.getBytes());
        MainActivity.this.sendBroadcast(intent4);
        LLog.i("wl", "synDataVersion1_1：" + datas4);
        int data_index5 = 14;
        StringBuilder sb5 = new StringBuilder();
        sb5.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index5);
        String datas5 = sb5.toString();
        Intent intent5 = new Intent();
        intent5.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent5.putExtra("EXTRA_DATA", datas5.getBytes());
        MainActivity.this.sendBroadcast(intent5);
        LLog.i("wl", "synDataVersion1_1：" + datas5);
        int data_index6 = 17;
        StringBuilder sb6 = new StringBuilder();
        sb6.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index6);
        String datas6 = sb6.toString();
        Intent intent6 = new Intent();
        intent6.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent6.putExtra("EXTRA_DATA", datas6.getBytes());
        MainActivity.this.sendBroadcast(intent6);
        LLog.i("wl", "synDataVersion1_1：" + datas6);
        timeoutTip();
    }
    /**
     * 获取初始化参数
     */
    private void getInitInfo() {
        //0点整时不发送
        String time  = DateTool.DateToStr(new Date(), "HH:mm");
        // Only the single minute 00:00 on the phone's clock is skipped; one minute later the
        // request goes out as usual.
        if(time.equals("00:00")){
            return;
        }
        int msgId=5;
        int dataIndex = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(dataIndex);
        String datas = sb.toString();
        LogUtil.i("wl", "getInitInfo：" + datas);
        LLog.i("wl", "getInitInfo：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    /**
     * 同步睡眠回调
     */

    private void synSleepCallBack() {
        int msgId = 5;
        int data_index = 3;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synSleepCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    /**
     * 同步步数回调
     */
    private void synStepCallBack() {
        int msgId = 5;
        int data_index = 2;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synStepCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    //同步回调（1.1）
    private void synCallBackVer1_1() {
        // Ten is the length of "RET,GET,14"; the other "RET,GET,nn" replies below use 10 for the
        // same reason.
        int msgId = 10;
        int data_index = 14;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synCallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //睡眠同步回调（1.1）
    private void synSleepCallBackVer1_1(String msgId,String mIndex) {
        // The payload echoes the two received values after "RET,GET,13". With msgId "3" and mIndex
        // "7" it is "RET,GET,13,3,7", which is fourteen characters, so the header carries 14. Here
        // msgId is a payload field, not the header count.
        int data_index = 13;
        StringBuilder sb = new StringBuilder();
        sb.append("RET").append(",")
                .append("GET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(msgId)
                .append(",")
                .append(mIndex);
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb2.toString();
        LogUtil.i("wl", "synSleepCallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //personInfo信息命令
    private void synUserCallBackVer1_1() {
        // The header count 12 is the length of "RET,SET,10,1", and the two must change together.
        int msgId = 12;
        int data_index = 10;
        int success = 1;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("SET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(success);
        String datas = sb.toString();
        LogUtil.i("wl", "synUserCallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);

    }
    //睡眠明细纪录回调
    private void synSleep2CallBackVer1_1() {
        int msgId = 10;
        int data_index = 12;//睡眠历史
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synSleep2CallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    //步数历史纪录同步回调

    private void synStepCallBackVer1_1() {
        int msgId = 10;
        int data_index = 10;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        LogUtil.i("wl", "synStepCallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //步数同步回调（GET,11）
    private void synStep2CallBackVer1_1(String msgId,String mIndex) {
        // This uses the same layout as the sleep reply, but with index 11. The header count grows
        // with the digits of msgId and mIndex, so it is computed rather than fixed.
        int data_index = 11;
        StringBuilder sb = new StringBuilder();
        sb.append("RET").append(",")
                .append("GET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(msgId)
                .append(",")
                .append(mIndex);
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb2.toString();
        LogUtil.i("wl", "synStep2CallBackVer1_1：" + datas);
        LLog.d("wl", "synStep2CallBackVer1_1：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    /**
     * 同步回调
     */
    private void synCallBack() {
        int msgId = 5;
        int dataIndex = 1;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append(dataIndex);

        String datas = sb.toString();
        LogUtil.i("wl", "synCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //相机状态回调
    private void cameraUsedCallBack() {
        int data_index = 14;

        StringBuilder sb = new StringBuilder();
        sb.append("RET").append(",")
                .append("SET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(1);
        String str = sb.toString();
        // str already holds the payload as a separate String, so clearing and reusing the builder
        // for the header loses nothing. "RET,SET,14,1" is twelve characters, so the header count
        // is 12.
        sb.setLength(0);
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb.toString();
        LogUtil.i("wl", "cameraUsedCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //寻找手机打开
    private void openFindPhoneCallBack() {
        int msgId = 12;
        int data_index = 40;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("SET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(1);
        String datas = sb.toString();
        LogUtil.i("wl", "openFindPhoneCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //寻找手机关闭
    private void closeFindPhoneCallBack() {
        // The frame is identical to the one openFindPhoneCallBack sends, "RET,SET,40,1", so the
        // watch receives the same reply in both cases.
        int msgId = 12;
        int dateIndex = 40;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("RET")
                .append(",")
                .append("SET")
                .append(",")
                .append(dateIndex)
                .append(",")
                .append(1);
        String datas = sb.toString();
        LogUtil.i("wl", "closeFindPhoneCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }


    //同步获取运动明细
    private void synSportData(String dataTime){
        // dataTime is inserted as given after "GET,18,". The header count follows its length, so
        // any length works, but a comma inside it adds a payload field.
        int data_index = 18;
        StringBuilder sb = new StringBuilder();
        sb.append("GET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(dataTime);
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);

        String datas = sb2.toString();
        LogUtil.i("wl", "synSportData：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }

    private void synSportDataCallBack(String step,String calories,String distance){
        // Values go out in the order step, calories, distance, while the incoming step records
        // list distance before calories.
        int data_index = 18;
        StringBuilder sb = new StringBuilder();
        sb.append("RET")
                .append(",")
                .append("GET")
                .append(",")
                .append(data_index)
                .append(",")
                .append(step)
                .append(",")
                .append(calories)
                .append(",")
                .append(distance);
        String str = sb.toString();

        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);

        String datas = sb2.toString();
        LogUtil.i("wl", "synSportDataCallBack：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    private void synSportDataIndex() {
        mMaterialDialog = new MaterialDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);

        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(inflate).show();
        int msgId = 6;
        int data_index = 17;
        StringBuilder sb = new StringBuilder();
        sb.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(msgId)
                .append(" ")
                .append("GET")
                .append(",")
                .append(data_index);
        String datas = sb.toString();
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }
    //同步时间（FS08）
    private void synFS08Time() {
        // The command sends 1 for a 24-hour clock and 0 for a 12-hour clock, following the phone's
        // system setting.
        boolean is24HourFormat = DateFormat.is24HourFormat(this);
        int time = 0;
        if(is24HourFormat){
            time = 1;
        }else{
            time = 0;
        }
        int dataIndex = 24;
        // Date and time fields are not zero-padded, so the payload length changes with the clock.
        // That is why the header uses str.length() here.
        StringBuilder sb = new StringBuilder();
        // The zone part takes the characters from index 3 up to the first colon, then strips the
        // plus sign and parses the rest as a number. For "GMT+08:00" this gives "+08", then "08",
        // then 8; for "GMT-05:00" it gives -5. The zone string must have a colon at index 3 or later, or
        // substring throws StringIndexOutOfBoundsException.
        sb.append("SET")
                .append(",")
                .append(dataIndex)
                .append(",")
                .append(DateTool.DateToStr(new Date(), "yyyy-M-d H:m:s"))
                .append("|")
                .append(time)
                .append("|")
                .append(Integer.parseInt(TimeZoneUtils.getCurrentTimeZone().substring(3, TimeZoneUtils.getCurrentTimeZone().indexOf(":"))
                        .replace("+", "")));
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb2.toString();
        LogUtil.i("wl", "synFS08Time：" + datas);
        LLog.i("wl", "synFS08Time：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
        // The statistics are saved right after the broadcast is handed off, not after any reply
        // from the watch.
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setSynTime(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);

    }

    //同步时间（GV68）
    private void synGV68Time() {
        boolean is24HourFormat = DateFormat.is24HourFormat(this);
        int timeFormat = 0;
        if(is24HourFormat){
            timeFormat = 1;
        }else{
            timeFormat = 0;
        }
        // This variant orders the fields as time format, zone offset, then Unix seconds, unlike
        // the FS08 command, which sends the formatted local time first. The zone value is derived
        // as in synFS08Time, giving "8" for GMT+08:00.
        int dataIndex = 45;
        StringBuilder sb = new StringBuilder();
        sb.append("SET")
                .append(",")
                .append(dataIndex)
                .append(",")
                .append(timeFormat)
                .append("|")
                .append(Integer.parseInt(TimeZoneUtils.getCurrentTimeZone().substring(3, TimeZoneUtils.getCurrentTimeZone().indexOf(":"))
                        .replace("+", "")))
                .append("|")
                .append(System.currentTimeMillis()/1000);
        String str = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("KCT_PEDOMETER")
                .append(" ")
                .append("kct_pedometer")
                .append(" ")
                .append(0)
                .append(" ")
                .append(0)
                .append(" ")
                .append(str.length())
                .append(" ")
                .append(str);
        String datas = sb2.toString();
        LogUtil.i("wl", "synGV68Time：" + datas);
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", datas.getBytes());
        MainActivity.this.sendBroadcast(intent);
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setSynTime(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);

    }

    /**
     * 模拟发送profile
     *
     * @param msg
     */
    private void setProfile(String msg) {
        // msg is sent exactly as given, with no header added. The caller must pass a complete
        // frame that already includes the "KCT_PEDOMETER kct_pedometer 0 0 <n>" prefix.
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", msg.getBytes());
        MainActivity.this.sendBroadcast(intent);
    }


    //计算字符串索引
    private List<Integer> getIndex(String ori, String tag) {
        // Returns the start offset of each non-overlapping occurrence of tag in ori; for ori
        // "a,b,c" and tag "," it returns [1, 3]. tag must not be empty, because indexOf("") is
        // always 0 and the loop would never end.
        List<Integer> index = new ArrayList<Integer>();
        int now = 0;
        while (ori.indexOf(tag) != -1) {
            // cal is the length consumed up to and including this match, and now is the running
            // offset into the original string. Subtracting tag.length() turns that offset back
            // into the match's start.
            int cal = (ori.substring(0, ori.indexOf(tag) + tag.length())).length();
            now += cal;
            index.add(now - tag.length());
            ori = ori.substring(ori.indexOf(tag) + tag.length());
        }
        return index;
    }

    /**
     * The first two comma fields of the reply are skipped, and each remaining field reads
     * "time|steps|distance|calories", with time as yyyy-MM-dd HH:mm:ss. Fields with any other part
     * count are ignored. A non-numeric count makes parseInt throw NumberFormatException, which
     * ends the method before anything is saved.
     */
    private void stepDataAnalysis(String stepInfo) {
        List<Pedometer> listStep = new ArrayList<>();
        if (!TextUtils.isEmpty(stepInfo)) {
            String[] infos = stepInfo.split(",");
            // split drops trailing empty strings, so a reply made only of commas yields an empty
            // array, and nothing is saved or uploaded.
            if (infos != null && infos.length > 0) {
                PedometerDao mDao = new PedometerDao(this);
                Pedometer lastPedometer = null;
                for (int i = 2; i < infos.length; i++) {
                    String itemInfo = infos[i];
                    if (!TextUtils.isEmpty(itemInfo)) {
                        String[] infoItem = itemInfo.split("\\|");
                        if (infoItem != null && infoItem.length == 4) {
                            Pedometer pedometer = new Pedometer();
                            pedometer.setUpdateTime(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss"));
                            // Cost time is the step count divided by 150 with integer division:
                            // 3000 steps give 20, and 149 steps give 0.
                            pedometer.setCostTime(Integer.parseInt(infoItem[1])/150);
                            pedometer.setDistance(Integer.parseInt(infoItem[2]));
                            pedometer.setCalories(Integer.parseInt(infoItem[3]));
                            pedometer.setStep(Integer.parseInt(infoItem[1]));
                            pedometer.setUserId(SharedPreferencesUtils.getUserId());
                            pedometer.setCreateTime(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss"));

                            // When the DAO returns an item for this time, the record is kept only
                            // if its step count differs. In both branches a record is also dropped
                            // when it repeats the step count of the last record kept in this
                            // batch, so a run of equal counts keeps only its first entry.
                            Pedometer oldItem = mDao.getPedometersByDay(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss"));
                            if (oldItem != null) {
                                if (oldItem.getStep() != pedometer.getStep()) {
                                    // lastPedometer is the last record added, not the last one
                                    // parsed, so a skipped record never resets the comparison.
                                    if (lastPedometer != null && lastPedometer.getStep() == pedometer.getStep()) {
                                        continue;
                                    }
                                    lastPedometer = pedometer;
                                    listStep.add(pedometer);
                                }
                            } else {
                                if (lastPedometer != null && lastPedometer.getStep() == pedometer.getStep()) {
                                    continue;
                                }
                                lastPedometer = pedometer;
                                listStep.add(pedometer);
                            }
                        }
                    }
                }
                mDao.addPedometers(listStep, 0);
                //最新步数达到目标时上传达标记录
                if (listStep.size() > 0 && listStep.get(listStep.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                    // The goal check uses the last kept record, and a non-numeric goal setting
                    // makes parseInt throw. The date uploaded is the phone's current date, not the
                    // record's timestamp, and both callbacks ignore the result.
                    new UserController().uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object object) {
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
                }
                // The upload runs whenever the reply had at least one field, even if no record was
                // kept.
                uploadPedometers();
            }
        }
    }

    /**
     * This uses the same parsing and de-duplication as stepDataAnalysis, but stores PedometerLocal
     * rows with the start time in Unix seconds. The batch upload happens only when the newest kept
     * record meets the step goal.
     */
    private void stepDataAnalysisLocal(String stepInfo) {
        List<PedometerLocal> listStep = new ArrayList<>();
        if (!TextUtils.isEmpty(stepInfo)) {
            String[] infos = stepInfo.split(",");
            if (infos != null && infos.length > 0) {
                PedometerLocalDao mDao = new PedometerLocalDao(this);
                PedometerLocal lastPedometer = null;
                for (int i = 2; i < infos.length; i++) {
                    String itemInfo = infos[i];
                    if (!TextUtils.isEmpty(itemInfo)) {
                        String[] infoItem = itemInfo.split("\\|");
                        if (infoItem != null && infoItem.length == 4) {
                            PedometerLocal pedometer = new PedometerLocal();
                            pedometer.setDist(Integer.parseInt(infoItem[2]));
                            pedometer.setCal(Integer.parseInt(infoItem[3]));
                            pedometer.setStep(Integer.parseInt(infoItem[1]));
                            pedometer.setStartTime(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss").getTime() / 1000);
                            PedometerLocal oldItem = mDao.getPedometersByDay(DateTool.StrToDate(infoItem[0], "yyyy-MM-dd HH:mm:ss"));
                            if (oldItem != null) {
                                if (oldItem.getStep() != pedometer.getStep()) {
                                    if (lastPedometer != null && lastPedometer.getStep() == pedometer.getStep()) {
                                        continue;
                                    }
                                    lastPedometer = pedometer;
                                    listStep.add(pedometer);
                                }
                            } else {
                                if (lastPedometer != null && lastPedometer.getStep() == pedometer.getStep()) {
                                    continue;
                                }
                                lastPedometer = pedometer;
                                listStep.add(pedometer);
                            }
                        }
                    }
                }
                mDao.addPedometerLocal(listStep, 0);

                // The step display is refreshed after saving and before the goal check, so the
                // refresh happens even when no record was kept.
                refreshStep();
                if (listStep.size() > 0 && listStep.get(listStep.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                    // This cuts the last kept record's time down to the start of its day by
                    // formatting it as yyyy-MM-dd and parsing that back, then converts to seconds.
                    // A record at 14:30 yields the seconds value of 00:00 on that same day.
                    long todaytime = DateTool.StrToDate(DateTool.DateToStr(new Date(listStep.get(listStep.size() - 1).getStartTime() * 1000L), "yyyy-MM-dd"), "yyyy-MM-dd").getTime() / 1000;
                    // The goal row is added only once per day.
                    if (!mDao.isGoalAchieved(todaytime)) {
                        mDao.addStepRate(todaytime, 0);
                    }
                    // getPedometersTotal runs up to three times here, each as a separate query.
                    // The list that is uploaded comes from the third call.
                    if (mDao.getPedometersTotal() != null && mDao.getPedometersTotal().size() > 0) {
                        new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(mDao.getPedometersTotal()).toString(), "0", new DeviceDataController.DeviceDataCallbackListener() {
                            @Override
                            public void onSuccess(Object object) {
                                // This runs only after the upload reports success; on failure, no
                                // rows are marked.
                                mDao.updataIsUploadedByTotal();
                            }

                            @Override
                            public void onFail(String msg) {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * This parses a comma-separated result in which the first two fields are skipped. Each later
     * field is "date|steps|distance|calories". Fields with fewer than four parts are dropped. Any
     * non-numeric number field throws NumberFormatException out of the whole method before
     * anything is saved.
     */
    private void stepDataAnalysisVer1_1(String visibiltyResult) {
        List<Pedometer> pedometers = new ArrayList<Pedometer>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                PedometerDao pedometerDao = new PedometerDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {

                    String timeStr = message[i];

                    if (TextUtils.isEmpty(timeStr)) {
                        continue;
                    }

                    String[] time = timeStr.split("\\|");


                    if (time == null || time.length < 4) {
                        continue;
                    }
                    Pedometer pedometer = new Pedometer();
                    // Only a date is parsed here, so update and create times both fall at the
                    // start of that day.
                    pedometer.setUpdateTime(DateTool.StrToDate(time[0], "yyyy-MM-dd"));
                    //用时按步数/150估算

                    pedometer.setCostTime(Integer.parseInt(time[1]) / 150);
                    //距离
                    pedometer.setDistance(Integer.parseInt(time[2]));
                    //卡路里
                    pedometer.setCalories(Integer.parseInt(time[3]));
                    // Steps come from the same field used for cost time above. For example, 3000
                    // steps gives a cost time of 20, and anything under 150 steps gives 0 because
                    // of integer division.
                    pedometer.setStep(Integer.parseInt(time[1]));
                    pedometer.setUserId(SharedPreferencesUtils.getUserId());
                    pedometer.setCreateTime(DateTool.StrToDate(time[0], "yyyy-MM-dd"));
                    pedometers.add(pedometer);
                }
                // This is called even when no record was parsed, so addPedometers must accept an
                // empty list.
                pedometerDao.addPedometers(pedometers, 0);

                //查看运动步数是否满足达成目标
                if (pedometers.size() > 0 && pedometers.get(pedometers.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                    // The goal check looks only at the last parsed record in input order. The goal
                    // is read as a string and parsed as an int on every call. The target is
                    // reported under today's date, not the record's date, and both callbacks
                    // ignore the result.
                    new UserController().uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {
                        @Override
                        public void onSuccess(Object var) {

                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }

                // This upload runs whenever the result held at least one field, whether or not any
                // record was parsed.
                uploadPedometers();
    }
    }
    }

    /**
     * This is the local-table variant of stepDataAnalysisVer1_1 and uses the same
     * "date|steps|distance|calories" layout. Start time is stored in whole seconds. For example,
     * getTime() of 1_000_500 ms gives 1000.
     */
    private void stepDataAnalysisVer1_1Local(String visibiltyResult) {
        List<PedometerLocal> pedometers = new ArrayList<PedometerLocal>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                PedometerLocalDao pedometerDao = new PedometerLocalDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {

                    String timeStr = message[i];

                    if (TextUtils.isEmpty(timeStr)) {
                        continue;
                    }

                    String[] time = timeStr.split("\\|");


                    if (time == null || time.length < 4) {
                        continue;
                    }
                    PedometerLocal pedometer = new PedometerLocal();
                    //距离
                    pedometer.setDist(Integer.parseInt(time[2]));
                    //卡路里
                    pedometer.setCal(Integer.parseInt(time[3]));
                    //步数
                    pedometer.setStep(Integer.parseInt(time[1]));
                    //日期
                    pedometer.setStartTime(DateTool.StrToDate(time[0], "yyyy-MM-dd").getTime() / 1000);


                    pedometers.add(pedometer);
                }
                pedometerDao.addPedometerLocal(pedometers, 0);
                // The refresh runs after the rows are written and before the upload is started.
                refreshStep();
                // getPedometersTotal is called up to three times. The list that is uploaded comes
                // from the third call.
                if (pedometerDao.getPedometersTotal() != null && pedometerDao.getPedometersTotal().size() > 0) {
                    // The flag "0" goes with the total upload. The gv68 path sends "1" with the
                    // increment list.
                    new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(pedometerDao.getPedometersTotal()).toString(), "0", new DeviceDataController.DeviceDataCallbackListener() {
                        @Override
                        public void onSuccess(Object var) {
                            // Rows are marked as uploaded only on success. onFail changes nothing.
                            pedometerDao.updataIsUploadedByTotal();
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }
            }
        }
    }

    /**
     * This parses records shaped "date|time|x|steps|distance|calories". Field 2 is not read, and
     * fewer than six parts drops the record. Values are passed on as strings, so no number check
     * happens here.
     */
    private void stepGv68DataAnalysisVer1_1(String visibiltyResult) {
        List<PedometerJsonData> pedometers = new ArrayList<PedometerJsonData>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                for (int i = 2; i < message.length; i++) {

                    String timeStr = message[i];

                    if (TextUtils.isEmpty(timeStr)) {
                        continue;
                    }

                    String[] time = timeStr.split("\\|");


                    if (time == null || time.length < 6) {
                        continue;
                    }
                    PedometerJsonData pedometer = new PedometerJsonData();
                    //卡路里
                    pedometer.setCal(time[5]);
                    //距离
                    pedometer.setDist(time[4]);
                    //步数
                    pedometer.setStep(time[3]);
                    //日期
                    pedometer.setStartTime(String.valueOf(DateTool.StrToDate(time[0] + " " + time[1], "yyyy-MM-dd HH:mm").getTime() / 1000));

                    pedometers.add(pedometer);
                }
                // Nothing is saved locally on this path, and the upload runs even for an empty
                // list.
                uploadPedometers(pedometers);
            }
        }
    }

    /**
     * This uses the same six-field layout as stepGv68DataAnalysisVer1_1, but here the number
     * fields are parsed to ints, so a non-numeric value throws NumberFormatException. Rows go
     * through addPedometerLocalHot rather than addPedometerLocal.
     */
    private void stepGv68DataAnalysisVerLocal1_1(String visibiltyResult) {
        List<PedometerLocal> pedometers = new ArrayList<PedometerLocal>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            PedometerLocalDao pedometerDao = new PedometerLocalDao(MainActivity.this);
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                for (int i = 2; i < message.length; i++) {

                    String timeStr = message[i];

                    if (TextUtils.isEmpty(timeStr)) {
                        continue;
                    }

                    String[] time = timeStr.split("\\|");


                    if (time == null || time.length < 6) {
                        continue;
                    }
                    PedometerLocal pedometer = new PedometerLocal();
                    //距离
                    pedometer.setDist(Integer.parseInt(time[4]));
                    //卡路里
                    pedometer.setCal(Integer.parseInt(time[5]));
                    //步数
                    pedometer.setStep(Integer.parseInt(time[3]));
                    //日期
                    pedometer.setStartTime(DateTool.StrToDate(time[0] + " " + time[1], "yyyy-MM-dd HH:mm").getTime() / 1000);

                    pedometers.add(pedometer);
                }
                LogUtil.i("wl", "----gv68/kw01热度数据添加数据库----" + pedometers.toString());
                pedometerDao.addPedometerLocalHot(pedometers, 0);
                refreshStep();
                // Only the increment list is uploaded, with the flag "1".
                if (pedometerDao.getPedometersIncrement() != null && pedometerDao.getPedometersIncrement().size() > 0) {
                    new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(pedometerDao.getPedometersIncrement()).toString(), "1", new DeviceDataController.DeviceDataCallbackListener() {
                        @Override
                        public void onSuccess(Object var) {
                            pedometerDao.updataIsUploadedByIncrement();
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }
            }
        }
    }

    /**
     * This parses records shaped "datetime|steps|quality". Only records with exactly three parts
     * are kept, and other lengths are skipped silently.
     */
    private void sleepDataAnalysis(String visibiltyResult) {
        List<Sleep> sleeps = new ArrayList<Sleep>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                SleepDao sleepDao = new SleepDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String sleepInfo = message[i];

                    if (TextUtils.isEmpty(sleepInfo)) {
                        continue;
                    }
                    String[] info = sleepInfo.split("\\|");
                    if (info != null && info.length == 3) {

                        Sleep sleep = new Sleep();
                        sleep.setUpdateTime(DateTool.StrToDate(info[0], "yyyy-MM-dd HH:mm:ss"));
                        sleep.setUserId(SharedPreferencesUtils.getUserId());
                        sleep.setStep(Integer.parseInt(info[1]));
                        sleep.setCreateTime(DateTool.StrToDate(info[0], "yyyy-MM-dd HH:mm:ss"));
                        //睡眠质量
                        sleep.setQuality(Integer.parseInt(info[2]));

                        sleeps.add(sleep);
                    }

                }
                sleepDao.addSleeps(sleeps, 0);
                uploadSleeps();
            }
        }
    }

    /**
     * This is the local counterpart of sleepDataAnalysis. Field 1 is not read.
     */
    private void sleepDataAnalysisLocal(String visibiltyResult) {
        List<SleepInfoLocal> sleeps = new ArrayList<SleepInfoLocal>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                SleepInfoLocalDao sleepLocalDao = new SleepInfoLocalDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String sleepInfo = message[i];

                    if (TextUtils.isEmpty(sleepInfo)) {
                        continue;
                    }
                    String[] info = sleepInfo.split("\\|");
                    if (info != null && info.length == 3) {

                        SleepInfoLocal sleep = new SleepInfoLocal();
                        sleep.setStartTime(DateTool.StrToDate(info[0], "yyyy-MM-dd HH:mm:ss").getTime() / 1000);
                        //睡眠质量
                        sleep.setQuality(Integer.parseInt(info[2]));
                        //手表类型："2-2" 记为 101，"7-2" 记为 100，其余按数字解析
                        sleep.setWatchType(WatchType.getWatchType(MainActivity.this).equals("2-2") ? 101 : (WatchType.getWatchType(MainActivity.this).equals("7-2") ? 100 : Integer.parseInt(WatchType.getWatchType(MainActivity.this))));
                        //手表mac地址
                        sleep.setWatchMac(SharedPreferencesUtils.getDeviceMacAddress());

                        sleeps.add(sleep);
                    }

                }
                sleepLocalDao.addSleepInfoLocal(sleeps, 0);
                uploadSleepLocal(sleeps);
            }
        }
    }

    /**
     * This parses records shaped "date|quality|HH:mm". Quality is field 1 and time is field 2, the
     * reverse of the Ver2_0 layout, so the two methods are not interchangeable.
     */
    private void sleepDataAnalysisVer1_1(String visibiltyResult) {
        List<Sleep> sleeps = new ArrayList<Sleep>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                SleepDao sleepDao = new SleepDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String sleepInfo = message[i];

                    if (TextUtils.isEmpty(sleepInfo)) {
                        continue;
                    }
                    String[] info = sleepInfo.split("\\|");
                    if (info != null && info.length == 3) {

                        Sleep sleep = new Sleep();
                        String DAT = info[0];
                        // The hour is the text before the first ':' of the time field, so "07:30"
                        // gives 7. A time field with no ':' makes substring(0, -1) throw
                        // StringIndexOutOfBoundsException and ends the whole parse.
                        int startTime = Integer.parseInt(info[2].substring(0, info[2].indexOf(":")));
                        //18点前的时间归到下一天
                        if (startTime < 18) {

                            String[] daty = DAT.split("-");
                            // The day number is rebuilt without zero padding. StrToDate receives
                            // whatever this concatenation produces.
                            int day = Integer.parseInt(daty[2]) + 1;

                            DAT = daty[0] + "-" + daty[1] + "-" + day;
                        }
                        sleep.setUpdateTime(DateTool.StrToDate(DAT + " " + info[2], "yyyy-MM-dd HH:mm"));
                        sleep.setUserId(SharedPreferencesUtils.getUserId());
                        // This format carries no step count, so steps are stored as 0.
                        sleep.setStep(0);
                        sleep.setCreateTime(DateTool.StrToDate(DAT + " " + info[2], "yyyy-MM-dd HH:mm"));
                        //睡眠质量
                        sleep.setQuality(Integer.parseInt(info[1]));

                        sleeps.add(sleep);
                    }

                }
                sleepDao.addSleeps(sleeps, 0);
                uploadSleeps();
            }
        }
    }

    /**
     * This is the local counterpart of sleepDataAnalysisVer1_1 and uses the same
     * "date|quality|HH:mm" layout and the same before-18 shift.
     */
    private void sleepDataAnalysisLocalVer1_1(String visibiltyResult) {
        List<SleepInfoLocal> sleeps = new ArrayList<SleepInfoLocal>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                SleepInfoLocalDao sleepInfoLocalDao = new SleepInfoLocalDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String sleepInfo = message[i];

                    if (TextUtils.isEmpty(sleepInfo)) {
                        continue;
                    }
                    String[] info = sleepInfo.split("\\|");
                    if (info != null && info.length == 3) {

                        SleepInfoLocal sleep = new SleepInfoLocal();
                        String DAT = info[0];
                        // The hour is the text before the first ':' of the time field, so "07:30"
                        // gives 7. A time field with no ':' throws StringIndexOutOfBoundsException
                        // and no record from this batch is saved.
                        int startTime = Integer.parseInt(info[2].substring(0, info[2].indexOf(":")));
                        //18点前的时间归到下一天
                        if (startTime < 18) {

                            String[] daty = DAT.split("-");
                            int day = Integer.parseInt(daty[2]) + 1;

                            DAT = daty[0] + "-" + daty[1] + "-" + day;
                        }
                        // Start time is stored in seconds after any day shift has been applied.
                        sleep.setStartTime(DateTool.StrToDate(DAT + " " + info[2], "yyyy-MM-dd HH:mm").getTime() / 1000);
                        //睡眠质量
                        sleep.setQuality(Integer.parseInt(info[1]));
                        //手表类型："2-2" 记为 101，"7-2" 记为 100，其余按数字解析
                        sleep.setWatchType(WatchType.getWatchType(MainActivity.this).equals("2-2") ? 101 : (WatchType.getWatchType(MainActivity.this).equals("7-2") ? 100 : Integer.parseInt(WatchType.getWatchType(MainActivity.this))));
                        //手表mac地址
                        sleep.setWatchMac(SharedPreferencesUtils.getDeviceMacAddress());
                        sleeps.add(sleep);
                    }

                }
                sleepInfoLocalDao.addSleepInfoLocal(sleeps, 0);
                uploadSleepLocal(sleeps);
            }
        }
    }

    /**
     * This parses records shaped "date|HH:mm|quality". Time is field 1 and quality is field 2.
     * Unlike Ver1_1, the date is never shifted by hour.
     */
    private void sleepDataAnalysisVer2_0(String visibiltyResult) {

        List<Sleep> sleeps = new ArrayList<Sleep>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                SleepDao sleepDao = new SleepDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String sleepInfo = message[i];

                    if (TextUtils.isEmpty(sleepInfo)) {
                        continue;
                    }
                    String[] info = sleepInfo.split("\\|");
                    if (info != null && info.length == 3) {

                        Sleep sleep = new Sleep();
                        String DAT = info[0];
                        sleep.setUpdateTime(DateTool.StrToDate(DAT + " " + info[1], "yyyy-MM-dd HH:mm"));
                        sleep.setUserId(SharedPreferencesUtils.getUserId());
                        sleep.setStep(0);
                        sleep.setCreateTime(DateTool.StrToDate(DAT + " " + info[1], "yyyy-MM-dd HH:mm"));
                        //睡眠质量
                        sleep.setQuality(Integer.parseInt(info[2]));

                        sleeps.add(sleep);
                    }

                }
                sleepDao.addSleeps(sleeps, 0);
                uploadSleeps();
            }
        }
    }

    /**
     * Unlike the other local sleep parsers, this one sets neither watch type nor MAC and does not
     * upload after saving.
     */
    private void sleepDataAnalysisLocalVer2_0(String visibiltyResult) {
        List<SleepInfoLocal> sleeps = new ArrayList<SleepInfoLocal>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                SleepInfoLocalDao sleepInfoLocalDao = new SleepInfoLocalDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String sleepInfo = message[i];

                    if (TextUtils.isEmpty(sleepInfo)) {
                        continue;
                    }
                    String[] info = sleepInfo.split("\\|");
                    if (info != null && info.length == 3) {

                        SleepInfoLocal sleep = new SleepInfoLocal();
                        String DAT = info[0];
                        sleep.setStartTime(DateTool.StrToDate(DAT + " " + info[1], "yyyy-MM-dd HH:mm").getTime() / 1000);
                        //睡眠质量
                        sleep.setQuality(Integer.parseInt(info[2]));

                        sleeps.add(sleep);
                    }

                }
                sleepInfoLocalDao.addSleepInfoLocal(sleeps, 0);
            }
        }
    }

    /**
     * This parses records shaped "date|deep|light" into per-day deep and light sleep minutes.
     * Results are only uploaded and never written to a local table.
     */
    private void sleep2DataAnalysisVer2_0(String visibiltyResult) {

        List<SleepInfoJsonData> sleeps = new ArrayList<SleepInfoJsonData>();

        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");

            if (message != null && message.length > 0) {
                for (int i = 2; i < message.length; i++) {
                    String sleepInfo = message[i];

                    if (TextUtils.isEmpty(sleepInfo)) {
                        continue;
                    }

                    String[] info = sleepInfo.split("\\|");
                    if (info != null && info.length == 3) {
                        String DATA = info[0];
                        String deepSleeps = info[1];
                        String lightSleeps = info[2];

                        String[] deepSleepTime = deepSleeps.split(":");
                        String[] lightSleepTime = lightSleeps.split(":");
                        SleepInfoJsonData sleep = new SleepInfoJsonData();
                        //当天00:00:00的时间戳
                        sleep.setStartTime(DateTool.StrToDate(DATA, "yyyy-MM-dd").getTime() / 1000);
                        //深睡时间
                        sleep.setDeepDur(Integer.parseInt(deepSleepTime[0]) * 60 + Integer.parseInt(deepSleepTime[1]));
                        //浅睡时间
                        sleep.setLightDur(Integer.parseInt(lightSleepTime[0]) * 60 + Integer.parseInt(lightSleepTime[1]));
                        sleeps.add(sleep);
                    }

                }
                // The upload runs even when no record matched.
                uploadSleepInfos(sleeps);
            }
        }
    }

    /**
     * This parses the same "date|deep|light" layout as sleep2DataAnalysisVer2_0, adds watch type
     * and MAC, saves the rows, then uploads them.
     */
    private void sleep2DataAnalysisLocalVer2_0(String visibiltyResult) {

        List<SleepStatus> sleeps = new ArrayList<SleepStatus>();

        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");

            if (message != null && message.length > 0) {
                for (int i = 2; i < message.length; i++) {
                    String sleepInfo = message[i];

                    if (TextUtils.isEmpty(sleepInfo)) {
                        continue;
                    }

                    String[] info = sleepInfo.split("\\|");
                    if (info != null && info.length == 3) {
                        String DATA = info[0];
                        String deepSleeps = info[1];
                        String lightSleeps = info[2];

                        String[] deepSleepTime = deepSleeps.split(":");
                        String[] lightSleepTime = lightSleeps.split(":");
                        SleepStatus sleep = new SleepStatus();
                        //当天00:00:00的时间戳
                        sleep.setStartTime(DateTool.StrToDate(DATA, "yyyy-MM-dd").getTime() / 1000);
                        //深睡时间
                        sleep.setDeepDur(Integer.parseInt(deepSleepTime[0]) * 60 + Integer.parseInt(deepSleepTime[1]));
                        //浅睡时间
                        sleep.setLightDur(Integer.parseInt(lightSleepTime[0]) * 60 + Integer.parseInt(lightSleepTime[1]));
                        //手表类型："2-2" 记为 101，"7-2" 记为 100，其余按数字解析
                        sleep.setWatchType(WatchType.getWatchType(MainActivity.this).equals("2-2") ? 101 : (WatchType.getWatchType(MainActivity.this).equals("7-2") ? 100 : Integer.parseInt(WatchType.getWatchType(MainActivity.this))));
                        //手表mac地址
                        sleep.setWatchMac(SharedPreferencesUtils.getDeviceMacAddress());
                        sleeps.add(sleep);
                    }

                }
                // The DAO is created only after parsing. Addition and upload run even for an empty
                // list.
                SleepStatusLocalDao sleepStatusLocalDao = new SleepStatusLocalDao(MainActivity.this);
                sleepStatusLocalDao.addSleepStatusLocal(sleeps, 0);
                uploadSleepStatusLocal(sleeps);
            }
        }
    }


    /**
     * This parses records shaped "datetime|bpm" and stores one heart-rate row per record.
     */
    private void heartDataAnalysisVer1_1(String visibiltyResult) {
        List<HeartRate> heartRates = new ArrayList<HeartRate>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                HeartRateDao heartRateDao = new HeartRateDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String heartBPM = message[i];

                    if (TextUtils.isEmpty(heartBPM)) {
                        continue;
                    }

                    String[] BPM = heartBPM.split("\\|");


                    if (BPM == null || BPM.length <= 0) {
                        continue;
                    }
                    HeartRate heartRate = new HeartRate();
                    heartRate.setUpdateTime(DateTool.StrToDate(BPM[0], "yyyy-MM-dd HH:mm:ss"));
                    heartRate.setUserId(SharedPreferencesUtils.getUserId());
                    heartRate.setCreateTime(DateTool.StrToDate(BPM[0], "yyyy-MM-dd HH:mm:ss"));
                    // A non-numeric bpm throws NumberFormatException, and nothing from the batch
                    // is saved.
                    heartRate.setDpm(Integer.parseInt(BPM[1]));
                    heartRates.add(heartRate);
                }
                // Unlike dataAnalysis, this saves without first checking whether the list is
                // empty.
                heartRateDao.addHeartRate(heartRates, 0);

                if (heartRates.size() > 0) {

                } else {

                }

                uploadHeatRate();
            }
        }
    }

    /**
     * This is the local counterpart of heartDataAnalysisVer1_1. Start time is stored in seconds,
     * and rows are saved only when at least one was parsed.
     */
    private void heartDataAnalysisLocalVer1_1(String visibiltyResult) {
        List<HeartRateLocal> heartRates = new ArrayList<>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                HeartRateLocalDao heartRateLocalDao = new HeartRateLocalDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String heartBPM = message[i];

                    if (TextUtils.isEmpty(heartBPM)) {
                        continue;
                    }

                    String[] BPM = heartBPM.split("\\|");


                    if (BPM == null || BPM.length <= 0) {
                        continue;
                    }
                    HeartRateLocal heartRate = new HeartRateLocal();
                    //起始时间
                    heartRate.setStartTime(DateTool.StrToDate(BPM[0], "yyyy-MM-dd HH:mm:ss").getTime() / 1000);
                    heartRate.setBpm(Integer.parseInt(BPM[1]));
                    heartRates.add(heartRate);
                }
                if (heartRates.size() > 0) {
                    // The third argument is 0 on this batch path and 1 on the single-reading path.
                    heartRateLocalDao.addHeartRateLocal(heartRates, 0, 0);
                }


                uploadHeatRateLocal();
            }
        }
    }

    /**
     * This handles a single reading, either "x|bpm" or a bare "bpm". With any other number of '|'
     * parts, the whole string is parsed as the value. The timestamp is taken from the phone's
     * clock, not from the device.
     */
    private void heartDataAnalysisVer2_0_1(String visibiltyResult) {
        List<HeartRate> heartRates = new ArrayList<HeartRate>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = null;
            if (!TextUtils.isEmpty(visibiltyResult)) {
                message = visibiltyResult.split("\\|");
                if (message != null && message.length == 2) {
                    visibiltyResult = message[1];
                }

                HeartRateDao heartRateDao = new HeartRateDao(MainActivity.this);

                HeartRate heartRate = new HeartRate();
                heartRate.setUpdateTime(new Date());
                heartRate.setUserId(SharedPreferencesUtils.getUserId());
                heartRate.setCreateTime(new Date());
                // A value that is not a plain integer throws NumberFormatException before anything
                // is saved.
                heartRate.setDpm(Integer.parseInt(visibiltyResult));
                heartRates.add(heartRate);
                heartRateDao.addHeartRate(heartRates, 0);

                if (heartRates.size() > 0) {

                } else {

                }

                uploadHeatRate();
            }


        }
    }

    /**
     * This is the local counterpart of heartDataAnalysisVer2_0_1. It uses the same single-value
     * parsing, the phone's current time in seconds, and a third argument of 1.
     */
    private void heartDataAnalysisLocalVer2_0_1(String visibiltyResult) {
        List<HeartRateLocal> heartRates = new ArrayList<>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = null;
            if (!TextUtils.isEmpty(visibiltyResult)) {
                message = visibiltyResult.split("\\|");
                if (message != null && message.length == 2) {
                    visibiltyResult = message[1];
                }

                HeartRateLocalDao heartRateLocalDao = new HeartRateLocalDao(MainActivity.this);

                HeartRateLocal heartRate = new HeartRateLocal();
                //起始时间（当前时间戳）
                heartRate.setStartTime(new Date().getTime() / 1000);
                heartRate.setBpm(Integer.parseInt(visibiltyResult));
                heartRates.add(heartRate);
                if (heartRates.size() > 0) {
                    heartRateLocalDao.addHeartRateLocal(heartRates, 0, 1);
                }


                uploadHeatRateLocal();
            }


        }
    }

    /**
     * This parses records shaped "type|datetime|bpm" and keeps only those whose type is 3. A
     * non-numeric type throws NumberFormatException.
     */
    private void dataAnalysis(String visibiltyResult) {
        List<HeartRate> heartRates = new ArrayList<HeartRate>();
        if (!TextUtils.isEmpty(visibiltyResult)) {
            String[] message = visibiltyResult.split(",");
            if (message != null && message.length > 0) {
                HeartRateDao heartRateDao = new HeartRateDao(MainActivity.this);
                for (int i = 2; i < message.length; i++) {
                    String heartRateInfo = message[i];

                    if (TextUtils.isEmpty(heartRateInfo)) {
                        continue;
                    }

                    String[] info = heartRateInfo.split("\\|");


                    if (info == null || info.length <= 0) {
                        continue;
                    }

                    if (Integer.parseInt(info[0]) == 3) {
                        HeartRate heartRate = new HeartRate();
                        heartRate.setUpdateTime(DateTool.StrToDate(info[1], "yyyy-MM-dd HH:mm:ss"));
                        heartRate.setUserId(SharedPreferencesUtils.getUserId());
                        heartRate.setCreateTime(DateTool.StrToDate(info[1], "yyyy-MM-dd HH:mm:ss"));
                        heartRate.setDpm(Integer.parseInt(info[2]));
                        heartRates.add(heartRate);
                    }

                }
                // Rows are saved only when at least one type-3 record was found. The upload runs
                // either way.
                if (heartRates.size() > 0) {
                    heartRateDao.addHeartRate(heartRates, 0);
                }
                uploadHeatRate();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按两次返回建退出应用程序
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first press, or one more than 2000 ms after the last, shows the tip and restarts
            // the window. A second press inside the window closes every activity through
            // ActivityManager.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActivityManager.getInstance().exit();
            }
            // The back key is consumed, so a single press never finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 心率数据解析
     * @param msg
     */
    private void dataAnalysisLocal(String msg) {
        List<HeartRateLocal> heartRateLocals = new ArrayList<HeartRateLocal>();
        if (!TextUtils.isEmpty(msg) ) {
            String[] datas = msg.split(",");
            if (datas != null && datas.length > 0) {
                HeartRateLocalDao localHeartRateLocalDao = new HeartRateLocalDao(MainActivity.this);
                // Parsing starts at index 2, so the first two comma fields are never read as
                // records.
                for (int i = 2; i < datas.length; i++) {
                    String item = datas[i];
                    if(!TextUtils.isEmpty(item)){
                        String[] temp = item.split("\\|");
                        if (temp != null && temp.length > 0) {
                            // Each record is "type|time|bpm", and only type 3 is stored. A
                            // non-numeric type or bpm throws NumberFormatException, and nothing
                            // after it is saved.
                            int heart = Integer.parseInt(temp[0]);
                            if(heart == 3){
                                HeartRateLocal heartRateLocal = new HeartRateLocal();
                                // Epoch seconds, matching the startTime unit used by the other
                                // uploads.
                                long time = DateTool.StrToDate(temp[1], "yyyy-MM-dd HH:mm:ss").getTime() / 1000;
                                heartRateLocal.setStartTime(time);
                                heartRateLocal.setBpm(Integer.parseInt(temp[2]));

                                heartRateLocals.add(heartRateLocal);
                            }
                        }
                    }
                }

                if(heartRateLocals.size() > 0){
                    //保存数据到数据库
                    localHeartRateLocalDao.addHeartRateLocal(heartRateLocals, 0, 0);
                }
                //上传数据
                uploadHeatRateLocal();
            }
        }
    }

    /**
     * 用户数据解析Ver1.1
     * @param msg
     */
    private void userDataAnalysisVer1_1(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] datas = msg.split(",");
            if (datas != null && datas.length > 0) {
                String height = null;
                String weight = null;
                String gender = null;
                for (int i = 2; i < datas.length; i++) {
                    String user = datas[i];
                    if (!TextUtils.isEmpty(user)) {
                        String[] userArry = user.split("\\|");
                        // Only records of exactly 4 parts, "stepGoal|sex|height|weight", are used.
                        // If several match, the last one's values are what get uploaded. If none
                        // match, the upload gets null values.
                        if (userArry != null && userArry.length == 4) {
                            String stepGoal = userArry[0];
                            String sex = userArry[1];
                            height = userArry[2];
                            weight = userArry[3];
                            // The watch's sex code is inverted for the app: "0" becomes "1", and
                            // anything else becomes "0".
                            if("0".equals(sex)){
                                gender = "1";
                            }else {
                                gender = "0";
                            }

                            SharedPreferencesUtils.setGender(gender);
                            SharedPreferencesUtils.setStepGoal(stepGoal);
                            SharedPreferencesUtils.setWeight(weight);
                            SharedPreferencesUtils.setHeight(height);
                        }
                    }
                }

                //上传数据
                uploadUserInfo(height, weight, gender);
            }
        }
    }

    /**
     * 用户数据解析Ver2.0.1
     * @param msg
     */
    private void userDataAnalysisVer2_0_1(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] datas = msg.split(",");
            if (datas != null && datas.length > 0) {
                String height = null;
                String weight = null;
                String gender = null;
                for (int i = 2; i < datas.length; i++) {
                    String user = datas[i];
                    if (!TextUtils.isEmpty(user)) {
                        String[] userArry = user.split("\\|");
                        // Records have exactly 8 parts: stepGoal|sex|height|weight|distance
                        // goal|calorie goal|time goal|birthday as yyyy-MM-dd.
                        if (userArry != null && userArry.length == 8) {
                            String stepGoal = userArry[0];
                            String sex = userArry[1];
                            height = userArry[2];
                            weight = userArry[3];

                            if("0".equals(sex)){
                                gender = "1";
                            }else {
                                gender = "0";
                            }

                            SharedPreferencesUtils.setGender(gender);
                            SharedPreferencesUtils.setStepGoal(stepGoal);
                            SharedPreferencesUtils.setWeight(weight);
                            SharedPreferencesUtils.setHeight(height);
                            SharedPreferencesUtils.setDistanceGoal(userArry[4]);
                            SharedPreferencesUtils.setCalorieGoal(userArry[5]);
                            SharedPreferencesUtils.setTimeGoal(userArry[6]);
                            long time = DateTool.StrToDate(userArry[7], "yyyy-MM-dd").getTime() / 1000;
                            SharedPreferencesUtils.setAge(time);
                        }
                    }
                }

                //上传数据
                uploadUserInfo(height, weight, gender);
            }
        }
    }

	/**
	 * 用户数据解析
	 * 
	 * @param msg
	 */
	private void userDataAnalysis(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			String[] datas = msg.split(",");
			if (datas != null && datas.length > 0) {
				String height = null;
				String weight = null;
				// Unlike the versioned parsers, this one starts at index 1 and expects
				// "stepGoal|height|weight" with no sex field. Because of that, it uses the
				// two-argument uploadUserInfo.
				for (int i = 1; i < datas.length; i++) {
                    String user = datas[i];
					if (!TextUtils.isEmpty(user)) {
						String[] userArry = user.split("\\|");
						if (userArry != null && userArry.length == 3) {
							String stepGoal = userArry[0];
							height = userArry[1];
							weight = userArry[2];

							SharedPreferencesUtils.setStepGoal(stepGoal);
							SharedPreferencesUtils.setWeight(weight);
							SharedPreferencesUtils.setHeight(height);
						}
					}
				}

				//上传数据
				uploadUserInfo(height, weight);
			}
		}
	}

    /**
     * 运动数据解析
     * @param msg
     * @param datas
     */
    private void sportDataAnalysis(String msg, String[] datas) {
        // The dialog is dismissed before msg is checked, so it closes even when the message is
        // empty.
        if(mMaterialDialog != null){
            mMaterialDialog.dismiss();
        }
        LogUtil.i("wl", "--------sportDataAnalysis--------" + msg);
        if (!TextUtils.isEmpty(msg)) {
            String[] sport = msg.split(",");
            if (sport != null && sport.length > 0) {
                // Fixed positions are read up to sport[25]. A shorter message throws
                // ArrayIndexOutOfBoundsException, and a non-numeric field throws
                // NumberFormatException.
                int type = Integer.parseInt(sport[5]);
                String startTimeStr = sport[6];
                String[] startTimes = startTimeStr.split("\\|");
                //时间转换
                StringBuffer startTimeBuffer = new StringBuffer();
                // The start time arrives as "Y|M|D|h|m|s" and is rebuilt as "yyyy-MM-dd HH:mm:ss".
                // For any other number of parts the buffer stays empty, and that empty string is
                // what gets parsed.
                if (startTimes != null && startTimes.length == 6) {
                    startTimeBuffer.append(startTimes[0]);
                    startTimeBuffer.append("-");
                    startTimeBuffer.append(startTimes[1]);
                    startTimeBuffer.append("-");
                    startTimeBuffer.append(startTimes[2]);
                    startTimeBuffer.append(" ");
                    startTimeBuffer.append(startTimes[3]);
                    startTimeBuffer.append(":");
                    startTimeBuffer.append(startTimes[4]);
                    startTimeBuffer.append(":");
                    startTimeBuffer.append(startTimes[5]);
                }
                // Milliseconds divided by 1000 gives epoch seconds, which is the unit sent to the
                // server.
                long startTime = DateTool.StrToDate(startTimeBuffer.toString(), "yyyy-MM-dd HH:mm:ss").getTime()/ 1000;
                int duration = Integer.parseInt(sport[7]);
                // The watch value is multiplied by 100 and stored as an int. For example, 25
                // becomes 2500.
                int distance = Integer.parseInt(sport[8]) * 100;
                // Multiplied by 1000, so 3 becomes 3000.
                int cal = Integer.parseInt(sport[9]) * 1000;
                int avgPace = Integer.parseInt(sport[10]);
                float avgSpeedM = Float.parseFloat(sport[11]);
                float avgSpeed = 0;
                //手表运动类型转换为服务器运动类型
                switch (type) {
                case 1:
                    // Scales the watch's average speed by 1000/3600. For example, 18 becomes 5.0.
                    // Every branch applies the same scaling, and only the type mapping differs.
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    type = 8;
                    break;
                case 2:
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    type = 9;
                    break;
                case 4:
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    type = 13;
                    break;
                case 11:
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    type = 12;
                    break;
                default:
                    avgSpeed = (avgSpeedM * 1000) / 3600;
                    break;
                }
                String avgStride = sport[12];
                String avgStep = sport[13];
                String avgAlt = sport[14];
                String heatRate = sport[15];
                String staticDuration = sport[16];
                String staticCount = sport[17];
                String strideMax = sport[18];
                String strideMin = sport[19];
                String altMax = sport[21];
                String altMin = sport[22];
                String maxStep = sport[23];
                String[] altStrs = sport[24].split(":");
                String[] latLngStrs = sport[25].split(":");

                WatchSportData watchSportData = new WatchSportData();
                List<WatchSportData.Track> trackList  = new ArrayList<WatchSportData.Track>();
                List<WatchSportData.Heart> heartList  = new ArrayList<WatchSportData.Heart>();
                List<WatchSportData.Stride> strideList  = new ArrayList<WatchSportData.Stride>();
                List<WatchSportData.Speed> speedList  = new ArrayList<WatchSportData.Speed>();
                List<WatchSportData.Pace> paceList  = new ArrayList<WatchSportData.Pace>();
                List<WatchSportData.Alt> altList  = new ArrayList<WatchSportData.Alt>();

                String[] heartRates = sport[20].split(":");
                HeartRateDao localHeartRateDao = new HeartRateDao(MainActivity.this);
                for (int i = 0; i < heartRates.length; i++) {
                    WatchSportData.Heart heart = watchSportData.new Heart();
                    heart.heart = heartRates[i];

                    heartList.add(heart);
                }

                for (int i = 0; i < altStrs.length; i++) {
                    WatchSportData.Alt alt = watchSportData.new Alt();
                    alt.alt = altStrs[i];
                    altList.add(alt);
                }

                //只保留有效的经纬度
                for (int i = 0; i < latLngStrs.length; i++) {
                    String[] latAndLng = latLngStrs[i].split("\\|");
                    // Each point is "lat|lng". The length check runs first, so the parses never
                    // index past the array. A point is kept only when longitude is within [-180,
                    // 180] and latitude within [-90, 90], and neither is exactly 0. A non-numeric
                    // part throws NumberFormatException out of this method.
                    if(latAndLng != null && latAndLng.length == 2 
                            && (!(Double.parseDouble(latAndLng[1]) > 180)) 
                            && (!(Double.parseDouble(latAndLng[1]) < -180))
                            && Double.parseDouble(latAndLng[1]) != 0
                            && (!(Double.parseDouble(latAndLng[0]) > 90))
                            && (!(Double.parseDouble(latAndLng[0]) < -90))
                            && Double.parseDouble(latAndLng[0]) != 0){
                        WatchSportData.Track track = watchSportData.new Track();
                        track.lng = latAndLng[1];
                        track.lat = latAndLng[0];
                        trackList.add(track);
                    }

                }

                watchSportData.setModel(String.valueOf(type));
                watchSportData.setStartTime(String.valueOf(startTime));
                watchSportData.setDuration(String.valueOf(duration));
                watchSportData.setDistance(String.valueOf(distance));
                watchSportData.setCal(String.valueOf(cal));
                watchSportData.setAvgPace(String.valueOf(avgPace));
                watchSportData.setAvgSpeed(String.valueOf(avgSpeed));
                watchSportData.setAvgStride(avgStride);
                watchSportData.setAvgStep(avgStep);
                watchSportData.setAvgAlt(avgAlt);
                watchSportData.setHeatRate(heatRate);
                watchSportData.setStaticDuration(staticDuration);
                watchSportData.setStaticCount(staticCount);
                watchSportData.setStrideMax(strideMax);
                watchSportData.setStrideMin(strideMin);
                watchSportData.setTrackArray(trackList);
                watchSportData.setHeartArray(heartList);
                watchSportData.setStrideArray(strideList);
                watchSportData.setSpeedArray(speedList);
                watchSportData.setPaceArray(paceList);
                watchSportData.setAltArray(altList);

                //上传数据
                uploadWatchSportData(watchSportData ,datas );
            }
        }

    }

    /**
     * 同步心跳数据
     */
    private void uploadHeatRate() {

        // When logged out, nothing is sent, but the heart view is still refreshed so it shows
        // local data.
        if(!SharedPreferencesUtils.isLogin()){
            refreshHeart();
            return;
        }

        final HeartRateDao localHeartRateDao = new HeartRateDao(MainActivity.this);
        JsonArray jsonArray = JsonUtil.toJsonArray(localHeartRateDao.getDataByNotUploaded());
        if (jsonArray != null) {
            DeviceDataController controller = new DeviceDataController();
            // Rows are marked uploaded only on success. On failure they stay pending for the next
            // sync, and the view refreshes either way.
            controller.batchUploadHeatRate(jsonArray.toString() ,1,  new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    //更新数据状态
                    localHeartRateDao.updataIsUploaded();
                    //刷新界面
                    refreshHeart();
                }

                @Override
                public void onFail(String message) {
                    LogUtil.i("wl", message);
                    refreshHeart();
                }
            });
        }else{
            refreshHeart();
        }
    }

    /**
	 * 同步本地化心跳数据
	 */
	private void uploadHeatRateLocal() {
        //添加功能统计
        FunctionStatistics functionstatistics = new FunctionStatistics();
        functionstatistics.setHeart(1);
        SharedPreferencesUtils.setFunctionStatistics(functionstatistics);
        if(!SharedPreferencesUtils.isLogin()){
			refreshHeart();
            return;
        }

		final HeartRateLocalDao localHeartRateLocalDao = new HeartRateLocalDao(
				MainActivity.this);
		JsonArray jsonArray = JsonUtil.toJsonArray(localHeartRateLocalDao
				.getDataByNotUploaded());
		if (jsonArray != null) {
			DeviceDataController controller = new DeviceDataController();
			controller.batchUploadHeartRateByLocal(jsonArray.toString(),
					new DeviceDataController.DeviceDataCallbackListener() {

						@Override
						public void onSuccess(Object data) {
							//更新数据状态
                            localHeartRateLocalDao.updataIsUploaded();
                            //刷新界面
                            refreshHeart();
						}

						@Override
						public void onFail(String message) {
							LogUtil.i("wl", message);
                            refreshHeart();
						}
					});
		}else{
            refreshHeart();
		}
	}

    /**
     * 同步计步数据
     */
    private void uploadPedometers() {

        if(!SharedPreferencesUtils.isLogin()){
            refreshStep();
            return;
        }

        DeviceDataController controller = new DeviceDataController();
        final PedometerDao localPedometerDao = new PedometerDao(MyApplication.getContext());
        List<PedometerJsonData> list = localPedometerDao.getPedometers();
        if(list != null && list.size() > 0){
            JsonArray jsonElements = JsonUtil.toJsonArray(list);
            // The flag "0" is used in this variant, which also marks rows uploaded and refreshes
            // the step views on every path.
            controller.batchUploadPedomr(jsonElements.toString(), "0" ,new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    //更新数据状态
                    localPedometerDao.updataIsUploaded();
                    //刷新界面
                    refreshStep();
                }

                @Override
                public void onFail(String message) {
                    refreshStep();
                }
            });
        }else{
            refreshStep();
        }

    }

	/**
	 * 同步计步数据
	 */
	private void uploadPedometers(List<PedometerJsonData> list) {

		// This variant sends the given list with flag "1". It never marks rows uploaded, and it
		// refreshes the views only on success.
		if(!SharedPreferencesUtils.isLogin()){
			return;
		}

		DeviceDataController controller = new DeviceDataController();
		if(list != null && list.size() > 0){
			JsonArray jsonElements = JsonUtil.toJsonArray(list);
                controller.batchUploadPedomr(jsonElements.toString(), "1" ,new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object data) {
					//刷新界面
					refreshStep();
				}

				@Override
				public void onFail(String message) {
				}
			});
		}

	}

    /**
     * 刷新计步以及界面数据
     */
    private void refreshStep() {
        if(mMaterialDialog != null){
            mMaterialDialog.dismiss();
        }
        // getFragments() is re-read and null-checked on every pass instead of being cached. Each
        // matching fragment type reloads its own data.
        for (int i = 0; getSupportFragmentManager().getFragments() != null
                && i < getSupportFragmentManager().getFragments()
                .size(); i++) {
            if (getSupportFragmentManager().getFragments().get(
                    i) instanceof DataFragment) {
                ((DataFragment) getSupportFragmentManager()
                        .getFragments().get(i)).refreshUI();
            }
            if (getSupportFragmentManager().getFragments().get(
                    i) instanceof StepsDataFragment) {
                ((StepsDataFragment) getSupportFragmentManager()
                        .getFragments().get(i)).refreshUI();
            }
            if (getSupportFragmentManager().getFragments().get(
                    i) instanceof HealthFragment) {
                ((HealthFragment) getSupportFragmentManager()
                        .getFragments().get(i)).refreshData();
            }
        }
    }


    /**
	 * 同步睡眠数据
	 */
	private void uploadSleeps() {

        // Sleep sync refreshes through the heart-rate broadcast, not refreshStep.
        if(!SharedPreferencesUtils.isLogin()){
            refreshHeart();
            return;
        }

        DeviceDataController controller = new DeviceDataController();
        final SleepDao localSleepDao = new SleepDao(MainActivity.this);
        List<SleepJsonData> list = localSleepDao.getSleeps();
        //批量上传数据
		if (list != null && list.size() > 0) {
			JsonArray jsonElements = JsonUtil.toJsonArray(list);
			controller.batchUploadSleep(jsonElements.toString(), new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object data) {
                    //更新数据状态
                    localSleepDao.updataIsUploaded();
					refreshHeart();
				}

				@Override
				public void onFail(String message) {
					refreshHeart();
				}
			});
		}else{
            refreshHeart();
        }

	}

    /**
     * 同步本地化睡眠时间数据
     * @param list
     */
    private void uploadSleepLocal(List<SleepInfoLocal> list) {
        //添加功能统计
        FunctionStatistics functionstatistics = new FunctionStatistics();
        functionstatistics.setSleep(1);
        SharedPreferencesUtils.setFunctionStatistics(functionstatistics);
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }

        if (list != null && list.size() > 0) {
            JsonArray jsonArray = JsonUtil.toJsonArray(list);
            if (jsonArray != null) {
                DeviceDataController controller = new DeviceDataController();
                controller.batchUploadSleepByLocal(jsonArray.toString(),
                        new DeviceDataController.DeviceDataCallbackListener() {
                            @Override
                            public void onSuccess(Object data) {
                            }

                            @Override
                            public void onFail(String message) {
                                LogUtil.i("wl", message);
                            }
                        });
            }
        }

    }

    /**
     * 同步本地化睡眠状态数据
     * @param list
     */
    private void uploadSleepStatusLocal(List<SleepStatus> list) {
        //添加功能统计
        FunctionStatistics functionstatistics = new FunctionStatistics();
        functionstatistics.setSleep(1);
        SharedPreferencesUtils.setFunctionStatistics(functionstatistics);
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }

        // There is no null or empty check on list here. Success chains into
        // synSleep2CallBackVer1_1.
        JsonArray jsonArray = JsonUtil.toJsonArray(list);
        if (jsonArray != null) {
            DeviceDataController controller = new DeviceDataController();
            controller.batchUploadSleepStatusByLocal(
                    jsonArray.toString(), new DeviceDataController.DeviceDataCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            synSleep2CallBackVer1_1();
                        }

                        @Override
                        public void onFail(String message) {
                            LogUtil.i("wl", message);
                        }
                    });
        }

    }

	/**
	 * 同步本地化睡眠时间数据
	 * @param list
	 */
	private void uploadSleepInfos(List<SleepInfoJsonData> list) {

		// When logged out, only the heart view is refreshed. An empty list sends nothing and
		// refreshes nothing.
		if(!SharedPreferencesUtils.isLogin()){
            refreshHeart();
			return;
		}

		DeviceDataController controller = new DeviceDataController();
		if (list != null && list.size() > 0) {
			JsonArray jsonElements = JsonUtil.toJsonArray(list);
			controller.batchUploadSleepTimes(jsonElements.toString(), new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object data) {
                    synSleep2CallBackVer1_1();
				}

				@Override
				public void onFail(String message) {
				}
			});
		}

	}

    /**
     * 同步心率界面数据
     */
    private void refreshHeart() {
        //通知同步心率界面数据
        Intent sendHeartRateIntent = new Intent(
                "com.king.world.wt.device.SEND_HEART_RATE");
        // This is a plain broadcast with no extras. Receivers registered for this action reload
        // the heart-rate view.
        sendBroadcast(sendHeartRateIntent);
    }

    /**
     * 上传用户信息
     * @param height
     * @param weight
     */
    private void uploadUserInfo(String height , String weight) {
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }

        // Each changeUserInfo call changes one field, and the calls are independent. One can fail
        // while another succeeds, and failures are ignored.
        UserController controller = new UserController();
        // 保存身高
        controller.changeUserInfo(null, null, height, null, null, null, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String message) {
            }
        });

        // 保存体重
        controller.changeUserInfo(null, null, null, weight, null, null, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String message) {
            }
        });

    }

    /**
     * 上传用户信息
     * @param height
     * @param weight
     * @param sex
     */
	private void uploadUserInfo(String height , String weight ,String sex) {
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }
		UserController controller = new UserController();
		// 保存身高
		controller.changeUserInfo(null, null, height, null, null, null, null, new UserController.UserCallbackListener() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onFail(String message) {
			}
		});

		// 保存体重
		controller.changeUserInfo(null, null, null, weight, null, null, null, new UserController.UserCallbackListener() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onFail(String message) {
			}
		});

        // 保存性别
        controller.changeUserInfo(null, null, null, null, null, sex, null, new UserController.UserCallbackListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(String message) {
            }
        });

	}

	/**
	 * 手表运动数据上传
	 * @param watchSportData
	 * @param dataStrs
	 */
	private void uploadWatchSportData(WatchSportData watchSportData , final String[] dataStrs) {
        if(!SharedPreferencesUtils.isLogin()){
            return;
        }

        // The JSON is built before the null check on watchSportData.
        JsonObject jsonObject = JsonUtil.toJsonObject(watchSportData);
		DeviceDataController controller = new DeviceDataController();
		if(watchSportData != null){
			controller.batchUploadSportData(jsonObject.toString(), new DeviceDataController.DeviceDataCallbackListener() {

				@Override
				public void onSuccess(Object data) {

                    // The order on success is: run the sync callback with the raw fields, delete
                    // the stored watch track, then ask the watch for pedometer data. Nothing here
                    // runs on failure, so the track is kept.
                    synSportDataCallBack(dataStrs[2] ,dataStrs[3] , dataStrs[4]);
                    //清空运动数据操作
                    new WatchTrackDao(MainActivity.this).deleteWatchTrack();

                    //刷新计步数据
                    String str = "KCT_PEDOMETER kct_pedometer 0 0 " + 6 + " " + "GET"
                            + "," + 17;
                    Intent intentCMD = new Intent();
                    intentCMD.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
                    // String.getBytes() with no argument encodes in the platform default charset.
                    intentCMD.putExtra("EXTRA_DATA", str.getBytes());
                    sendBroadcast(intentCMD);
				}

				@Override
				public void onFail(String message) {
                    LogUtil.i("wl", "------同步手表运动数据失败-----" + message);
				}
			});
		}

	}

	/**
	 * 手表运动数据上传
	 * @param watchSportData
	 */
	private void uploadWatchSportData(WatchSportData watchSportData) {
		if(!SharedPreferencesUtils.isLogin()){
			return;
		}

		JsonObject jsonObject = JsonUtil.toJsonObject(watchSportData);
		DeviceDataController controller = new DeviceDataController();
		if(watchSportData != null){
			// This variant uses a separate endpoint and only logs the result. It does not touch
			// stored tracks or request more data.
			controller.batchUploadSportDataByKR02(jsonObject.toString(), new DeviceDataController.DeviceDataCallbackListener() {

				@Override
				public void onSuccess(Object data) {
					LogUtil.i("wl", "------同步KR02手表运动数据成功-----");
				}

				@Override
				public void onFail(String message) {
					LogUtil.i("wl", "------同步KR02手表运动数据失败-----" + message);
				}
			});
		}

	}

    /**
     * 超时提示
     */
    private void timeoutTip() {
        // Posts message 103 to mHandler after 20 × 1000 ms = 20 s.
        mHandler.sendEmptyMessageDelayed(103, 20 * 1000);
    }

    /**
     * stop() comes before release(), and both fields are nulled so a second call does nothing.
     */
    private void stopRingAndVib(){
        LogUtil.i("wl", "stopRingAndVib");
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(mAudioListener);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (null != mVibrator) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * The player is paused, not released, so replayRingAndVib can resume it. The vibrator is
     * cancelled and dropped because replay fetches a new one.
     */
    private void pauseRingAndVib(){
        LogUtil.i("wl", "pauseRingAndVib");
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
        }
        if (null != mVibrator) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * Vibration restarts here regardless of the vibration_preference switch.
     */
    private void replayRingAndVib(){
        LogUtil.i("wl", "replayRingAndVib");
        if (null != mMediaPlayer) {
            mMediaPlayer.start();
        }
        mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(VIBRATE_PATTERN, 0);
    }

    /**
     * Always tears down any current ring and vibration first, so repeated alerts never stack
     * players. A null type only stops. Both switches default to on when unset. The ringtone path
     * needs mRingtoneDescriptor to be non-null. Only IllegalStateException and IOException are
     * caught.
     */
    private void applyRingAndVib(String type){
        LogUtil.i("wl", "applyRingAndVib: " + type);

        stopRingAndVib();

        if (null == type) {
            return;
        }

        boolean ringToneEnabler = AlertSettingReadWriter.getSwtichPreferenceEnabled(getApplicationContext(),
                "ringtone_preference", true);
        boolean vibEnabler = AlertSettingReadWriter.getSwtichPreferenceEnabled(getApplicationContext(),
                "vibration_preference", true);
        LogUtil.i("wl", "applyRingAndVib: ringToneEnabler:" + ringToneEnabler +", vibEnabler:"+vibEnabler);
        //ringtone
        if(ringToneEnabler){
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(mRingtoneDescriptor.getFileDescriptor(),
                        mRingtoneDescriptor.getStartOffset(), mRingtoneDescriptor.getLength());
                mMediaPlayer.setLooping(true);

                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The ringer volume is copied onto the alarm stream the player uses, so the alert
                // follows the ringer level. The static field is overwritten on every call and
                // shared by all instances. Flag 0 shows no volume UI.
                RING_TONE_VOLUMN = am.getStreamVolume(AudioManager.STREAM_RING);
                am.setStreamVolume(AudioManager.STREAM_ALARM, RING_TONE_VOLUMN, 0);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);

                // On error the player is released and nulled, so later stop or pause calls skip
                // it.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtil.e("wl", "Media Player onError:" + what);
                        stopRingAndVib();
                        return false;
                    }
                });
                // prepare() is synchronous and must succeed before start(). Audio focus is
                // requested only after it does, and stopRingAndVib gives it up again.
                mMediaPlayer.prepare();
                am.requestAudioFocus(mAudioListener,
                        AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                Log.e("AppManager/MainActivity", "Media Player IllegalStateException");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("AppManager/MainActivity", "Media Player IOException");
                e.printStackTrace();
            }

        }
        //vibration
        if(vibEnabler){
            mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }

    }



    private void uploadPedometerData(int step,int distance,int calories){
        List<Pedometer> list = new ArrayList<>();
        Pedometer pedometer = new Pedometer();
        pedometer.setUpdateTime(new Date());
        // Integer division: 3000 steps gives 20, and fewer than 150 gives 0.
        pedometer.setCostTime(step / 150);
        pedometer.setDistance(distance);
        pedometer.setCalories(calories);
        pedometer.setStep(step);
        pedometer.setUserId(SharedPreferencesUtils.getUserId());
        pedometer.setCreateTime(new Date());
        list.add(pedometer);
        PedometerDao pedometerDao = new PedometerDao(this);
        pedometerDao.addPedometers(list,2);
        //判断目标是否达成
        if (list.size()>0) {
            // parseInt throws NumberFormatException if the stored goal is not numeric. The goal
            // report is fire-and-forget: both callbacks ignore the outcome.
            if (list.get(list.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                //上报目标达成
                new UserController().uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {

                    @Override
                    public void onSuccess(Object obj) {
                    }

                    @Override
                    public void onFail(String strMessage) {
                    }
                });
            }
        }
        //上传计步
        uploadPedometers();
    }

    /**
     * Stores one local record with a seconds timestamp and refreshes the step display. It then
     * uploads every record returned by getPedometersTotal. Those records are marked uploaded only
     * in onSuccess, so a failed upload leaves them unmarked.
     */
    private void uploadPedometerDataLocal(int step,int distance,int calories){

        //功能统计
        FunctionStatistics statistics = new FunctionStatistics();
        statistics.setStep(1);
        SharedPreferencesUtils.setFunctionStatistics(statistics);

        List<PedometerLocal> list = new ArrayList<>();
        PedometerLocal pedometer = new PedometerLocal();
        pedometer.setDist(distance);
        pedometer.setCal(calories);
        pedometer.setStep(step);
        pedometer.setStartTime(System.currentTimeMillis()/1000);
        list.add(pedometer);
        PedometerLocalDao pedometerDao = new PedometerLocalDao(this);
        pedometerDao.addPedometerLocal(list, 2);
        //刷新步数
        refreshStep();
        //上传计步
        if (pedometerDao.getPedometersTotal()!=null && pedometerDao.getPedometersTotal().size()>0) {
            new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(pedometerDao.getPedometersTotal()).toString(), "0", new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object obj) {
                    pedometerDao.updataIsUploadedByTotal();
                }

                @Override
                public void onFail(String strMessage) {
                }
            });
        }

    }

    /**
     * Sends only when the connect state equals 3 and packing returned non-null. Otherwise the
     * notification is dropped without notice.
     */
    private void sendNotificationbyKW11(String data,int notificationType){

        if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
            byte[] pack_KW05_sendNotificationData = BLEBluetoothManager.BLE_COMMAND_a2d_sendNotificationData_pack(notificationType, data);
            if (pack_KW05_sendNotificationData != null)
            {
                KCTBluetoothManager.getInstance().sendCommand_a2d(pack_KW05_sendNotificationData);
            }
        }


    }

    private void stopPlayMusicService() {
        Intent intent = new Intent(this,
                PlayerMusicService.class);
        stopService(intent);
    }

    private void startPlayMusicService() {
        Intent intent = new Intent(this,
                PlayerMusicService.class);
        startService(intent);
    }

    /**
     * 步数数据解析
     */
    private void stepDataAnalysisBy6580(String strData) {
        List<Pedometer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(strData)) {
            PedometerDao pedometerDao = new PedometerDao(this);
            strData= strData.replace("完","");
            String[] stepDatas = strData.split("\\|");

            // A reading identical in all three fields to the last one handled is dropped.
            // MyApplication.lastStepsBy6580 is shared with stepDataAnalysisLocalBy6580, so a
            // reading handled by either path is skipped by the other. At least three '|'-separated
            // fields are needed, or indexing throws.
            if (MyApplication.lastStepsBy6580!=null &&
                    MyApplication.lastStepsBy6580[0].equals(stepDatas[0])&&
                    MyApplication.lastStepsBy6580[1].equals(stepDatas[1])&&
                    MyApplication.lastStepsBy6580[2].equals(stepDatas[2])){
                return;
            }
            Pedometer pedometer = new Pedometer();
            pedometer.setUpdateTime(new Date());
            pedometer.setCostTime(Integer.parseInt(stepDatas[0]) / 150);
            // Distance is scaled by 100000 and calories by 1000, then truncated: a distance field
            // of "1.25" gives 125000, a calories field of "0.5" gives 500.
            pedometer.setDistance((int)(Float.parseFloat(stepDatas[1])*1000*100));
            pedometer.setCalories((int)(Float.parseFloat(stepDatas[2])*1000));
            pedometer.setStep(Integer.parseInt(stepDatas[0]));
            pedometer.setUserId(SharedPreferencesUtils.getUserId());
            pedometer.setCreateTime(new Date());
            list.add(pedometer);
            pedometerDao.addPedometers(list,3);
            //判断目标是否达成
            if (list.size()>0) {
                if (list.get(list.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                    //上报目标达成
                    new UserController().uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {

                        @Override
                        public void onSuccess(Object obj) {
                        }

                        @Override
                        public void onFail(String strMessage) {
                        }
                    });
                }
            }
            //上传计步
            uploadPedometers();
            //把本次步数存入全局变量
            MyApplication.lastStepsBy6580 =stepDatas;
        }
    }

    private void stepDataAnalysisLocalBy6580(String strData) {
        List<PedometerLocal> list = new ArrayList<>();
        if (!TextUtils.isEmpty(strData)) {
            PedometerLocalDao pedometerDao = new PedometerLocalDao(this);
            strData= strData.replace("完","");
            String[] stepDatas = strData.split("\\|");

            // Same dedup key as stepDataAnalysisBy6580, so each reading is handled by only one of
            // the two paths.
            if (MyApplication.lastStepsBy6580!=null &&
                    MyApplication.lastStepsBy6580[0].equals(stepDatas[0])&&
                    MyApplication.lastStepsBy6580[1].equals(stepDatas[1])&&
                    MyApplication.lastStepsBy6580[2].equals(stepDatas[2])){
                return;
            }
            PedometerLocal pedometer = new PedometerLocal();
            pedometer.setDist((int)(Float.parseFloat(stepDatas[1])*1000*100));
            pedometer.setCal((int)(Float.parseFloat(stepDatas[2])*1000));
            pedometer.setStep(Integer.parseInt(stepDatas[0]));
            pedometer.setStartTime(System.currentTimeMillis()/1000);
            list.add(pedometer);
            pedometerDao.addPedometerLocal(list,3);
            //刷新步数
            refreshStep();
            //上传计步
            if (pedometerDao.getPedometersTotal()!=null && pedometerDao.getPedometersTotal().size()>0) {
                new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(pedometerDao.getPedometersTotal()).toString(), "0", new DeviceDataController.DeviceDataCallbackListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        pedometerDao.updataIsUploadedByTotal();
                    }

                    @Override
                    public void onFail(String strMessage) {
                    }
                });
            }

            //把本次步数存入全局变量
            MyApplication.lastStepsBy6580 =stepDatas;
        }
    }

    /**
     * 心率数据解析
     */
    private void heartDataAnalysisBy6580(String strData) {
        List<HeartRate> list = new ArrayList<>();
        if (!TextUtils.isEmpty(strData)&&!TextUtils.isEmpty(strData)) {
            strData= strData.replace("完","");
            String[] heartDatas = strData.split("\\|");
            HeartRateDao heartRateDao = new HeartRateDao(this);

            HeartRate heartRate = new HeartRate();
            heartRate.setUpdateTime(new Date());
            heartRate.setUserId(SharedPreferencesUtils.getUserId());
            heartRate.setCreateTime(new Date());
            heartRate.setDpm(Integer.parseInt(heartDatas[3]));
            list.add(heartRate);

            if (list.size() > 0) {
                heartRateDao.addHeartRate(list,0);
            }
        }
    }
    private void heartDataAnalysisLocalBy6580(String strData) {
        List<HeartRateLocal> list = new ArrayList<>();
        if (!TextUtils.isEmpty(strData)&&!TextUtils.isEmpty(strData)) {
            strData= strData.replace("完","");
            String[] heartDatas = strData.split("\\|");
            HeartRateLocalDao heartRateLocalDao = new HeartRateLocalDao(this);

            HeartRateLocal heartRateLocal = new HeartRateLocal();
            heartRateLocal.setStartTime(new Date().getTime()/1000);
            heartRateLocal.setBpm(Integer.parseInt(heartDatas[3]));
            list.add(heartRateLocal);

            if (list.size() > 0) {
                heartRateLocalDao.addHeartRateLocal(list,0,0);
            }
            //上传心率
            uploadHeatRateLocal();
        }
    }

    private void setLanguagenKw10() {
        // Each branch is a substring test on the locale string, such as "zh_CN" or "pt_BR", and
        // the first hit wins, so the Chinese regions are tested before other languages. Country
        // codes are uppercase and do not match the lowercase language tests. "zh_SG" and any
        // unlisted language fall through to index 0, which is also what the "en" branch picks.
        String publicLanguage = Locale.getDefault().toString();
        LogUtil.i("wl","----当前系统语言-----"+publicLanguage);
        if (publicLanguage.contains("zh") && publicLanguage.contains("CN")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[1]);
        } else if (publicLanguage.contains("zh") && publicLanguage.contains("HK")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[2]);
        } else if (publicLanguage.contains("zh") && publicLanguage.contains("TW")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[3]);
        } else if (publicLanguage.contains("ja")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[4]);
        } else if (publicLanguage.contains("fr")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[5]);
        } else if (publicLanguage.contains("de")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[6]);
        } else if (publicLanguage.contains("it")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[7]);
        } else if (publicLanguage.contains("es")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[8]);
        } else if (publicLanguage.contains("ru")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[9]);
        } else if (publicLanguage.contains("pt")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[10]);
        } else if (publicLanguage.contains("ms")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[11]);
        } else if (publicLanguage.contains("ko")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[12]);
        } else if (publicLanguage.contains("pl")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[13]);
        } else if (publicLanguage.contains("en")) {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[0]);
        } else {
            MyApplication.getZhBraceletService().setLanguagen(Utils.item_value[0]);
        }
        //功能统计
        FunctionStatistics statistics = new FunctionStatistics();
        statistics.setSynLang(1);
        SharedPreferencesUtils.setFunctionStatistics(statistics);
    }

    private void setUserInfo() {
        if (MyApplication.getZhBraceletService() != null) {
            // getAge() is subtracted from the current time, so it holds an epoch-millisecond
            // instant. Years count as 365 days: 10950 days gives 30, and ignoring leap days makes
            // the age tick over a few days early.
            int age = (int) ((System.currentTimeMillis() - SharedPreferencesUtils.getAge()) / (24L * 3600L * 365L * 1000L));
            String gender = SharedPreferencesUtils.getGender();
            UserInfo userInfo = new UserInfo(Integer.parseInt(SharedPreferencesUtils.getHeight()), Integer.parseInt(SharedPreferencesUtils.getWeight()),
                    age, gender.equals(getString(R.string.female)));
            MyApplication.getZhBraceletService().setUserInfo(userInfo);
        }
    }

    private void syncTimeAndData() {
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().syncTime();
            LLog.i("wl","kw10/kw20同步时间指令下发");
            //功能统计
            FunctionStatistics statistics = new FunctionStatistics();
            statistics.setSynTime(1);
            SharedPreferencesUtils.setFunctionStatistics(statistics);
        }
    }

    private void setScreenSettingsToKW10() {
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().setTaiWan(SharedPreferencesUtils.getScreenSettings());
        }
    }

    /**
     * Runs on its own thread because of the sleeps. There are 120 ms between commands, at least
     * 1.2 s over the ten gaps. An interrupt is logged and the sequence goes on.
     */
    public void synKW10Data() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                //同步用户信息
                setUserInfo();
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //同步时间
                syncTimeAndData();
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //同步屏幕设置
                setScreenSettingsToKW10();
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //同步时间格式
                setTimeFormatKW10();
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //同步语言
                setLanguagenKw10();
                //同步勿扰模式
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Unlike the helpers above, these direct calls need getZhBraceletService() to be
                // non-null.
                MyApplication.getZhBraceletService().setNotDisturb(SharedPreferencesUtils.getNotDisturb());
                //生理周期
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Both counts must be numeric. A parse failure ends the thread and skips the
                // remaining settings.
                PhysiologicalCycleInfo physiologicalCycleInfo = new PhysiologicalCycleInfo(SharedPreferencesUtils.getPhysiologicalReminder(), SharedPreferencesUtils.getLastMenstruation(), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycleDays()), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycle()));
                MyApplication.getZhBraceletService().setPhysiologicalCycleInfo(physiologicalCycleInfo);
                //同步久坐
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setSitInfoKW10();
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setMedicalInfoKW10();
                //同步喝水
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setDrinkInfoKW10();
                //同步单位
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setUnit();
            }
        }.start();
    }

    /**
     * Stamps the record with the passed date instead of the current time, but the goal report
     * below is still dated today.
     */
    private void uploadPedometerDataByKW10(int step, int distance, int calories, Date date){
        List<Pedometer> list = new ArrayList<>();
        Pedometer pedometer = new Pedometer();
        pedometer.setUpdateTime(date);
        pedometer.setCostTime(step/150);
        pedometer.setDistance(distance);
        pedometer.setCalories(calories);
        pedometer.setStep(step);
        pedometer.setUserId(SharedPreferencesUtils.getUserId());
        pedometer.setCreateTime(date);
        list.add(pedometer);
        PedometerDao pedometerDao = new PedometerDao(this);
        pedometerDao.addPedometers(list,2);
        //判断目标是否达成
        if (list.size()>0){
            if (list.get(list.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                //上报目标达成
                new UserController().uploadTargetRate(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new UserController.UserCallbackListener() {

                    @Override
                    public void onSuccess(Object obj) {
                    }

                    @Override
                    public void onFail(String strMessage) {
                    }
                });
            }
        }
        //上传计步
        uploadPedometers();
    }

    private void uploadPedometerDataByKW10Local(int step, int distance, int calories, final Date date){

        //功能统计
        FunctionStatistics statistics = new FunctionStatistics();
        statistics.setStep(1);
        SharedPreferencesUtils.setFunctionStatistics(statistics);

        List<PedometerLocal> list = new ArrayList<>();
        PedometerLocal pedometer = new PedometerLocal();
        pedometer.setDist(distance);
        pedometer.setCal(calories);
        pedometer.setStep(step);
        pedometer.setStartTime(date.getTime()/1000);
        list.add(pedometer);
        final PedometerLocalDao pedometerDao = new PedometerLocalDao(this);
        pedometerDao.addPedometerLocal(list, 2);

        // Uploads before the refresh message and goal check, and the upload result does not affect
        // either.
        if (pedometerDao.getPedometersTotal()!=null && pedometerDao.getPedometersTotal().size()>0) {
            new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(pedometerDao.getPedometersTotal()).toString(), "0", new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object obj) {
                    pedometerDao.updataIsUploadedByTotal();
                }

                @Override
                public void onFail(String strMessage) {
                }
            });
        }
        //刷新步数
        mHandler.sendEmptyMessage(109);
        //判断目标是否达成
        if (list.size()>0){
            if (list.get(list.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
                // 记录当天目标达成
                long dayStartTime = DateTool.StrToDate(DateTool.DateToStr(new Date(list.get(list.size()-1).getStartTime()*1000),"yyyy-MM-dd"),"yyyy-MM-dd").getTime()/1000;
                if (!pedometerDao.isGoalAchieved(dayStartTime)) {
                    pedometerDao.addStepRate(dayStartTime, 0);
                }
            }
        }

    }

    /**
     * 分时计步
     */
    private void segmentationStepDataAnalysisByKW10(List hourSteps, int step, int distance, int calories, String date) {
        List<PedometerJsonData> list = new ArrayList<>();
        for (int i = 0; i < hourSteps.size(); i++) {
            // hourSteps is a raw list, so each element must be an Integer or the cast throws. The
            // position i is used as the hour, and hours with no steps produce no record.
            int stepData = (int) hourSteps.get(i);
            if (stepData > 0) {
                PedometerJsonData pedometer = new PedometerJsonData();
                pedometer.setCal(String.valueOf(calories * 1000));
                // Every hourly record carries the day totals, not an hourly share. A distance of 3
                // becomes "300000". The int arithmetic overflows once distance exceeds 21474 or
                // calories exceeds 2147483.
                pedometer.setDist(String.valueOf(distance * 1000 * 100));
                pedometer.setStep(String.valueOf(stepData));
                // Zero-pads to two digits: i = 7 gives "07" and the time "<date> 07:00".
                String hour = i < 10 ? "0" + i : String.valueOf(i);
                String datetime = date + " " + hour + ":00";
                LogUtil.i("wl", "-----segmentationStepDataAnalysisByKW10-----datetime---" + datetime);
                Date dateInfo = DateTool.StrToDate(datetime, "yyyy-MM-dd HH:mm");
                pedometer.setStartTime(String.valueOf(dateInfo.getTime()/1000));
                list.add(pedometer);
                LogUtil.i("wl", "-----segmentationStepDataAnalysisByKW10-----list---" + list.toString());
            }
        }
        uploadPedometers(list);
    }

    private void segmentationStepDataAnalysisLocalByKW10(List infos, int step, int dist, int cal, String yesterDate) {
        List<PedometerLocal> list = new ArrayList<>();
        PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(this);
        for (int i = 0; i < infos.size(); i++) {
            // Index i is the hour of yesterDate and the value is that hour's step count. Hours
            // with 0 steps produce no row.
            int totalStep = (int) infos.get(i);
            if (totalStep > 0) {
                PedometerLocal pedometerLocal = new PedometerLocal();
                // Every hourly row gets the same dist and cal passed in, scaled by 100000 and
                // 1000. For example, dist 3 becomes 300000. The int product overflows once dist
                // exceeds 21474.
                pedometerLocal.setDist(dist * 1000 * 100);
                pedometerLocal.setCal(cal * 1000);
                pedometerLocal.setStep(totalStep);
                // The hour is zero-padded for the "HH:mm" pattern, for example 7 becomes "07".
                String hour = i < 10 ? "0" + i : i + "";
                pedometerLocal.setStartTime((DateTool.StrToDate(yesterDate + " " + hour + ":00", "yyyy-MM-dd HH:mm")).getTime() / 1000);
                list.add(pedometerLocal);
                LogUtil.i("wl", "-----segmentationStepDataAnalysisByKW10-----list---" + list.toString());
            }
        }
        pedometerLocalDao.addPedometerLocalHot(list, 0);
        // Upload happens only when there are increment rows. Rows are marked uploaded only in
        // onSuccess. On failure nothing is marked.
        if (pedometerLocalDao.getPedometersIncrement() != null && pedometerLocalDao.getPedometersIncrement().size() > 0) {
            new DeviceDataController().batchUploadPedomrByLocal(JsonUtil.toJsonArray(pedometerLocalDao.getPedometersIncrement()).toString(), "1", new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {
                    pedometerLocalDao.updataIsUploadedByIncrement();
                }

                @Override
                public void onFail(String errMsg) {
                }
            });
        }
        // Sent right after the upload is started, without waiting for its result, and also when
        // nothing was uploaded.
        mHandler.sendEmptyMessage(109);
    }

    private void heartDataAnalysisByKW10(List objects, long currentTime) {
        List<HeartRate> list = new ArrayList<>();
        if (objects != null && objects.size() > 0) {
            HeartRateDao heartRateDao = new HeartRateDao(this);
            for (int i = 0; i < objects.size(); i++) {
                int dpm = (int) objects.get(i);
                if (dpm > 0) {
                    HeartRate heartRate = new HeartRate();
                    // Entry i is stamped (i+1)*5 minutes after currentTime, so i=0 gives +5 min
                    // and i=11 gives +60 min. Zero readings are skipped, but the index still
                    // advances, so later readings keep their slot.
                    heartRate.setUpdateTime(new Date((i + 1) * 5 * 60 * 1000 + currentTime));
                    heartRate.setUserId(SharedPreferencesUtils.getUserId());
                    heartRate.setCreateTime(new Date((i + 1) * 5 * 60 * 1000 + currentTime));
                    heartRate.setDpm(dpm);
                    list.add(heartRate);
                }
            }
            if (list.size() > 0) {
                heartRateDao.addHeartRate(list, 0);
            }
            // Upload runs even when every reading was 0 and nothing new was stored. It is skipped
            // only for a null or empty input.
            uploadHeatRate();
        }
    }

    private void heartDataAnalysisLocalByKW10(List objects, long currentTime) {
        List<HeartRateLocal> list = new ArrayList<>();
        if (objects != null && objects.size() > 0) {
            HeartRateLocalDao heartRateLocalDao = new HeartRateLocalDao(this);
            for (int i = 0; i < objects.size(); i++) {
                int dpm = (int) objects.get(i);
                if (dpm > 0) {
                    HeartRateLocal heartRateLocal = new HeartRateLocal();
                    // The local table stamps entry i at currentTime + i*5 min (i=0 lands on
                    // currentTime), one slot earlier than heartDataAnalysisByKW10. currentTime is
                    // in milliseconds and startTime is in seconds.
                    heartRateLocal.setStartTime((currentTime + i * 5 * 60 * 1000) / 1000);
                    heartRateLocal.setBpm(dpm);
                    list.add(heartRateLocal);
                }
            }
            if (list.size() > 0) {
                heartRateLocalDao.addHeartRateLocal(list, 0, 1);
            }
            uploadHeatRateLocal();
        }
    }

    private void sleepDataAnalysisByKW10(List<SleepData> mList, String synDate) {
        List<Sleep> list = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            Date date = DateTool.StrToDate(synDate, "yyyy-MM-dd");
            SleepDao sleepDao = new SleepDao(this);
            for (int i = 0; i < mList.size(); i++) {
                Sleep sleep = new Sleep();
                // Segments starting at 22:00 or later belong to the night before, so they are
                // dated one day before synDate. Despite its name, nextDay holds that earlier date.
                // For example, 23:10 synced for day D is stored as D-1 23:10, while 01:30 stays on
                // D.
                if (Integer.parseInt(mList.get(i).getStartTime().split(":")[0]) >= 22) {
                    String nextDay = DateTool.DateToStr(new Date(date.getTime() - 24 * 3600 * 1000), "yyyy-MM-dd");
                    sleep.setUpdateTime(DateTool.StrToDate(nextDay + " " + mList.get(i).getStartTime(), "yyyy-MM-dd HH:mm"));
                    sleep.setCreateTime(DateTool.StrToDate(nextDay + " " + mList.get(i).getStartTime(), "yyyy-MM-dd HH:mm"));
                } else {
                    sleep.setUpdateTime(DateTool.StrToDate(synDate + " " + mList.get(i).getStartTime(), "yyyy-MM-dd HH:mm"));
                    sleep.setCreateTime(DateTool.StrToDate(synDate + " " + mList.get(i).getStartTime(), "yyyy-MM-dd HH:mm"));
                }
                sleep.setUserId(SharedPreferencesUtils.getUserId());
                sleep.setStep(0);
                int nextSleepState = 0;//0无睡眠状态   1浅睡状态   配合app统计工具    2深睡状态
                // Types 1 and 2 map to light (1) and type 3 to deep (2). Types 0, 4, 5 and any
                // other value stay 0.
                if (!"0".equals(mList.get(i).getSleep_type()) && !"4".equals(mList.get(i).getSleep_type()) && !"5".equals(mList.get(i).getSleep_type())) {
                    if ("1".equals(mList.get(i).getSleep_type()) || "2".equals(mList.get(i).getSleep_type())) {
                        nextSleepState = 1;
                    } else if ("3".equals(mList.get(i).getSleep_type())) {
                        nextSleepState = 2;
                    }
                }
                sleep.setQuality(nextSleepState);
                list.add(sleep);
            }
            // All segments are saved before the upload so they stay stored even if uploadSleeps
            // fails.
            sleepDao.addSleeps(list, 0);
            uploadSleeps();
        }
    }


    private void sleepDataAnalysisLocalByKW10(List<SleepData> mList, String synDate) {
        List<SleepInfoLocal> list = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            Date date = DateTool.StrToDate(synDate, "yyyy-MM-dd");
            SleepInfoLocalDao sleepInfoLocalDao = new SleepInfoLocalDao(this);
            for (int i = 0; i < mList.size(); i++) {
                SleepInfoLocal sleepInfoLocal = new SleepInfoLocal();
                // Same rule as the server list: a start hour of 22 or later is moved to the day
                // before synDate. The time is stored in seconds.
                if (Integer.parseInt(mList.get(i).getStartTime().split(":")[0]) >= 22) {
                    String nextDay = DateTool.DateToStr(new Date(date.getTime() - 24 * 3600 * 1000), "yyyy-MM-dd");
                    Date d = DateTool.StrToDate(nextDay + " " + mList.get(i).getStartTime(), "yyyy-MM-dd HH:mm");
                    sleepInfoLocal.setStartTime(d.getTime() / 1000);
                } else {
                    Date d = DateTool.StrToDate(synDate + " " + mList.get(i).getStartTime(), "yyyy-MM-dd HH:mm");
                    sleepInfoLocal.setStartTime(d.getTime() / 1000);
                }
                int nextSleepState = 0;//0无睡眠状态   1浅睡状态   配合app统计工具    2深睡状态
                if (!"0".equals(mList.get(i).getSleep_type()) && !"4".equals(mList.get(i).getSleep_type()) && !"5".equals(mList.get(i).getSleep_type())) {
                    if ("1".equals(mList.get(i).getSleep_type()) || "2".equals(mList.get(i).getSleep_type())) {
                        nextSleepState = 1;
                    } else if ("3".equals(mList.get(i).getSleep_type())) {
                        nextSleepState = 2;
                    }
                }
                sleepInfoLocal.setQuality(nextSleepState);
                // "2-2" is stored as 101 and "7-2" as 100. Any other watch type must be numeric,
                // or parseInt throws.
                int watchType = WatchType.getWatchType(this).equals("2-2") ? 101 : WatchType.getWatchType(this).equals("7-2") ? 100 : Integer.parseInt(WatchType.getWatchType(this));
                sleepInfoLocal.setWatchType(watchType);
                sleepInfoLocal.setWatchMac(SharedPreferencesUtils.getDeviceMacAddress());
                list.add(sleepInfoLocal);
            }
            sleepInfoLocalDao.addSleepInfoLocal(list, 0);
            uploadSleepLocal(list);
        }
    }

    private void sleep2DataAnalysisByKW10(String synDate, int deepTotal, int totalLight) {
        List<SleepInfoJsonData> list3 = new ArrayList<>();
        SleepInfoJsonData sleepInfoJsonData = new SleepInfoJsonData();
        Date d = DateTool.StrToDate(synDate, "yyyy-MM-dd");
        // One record per sync, starting at midnight of the day before synDate, in seconds.
        sleepInfoJsonData.setStartTime(d.getTime() / 1000 - 24 * 60 * 60);
        sleepInfoJsonData.setDeepDur(deepTotal);
        sleepInfoJsonData.setLightDur(totalLight);
        list3.add(sleepInfoJsonData);
        uploadSleepInfos(list3);
    }

    /**
     * Same day-before start time as sleep2DataAnalysisByKW10, but it is stored only in the local
     * table and never uploaded here.
     */
    private void sleep2DataAnalysisLocalByKW10(String synDate, int deepTotal, int totalLight) {
        List<SleepStatus> sleepStatus = new ArrayList<>();
        SleepStatus sleepStatu = new SleepStatus();
        Date d = DateTool.StrToDate(synDate, "yyyy-MM-dd");
        sleepStatu.setStartTime(d.getTime() / 1000 - 24 * 60 * 60);
        sleepStatu.setDeepDur(deepTotal);
        sleepStatu.setLightDur(totalLight);
        sleepStatus.add(sleepStatu);

        SleepStatusLocalDao sleepStatusLocalDao = new SleepStatusLocalDao(this);
        sleepStatusLocalDao.addSleepStatusLocal(sleepStatus, 0);
    }

    private void setTimeFormatKW10() {
        boolean is24HourFormat = DateTool.is24HourFormat(MainActivity.this);
        if (is24HourFormat) {
            is24HourFormat = true;
            LogUtil.i("wl", "当前是24制式");
        }
        // Without a bound bracelet service the setting is dropped silently. false is sent for
        // 12-hour mode.
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().setTimeFormat(is24HourFormat);
        }
    }

    private void setDrinkInfoKW10() {
        // The preference must look like "HH:mm,HH:mm" (start,end). For example, "08:30,20:00"
        // gives 8, 30, 20, 0. A missing comma or colon throws ArrayIndexOutOfBoundsException and a
        // non-number throws NumberFormatException.
        int startHour = Integer.parseInt(SharedPreferencesUtils.getDrinkInfoReminderTimeStr().split(",")[0].split(":")[0]);
        int startMin = Integer.parseInt(SharedPreferencesUtils.getDrinkInfoReminderTimeStr().split(",")[0].split(":")[1]);
        int endHour = Integer.parseInt(SharedPreferencesUtils.getDrinkInfoReminderTimeStr().split(",")[1].split(":")[0]);
        int endMin = Integer.parseInt(SharedPreferencesUtils.getDrinkInfoReminderTimeStr().split(",")[1].split(":")[1]);
        DrinkInfo drinkInfo = new DrinkInfo();
        drinkInfo.setDrinkStartHour(startHour);
        drinkInfo.setDrinkStartMin(startMin);
        drinkInfo.setDrinkEndHour(endHour);
        drinkInfo.setDrinkEndMin(endMin);
        drinkInfo.setDrinkPeriod(SharedPreferencesUtils.getDrinkingReminderTimes());
        drinkInfo.setDrinkEnable(SharedPreferencesUtils.getDrinkingReminder());
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().setDrinkInfo(drinkInfo);
        }
    }

    private void setMedicalInfoKW10() {
        // Same "HH:mm,HH:mm" start,end format and the same exceptions as the drink reminder.
        int startHour = Integer.parseInt(SharedPreferencesUtils.getMedicationReminderTimeStr().split(",")[0].split(":")[0]);
        int startMin = Integer.parseInt(SharedPreferencesUtils.getMedicationReminderTimeStr().split(",")[0].split(":")[1]);
        int endHour = Integer.parseInt(SharedPreferencesUtils.getMedicationReminderTimeStr().split(",")[1].split(":")[0]);
        int endMin = Integer.parseInt(SharedPreferencesUtils.getMedicationReminderTimeStr().split(",")[1].split(":")[1]);
        MedicalInfo medicalInfo = new MedicalInfo();
        medicalInfo.setMedicalStartHour(startHour);
        medicalInfo.setMedicalStartMin(startMin);
        medicalInfo.setMedicalEndHour(endHour);
        medicalInfo.setMedicalEndMin(endMin);
        medicalInfo.setMedicalPeriod(SharedPreferencesUtils.getMedicationReminderTimes());
        medicalInfo.setMedicalEnable(SharedPreferencesUtils.getMedicationReminder());
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().setMedicalInfo(medicalInfo);
        }
    }

    private void setSitInfoKW10() {
        // Same "HH:mm,HH:mm" start,end format and the same exceptions as the drink reminder.
        int startHour = Integer.parseInt(SharedPreferencesUtils.getSedentaryReminderTimeStr().split(",")[0].split(":")[0]);
        int startMin = Integer.parseInt(SharedPreferencesUtils.getSedentaryReminderTimeStr().split(",")[0].split(":")[1]);
        int endHour = Integer.parseInt(SharedPreferencesUtils.getSedentaryReminderTimeStr().split(",")[1].split(":")[0]);
        int endMin = Integer.parseInt(SharedPreferencesUtils.getSedentaryReminderTimeStr().split(",")[1].split(":")[1]);
        SitInfo sitInfo = new SitInfo();
        sitInfo.setSitStartHour(startHour);
        sitInfo.setSitStartMin(startMin);
        sitInfo.setSitEndHour(endHour);
        sitInfo.setSitEndMin(endMin);
        sitInfo.setSitPeriod(SharedPreferencesUtils.getSedentaryReminderTimes());
        sitInfo.setSitEnable(SharedPreferencesUtils.getSedentaryReminder());
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().setSitInfo(sitInfo);
        }
    }

    private void setUnit() {
        // The unit is sent only when the preference is true. A false value is never pushed from
        // here.
        if (SharedPreferencesUtils.getUnit() && MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().setUnit(SharedPreferencesUtils.getUnit());
        }
    }

    //开启手表手动测量相应传感器
    private void openMeasurement() {
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().openMeasurement();
        }
    }

    private void closeMeasurement() {
        if (MyApplication.getZhBraceletService() != null) {
            MyApplication.getZhBraceletService().closeMeasurement();
        }
    }

    private void setLanguageKW01() {
        String language = Locale.getDefault().toString();
        String lang_local = "en_US";
        // Matching is case-sensitive on Locale.toString(), so the lowercase keys hit the language
        // part, not the uppercase country. The first match wins, so zh_CN and zh_TW are tested
        // before anything else. Other Chinese regions and unlisted languages fall back to en_US.
        if (language.contains("zh") && language.contains("CN")) {
            lang_local = "zh_CN";
        } else if (language.contains("zh") && language.contains("TW")) {
            lang_local = "zh_TW";
        } else if (language.contains("en")) {
            lang_local = "en_US";
        } else if (language.contains("es")) {
            lang_local = "es_SA";
        } else if (language.contains("de")) {
            lang_local = "de_DE";
        } else if (language.contains("fr")) {
            lang_local = "fr_FR";
        } else if (language.contains("pt")) {
            lang_local = "pt_PT";
        } else if (language.contains("ko")) {
            lang_local = "ko";
        } else if (language.contains("ja")) {
            lang_local = "ja_JP";
        } else if (language.contains("ru")) {
            lang_local = "ru_RU";
        } else if (language.contains("ro")) {
            lang_local = "ro_RO";
        } else if (language.contains("it")) {
            lang_local = "it_IT";
        } else if (language.contains("el")) {
            lang_local = "el_GR";
        } else if (language.contains("he")) {
            lang_local = "he_HE";
        } else if (language.contains("pl")) {
            lang_local = "pl_PL";
        } else if (language.contains("tr")) {
            lang_local = "tr_TR";
        }

        String send_language = "SET,44," + lang_local;

        // The frame is "KCT_PEDOMETER kct_pedometer 0 0 <length> <payload>". For example,
        // "SET,44,zh_CN" gives length 12. The payload is ASCII, so its char count equals the byte
        // count from getBytes.
        String message = "KCT_PEDOMETER kct_pedometer 0 0 " + send_language.length() + " " + send_language;
        Intent intentData = new Intent();
        intentData.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");

        intentData.putExtra("EXTRA_DATA", message.getBytes());
        sendBroadcast(intentData);
        // A fresh FunctionStatistics with only synLang=1 is saved after the broadcast is sent.
        // Delivery to the watch is not confirmed.
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setSynLang(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
    }		// 时间格式

	
	 @Subscribe(threadMode = ThreadMode.MAIN)
	 public void onServiceEventMainThread(MessageEventNew event) {
		 // Events with no message text are ignored; only "receive_data_lxmsg" is handled, and any
		 // other message falls through to the default branch.
		 if (event == null || event.getMessage() == null) return;

		 switch (event.getMessage()) {
			 case "receive_data_lxmsg":
				 // The map must carry non-null "packageName" and "content" strings, because the
				 // checks below call methods on both without testing them for null.
				 Map mNotificationMap = (Map) event.getObject();
				 String packageName = (String) mNotificationMap.get("packageName");
				 String msg = (String) mNotificationMap.get("content");
				 Log.e("chenyuTitle", "收到广播消息内容为----"+ msg.length());
				 Log.e("chenyuTitle", "收到广播消息内容包名为----"+packageName);
				 String title = (String) mNotificationMap.get("title");
				 String id = (String) mNotificationMap.get("id");
				 String tag = (String) mNotificationMap.get("tag");
				 String time = (String) mNotificationMap.get("time");
				 String typeSimg = (String) mNotificationMap.get("type");
				 // WhatsApp group summaries whose content is only the app name are dropped;
				 // equalsIgnoreCase makes this match every casing.
				 if (packageName.equalsIgnoreCase("com.whatsapp") && msg.equalsIgnoreCase("WhatsApp")) {//whatsApp group
					 return ;
				 }

				 if (packageName.equalsIgnoreCase("com.whatsapp") && msg.equalsIgnoreCase("whatsapp")) {//whatsApp group
					 return ;
				 }
				 if (packageName.equalsIgnoreCase("com.whatsapp") && msg.equalsIgnoreCase("Whatsapp")) {//whatsApp group
					 return ;
				 }

				 // Facebook notifications whose text contains the localized touch_thin string are
				 // dropped before anything else is done with them.
				 if (packageName.equalsIgnoreCase("com.facebook.katana") && !TextUtils.isEmpty(msg) && msg.contains(getString(R.string.touch_thin))) {//facebook group
					 return ;
				 }

				 // Setting the text passes it through the EmojiFilter, so msg comes back with
				 // emoji removed; Viber and WhatsApp content keeps its emoji.
				 if (!packageName.equalsIgnoreCase("com.viber.voip") && !packageName.equalsIgnoreCase("com.whatsapp")) {
					 EditText editText = new EditText(this);
					 //过滤表情符号
					 editText.setFilters(new InputFilter[]{new EmojiFilter()});
					 editText.setText(msg);
					 msg = editText.getText().toString();
				 }
				 // Content that is only ":" or ":null" is dropped.
				 if ((msg.contains(":") && msg.length() == 1) || msg.equalsIgnoreCase(":null")) {
					 Log.e("notificationDataManager", "NotificationReceiver：消息被过滤了22222");
					 return;
				 }

				 // QQ 消息中重复的部分只保留一次
				 String[] special = msg.split(":");
				 if (special != null && special.length == 3 && ("com.tencent.mobileqq".equals(packageName))) {
					 if (special[0].equalsIgnoreCase(special[1])) {
						 msg = special[0] + ":" + special[2];
						 Log.e("notificationDataManager", "content为：--" + msg.length());
						 Log.e("notificationDataManager", "content为：--" + special.length);
					 } else {
						 msg = special[0] + ":" + special[1] + ":" + special[2];
						 Log.e("notificationDataManager", "content为：--" + msg.length());
						 Log.e("notificationDataManager", "content为：--" + special.length);
					 }
				 }

				 if (special != null && special.length == 4 && ("com.tencent.mobileqq".equals(packageName))) {
					 if (special[2].equalsIgnoreCase(special[3])) {
						 msg = special[0] + ":" + special[1] + ":" + special[2];
						 Log.e("notificationDataManager", "2222content为：--" + msg.length());
						 Log.e("notificationDataManager", "222content为：--" + special.length);
					 } else {
						 msg = special[0] + ":" + special[1] + ":" + special[2] + ":" + special[3];
						 Log.e("notificationDataManager", "2222content为：--" + msg.length());
						 Log.e("notificationDataManager", "222content为：--" + special.length);
					 }
				 }

				 // special was split before the QQ rewrite, which never applies to WhatsApp.
				 // Example: "WhatsApp:Tom:hi" becomes "Tom:hi".
				 if (packageName.equalsIgnoreCase("com.whatsapp") && (msg.contains("WhatsApp") || msg.contains("whatsapp"))) {
					 if (special != null && special.length == 3) {
						 msg = special[1] + ":" + special[2];
					 }
				 }

				 // Drops a title with an empty body, e.g. "Tom:" or "Tom::", which split to a
				 // single part.
				 if (msg.contains(":") && msg.split(":").length == 1) {
					 return ;
				 }

				 // Each throttle window is measured from the last message actually handed to the
				 // watch. WhatsApp and Viber use 2000 ms; Outlook, Gmail and SMS use 500 ms. The
				 // timestamps start at 0, so the first message is never throttled.
				 if (packageName.equalsIgnoreCase("com.whatsapp")) {//whatsApp
					 if (System.currentTimeMillis() - lastNotificationTimeWhatsapp < 2000) {
						 Log.e("chenyu", "Whatsapp消息被过滤了----222222");
						 return;
					 }
				 }

				 if (packageName.equalsIgnoreCase("com.microsoft.office.outlook")) {//outLook
					 if (System.currentTimeMillis() - lastNotificationTimeOut < 500) {
						 return;
					 }
				 }
				 if (packageName.equalsIgnoreCase("com.google.android.gm")) {//gogleMail
					 if (System.currentTimeMillis() - lastNotificationTimeGM < 500) {
						 return;
					 }
				 }
				 if (packageName.equalsIgnoreCase("com.viber.voip")) {//viber
					 if (System.currentTimeMillis() - lastNotificationTimeVirbe < 2000) {
						 Log.e("chenyu", "viber消息被过滤了----111111");
						 return;
					 }
				 }

				 if (packageName.equalsIgnoreCase("com.android.mms") || packageName.equalsIgnoreCase("com.samsung.android.messaging")) {
					 if (System.currentTimeMillis() - lastNotificationTime < 500) {
						 return;
					 }
				 }

				 // The push counter is recorded here, after throttling but before the watch type
				 // is checked, so it counts messages that a watch type below may still not send.
				 FunctionStatistics functionStatistics = new FunctionStatistics();
				 functionStatistics.setPushMsg(1);
				 SharedPreferencesUtils.setFunctionStatistics(functionStatistics);

				 LogUtil.i("wl", "----mNotificationReceiver------" + packageName + ",msg:" + msg);

				 if (msg.contains(":") && msg.length() == 1) {
					 return;
				 }
				 // Type "9" needs title, id, tag and time all non-empty. Fields are joined with
				 // "♖" in the order title, msg, time, tag, id, type; a null type is appended as
				 // the text "null".
				 if (SharedPreferencesUtils.getWatchType().equals("9")) {
					 if (TextUtils.isEmpty(title) || TextUtils.isEmpty(id) || TextUtils.isEmpty(tag) || TextUtils.isEmpty(time)) {
						 return;
					 }
					 StringBuffer buffer = new StringBuffer();
					 buffer.append(title).append("♖").append(msg).append("♖").append(time).append("♖").append(tag).append("♖").append(id).append("♖").append(typeSimg);
					 sendNotificationby6580(buffer.toString());//推送给手表的消息
				 } else if (SharedPreferencesUtils.getWatchType().equals("5") ||
						 SharedPreferencesUtils.getWatchType().equals("8") ||
						 SharedPreferencesUtils.getWatchType().equals("10")) {

					 if (packageName.equals("com.tencent.mobileqq")) {
					 } else if (packageName.equals("com.tencent.mm")) {
					 } else if (packageName.equals("com.facebook.katana")) {
					 } else if (packageName.equals("com.twitter.android")) {
					 } else if (packageName.equals("com.android.incallui")) {
					 } else if (packageName.equals("com.android.server.telecom")) {
					 } else if (packageName.equals("com.android.mms")) {
						 TextUtils.isEmpty(title);
					 }
				 } else if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
					 Log.e("chenyu", "kw10 --- 666当前收到的消息内容为---" + msg.length());
					 if (packageName.equals("com.tencent.mobileqq")) {//qq
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 2);
							 LogUtil.i("wl", "qqqqqqqqqq");
						 }
					 } else if (packageName.equals("com.tencent.mm")) {//weixin
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 3);
						 }
					 } else if (packageName.equals("com.facebook.katana") || packageName.equals("com.facebook.orca")) {//facebook
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 7);
						 }
					 } else if (packageName.equals("com.twitter.android")) {//twitter
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 9);
						 }
					 } else if (packageName.contains("com.skype.")) {//skype
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 5);
						 }
					 } else if (packageName.equals("com.whatsapp")) {//whatsapp
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 6);
							 Log.e("chenyuTitle", "推送给手表的Whatsapp消息---" + msg.length());
							 lastNotificationTimeWhatsapp = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.linkedin.android")) {//linekdin
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 8);
						 }
					 } else if (packageName.equals("jp.naver.line.android")) {//line
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 11);
						 }
					 } else if (packageName.equals("com.viber.voip")) {//viber
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 10);
							 lastNotificationTimeVirbe = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.google.android.gm")) {//gogleMail
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 14);
							 lastNotificationTimeGM = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.microsoft.office.outlook")) {//outLook
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 15);
							 lastNotificationTimeOut = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.instagram.android")) {//Instagram
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 16);
							 Log.e("chenyu", "kw10 --- 666当前推送的消息内容为---" + msg.length());
						 }
					 } else if (packageName.equals("com.snapchat.android")) {//snapchat
						 if (MyApplication.getZhBraceletService() != null) {
							 MyApplication.getZhBraceletService().setRemind(msg, 17);
						 }
					 } else if (packageName.equals("com.android.incallui")) {
					 } else if (packageName.equals("com.android.server.telecom")) {
					 } else if (packageName.equals("com.android.mms")) {
					 } else {
					 }

				 } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
					 if (packageName.equals("com.tencent.mobileqq")) {//qq
						 sendNotificationbyKW11(msg, 2);
					 } else if (packageName.equals("com.tencent.mm")) {//weixin
						 sendNotificationbyKW11(msg, 3);
					 } else if (packageName.equals("com.facebook.katana")) {//facebook
						 sendNotificationbyKW11(msg, 4);
					 } else if (packageName.equals("com.twitter.android")) {//twitter
						 sendNotificationbyKW11(msg, 6);
					 } else if (packageName.equals("com.facebook.orca")) {//facebook_Messager
						 sendNotificationbyKW11(msg, 5);
					 } else if (packageName.equals("com.whatsapp")) {//whatsapp
						 sendNotificationbyKW11(msg, 7);
						 lastNotificationTimeWhatsapp = System.currentTimeMillis();
					 } else if (packageName.equals("com.linkedin.android")) {//linekdin
						 sendNotificationbyKW11(msg, 9);
					 } else if (packageName.equals("com.instagram.android")) {//Instagram
						 sendNotificationbyKW11(msg, 8);
					 } else {//Other
						 sendNotificationbyKW11(msg, 10);
					 }
				 } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
					 if (packageName.equals("com.tencent.mobileqq")) {//qq
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(3);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.tencent.mm")) {//weixin
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(2);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.facebook.katana")) {//facebook
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(34);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.twitter.android")) {//twitter
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(35);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.contains("com.skype.")) {//skype
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(7);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.whatsapp")) {//whatsapp
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(4);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
							 lastNotificationTimeWhatsapp = System.currentTimeMillis();
						 }
					 } else if (packageName.equals("com.instagram.android")) {//instagram
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(6);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("jp.naver.line.android")) {//line
						 if (MyApplication.mCRPBleConnection != null) {
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(9);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 } else if (packageName.equals("com.android.incallui")) {
					 } else if (packageName.equals("com.android.server.telecom")) {
					 } else if (packageName.equals("com.android.contacts") && "misscall".equals(msg)) {
					 } else {
						 if (MyApplication.mCRPBleConnection != null) {
							 MyApplication.mCRPBleConnection.sendOtherMessageState(true);
							 CRPMessageInfo messageInfo = new CRPMessageInfo();
							 messageInfo.setMessage(msg);
							 messageInfo.setType(128);
							 messageInfo.setVersionCode(0xb0);
							 MyApplication.mCRPBleConnection.sendMessage(messageInfo);
						 }
					 }
				 }
				 break;
			 default:
				 break;
		 }
	 }

	/**
	 * Handles connection-state and data events for the kw11 link; events with no message text are
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onServiceEventMainThread(MessageEvent event) {
		if (event == null || event.getMessage() == null) return;
		Log.e("chenyuTitle", "收到EventBus广播为----"+event.getMessage());
		switch (event.getMessage()) {
			case "connect_state":
				// The object must be a non-null Integer, or unboxing throws.
				int connectState = (Integer)event.getObject();
				LogUtil.i("wl", "---onServiceEventMainThread---connect_state--" + connectState);
				// States 0, 2 and 4 all clear kw11IsConnected; only 4 also stops ringing and
				// vibration and posts 102. State 3 sets it and posts 101. Other values change
				// nothing.
				if (connectState == 0) {

					kw11IsConnected = false;

				} else if (connectState == 2) {	// 当前为断开连接状态

					kw11IsConnected = false;

				} else if (connectState == 3) { // 当前为连接状态
					kw11IsConnected = true;

					mHandler.sendEmptyMessage(101);

				} else if (connectState == 4) { // 当前为断开连接状态
					kw11IsConnected = false;
					stopRingAndVib();
					mHandler.sendEmptyMessage(102);
				}
				break;
			case "receive_data":
				Map dataMap = (Map)event.getObject();
				// Type 0 only posts 109; type 5 and unknown types are ignored.
				int type = (int)dataMap.get("type"); // 1-实时计步 2-历史计步 3-心率 4-寻找手机 6-打开相机 7-拍照 8-关闭相机
				switch (type) {
					case 0:
						mHandler.sendEmptyMessage(109);
						break;

					case 1:
						int realSteps = (int)dataMap.get("steps");
						// Real-time distance and calorie arrive as Float, while history values
						// arrive as Double; reading either with the other type throws
						// ClassCastException.
						Float realDistance = (Float)dataMap.get("distance");
						Float realCalorie = (Float)dataMap.get("calorie");
						uploadPedometerDataByKW11Local(realSteps, realDistance,  realCalorie, new Date());
						break;
					case 2:
						int hisStepNum = (int)dataMap.get("steps");
						float hisCalorie = (float)(double)dataMap.get("calorie");
						float hisDistance = (float)(double)dataMap.get("distance");
						String segmentationTime = (String)dataMap.get("datetime");
						segmentationStepDataAnalysisLocalByKW11(hisStepNum, hisDistance, hisCalorie, segmentationTime);
						break;
					case 3:
						int heartRate = (int)dataMap.get("heart_rate");
						heartDataAnalysisLocalByKW11(heartRate, System.currentTimeMillis());
						break;
					case 4:
						findPhoneByKW11();
						break;
					case 6:
						openCameraByKW11();
						break;
					case 7:
						photographByKW11();
						break;
					case 8:
						closeCameraByKW11();
						break;
					default:
						break;
				}

				break;
		}
	}

	/**
	 * Sends the sync commands in this order, one after another. Only the time, language and
	 * user-info packets are checked for null before sending.
	 */
	public void synKW11Data() {
		synKW11Times();
		synKW11Language();
		synKW11UserInfo();
		synKW11DeviceInfo();
		synKW11RealTimeSteps();
		synKW11HistorySteps();
		synKW11RealTimeHeartRate();
		synKW11HistorySleep();
	}

	/**
	 * 同步时间
	 */
	private void synKW11Times () {
		// The sync-time statistic is recorded even when the packer returns null and nothing is
		// sent.
		byte []setTimeByte = BLEBluetoothManager.BLE_COMMAND_a2d_settime_pack();
		if (setTimeByte != null) {
			KCTBluetoothManager.getInstance().sendCommand_a2d(setTimeByte);
		}
		FunctionStatistics functionStatistics = new FunctionStatistics();
		functionStatistics.setSynTime(1);
		SharedPreferencesUtils.setFunctionStatistics(functionStatistics);
	}

	/**
	 * 同步语言
	 */
	private void synKW11Language() {
		byte []setSystemDataByte = BLEBluetoothManager.BLE_COMMAND_a2d_setSystemData_pack(this);
		if (setSystemDataByte != null) {
			KCTBluetoothManager.getInstance().sendCommand_a2d(setSystemDataByte);
		}
	}

	/**
	 * 同步实时计步
	 */
	private void synKW11RealTimeSteps() {
		byte []synRealTimeStepBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synRealData_pack(3);
		KCTBluetoothManager.getInstance().sendCommand_a2d(synRealTimeStepBytes);
	}

	/**
	 * 同步历史计步
	 */
	private void synKW11HistorySteps() {
		// The same packer serves steps (3) and sleep (1). Both pass the current time formatted as
		// yyyy-MM-dd-HH-mm-ss.
		byte []synHistoryStepBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(3,
				simpleDateFormat.format(new Date()));
		KCTBluetoothManager.getInstance().sendCommand_a2d(synHistoryStepBytes);
	}

	/**
	 * 同步实时心率
	 */
	private void synKW11RealTimeHeartRate() {
		byte []synRealTimeHeartRateBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synRealData_pack(2);
		KCTBluetoothManager.getInstance().sendCommand_a2d(synRealTimeHeartRateBytes);
	}

	/**
	 * 同步用户信息
	 */
	private void synKW11UserInfo () {
		// 1 only when the stored gender equals the localized "male" string; any other value,
		// including another language's text, gives 0.
		int gender = SharedPreferencesUtils.getGender().equals(MyApplication.getContext().getString(R.string.male)) ? 1 : 0; // 0-女 1-男
		Map<String,Object> stringObjectMap = new HashMap<>();
		stringObjectMap.put("sex",gender);
		// Weight, height and step goal must be stored as integer text; anything else, such as
		// "65.5" or an empty string, makes parseInt throw.
		stringObjectMap.put("weight", Integer.parseInt(SharedPreferencesUtils.getWeight()));
		stringObjectMap.put("height", Integer.parseInt(SharedPreferencesUtils.getHeight()));
		// getAge() holds a birth time in milliseconds, which is converted to an age here.
		stringObjectMap.put("age", SharedPreferencesUtils.getAgeFromBirthTime(new Date(SharedPreferencesUtils.getAge())));
		stringObjectMap.put("goal", Integer.parseInt(SharedPreferencesUtils.getStepGoal()));
		byte []setInformationBytes = BLEBluetoothManager.BLE_COMMAND_a2d_setInformation_pack(this, stringObjectMap);
		LogUtil.i("wl", "--synKW11UserInfo-" + gender + "--" + Integer.parseInt(SharedPreferencesUtils.getWeight()) + "--" + Integer.parseInt(SharedPreferencesUtils.getHeight())
		 + "---" + SharedPreferencesUtils.getAgeFromBirthTime(new Date(SharedPreferencesUtils.getAge()))
		 + "---" + Integer.parseInt(SharedPreferencesUtils.getStepGoal()));
		if (setInformationBytes != null) {
			KCTBluetoothManager.getInstance().sendCommand_a2d(setInformationBytes);
		}
	}

	/**
	 * 获取手环设置
	 */
	private void synKW11DeviceInfo() {
		byte []realTimeStepBytes = BLEBluetoothManager.BLE_COMMAND_a2d_getBraceletSet_pack();
		KCTBluetoothManager.getInstance().sendCommand_a2d(realTimeStepBytes);
	}

	/**
	 * 同步历史睡眠
	 */
	private void synKW11HistorySleep() {
		byte []synHistoryStepBytes = BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(1,
				simpleDateFormat.format(new Date()));
		KCTBluetoothManager.getInstance().sendCommand_a2d(synHistoryStepBytes);
	}

	/**
	 * 寻找手机
	 */
	private void findPhoneByKW11() {
		// Starts ringing and vibration for the stored device address, then posts 108 after 10000
		// ms (10 s).
		applyRingAndVib(SharedPreferencesUtils.getDeviceMacAddress());
		mHandler.sendEmptyMessageDelayed(108,10000);
	}
    private void openCameraByKW11() {//打开自定义相机
        Intent intent = new Intent(this, CameraActivity.class);
        // SINGLE_TOP keeps a second camera screen from stacking when one is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 2001 must match the one closeCameraByKW11 passes to finishActivity.
        startActivityForResult(intent, 2001);
    }

    private void photographByKW11() {//拍照
        // This broadcast only takes effect while CameraActivity is showing; the watch listener
        // checks CameraActivity.isShow before sending it.
        sendBroadcast(new Intent("com.garsavan.camera.take_picture"));
    }

    private void closeCameraByKW11() {//关闭相机
        finishActivity(2001);
    }

    private void uploadPedometerDataByKW11Local(int step, float distance, float calories, Date queryDate) {//kw11计步数据上传本地
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setStep(1);
        SharedPreferencesUtils.setFunctionStatistics(functionStatistics);

        List<PedometerLocal> pedometerInfoList = new ArrayList<>();
        PedometerLocal pedometerInfo = new PedometerLocal();
        // Example: 1.5 km becomes 1.5 * 1000 * 100 = 150000; the cast truncates any fraction.
        pedometerInfo.setDist((int) (distance * 1000 * 100));//局数据千米转成了米且乘了100
        // Example: 0.25 kcal becomes 250.
        pedometerInfo.setCal((int) (calories * 1000));//局数据千卡转成了卡
        pedometerInfo.setStep(step);
        // Stored in seconds, not milliseconds.
        pedometerInfo.setStartTime(queryDate.getTime() / 1000);
        pedometerInfoList.add(pedometerInfo);

        //直接上传，上传后给isUploader赋值已同步
        final PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(this);
        pedometerLocalDao.addPedometerLocal(pedometerInfoList, 3);
        // The dao is queried up to three times here, once per getPedometersTotal call. The "0"
        // argument goes with this whole-day list.
        if (pedometerLocalDao.getPedometersTotal() != null && pedometerLocalDao.getPedometersTotal().size() > 0) {//上传全天数据
            DeviceDataController deviceDataController = new DeviceDataController();
            deviceDataController.batchUploadPedomrByLocal(JsonUtil.toJsonArray(pedometerLocalDao.getPedometersTotal()).toString(), "0", new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {//上传数据成功 将本地步数表中新添加的数据标记为已上传
                    pedometerLocalDao.updataIsUploadedByTotal();
                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        // Sent whether or not the upload branch ran.
        mHandler.sendEmptyMessage(109);

        //判断计步目标是否达成
        if (pedometerInfoList.size() > 0 && pedometerInfoList.get(pedometerInfoList.size() - 1).getStep() >= Integer.parseInt(SharedPreferencesUtils.getStepGoal())) {
            // Formatting to "yyyy-MM-dd" and parsing back truncates the start time to local
            // midnight, in seconds.
            long zeroTime = DateTool.StrToDate(DateTool.DateToStr(new Date(pedometerInfoList.get(pedometerInfoList.size() - 1).getStartTime() * 1000L), "yyyy-MM-dd"), "yyyy-MM-dd").getTime() / 1000;
            // The goal row is added only once per day.
            if (!pedometerLocalDao.isGoalAchieved(zeroTime)) {
                pedometerLocalDao.addStepRate(zeroTime, 0);
            }
        }
    }

    private void segmentationStepDataAnalysisLocalByKW11(int step, float distance, float calories, String time) {//kw11分段计步数据存入本地并上传
        List<PedometerLocal> pedometerInfoList = new ArrayList<>();
        final PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(this);
        // With zero or negative steps no record is built, and an empty list still goes to
        // addPedometerLocalHot.
        if (step > 0) {
            PedometerLocal pedometerInfo = new PedometerLocal();
            pedometerInfo.setDist((int) (distance * 1000 * 100));//局数据千米转成了米且乘了100
            pedometerInfo.setCal((int) (calories * 1000));//局数据千卡转成了卡
            pedometerInfo.setStep(step);
            // The time must match "yyyy-MM-dd HH:mm"; the result is stored in seconds.
            pedometerInfo.setStartTime(DateTool.StrToDate(time, "yyyy-MM-dd HH:mm").getTime() / 1000);
            pedometerInfoList.add(pedometerInfo);
            LogUtil.i("wl", "-----segmentationStepDataAnalysisByKW11-----list---" + pedometerInfoList.toString());
        }
        pedometerLocalDao.addPedometerLocalHot(pedometerInfoList, 0);
        if (pedometerLocalDao.getPedometersIncrement() != null && pedometerLocalDao.getPedometersIncrement().size() > 0) {//上传增量数据
            DeviceDataController deviceDataController = new DeviceDataController();
            // The "1" argument goes with the incremental list from getPedometersIncrement.
            deviceDataController.batchUploadPedomrByLocal(JsonUtil.toJsonArray(pedometerLocalDao.getPedometersIncrement()).toString(), "1", new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {
                    pedometerLocalDao.updataIsUploadedByIncrement();
                }

                @Override
                public void onFail(String error) {

                }
            });
        }
        mHandler.sendEmptyMessage(109);
    }

    private void heartDataAnalysisLocalByKW11(int heartRate, long time) {//kw11心率数据存入本地
        List<HeartRateLocal> heartRateLocalList = new ArrayList<>();
        HeartRateLocalDao heartRateLocalDao = new HeartRateLocalDao(this);
        HeartRateLocal heartRateLocal = new HeartRateLocal();
        // The caller passes milliseconds and the record stores seconds.
        heartRateLocal.setStartTime(time / 1000);
        heartRateLocal.setBpm(heartRate);
        heartRateLocalList.add(heartRateLocal);
        if (heartRateLocalList.size() > 0) {
            heartRateLocalDao.addHeartRateLocal(heartRateLocalList, 0, 1);
        }
        // Uploads right after the save, so the new reading is part of the batch.
        uploadHeatRateLocal();
    }

    private void uploadBloodPressure() {
        BloodPressureDao bloodPressureDao = new BloodPressureDao(this);
        List<BloodPressure> bloodPressureList = bloodPressureDao.getDataByNotUploaded();
        if (bloodPressureList != null && bloodPressureList.size() > 0) {
            new DeviceDataController().batchUploadBloodPressureByLocal(JsonUtil.toJsonArray(bloodPressureList).toString(), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {//上传数据成功 将本地血压数据标记为已上传
                    bloodPressureDao.updataIsUploaded();

                    // Only after a successful upload are the visible HealthFragment instances told
                    // to reload, so they show the updated records.
                    if (getSupportFragmentManager().getFragments() != null) {
                        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                            if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                                ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                            }
                        }
                    }
                }

                @Override
                public void onFail(String error) {

                }
            });
        }
    }

    private IntentFilter makeFilter() {//监听蓝牙开关状态
        IntentFilter filter = new IntentFilter();
        // Same value as BluetoothAdapter.ACTION_STATE_CHANGED.
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        return filter;
    }

    public void endCall2() {//挂断电话
        // API 28 and up uses the public TelecomManager.endCall, which needs ANSWER_PHONE_CALLS;
        // without it the call is left ringing. Older levels use the hidden getITelephony method
        // through reflection.
        if (Build.VERSION.SDK_INT >= 28) {
            TelecomManager telecomManager = (TelecomManager) getSystemService("telecom");
            if (telecomManager != null) {
                try {
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    if (checkSelfPermission("android.permission.ANSWER_PHONE_CALLS") == 0) {
                        Log.e("EndCall", "==============挂断电话了111==============");
                        telecomManager.endCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
            try {
                //通过反射获取ITelephony挂断电话
                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                ((ITelephony) getITelephony.invoke(telephonyManager)).endCall();
                Log.e("EndCall", "==============挂断电话了222==============");
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches the hidden ServiceManager through reflection; every failure, including a missing
     * class or method, is caught and printed.
     */
    public void endCall() {//通过ServiceManager获取电话服务挂断电话
        try {
            ITelephony.Stub.asInterface((IBinder) Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "phone")).endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseMusic() {//KW19能力
        // Does nothing until eventtime is positive. All four media helpers share this guard and
        // send a matching down/up pair as ordered broadcasts.
        if (eventtime <= 0) {
            return;
        }
        Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE, 0));
        sendOrderedBroadcast(keyDown, null);

        Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE, 0));
        sendOrderedBroadcast(keyUp, null);
    }

    private void playMusic() {//KW19能力
        if (eventtime <= 0) {
            return;
        }
        Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0));
        sendOrderedBroadcast(keyDown, null);

        Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY, 0));
        sendOrderedBroadcast(keyUp, null);
    }

    private void lastMusic() {//播放上一首
        if (eventtime <= 0) {
            return;
        }
        Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
        sendOrderedBroadcast(keyDown, null);

        Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
        sendOrderedBroadcast(keyUp, null);
    }

    private void nextMusic() {//播放下一首
        if (eventtime <= 0) {
            return;
        }
        Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0));
        sendOrderedBroadcast(keyDown, null);

        Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0));
        sendOrderedBroadcast(keyUp, null);
    }

    /**
     * Needs both the BLE client and a saved MAC address, otherwise nothing is scanned. The scan
     * stops after 10000 ms if no match is found.
     */
    private void connectKW19() {//连接KW19
        if (MyApplication.getCRPBleClient() == null || TextUtils.isEmpty(SharedPreferencesUtils.getDeviceMacAddress())) {
            return;
        }
        MyApplication.getCRPBleClient().scanDevice(new CRPScanCallback() {
            @Override
            public void onScanning(CRPScanDevice crpScanDevice) {
                // The match is an exact, case-sensitive string compare against the saved address.
                if (crpScanDevice.getDevice().getAddress().equals(SharedPreferencesUtils.getDeviceMacAddress())) {
                    // Scanning is cancelled before connecting, and every listener is set on the
                    // new connection right after connect().
                    MyApplication.getCRPBleClient().cancelScan();

                    MyApplication.mCRPBleDevice = MyApplication.getCRPBleClient().getBleDevice(SharedPreferencesUtils.getDeviceMacAddress());
                    MyApplication.mCRPBleConnection = MyApplication.mCRPBleDevice.connect();

                    MyApplication.mCRPBleConnection.setConnectionStateListener(mCRPBleConnectionStateListener);

                    MyApplication.mCRPBleConnection.setStepChangeListener(mStepChangeListener);
                    MyApplication.mCRPBleConnection.setSleepChangeListener(mSleepChangeListener);
                    MyApplication.mCRPBleConnection.setHeartRateChangeListener(mHeartRateChangListener);
                    MyApplication.mCRPBleConnection.setBloodPressureChangeListener(mBloodPressureChangeListener);
                    MyApplication.mCRPBleConnection.setBloodOxygenChangeListener(mBloodOxygenChangeListener);
                    MyApplication.mCRPBleConnection.setFindPhoneListener(mFindPhoneListener);

                    MyApplication.mCRPBleConnection.setECGChangeListener(mECGChangeListener, CRPEcgMeasureType.TYHX);

                    MyApplication.mCRPBleConnection.setStepsCategoryListener(mStepsCategoryChangeListener);

                    MyApplication.mCRPBleConnection.setCameraOperationListener(mCRPCameraOperationListener);
                    MyApplication.mCRPBleConnection.setPhoneOperationListener(mCRPPhoneOperationListener);

                    // Set as soon as the connection attempt starts, without waiting for the
                    // connection state listener.
                    isNeedReconnect = true;
                }
            }

            @Override
            public void onScanComplete(List<CRPScanDevice> list) {

            }
        }, 10000);
    }

    /**
     * Runs on its own thread so the 120 ms gaps don't block the UI. Time is synced first and the
     * data queries come last; there are 14 gaps in all, so the heart rate query goes out about
     * 1680 ms after the time sync. An interrupt is only logged, and the next command still goes
     * out.
     */
    public void synKW19Data() {//依次向手表同步设置和数据，每条指令间隔120毫秒
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The connection is checked again before each direct call, since it can be cleared
                // while this thread sleeps.
                if (MyApplication.mCRPBleConnection != null) {
                    MyApplication.mCRPBleConnection.syncTime();
                }
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setTimeFormatKW19();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                synKW19Language();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                synChooseWatchDial();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setUserInfoKW19();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                synGoalStepsKW19();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setScreenSettingsKW19();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setSitInfoByKW19();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setClockByKW19();//设置闹钟
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setNotDisturbByKW19();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                getKW19Version();
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (MyApplication.mCRPBleConnection != null) {
                    MyApplication.mCRPBleConnection.syncStep();
                }
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (MyApplication.mCRPBleConnection != null) {
                    MyApplication.mCRPBleConnection.syncSleep();
                }
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (MyApplication.mCRPBleConnection != null) {
                    MyApplication.mCRPBleConnection.queryStepsCategory(0);
                }
                try {
                    sleep(120);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (MyApplication.mCRPBleConnection != null) {
                    MyApplication.mCRPBleConnection.queryTodayHeartRate(2);
                }
                LogUtil.i("wl", "---synKW19Data----");
            }
        };
        thread.start();
    }

    private void getKW19Version() {//获取固件版本
        if (MyApplication.mCRPBleConnection == null) {
            return;
        }
        MyApplication.mCRPBleConnection.queryFrimwareVersion(new CRPDeviceFirmwareVersionCallback() {
            @Override
            public void onDeviceFirmwareVersion(String s) {
                LogUtil.i("wl", "--kw19版本号--" + s);
                // Stored in a static field on MyApplication, set when the device answers rather
                // than when this method returns.
                MyApplication.kw19_ota_version_name = s;
            }
        });
    }

    private void setUserInfoKW19() {//设置用户信息
        if (MyApplication.mCRPBleConnection != null) {
            // Weight and height must be stored as integer strings, and the age value is read as
            // epoch milliseconds of the birth date.
            CRPUserInfo crpUserInfo = new CRPUserInfo(
                    Integer.parseInt(SharedPreferencesUtils.getWeight()),
                    Integer.parseInt(SharedPreferencesUtils.getHeight()),
                    SharedPreferencesUtils.getGender().equals(getString(R.string.male)) ? 0 : 1,
                    DateTool.getAge(new Date(SharedPreferencesUtils.getAge())));

            MyApplication.mCRPBleConnection.sendUserInfo(crpUserInfo);
            LogUtil.i("wl", "kw19设置用户信息：" + crpUserInfo.getWeight() + ";" + crpUserInfo.getHeight() + "," + crpUserInfo.getGender() + "," + crpUserInfo.getAge());
        }
    }

    private void synChooseWatchDial() {//同步表盘
        if (MyApplication.mCRPBleConnection != null) {
            // Index 0..2 maps to watch face 1..3; any other index sends nothing.
            switch (SharedPreferencesUtils.getWatchDialIndex()) {
                case 0:
                    MyApplication.mCRPBleConnection.sendDisplayWatchFace((byte) 1);
                    break;
                case 1:
                    MyApplication.mCRPBleConnection.sendDisplayWatchFace((byte) 2);
                    break;
                case 2:
                    MyApplication.mCRPBleConnection.sendDisplayWatchFace((byte) 3);
                    break;
            }
        }
    }

    private void synGoalStepsKW19() {//同步目标步数
        if (MyApplication.mCRPBleConnection != null) {
            MyApplication.mCRPBleConnection.sendGoalSteps(Integer.parseInt(SharedPreferencesUtils.getStepGoal()));
        }
    }

    private void setScreenSettingsKW19() {
        if (MyApplication.mCRPBleConnection != null) {
            CRPPeriodTimeInfo crpPeriodTimeInfo = new CRPPeriodTimeInfo();
            // The quick view window is fixed at 07:00 to 22:00 and does not come from the stored
            // settings.
            crpPeriodTimeInfo.setStartHour(7);
            crpPeriodTimeInfo.setStartMinute(0);
            crpPeriodTimeInfo.setEndHour(22);
            crpPeriodTimeInfo.setEndMinute(0);
            MyApplication.mCRPBleConnection.sendQuickViewTime(crpPeriodTimeInfo);

            MyApplication.mCRPBleConnection.sendQuickView(SharedPreferencesUtils.getScreenSettings());
        }
    }

    /**
     * The stored time string must look like "09:30,18:00": two comma-separated times, each with an
     * hour before a colon. Otherwise split or parseInt throws, even when no device is connected.
     */
    private void setSitInfoByKW19() {
        int startHour;
        int endHour;
        String sedentaryReminderTimeStr = SharedPreferencesUtils.getSedentaryReminderTimeStr();
        String[] sedentaryReminderTime = sedentaryReminderTimeStr.split(",");
        String startTime = sedentaryReminderTime[0];
        String endTime = sedentaryReminderTime[1];

        String[] split = startTime.split(":");
        // Only hours are kept, so "09:30,18:00" gives start 9 and end 18 and the minutes are
        // dropped.
        startHour = Integer.parseInt(split[0]);
        String[] split2 = endTime.split(":");
        endHour = Integer.parseInt(split2[0]);
        CRPSedentaryReminderPeriodInfo crpSedentaryReminderPeriodInfo = new CRPSedentaryReminderPeriodInfo();
        // The cast keeps only the low 8 bits, so values above 127 reach the device as negative
        // bytes.
        crpSedentaryReminderPeriodInfo.setPeriod((byte) SharedPreferencesUtils.getSedentaryReminderTimes());
        crpSedentaryReminderPeriodInfo.setStartHour((byte) startHour);
        crpSedentaryReminderPeriodInfo.setEndHour((byte) endHour);
        // The step threshold is fixed at 100.
        crpSedentaryReminderPeriodInfo.setSteps((byte) 100);
        // Settings are sent only while the KW19 is marked connected; the other sync steps check
        // only the connection object.
        if (MyApplication.mCRPBleConnection != null && kw19IsConnected) {
            MyApplication.mCRPBleConnection.sendSedentaryReminderPeriod(crpSedentaryReminderPeriodInfo);
            MyApplication.mCRPBleConnection.sendSedentaryReminder(SharedPreferencesUtils.getSedentaryReminder());
        }
    }


    /**
     * 同步闹钟到 KW19 设备
     */
    private void setClockByKW19() {
        List<Clock> clocks = new WatchClockDao(this).getWatchClock();
        // Nothing is sent unless a connection object exists and the connected flag is set. An
        // empty or null clock list sends nothing.
        if (MyApplication.mCRPBleConnection != null) {
            if (kw19IsConnected) {
                if (clocks != null && clocks.size() > 0) {
                    for (int i = 0; i < clocks.size(); i++) {
                        CRPAlarmClockInfo crpAlarmClockInfo = new CRPAlarmClockInfo();
                        if (i == 0) {
                            crpAlarmClockInfo.setId(0);
                        } else if (i == 1) {
                            crpAlarmClockInfo.setId(1);
                        } else if (i == 2) {
                            crpAlarmClockInfo.setId(2);
                        }

                        // 重复日期按位组合：第 1 到 6 天依次为 bit1 到 bit6，第 7 天为 bit0
                        int repeatBit = 0;
                        boolean[] aa = clocks.get(i).getBoolean_data();
                        // Index 0 of the day array is never read. Indexes 1 to 6 set bits 1 to 6
                        // and index 7 sets bit 0, so days 1 and 7 give 2 + 1 = 3. An array shorter
                        // than 8 just leaves the later days unset.
                        for (int j = 1; j < aa.length; j++) {
                            if (aa[j] && j == 1) {
                                repeatBit = repeatBit + 2;
                            } else if (aa[j] && j == 2) {
                                repeatBit = repeatBit + 4;
                            } else if (aa[j] && j == 3) {
                                repeatBit = repeatBit + 8;
                            } else if (aa[j] && j == 4) {
                                repeatBit = repeatBit + 16;
                            } else if (aa[j] && j == 5) {
                                repeatBit = repeatBit + 32;
                            } else if (aa[j] && j == 6) {
                                repeatBit = repeatBit + 64;
                            } else if (aa[j] && j == 7) {
                                repeatBit = repeatBit + 1;
                            }

                        }
                        LogUtil.i("wl","kw19闹钟重复日期：" + repeatBit);


                        crpAlarmClockInfo.setHour(clocks.get(i).getHour());
                        crpAlarmClockInfo.setMinute(clocks.get(i).getMinute());
                        crpAlarmClockInfo.setRepeatMode(repeatBit);
                        // Every clock is sent with the current date.
                        crpAlarmClockInfo.setDate(new Date());
                        crpAlarmClockInfo.setEnable(clocks.get(i).isTurnOn());

                        MyApplication.mCRPBleConnection.sendAlarmClock(crpAlarmClockInfo);
                    }
                }
            }
        }
    }

    /**
     * 同步勿扰时间到 KW19 设备
     */
    private void setNotDisturbByKW19() {
        if (MyApplication.mCRPBleConnection != null) {
            boolean isOnNoDis = SharedPreferencesUtils.getNotDisturb();
            CRPPeriodTimeInfo crpPeriodTimeInfo;
            // When on, the quiet period sent is 22:00 to 8:00. When off, all hours and minutes are
            // sent as zero. This method does not check kw19IsConnected.
            if (isOnNoDis) {
                //勿扰模式开
                // 设置勿扰时间：22 点 到 次日 8 点
                crpPeriodTimeInfo = new CRPPeriodTimeInfo();
                crpPeriodTimeInfo.setStartHour(22);
                crpPeriodTimeInfo.setEndMinute(0);
                crpPeriodTimeInfo.setEndHour(8);
                crpPeriodTimeInfo.setEndMinute(0);
            } else {
                //勿扰模式关
                // 实现逻辑是：设置勿扰时间为 0
                crpPeriodTimeInfo = new CRPPeriodTimeInfo();
                crpPeriodTimeInfo.setStartHour(0);
                crpPeriodTimeInfo.setEndMinute(0);
                crpPeriodTimeInfo.setEndHour(0);
                crpPeriodTimeInfo.setEndMinute(0);
            }
            MyApplication.mCRPBleConnection.sendDoNotDistrubTime(crpPeriodTimeInfo);
        }
    }

    /**
     * 同步时间格式设置到蓝牙设备：KW19 专用设置方法
     */
    private void setTimeFormatKW19() {
        boolean is24H = DateTool.is24HourFormat(this);
        boolean is24H_bool = false;
        if (is24H) {
            is24H_bool = true;
            LogUtil.i("wl", "当前是24制式");
        }
        if (MyApplication.mCRPBleConnection != null) {
            if (is24H_bool) {
                MyApplication.mCRPBleConnection.sendTimeSystem((byte) 0x01);  //1：24 小时制、0：12 小时制
            } else {
                MyApplication.mCRPBleConnection.sendTimeSystem((byte) 0x00);  //1：24 小时制、0：12 小时制
            }
        }
    }

    private void synKW19Language() {
        // Locale.toString gives forms such as "en_US", and contains() searches that whole string,
        // country part included. The checks run in this order and the first match wins. Anything
        // unmatched is sent as 0, the same code as English.
        String laguage = Locale.getDefault().toString();
        if (MyApplication.mCRPBleConnection != null) {
            //蓝牙语言英语
            if (laguage.contains("en")) {
                MyApplication.mCRPBleConnection.sendDeviceLanguage((byte) 0);
            } else if (laguage.contains("es")) {
                //蓝牙语言西班牙语
                MyApplication.mCRPBleConnection.sendDeviceLanguage((byte) 6);
            } else if (laguage.contains("de")) {
                //蓝牙语言德语
                MyApplication.mCRPBleConnection.sendDeviceLanguage((byte) 4);
            } else if (laguage.contains("fr")) {
                //蓝牙语言法语
                MyApplication.mCRPBleConnection.sendDeviceLanguage((byte) 5);
            } else if (laguage.contains("it")) {
                //蓝牙语言意大利语
                MyApplication.mCRPBleConnection.sendDeviceLanguage((byte) 11);
            } else if (laguage.contains("nb")) {
                //蓝牙语言挪威
                MyApplication.mCRPBleConnection.sendDeviceLanguage((byte) 18);
            } else if (laguage.contains("sv")) {
                //蓝牙语言瑞典
                MyApplication.mCRPBleConnection.sendDeviceLanguage((byte) 15);
            } else {
                MyApplication.mCRPBleConnection.sendDeviceLanguage((byte) 0);
            }
        }
    }

    /**
     * 保存 KW19 心率数据
     */
    private void heartDataAnalysisByKW19(int bpm) {
        List<HeartRateLocal> local = new ArrayList<>();
        // Readings of zero or below are neither saved nor uploaded. Each saved reading triggers
        // its own upload.
        if (bpm > 0) {
            HeartRateLocalDao dao = new HeartRateLocalDao(MainActivity.this);

            HeartRateLocal heartRate = new HeartRateLocal();
            // Stored in seconds, not milliseconds.
            heartRate.setStartTime(System.currentTimeMillis() / 1000);
            heartRate.setBpm(bpm);
            local.add(heartRate);
            if (local.size() > 0) {
                dao.addHeartRateLocal(local, 0, 1);
            }

            // 将心率数据同步到服务器端
            uploadHeatRateLocal();
        }


    }

    /**
     * KW19 分段睡眠数据解析函数：保存到本地并上传
     *
     * @param detail 睡眠数据
     * @param date   日期，格式 yyyy-MM-dd
     */
    private void sleepDataAnalysisLocalByKW19(List<CRPSleepInfo.DetailBean> detail, String date) {
        List<SleepInfoLocal> localse = new ArrayList<>();
        if (detail != null && detail.size() > 0) {
            Date sleepOnHisDay = DateTool.StrToDate(date, "yyyy-MM-dd");
            SleepInfoLocalDao dao = new SleepInfoLocalDao(MainActivity.this);
            for (int i = 0; i < detail.size(); i++) {
                SleepInfoLocal sleep = new SleepInfoLocal();
                int start = detail.get(i).getStartTime();
                int end = detail.get(i).getEndTime();
                int dur = detail.get(i).getTotalTime();
                // A segment is kept only if its total equals end minus start and is not zero.
                // Other segments are dropped without a log.
                if (dur == (end - start) && dur != 0) {
                    SleepInfoLocal sleepinfo = new SleepInfoLocal();

                    // Start and end are read as minutes of the day. Starts of 1600 or more are
                    // placed on the day before the given date: day start - 86400 + start * 60. For
                    // a start of 1700 that is day start + 15600 seconds.
                    if (detail.get(i).getStartTime() >= 1600) {
                        // 从前一天开始计算
                        sleepinfo.setStartTime(
                                sleepOnHisDay.getTime() / 1000 - 24 * 60 * 60 + detail.get(i).getStartTime() * 60);
                        LogUtil.e("wl", "kw19分段睡眠数据开始时间戳：" + sleepinfo.getStartTime());
                    } else {
                        sleepinfo.setStartTime(
                                sleepOnHisDay.getTime() / 1000 + detail.get(i).getStartTime() * 60);
                        LogUtil.e("wl", "kw19分段睡眠数据开始时间戳：" + sleepinfo.getStartTime());
                    }
                    // Types above 2 are skipped, and kept types are stored unchanged as the
                    // quality.
                    if (detail.get(i).getType() <= 2) {
                        sleepinfo.setQuality(detail.get(i).getType());
                        int watchtype;
                        String watchType = WatchType.getWatchType(this);
                        // The two dashed watch types map to fixed numbers. Any other value must
                        // parse as an int, or parseInt throws NumberFormatException out of this
                        // method before anything is saved.
                        if (watchType.equals("2-2")) {
                            watchtype = 101;
                        } else if (watchType.equals("7-2")) {
                            watchtype = 100;
                        } else {
                            watchtype = Integer.parseInt(watchType);
                        }
                        sleepinfo.setWatchType(watchtype);
                        sleepinfo.setWatchMac(SharedPreferencesUtils.getDeviceMacAddress());
                        localse.add(sleepinfo);
                    }
                }
            }
            // This runs even when every segment was filtered out, passing an empty list on to the
            // DAO and the upload.
            dao.addSleepInfoLocal(localse, 0);
            // 上传分段睡眠数据
            uploadSleepLocal(localse);
        }
    }

    /**
     * 总的睡眠，浅睡 + 深睡
     */
    private void sleep2DataAnalysisLocalByKW19(CRPSleepInfo sleepInfo) {
        List<SleepStatus> datas = new ArrayList<>();
        // Example: at 03:00 in UTC+8, integer division first drops the time back to 00:00 UTC of
        // the current UTC date. Subtracting the raw offset then gives 16:00 UTC of the day before,
        // which is local midnight of that UTC date. The raw offset leaves daylight saving out.
        long todayMills = System.currentTimeMillis() / (24 * 60 * 60 * 1000)
                * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset();
        SleepStatus sleepStatus = new SleepStatus();
        // The totals are recorded one day before that midnight, in seconds.
        sleepStatus.setStartTime(todayMills / 1000 - 24 * 60 * 60);
        sleepStatus.setDeepDur(sleepInfo.getRestfulTime());
        sleepStatus.setLightDur(sleepInfo.getLightTime());
        datas.add(sleepStatus);
        SleepStatusLocalDao dao = new SleepStatusLocalDao(MainActivity.this);
        dao.addSleepStatusLocal(datas, 0);
    }

    /**
     * 上传未同步的血氧本地数据到服务器
     */
    private void uploadBloodOxygen() {
        BloodOxygenDao dao = new BloodOxygenDao(MainActivity.this);
        List<BloodOxygen> datas = dao.getDataByNotUploaded();
        if (datas != null && datas.size() > 0) {
            new DeviceDataController()
                    .batchUploadBloodOxygenByLocal(JsonUtil.toJsonArray(datas).toString(), new DeviceDataController.DeviceDataCallbackListener() {
                        @Override
                        public void onSuccess(Object dataReponse) {
                            // Rows are marked uploaded only on success. On failure nothing
                            // changes, so the same rows are picked up on the next call. After
                            // success every HealthFragment that is attached is refreshed.
                            dao.updataIsUploaded();
                            if (getSupportFragmentManager().getFragments() != null) {
                                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                                    if (getSupportFragmentManager().getFragments().get(i) instanceof HealthFragment) {
                                        ((HealthFragment) getSupportFragmentManager().getFragments().get(i)).refreshData();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
        }
    }

    /**
     * 检测通知监听开关是否打开，打开则返回true，否则返回false
     */
    private boolean isNotificationEnabled(Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        // The setting holds flattened component names separated by colons. Empty or missing means
        // no listener is enabled. Entries that fail to parse are skipped, and only the package is
        // compared, so any component of this app counts.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 消息推送通知栏权限
     */
    private void showNoticeToDevice() {
        if (!isNotificationEnabled(MainActivity.this)) {
            String msg1 = getResources().getString(R.string.notification_reminder_tip);
            String msg2 = getResources().getString(R.string.notification_reminder_tip2);
            // Only one dialog is shown at a time. Both buttons clear the field, so a later call
            // can show it again.
            if (null == mMaterialDialoglx) {
                mMaterialDialoglx = new MaterialDialog(MainActivity.this).setTitle(getString(R.string.notification_reminder))
                        .setMessage(getString(R.string.app_name) + msg1 + getString(R.string.ok) + msg2)
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                startActivity(intent);
                                mMaterialDialoglx.dismiss();
                                mMaterialDialoglx = null;
                                Log.e("wl", "通知开关的提示框了");
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialoglx.dismiss();
                                mMaterialDialoglx = null;
                            }
                        });
                mMaterialDialoglx.show();
                Log.e("wl", "弹出打开通知开关的提示框了");
            }
        }
    }

    /**
     * 按系统版本检查并申请所需权限，已有权限时开始连接设备
     */
    private void requiresPermissions() {
        try {
            // 适配 12
            if (Build.VERSION.SDK_INT >= 31) {
                if (!EasyPermissions.hasPermissions(this, PERMISSIONS3)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.check_permissions_tip), 1001, PERMISSIONS3);
                } else {
                    // 适配 13
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (!EasyPermissions.hasPermissions(this, PERMISSIONS0)) {
                            Log.e("permtag", "请求13系统的权限---PERMISSIONS0");
                            EasyPermissions.requestPermissions(this, getString(R.string.check_permissions_tip), 1001, PERMISSIONS0);
                        } else {
                            Log.e("permtag", "申请完成13系统的权限---PERMISSIONS0");
                            showNoticeToDevice();
                            Log.e("permtag", "申请完成13系统的权限---PERMISSIONS0---开始连接设备");
                            autoConnectDevice(SharedPreferencesUtils.getDeviceMacAddress());
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT > 26) {
                if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.check_permissions_tip), 1001, PERMISSIONS);
                } else {
                    Log.e("permtag", "申请完成 PERMISSIONS 的权限---开始连接设备");
                    autoConnectDevice(SharedPreferencesUtils.getDeviceMacAddress());
                }
            } else {
                if (!EasyPermissions.hasPermissions(this, PERMISSIONS2)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.check_permissions_tip), 1001, PERMISSIONS2);
                } else {
                    Log.e("permtag", "申请完成 PERMISSIONS2 的权限---开始连接设备");
                    autoConnectDevice(SharedPreferencesUtils.getDeviceMacAddress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result on so that EasyPermissions can call the granted and denied callbacks
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i("wl", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.i("wl", "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.i("wl", "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.i("wl", "onRationaleDenied:" + requestCode);
        // Records that the user declined the permission rationale.
        isFinish = true;
    }


    private void sendNotificationby6580(String notificationMsg) {

    }

    private void setTimeMode(int mode) {

    }

    private void uploadAppErrorLogs() {
        // Each log in the app's log folder goes to the server once; an uploaded one is deleted.
        File[] logs = new File(Constant.SDPATH).listFiles();
        if (logs == null) {
            return;
        }
        for (final File log : logs) {
            new UserController().uploadAppErrorByFile(log.getPath(), new UserController.UserCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    log.delete();
                }

                @Override
                public void onFail(String message) {
                    Log.e("wl", "------uploadAppErrorLogs---onFail----" + message);
                }
            });
        }
    }
}
