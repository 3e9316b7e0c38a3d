package com.king.world.health.activity;
import android.text.TextUtils;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.bean.HeartRate;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.bean.PedometerJsonData;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.bean.Sleep;
import com.king.world.health.bean.SleepInfoJsonData;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.UserController;
import com.king.world.health.database.HeartRateDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.database.SleepDao;
import com.king.world.health.database.SleepInfoLocalDao;
import com.king.world.health.database.SleepStatusLocalDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every parser here splits a comma-separated result and skips the first two fields. Each remaining
 * field is one record whose parts are separated by '|'. Empty fields are skipped.
 */
public class MainActivity extends BaseFragmentActivity implements  EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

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


}
