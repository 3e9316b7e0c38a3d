package com.king.world.health.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.crrepa.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.crrepa.ble.conn.listener.CRPCameraOperationListener;
import com.crrepa.ble.conn.listener.CRPFindPhoneListener;
import com.crrepa.ble.conn.type.CRPEcgMeasureType;
import com.crrepa.ble.scan.bean.CRPScanDevice;
import com.crrepa.ble.scan.callback.CRPScanCallback;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.system.widget.camera.CameraActivity;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.database.BloodPressureDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.fragment.HealthFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    public static boolean isNeedReconnect = false;//是否需要重连标志位
    public static boolean kw19IsConnected = false;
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
                    pedometerLocalDao.updataIsUploadedByTotal();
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

    private long eventtime = 0;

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

    //监测相机状态
    CRPCameraOperationListener mCRPCameraOperationListener = new CRPCameraOperationListener() {
        @Override
        public void onTakePhoto() {
            LogUtil.i("wl", "onTakePhoto");
            if (CameraActivity.isShow) {
                photographByKW11();
            } else {
                openCameraByKW11();
            }
        }
    };

    CRPFindPhoneListener mFindPhoneListener = new CRPFindPhoneListener() {
        @Override
        public void onFindPhone() {
            // Finding the phone is only logged here.
            LogUtil.i("wl", "onFindPhone");
        }

        @Override
        public void onFindPhoneComplete() {

        }
    };
}
