package com.king.world.health.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.HeartRate;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.bean.PedometerJsonData;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.HeartRateDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.service.PlayerMusicService;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.Utils;
import com.jalrarel.bluetoothle.AlertSettingReadWriter;
import com.melrenia.zhbraceletsdk.bean.PhysiologicalCycleInfo;
import com.melrenia.zhbraceletsdk.bean.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity  implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {


    /**
     * With repeat index 0, vibrate() waits 500 ms, buzzes for 500 ms, then loops from the start
     * until cancel().
     */
    private static final long[] VIBRATE_PATTERN = { 500, 500 };
    private static int RING_TONE_VOLUMN = 10;

    private MediaPlayer mMediaPlayer = null;
    private Vibrator mVibrator = null;
    private AssetFileDescriptor mRingtoneDescriptor = null;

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

}
