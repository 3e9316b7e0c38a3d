package com.king.world.health.activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.database.BloodOxygenDao;
import com.king.world.health.database.BloodPressureDao;
import com.king.world.health.kct.KCTBluetoothService;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.DeviceTools;
import com.king.world.health.utils.SharedPreferencesUtils;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Main screen. It owns the Bluetooth state receivers and the listeners for both watch SDKs. It
 * also turns device callbacks into local storage, uploads and handler messages.
 */
public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {


    /**
     * These static flags are shared by every instance. The callbacks below set the KW10 and KW19
     * flags. The receivers read them to decide whether to reconnect.
     */
    public static boolean isNeedReconnect = false;//是否需要自动重连 true：需要自动重连 false：不需要自动重连
    public static boolean aWatchIsConnected = false;//手表是否连接
    public static boolean kw10IsConnected = false;//KW10手表是否连接
    public static boolean kw19IsConnected = false;//KW19手表是否连接
    private DeviceTools mDeviceTools = MyApplication.getDeviceTools();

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


}
