package com.king.world.health.activity;
import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.bean.Clock;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.database.BloodOxygenDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.SleepInfoLocalDao;
import com.king.world.health.database.SleepStatusLocalDao;
import com.king.world.health.database.WatchClockDao;
import com.king.world.health.fragment.HealthFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {


    /**
     * 申请 13 系统的 Permissions
     */
    static final String[] PERMISSIONS0 = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    /**
     * 申请 SDK 27 到 30 的 Permissions
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    /**
     * 申请 SDK 26 及以下版本的权限
     */
    static final String[] PERMISSIONS2 = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Android 12 版本适配 蓝牙权限
     */
    static final String[] PERMISSIONS3 = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };


    /**
     * Static, so it is shared by every instance. The clock sync sends nothing while it is false.
     */
    public static boolean kw19IsConnected = false;

    private MaterialDialog mMaterialDialoglx;

    private boolean isFinish = false;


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

    }


}
