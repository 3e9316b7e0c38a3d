package com.king.world.health.activity;

import android.content.Intent;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.HeartRate;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.bean.Sleep;
import com.king.world.health.bean.SleepInfoJsonData;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.database.HeartRateDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.database.SleepDao;
import com.king.world.health.database.SleepInfoLocalDao;
import com.king.world.health.database.SleepStatusLocalDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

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
                    pedometerLocalDao.updataIsUploadedByTotal();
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
    }
}
