/*
 * Connects the health screens to two data sources: a remote service reached through
 * HttpRequestManager, and local DAO tables that hold pedometer, heart-rate, sleep, blood-pressure
 * and blood-oxygen records. Each upload or remote query reads its endpoint from the URL config in
 * SharedPreferencesUtils and sends the request. It then answers later through
 * DeviceDataCallbackListener, after comparing the reply's status field with "200". The ByLocal
 * methods build the same result beans synchronously from the database. Week and month figures come
 * from splitting the range into day starts with getWeekTimes or getMonthTimes, then adding up or
 * averaging per-day results. Watch and protocol types stored in SharedPreferencesUtils choose
 * between two counting modes for these aggregates, so the same tables can give different figures
 * for different stored device types.
 */
package com.king.world.health.controller;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.utils.LLog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.bean.DailySleeepData;
import com.king.world.health.bean.DailyStepsData;
import com.king.world.health.bean.DialInfoJsonData;
import com.king.world.health.bean.HealthyData;
import com.king.world.health.bean.HeartRateData;
import com.king.world.health.bean.HeartRateLocal;
import com.king.world.health.bean.MonthSleepData;
import com.king.world.health.bean.MonthStepsData;
import com.king.world.health.bean.OtaInfo;
import com.king.world.health.bean.PedometerJsonData;
import com.king.world.health.bean.PedometerLocal;
import com.king.world.health.bean.SleepDetails;
import com.king.world.health.bean.SleepInfoLocal;
import com.king.world.health.bean.SleepStatus;
import com.king.world.health.bean.WeekSleepData;
import com.king.world.health.bean.WeekStepsData;
import com.king.world.health.database.BloodOxygenDao;
import com.king.world.health.database.BloodPressureDao;
import com.king.world.health.database.HeartRateLocalDao;
import com.king.world.health.database.PedometerLocalDao;
import com.king.world.health.database.PeriodDetailsDao;
import com.king.world.health.database.SleepInfoLocalDao;
import com.king.world.health.database.SleepStatusLocalDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备数据操作controller
 */
public class DeviceDataController {

    /**
     * Public integer codes, each with its own value. Every _KR02 name has a number distinct from
     * its plain counterpart: NEWRUNS is 6 and NEWRUNS_KR02 is 11, NEWWALK is 9 and NEWWALK_KR02 is
     * 14. A caller comparing against them must pick the matching variant.
     */
    public static final int DAYSTEP = 1;
    public static final int NEWBICYCLE = 7;
    public static final int NEWBICYCLE_KR02 = 12;
    public static final int NEWHR = 4;
    public static final int NEWMOUNTAIN = 8;
    public static final int NEWMOUNTAIN_KR02 = 13;
    public static final int NEWRUNS = 6;
    public static final int NEWRUNS_KR02 = 11;
    public static final int NEWSLEEPI = 5;
    public static final int NEWSWIMMING_KR02 = 15;
    public static final int NEWWALK = 9;
    public static final int NEWWALK_KR02 = 14;
    public static final int R08NEWWALK = 10;
    public static final int STEPHEATMAPC = 3;
    public static final int STEPHEATMAPS = 2;


    /**
     * 批量上传心率
     * @param data 心率数据
     * @param type 1单次，其他连续
     */
    public void batchUploadHeatRate(String data, int type, final DeviceDataCallbackListener listener) {
        // A type of 1 selects the single-reading batch endpoint. Every other value, including 0 or
        // a negative number, falls to the continuous endpoint, so no type value is rejected here.
        String url;
        if (type == 1)
            url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().singHeatRateBatch;
        else
            url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().contHeatRateBatch;
        LogUtil.i("wl", "------batchUploadHeatRate----" + url);

        // The whole batch travels as one already-serialised string under the key data. This method
        // neither checks nor splits it, so an empty string is sent as it is.
        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        // Uploads use request mode 1 with a params map, while the queries in this class use mode 0
        // with null params and carry their arguments in the URL. The callback runs whenever the
        // library delivers the reply, so the listener has not necessarily fired when this method
        // returns.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadHeatRate-------" + jsonObject.toString());
                        try {
                            // The check compares strings, so a numeric 200 that getString renders
                            // as "200" also passes. On a non-200 status the server's message text
                            // goes to onFail; on success onSuccess gets null, because uploads
                            // return no payload. If status or message is absent, org.json's
                            // getString throws a JSONException, which the catch below only logs.
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadHeatRate-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // Transport failures pass the library's error text straight through to the
                        // caller. functionStatistics instead replaces it with a fixed string.
                        LogUtil.e("wl", "------batchUploadHeatRate---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 批量上传计步
     */
    public void batchUploadPedomr(String data, final DeviceDataCallbackListener listener) {
        // Same upload shape as batchUploadHeatRate, sent to the pedometer batch endpoint without a
        // type field. The three-argument overload posts to the same URL and adds the type.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().pedomrInfoBatch;
        LogUtil.i("wl", "------batchUploadPedomr----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadPedomr-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadPedomr-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadPedomr---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }

    /**
     * 批量上传计步数据
     * @param data  数据
     * @param type  类型
     */
    public void batchUploadPedomr(String data,String type, final DeviceDataCallbackListener listener) {
        // Shares its endpoint with the two-argument overload. The extra type string is added to
        // the params map, so that field is what tells the two kinds of batch apart in the request.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().pedomrInfoBatch;
        LogUtil.i("wl", "------batchUploadPedomr----" + url + "----data----" + data + "---type--"+type);
        // Every step of this overload is logged through both LogUtil and LLog, so the same lines
        // appear in both log outputs.
        LLog.i("wl", "------batchUploadPedomr----" + url + "----data----" + data + "---type--"+type);
        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        params.put("type",type);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadPedomr-------" + jsonObject.toString());
                        LLog.i("wl", "------batchUploadPedomr-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadPedomr-------" + e.toString());
                            LLog.e("wl", "------batchUploadPedomr-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadPedomr---onFail----" + error);
                        LLog.e("wl", "------batchUploadPedomr---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 批量上传睡眠
     */
    public void batchUploadSleep(String data, final DeviceDataCallbackListener listener) {
        // Sends sleep records. Sleep time-range records go to a separate endpoint through
        // batchUploadSleepTimes, and the two are never combined here.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().sleepInfoBatch;
        LogUtil.i("wl", "------batchUploadSleep----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSleep-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadSleep-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadSleep---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 批量上传运动
     */
    public void batchUploadSportData(String data, final DeviceDataCallbackListener listener) {
        // Generic sport tracks go to the watchTrack endpoint. KR02 and R08 tracks have their own
        // methods and endpoints, so callers must choose the method that matches the device data
        // they hold.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().watchTrack;
        LogUtil.i("wl", "------batchUploadSportData----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSportData-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadSportData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadSportData---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }


    /**
     * KR02批量上传运动
     * @param data
     * @param listener
     */
    public void batchUploadSportDataByKR02(String data, final DeviceDataCallbackListener listener) {
        // Handles the reply exactly like batchUploadSportData; only the configured endpoint key
        // differs.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().kr02UploadTrack;
        LogUtil.i("wl", "------batchUploadSportDataByKR02----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSportDataByKR02-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadSportDataByKR02-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadSportDataByKR02---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }

    /**
     * 批量上传睡眠时间段
     */
    public void batchUploadSleepTimes(String data, final DeviceDataCallbackListener listener) {
        // Sleep time ranges use their own endpoint key, with the same status check and the same
        // null success payload as the other batch uploads.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().sleepStatusBatch;
        LogUtil.i("wl", "------batchUploadSleepTimes----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSleepTimes-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadSleepTimes-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadSleepTimes---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 获取健康参考范围
     * @param type  类型
     */
    public void getHealthyData(String type, final DeviceDataCallbackListener listener) {
        // Query arguments are joined onto the configured URL as plain text, so the type must
        // already be URL-safe; a type of "1" produces the suffix ?type=1.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().healthInfo+"?type="+type;
        LogUtil.i("wl", "------getHealthyData----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getHealthyData----" + jsonObject.toString());
                        try {
                            // Queries report failures differently from uploads. A non-200 status
                            // passes the whole reply text to onFail, and a decoding error passes
                            // the exception's text. A reply with a bad or missing status therefore
                            // still reaches onFail.
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                // The org.json reply is turned back into text and reparsed as a
                                // Gson JsonObject, so its data member can be mapped onto
                                // HealthyData. If data is present but is not an object, the cast
                                // inside getAsJsonObject throws and the catch reports it through
                                // onFail.
                                HealthyData healthyData = (HealthyData) JsonUtil.toModel(
                                        JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"),HealthyData.class);
                                listener.onSuccess(healthyData);
                                LogUtil.i("wl", "------getHealthyData----" + healthyData.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getHealthyData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }

    /**
     * 根据日期获取计步数据
     * @param date  日期
     * @param type  查询类型
     */
    public void getDailyStepsData(String date,int type, final DeviceDataCallbackListener listener) {
        // The date and type go into the query string exactly as given. getPedometers calls this
        // with type 0.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().pedomrInfoByDay+"?date="+date+"&type="+type;
        LogUtil.i("wl", "------getDailyStepsData----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getDailyStepsData----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                DailyStepsData dailyStepsData = JsonUtil.toModel(
                                        JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"),DailyStepsData.class);
                                listener.onSuccess(dailyStepsData);
                                LogUtil.i("wl", "------getDailyStepsData----" + dailyStepsData); // a day with no data answers no data
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getDailyStepsData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }

    public void getStepsByDay(String date, int type, final DeviceDataCallbackListener listener) {
    }

    public void getStepsByDay(String date, final DeviceDataCallbackListener listener) {
    }

    public void getPedometers(String date, final DeviceDataCallbackListener listener) {
        // Uses a fixed query type of 0 for the remote daily step lookup. The result arrives later
        // through the listener, not as a return value.
        getDailyStepsData(date, 0, listener);
    }


    /**
     * Runs synchronously and calls onSuccess before returning. The list is empty when no day of
     * the month has a stored total. A malformed month string throws from getMonthTimes before the
     * listener is called.
     */
    public void getPedometersByDate(String date,int type,final DeviceDataCallbackListener listener) {
        // date is "yyyy-MM": one entry a day of that month with a stored day total, oldest first,
        // with the stored units (dist in cm, cal in cal) and startTime the day start in seconds
        PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(MyApplication.getContext());
        List<PedometerJsonData> pedometers = new ArrayList<>();
        for (long day : getMonthTimes(date)) {
            // Looks up each day by the local-midnight Date from getMonthTimes. Days without a
            // total are skipped, so list positions do not match the day of the month.
            PedometerLocal total = pedometerLocalDao.getPedometersByDay(new Date(day));
            if (total != null) {
                PedometerJsonData data = new PedometerJsonData();
                // Converts milliseconds to seconds with integer division: a day start of
                // 1,700,000,000,000 ms becomes "1700000000".
                data.setStartTime(String.valueOf(day / 1000));
                data.setStep(String.valueOf(total.getStep()));
                data.setDist(String.valueOf(total.getDist()));
                data.setCal(String.valueOf(total.getCal()));
                pedometers.add(data);
            }
        }
        listener.onSuccess(pedometers);
    }


    public void getAllPedometers(final DeviceDataCallbackListener listener) {
    }


    /**
     * 根据时间段获取周计步数据
     * @param startTime  开始时间
     * @param endTime  结束时间
     */
    public void getWeekStepsData(String startTime,String endTime, final DeviceDataCallbackListener listener) {
        // The range bounds are sent as strings. getWeekStepsDataByLocal builds the same
        // WeekStepsData bean from the local tables, using millisecond bounds instead.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().pedomrInfoByWeek+"?startTime="+startTime+"&endTime="+endTime;
        LogUtil.i("wl", "------getWeekStepsData----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getWeekStepsData----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                WeekStepsData weekStepsData = (WeekStepsData) JsonUtil.toModel(
                                        JsonUtil.toJsonObject(jsonObject.toString())
                                                .getAsJsonObject("data"),WeekStepsData.class);
                                listener.onSuccess(weekStepsData);
                                LogUtil.i("wl", "------getWeekStepsData----" + weekStepsData.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getWeekStepsData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }

    public void getStepsByWeek(String startTime, String endTime, final DeviceDataCallbackListener listener) {
    }



    /**
     * 获取月计步数据
     * @param month  月份
     */
    public void getMonthStepsData(String month, final DeviceDataCallbackListener listener) {
        // Remote counterpart of getMonthStepsDataByLocal. The month string is sent unchanged, and
        // a success reply is decoded into the same MonthStepsData bean.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().pedomrInfoByMonth+"?month="+month;
        LogUtil.i("wl", "------getMonthStepsData----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getMonthStepsData----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                MonthStepsData monthStepsData = JsonUtil.toModel(
                                        JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"),MonthStepsData.class);
                                listener.onSuccess(monthStepsData);
                                LogUtil.i("wl", "------getMonthStepsData----" + monthStepsData.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getMonthStepsData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }

    public void getStepsByMonth(String month, final DeviceDataCallbackListener listener) {
    }


    /**
     * 获取心率历史数据
     * @param startTime  开始时间
     * @param endTime  结束时间
     * @param pPage  分页参数，第几页
     * @param cPage  数据大小
     * @param sort  排序方式
     */
    public void getHeartRateByDate(String startTime, String endTime,int pPage, int cPage, int sort, final DeviceDataCallbackListener listener) {
        // Paging and sort values go straight into the query string. No defaults are added here, so
        // callers must supply the page, the page size and the sort themselves.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().queryHeatRate+"?startTime="+startTime+
                "&endTime="+endTime+"&pPage="+pPage+"&cPage="+cPage+"&sort="+sort;
        LogUtil.i("wl", "------getHeartRateByDate----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getHeartRateByDate----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                HeartRateData heartRateData = (HeartRateData) JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"),
                                        HeartRateData.class);
                                listener.onSuccess(heartRateData);
                                LogUtil.i("wl", "------getHeartRateByDate----" + heartRateData.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getHeartRateByDate-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }

    public void getHeatRates(String date, final DeviceDataCallbackListener listener) {
        // the whole day, newest first: one page of 288 (a reading every 5 minutes)
        getHeartRateByDate(date, date, 1, 288, 2, listener);
    }


    public void getAllHeatRates(final DeviceDataCallbackListener listener) {
    }


    public void getHeatRatesByDay(String date, final DeviceDataCallbackListener listener) {
    }


    /**
     * 获取睡眠历史数据
     * @param date  日期
     */
    public void getDailySleepsData(String date, final DeviceDataCallbackListener listener) {
        // The one-argument form targets sleepInfoByDay. The watchType overload below targets
        // sleepInfoByDayExt, and both decode the reply into DailySleeepData the same way.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().sleepInfoByDay+"?date="+date;
        LogUtil.i("wl", "------getDailySleepsData----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getDailySleepsData----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                DailySleeepData dailySleeepData = (DailySleeepData) JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"),
                                        DailySleeepData.class);
                                listener.onSuccess(dailySleeepData);
                                LogUtil.i("wl", "------getDailySleepsData----" + dailySleeepData); // a night with no data answers no data
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getDailySleepsData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }

    /**
     * 根据日期和手表类型获取睡眠数据
     * @param date  日期
     * @param watchType  手环类型
     * @param listener
     */
    public void getDailySleepsData(String date, int watchType, final DeviceDataCallbackListener listener) {
        // The watch type is appended as a number after the date. The reply's data object must map
        // onto DailySleeepData, or the decode error goes to onFail.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().sleepInfoByDayExt+"?date="+date+"&watchType="+watchType;
        LogUtil.i("wl", "------getDailySleepsData----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getDailySleepsData----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                DailySleeepData dailySleeepData = (DailySleeepData) JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"),
                                        DailySleeepData.class);
                                listener.onSuccess(dailySleeepData);
                                LogUtil.i("wl", "------getDailySleepsData----" + dailySleeepData); // a night with no data answers no data
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getDailySleepsData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }

    public void getSleepByDay(String date, final DeviceDataCallbackListener listener) {
    }

    public void getSleepsByDay(String date, final DeviceDataCallbackListener listener) {
    }

    public void getSleepsByDate(String date,int watchType,final DeviceDataCallbackListener listener) {
        // date is "yyyy-MM": one entry a night of that month in the local tables, oldest first;
        // good, normal and poor are the deep, light and awake minutes
        List<SleepDetails> sleeps = new ArrayList<>();
        // Each day start is formatted back to yyyy-MM-dd because the local sleep lookup takes a
        // date string. The watchType is passed through as that lookup's sleepMode, so only a value
        // of 2 triggers the sleep-status override there.
        for (long day : getMonthTimes(date)) {
            String sleepDay = DateTool.DateToStr(new Date(day), "yyyy-MM-dd");
            DailySleeepData night = getDailySleepsDataByLocal(sleepDay, watchType, MyApplication.getContext());
            if (night != null) {
                SleepDetails details = new SleepDetails();
                details.setSleepDay(sleepDay);
                details.setStartSleep(String.valueOf(night.getStartSleep()));
                details.setEndSleep(String.valueOf(night.getEndSleep()));
                details.setGood(String.valueOf(night.getDeepSleep()));
                details.setNormal(String.valueOf(night.getLightSleep()));
                details.setPoor(String.valueOf(night.getAwakeSleep()));
                details.setSumSleepTime(String.valueOf(night.getsDuration()));
                sleeps.add(details);
            }
        }
        // Called synchronously before returning. An empty list means no night of the month
        // produced a summary.
        listener.onSuccess(sleeps);
    }

    /**
     * Delegates to the remote one-argument sleep query, not to the local tables.
     */
    public void getSleeps(String date,final DeviceDataCallbackListener listener) {
        getDailySleepsData(date, listener);
    }

    public void getAllSleeps(final DeviceDataCallbackListener listener) {
    }



    /**
     * 根据时间段获取周睡眠质量
     * @param startTime  开始时间
     * @param endTime  结束时间
     */
    public void getWeekSleepsData(String startTime,String endTime, final DeviceDataCallbackListener listener) {
        // Remote counterpart of getWeekSleepsDataByLocal. It returns the same WeekSleepData bean,
        // decoded from the reply's data object.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().sleepInfoByWeek+"?startTime="+startTime+"&endTime="+endTime;
        LogUtil.i("wl", "------getWeekSleepsData----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getWeekSleepsData----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                WeekSleepData weekSleepData = (WeekSleepData) JsonUtil.toModel(
                                        JsonUtil.toJsonObject(jsonObject.toString())
                                                .getAsJsonObject("data"),WeekSleepData.class);
                                listener.onSuccess(weekSleepData);
                                LogUtil.i("wl", "------getWeekSleepsData----" + weekSleepData.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getWeekSleepsData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 根据月份获取月睡眠质量
     * @param month  月份
     */
    public void getMonthSleepsData(String month, final DeviceDataCallbackListener listener) {
        // Remote counterpart of getMonthSleepsDataByLocal. The month is sent unchanged, and the
        // reply is decoded into MonthSleepData.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().sleepInfoByMonth+"?month="+month;
        LogUtil.i("wl", "------getMonthSleepsData----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getMonthSleepsData----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                MonthSleepData monthSleepData = (MonthSleepData) JsonUtil.toModel(
                                        JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"),MonthSleepData.class);
                                listener.onSuccess(monthSleepData);
                                LogUtil.i("wl", "------getMonthSleepsData----" + monthSleepData.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getMonthSleepsData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 批量上传R08运动数据
     */
    public void batchUploadR08SportData(String data, final DeviceDataCallbackListener listener) {
        // R08 tracks use their own endpoint. The reply is handled the same way as in the other
        // batch uploads.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().r08WatchTrack;
        LogUtil.i("wl", "------batchUploadR08SportData----" + url + "----data----" + data);
        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadR08SportData-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadR08SportData-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadR08SportData---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }



    /**
     * 获取安卓手表表盘
     */
    public void getAnadroidWatchDial( final DeviceDataCallbackListener listener) {
        // Takes no parameters; the dial list comes from the configured URL alone.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().dialPlate;
        LogUtil.i("wl", "------getAnadroidWatchDial----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getAnadroidWatchDial----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                // Unlike the other queries, data must be a JSON array here. Each
                                // element is mapped to DialInfoJsonData, and the list goes to
                                // onSuccess. A non-array data value makes getAsJsonArray throw,
                                // which ends in onFail.
                                List<DialInfoJsonData> dialInfoJsonDataList = (List<DialInfoJsonData>) JsonUtil.toList(
                                        JsonUtil.toJsonObject(jsonObject.toString())
                                                .getAsJsonArray("data"),DialInfoJsonData.class);
                                listener.onSuccess(dialInfoJsonDataList);
                                LogUtil.i("wl", "------getAnadroidWatchDial----" + dialInfoJsonDataList.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getAnadroidWatchDial-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 获取心率历史最新数据
     * @param pPage  分页参数，第几页
     * @param cPage  数据大小
     * @param sort  排序方式
     */
    public void getHeartRateByLastDate(int pPage, int cPage, int sort, final DeviceDataCallbackListener listener) {
        // Handles the reply like getHeartRateByDate but without a date range: only the page, the
        // page size and the sort select the records.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().heatRateLast+"?pPage="+
                pPage+"&cPage="+cPage+"&sort="+sort;
        LogUtil.i("wl", "------getHeartRateByLastDate----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getHeartRateByLastDate----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                HeartRateData heartRateData = (HeartRateData) JsonUtil.toModel(JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data"),
                                        HeartRateData.class);
                                listener.onSuccess(heartRateData);
                                LogUtil.i("wl", "------getHeartRateByLastDate----" + heartRateData.toString());
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getHeartRateByLastDate-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 根据日期获取本地计步数据
     * @param date  当天零点
     */
    public DailyStepsData getDailyStepsDataByLocal(Date date, Context context){
        // Builds one day's step summary from two tables. The day total supplies steps, distance
        // and calories, and the increment rows supply active time and both charts. Returns null
        // when no total exists, even if increment rows do. The date must be local midnight,
        // because the bucket boundaries are offsets from it.
        PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(context);
        PedometerLocal pedometerLocalTotal = pedometerLocalDao.getPedometersByDay(date);
        DailyStepsData dailyStepsData = null;
        if (pedometerLocalTotal != null){
            dailyStepsData = new DailyStepsData();
            // Integer division by 100 drops the remainder: a stored distance of 12,345 becomes
            // 123.
            dailyStepsData.setDist(pedometerLocalTotal.getDist()/100);
            dailyStepsData.setCal(pedometerLocalTotal.getCal());
            dailyStepsData.setcStep(pedometerLocalTotal.getStep());

            // The window runs from midnight to one millisecond before the next midnight, which is
            // 86,399,999 ms later.
            List<PedometerLocal> pedometerLocalIncrementList = pedometerLocalDao.getPedometersIncrementByDay(date.getTime(),date.getTime()+1000*60*60*24-1);
            if (pedometerLocalIncrementList != null && pedometerLocalIncrementList.size()>0){
                // Active time is the span between the first and last increment start times, in
                // minutes, ignoring any gaps. Rows at 08:00 and 18:30 give 630, and a single row
                // gives 0.
                dailyStepsData.setTime((int)(pedometerLocalIncrementList.get(pedometerLocalIncrementList.size()-1).getStartTime()-
                        pedometerLocalIncrementList.get(0).getStartTime())/60);
                List<DailyStepsData.StepData> stepDataList = new ArrayList<>();
                // 按半小时分段统计步数
                for (int i = 0 ; i<49;i++){
                    // The 49 buckets have boundaries at 0, 30, … 1440 minutes, so the last one is
                    // the next midnight. Bucket i sums the increments that start at its boundary
                    // or in the 30 minutes before it. A row at 07:10 lands in the 07:30 bucket, 20
                    // minutes before it. A row at exactly 07:00 lands in the 07:00 bucket, not the
                    // 07:30 one, because the difference must be under 1,800 seconds.
                    DailyStepsData.StepData stepData = dailyStepsData.new StepData();
                    stepData.iTime = DateTool.minTimeFormat(i*30,":");
                    int step = 0;
                    for (int j = 0;j< pedometerLocalIncrementList.size();j++){
                        // Both sides are in seconds. The boundary is the date in ms divided by
                        // 1000, plus i times 1800; getStartTime is already stored in seconds.
                        if ((date.getTime()/1000+i*30*60)-pedometerLocalIncrementList.get(j).getStartTime()>=0 && (date.getTime()/1000+i*30*60)-pedometerLocalIncrementList.get(j).getStartTime() < 30*60 ){
                            step = step + pedometerLocalIncrementList.get(j).getStep();
                        }
                    }
                    stepData.pNum = step;
                    stepDataList.add(stepData);
                }

                dailyStepsData.setStepData(stepDataList);

                // This second list keeps every increment row unbucketed, labelled with its own
                // HH:mm start, in the order the DAO returns the rows.
                List<DailyStepsData.StepData> stepDataListDetail = new ArrayList<>();
                for (int i = 0 ; i<pedometerLocalIncrementList.size();i++){
                    DailyStepsData.StepData stepData = dailyStepsData.new StepData();
                    stepData.iTime = DateTool.DateToStr(new Date(pedometerLocalIncrementList.get(i).getStartTime()*1000),"HH:mm");
                    stepData.pNum = pedometerLocalIncrementList.get(i).getStep();
                    stepDataListDetail.add(stepData);
                }

                dailyStepsData.setStepDataList(stepDataListDetail);

                LogUtil.i("wl", "-----计步热度数据1------" + stepDataList);
            }
        }
        return dailyStepsData;
    }


    /**
     * 根据时间段获取本地计步数据
     * @param startTime  开始时间（毫秒）
     * @param endTime  结束时间（毫秒）
     */
    public DailyStepsData getDailyStepsDataByLocal(long startTime,long endTime,Context context){
        // Range variant for rows that hold running totals. The last row in the range supplies the
        // totals, and per-bucket steps are rebuilt from the differences between successive rows.
        // Returns null when the range has no rows.
        PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(context);
        List<PedometerLocal> pedometerLocals = pedometerLocalDao.getPedometersByDay(startTime,endTime);

        DailyStepsData dailyStepsData = null;
        if (pedometerLocals != null && pedometerLocals.size()>0){
            dailyStepsData = new DailyStepsData();
            // Active time is the span from the first to the last start, in minutes. Distance is
            // divided by 100 with the remainder dropped, so a stored 980 gives 9.
            int time = (int)(pedometerLocals.get(pedometerLocals.size()-1).getStartTime()-
                    pedometerLocals.get(0).getStartTime())/60;
            dailyStepsData.setDist(pedometerLocals.get(pedometerLocals.size()-1).getDist()/100);
            dailyStepsData.setCal(pedometerLocals.get(pedometerLocals.size()-1).getCal());
            dailyStepsData.setcStep(pedometerLocals.get(pedometerLocals.size()-1).getStep());
            dailyStepsData.setTime(time);

            List<DailyStepsData.StepData> stepDataList = new ArrayList<>();
            // stepPre carries the previous running reading across buckets, so each bucket counts
            // how far the total rose since the last row seen. Example rows: 500 at 07:10, 800 at
            // 07:20 and 1,500 at 08:05. The 07:30 bucket takes 500, then adds 300 to reach 800.
            // The 08:30 bucket adds 1,500 minus 800, which is 700.
            int stepPre = 0;
            // 按半小时分段，由累计步数换算每段步数
            for (int i = 0 ; i<49;i++){
                DailyStepsData.StepData stepData = dailyStepsData.new StepData();
                stepData.iTime = DateTool.minTimeFormat(i*30,":");
                int step = 0;
                for (int j = 0;j< pedometerLocals.size();j++){
                    // startTime must be the range's local midnight in milliseconds for the labels
                    // to line up, because the boundaries are startTime/1000 plus i times 1800
                    // seconds.
                    if ((startTime/1000+i*30*60)-pedometerLocals.get(j).getStartTime()>=0 && (startTime/1000+i*30*60)-pedometerLocals.get(j).getStartTime() < 30*60 ){
                        // While stepPre is still 0, the row's own value is taken whole, which
                        // equals its rise from zero.
                        if (stepPre ==0){
                            step = pedometerLocals.get(j).getStep();
                        }else
                            step = step + (pedometerLocals.get(j).getStep()-stepPre);
                        stepPre = pedometerLocals.get(j).getStep();
                    }
                }
                stepData.pNum = step;
                stepDataList.add(stepData);
            }

            LogUtil.i("wl", "-----计步热度数据2------" + stepDataList);
            dailyStepsData.setStepData(stepDataList);


            // The detail list shows each row's raw running value, not its increase over the
            // previous row.
            List<DailyStepsData.StepData> stepDataListDetail = new ArrayList<>();
            for (int i = 0 ; i<pedometerLocals.size();i++){
                DailyStepsData.StepData stepData = dailyStepsData.new StepData();
                stepData.iTime = DateTool.DateToStr(new Date(pedometerLocals.get(i).getStartTime()*1000),"HH:mm");
                stepData.pNum = pedometerLocals.get(i).getStep();
                stepDataListDetail.add(stepData);
            }

            dailyStepsData.setStepDataList(stepDataListDetail);
        }
        return dailyStepsData;
    }

    /**
     * 根据时间段获取本地周计步数据
     * @param startTime  开始时间（毫秒）
     * @param endTime  结束时间（毫秒）
     */
    public WeekStepsData getWeekStepsDataByLocal(long startTime,long endTime,Context context){
        int stepMode = 0;  //0-手环统计 1-手机统计

        // Protocol type 1 or 2, or watch type 11 or 20, selects mode 1. Watch types 5, 8 and 10
        // are then forced back to 0, so that check must stay after the first. Every other
        // combination stays at 0.
        if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2") || SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            stepMode = 1;
        }
        if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
            stepMode = 0;
        }

        WeekStepsData weekStepsData = null;
        PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(context);
        // getWeekTimes always returns at least the start itself, so this branch always runs. A
        // range shorter than a day gives a one-day week.
        List<Long> weekTimes = getWeekTimes(startTime,endTime);
        if (weekTimes.size()>0){
            weekStepsData = new WeekStepsData();
            List<WeekStepsData.StepData> stepDatas = new ArrayList<>();
            int sumCal = 0;
            int sumDist = 0;
            int sumStep = 0;
            int sumTime = 0;
            int tDayNum = 0;

            for (int i = 0;i<weekTimes.size();i++){

                WeekStepsData.StepData stepData = weekStepsData.new StepData();
                // Each day ends one second before the next day's start, and the last day ends one
                // second before its start plus 24 hours. A day beginning at T ms spans T to
                // T+86,399,000.
                long endStr = i == weekTimes.size()-1 ? (weekTimes.get(i)+1000*60*60*24-1000) : (weekTimes.get(i+1)-1000);
                // Goal days are counted in both modes, whether or not the day has step rows. The
                // DAO takes the day start in seconds.
                if (pedometerLocalDao.isGoalAchieved(weekTimes.get(i)/1000)){
                    tDayNum ++;
                }
                if (stepMode == 1){ //手机统计
                    // Mode 1 takes steps, distance and calories from the day's last total row,
                    // which holds the running figure for the day. Active time comes from the
                    // increment table below instead.
                    List<PedometerLocal> pedometerLocals = pedometerLocalDao.getPedometersByDay(weekTimes.get(i),endStr);
                    if (pedometerLocals != null && pedometerLocals.size()>0){
                        stepData.stepDay = DateTool.DateToStr(new Date(weekTimes.get(i)),"yyyy-MM-dd");
                        stepData.stepNum = pedometerLocals.get(pedometerLocals.size()-1).getStep();
                        stepDatas.add(stepData);
                        sumDist = sumDist + pedometerLocals.get(pedometerLocals.size()-1).getDist();
                        sumStep = sumStep + pedometerLocals.get(pedometerLocals.size()-1).getStep();
                        sumCal  = sumCal + pedometerLocals.get(pedometerLocals.size()-1).getCal();
                    }else {
                        // Days without rows still get an entry with 0 steps, so the chart has one
                        // point for each day of the range.
                        stepData.stepDay = DateTool.DateToStr(new Date(weekTimes.get(i)),"yyyy-MM-dd");
                        stepData.stepNum = 0;
                        stepDatas.add(stepData);
                    }

                    // Adds the minutes between the day's first and last increment to the running
                    // total; rows from 06:00 to 21:00 contribute 900.
                    List<PedometerLocal> pedometerLocalList = pedometerLocalDao.getPedometersIncrementByDay(weekTimes.get(i),endStr);
                    if (pedometerLocalList != null && pedometerLocalList.size()>0){
                        sumTime = sumTime + (int)(pedometerLocalList.get(pedometerLocalList.size()-1).getStartTime()-
                                pedometerLocalList.get(0).getStartTime())/60;
                    }
                }else { //手环统计
                    // Mode 0 reads the totals and the active time from the same total rows, so the
                    // time span runs from the day's first total row to its last.
                    List<PedometerLocal> pedometerLocals = pedometerLocalDao.getPedometersByDay(weekTimes.get(i),endStr);
                    if (pedometerLocals != null && pedometerLocals.size()>0){
                        stepData.stepDay = DateTool.DateToStr(new Date(weekTimes.get(i)),"yyyy-MM-dd");
                        stepData.stepNum = pedometerLocals.get(pedometerLocals.size()-1).getStep();
                        stepDatas.add(stepData);
                        sumDist = sumDist + pedometerLocals.get(pedometerLocals.size()-1).getDist();
                        sumStep = sumStep + pedometerLocals.get(pedometerLocals.size()-1).getStep();
                        sumCal  = sumCal + pedometerLocals.get(pedometerLocals.size()-1).getCal();
                        sumTime = sumTime + (int)(pedometerLocals.get(pedometerLocals.size()-1).getStartTime()-
                                pedometerLocals.get(0).getStartTime())/60;
                    }else {
                        stepData.stepDay = DateTool.DateToStr(new Date(weekTimes.get(i)),"yyyy-MM-dd");
                        stepData.stepNum = 0;
                        stepDatas.add(stepData);
                    }
                }

            }

            // The divisor is the number of days in the range that have already begun. It is never
            // zero.
            int dayNum = getElapsedDayNum(weekTimes);

            weekStepsData.setStepData(stepDatas);
            // The sums include only days with rows, but they are divided by every day that has
            // begun. With 24,000 steps and three of seven days begun, the average is 8,000; days
            // still ahead do not count. Distance is divided by 100 and then by the day count, each
            // with integer truncation.
            weekStepsData.setAvgCal(sumCal/dayNum);
            weekStepsData.setAvgDist(sumDist/100/dayNum);
            weekStepsData.setAvgStep(sumStep/dayNum);
            weekStepsData.setAvgTime(sumTime/dayNum);
            weekStepsData.setSumStep(sumStep);
            weekStepsData.settDayNum(tDayNum);
        }
        return weekStepsData;
    }


    /**
     * Lists day starts in milliseconds, stepping 24 hours from startTime while the next step stays
     * at or before endTime. Monday 00:00 to Sunday 23:59:59 gives seven entries. An endTime before
     * startTime still gives one entry: the start itself.
     */
    private List<Long> getWeekTimes(long startTime,long endTime){
        List<Long> times = new ArrayList<>();
        times.add(startTime);
        // The int product 86,400,000 fits in an int and is widened to long when added to
        // startTime, so the step does not overflow.
        while ((startTime+1000*60*60*24)<=endTime){
            startTime = startTime + 1000*60*60*24;
            times.add(startTime);
        }
        return times;
    }

    /**
     * Counts the entries at or before the current clock time, so today counts from its first
     * millisecond. Returns 1 instead of 0 when every day lies in the future, so the averages never
     * divide by zero.
     */
    private int getElapsedDayNum(List<Long> times){
        long now = System.currentTimeMillis();
        int dayNum = 0;
        for (long time : times){
            if (time <= now)
                dayNum++;
        }
        return dayNum > 0 ? dayNum : 1;
    }



    /**
     * 根据月份获取本地月计步数据
     * @param month  格式为：yyyy-MM
     */
    public MonthStepsData getMonthStepsDataByLocal(String month, Context context){
        // Uses the same mode rule as the weekly steps: protocol 1 or 2, or watch 11 or 20, gives
        // mode 1, and watch 5, 8 or 10 then resets it to 0.
        int stepMode = 0;  //0-手环统计 1-手机统计

        if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2") || SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            stepMode = 1;
        }
        if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
            stepMode = 0;
        }

        MonthStepsData monthStepsData = null;
        PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(context);
        // A valid month always yields at least one day here. A non-numeric month string throws
        // before any result is built.
        List<Long> monthTimes = getMonthTimes(month);
        if (monthTimes.size()>0){
            monthStepsData = new MonthStepsData();
            List<MonthStepsData.StepDay> stepDays = new ArrayList<>();
            int sumCal = 0;
            int sumDist = 0;
            int sumStep = 0;
            int sumTime = 0;
            int tDayNum = 0;
            for (int i = 0;i<monthTimes.size();i++){
                // Splits the days the same way as the weekly version: each day ends one second
                // before the following day start.
                long endStr = i == monthTimes.size()-1 ? (monthTimes.get(i)+1000*60*60*24-1000) : (monthTimes.get(i+1)-1000);
                // Only goal-achieved days enter tDayArr, each as its day start in seconds, so the
                // array length always equals tDayNum.
                if (pedometerLocalDao.isGoalAchieved(monthTimes.get(i)/1000)){
                    MonthStepsData.StepDay stepDay = monthStepsData.new StepDay();
                    stepDay.stepDay = monthTimes.get(i)/1000;
                    stepDays.add(stepDay);
                    tDayNum++;
                }
                if (stepMode == 1){ //手机统计
                    // Totals come from the day's last total row and active time from the increment
                    // rows, as in the weekly mode 1.
                    List<PedometerLocal> pedometerLocals = pedometerLocalDao.getPedometersByDay(monthTimes.get(i),endStr);
                    if (pedometerLocals != null && pedometerLocals.size()>0){
                          sumDist = sumDist + pedometerLocals.get(pedometerLocals.size()-1).getDist();
                          sumStep = sumStep + pedometerLocals.get(pedometerLocals.size()-1).getStep();
                          sumCal  = sumCal + pedometerLocals.get(pedometerLocals.size()-1).getCal();
                    }

                    List<PedometerLocal> pedometerLocalList = pedometerLocalDao.getPedometersIncrementByDay(monthTimes.get(i),endStr);
                    if (pedometerLocalList != null && pedometerLocalList.size()>0){
                        sumTime = sumTime + (int)(pedometerLocalList.get(pedometerLocalList.size()-1).getStartTime()-
                                pedometerLocalList.get(0).getStartTime())/60;
                    }

                }else { //手环统计
                    List<PedometerLocal> pedometerLocals = pedometerLocalDao.getPedometersByDay(monthTimes.get(i),endStr);
                    if (pedometerLocals != null && pedometerLocals.size()>0){
                          sumDist = sumDist + pedometerLocals.get(pedometerLocals.size()-1).getDist();
                          sumStep = sumStep + pedometerLocals.get(pedometerLocals.size()-1).getStep();
                          sumCal  = sumCal + pedometerLocals.get(pedometerLocals.size()-1).getCal();
                          sumTime = sumTime + (int)(pedometerLocals.get(pedometerLocals.size()-1).getStartTime()-
                                pedometerLocals.get(0).getStartTime())/60;
                    }
                }
            }

            // The divisor is the number of days of the requested month that have already begun.
            // It is never zero.
            int dayNum = getElapsedDayNum(monthTimes);
            // For a past month every day has begun, so a 30-day month divides by 30. For the
            // current month only days up to today count. A future month divides by 1, with every
            // sum at zero.
            monthStepsData.setAvgCal(sumCal/dayNum);
            monthStepsData.setAvgDist(sumDist/100/dayNum);
            monthStepsData.setAvgStep(sumStep/dayNum);
            monthStepsData.setAvgTime(sumTime/dayNum);
            monthStepsData.setSumStep(sumStep);
            monthStepsData.settDayNum(tDayNum);
            monthStepsData.settDayArr(stepDays);
        }
        return monthStepsData;
    }


    /**
     * Turns "yyyy-MM" into each local day start of that month in milliseconds, in order. Splitting
     * on '-' also accepts a one-digit month such as "2024-3". A non-numeric part throws
     * NumberFormatException.
     */
    private List<Long> getMonthTimes(String month){
        String[] monthStrs = month.split("-");
        int year = Integer.parseInt(monthStrs[0]);
        int n = Integer.parseInt(monthStrs[1]);
        int totalDays = 0;
        // Applies the Gregorian rule: 2024 and 2000 are leap years, 1900 and 2023 are not, so
        // February gets 29 days only in the first pair.
        boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        switch (n) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                totalDays = 31;
                break;
            case 2:
                if (isLeapYear) {
                    totalDays = 29;
                } else {
                    totalDays = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                totalDays = 30;
                break;
        }
        // The month is written without zero padding, as in 2024-3-01, and both ends are parsed as
        // local midnights. The loop then walks in 24-hour steps while it stays at or before the
        // last day's midnight.
        long startTime = DateTool.StrToDate((year+"-"+n+"-"+"01"),"yyyy-MM-dd").getTime();
        long endTime = DateTool.StrToDate((year+"-"+n+"-"+totalDays),"yyyy-MM-dd").getTime();
        List<Long> times = new ArrayList<>();
        times.add(startTime);
        while ((startTime+1000*60*60*24)<=endTime){
            startTime = startTime + 1000*60*60*24;
            times.add(startTime);
        }
        return times;
    }



    /**
     * 批量上传手环储存的计步
     * @param data 计步数据
     * @param type 类型
     */
    public void batchUploadPedomrByLocal(String data, String type, final DeviceDataCallbackListener listener) {
        // Endpoint for totals stored on the band. The type is sent next to the data, as in the
        // three-argument pedometer upload.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().localPedomrBatch;
        LogUtil.i("wl", "------batchUploadPedomrByLocal----" + url + "----data----" + data + "---type--"+type);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        params.put("type",type);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadPedomrByLocal-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadPedomrByLocal-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadPedomrByLocal---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }

    /**
     * 获取上一次储存的心率数据
     * @param context
     * @return
     */
    public HeartRateData getHeartRateLocalByLastDate(Context context){
        HeartRateLocalDao heartRateLocalDao = new HeartRateLocalDao(context);
        HeartRateLocal lastHeartRateLocal = heartRateLocalDao.getLastHeartRateLocal();
        HeartRateData heartRateData = null;
        if (lastHeartRateLocal != null){
            // Finds the midnight of the last reading's day by formatting its time as yyyy-MM-dd
            // and parsing that back, then queries that day in seconds. The result holds every
            // reading of that day, not just the last one. Null when the table is empty or the day
            // yields no rows.
            long dayTime = DateTool.StrToDate(DateTool.DateToStr(new Date(lastHeartRateLocal.getStartTime()*1000),"yyyy-MM-dd"),"yyyy-MM-dd").getTime();
            List<HeartRateLocal> heartRateLocals = heartRateLocalDao.getHeartRateLocalByDay(dayTime/1000);
            if (heartRateLocals != null && heartRateLocals.size()>0){
                heartRateData = new HeartRateData();
                List<HeartRateData.BpmData> bpmDatas = new ArrayList<>();
                for (HeartRateLocal heartRateLocal : heartRateLocals){
                    // BpmData is an inner class, so each item is created through the HeartRateData
                    // instance that will own it.
                    HeartRateData.BpmData bpmData = heartRateData.new BpmData();
                    bpmData.bpm = heartRateLocal.getBpm();
                    bpmData.rTime = heartRateLocal.getStartTime();
                    bpmDatas.add(bpmData);
                }
                heartRateData.setBpmData(bpmDatas);
            }
        }
        return heartRateData;
    }

    /**
     * 获取某天本地储存的心率数据
     * @param dayTime 当天时间（秒）
     */
    public HeartRateData getHeartRateLocalByDate(Context context, long dayTime){
        // The dayTime is in seconds, as in getHeartRateLocalByLastDate's call to the same DAO
        // method. An empty day gives null rather than an empty bean.
        HeartRateLocalDao heartRateLocalDao = new HeartRateLocalDao(context);
        List<HeartRateLocal> heartRateLocals = heartRateLocalDao.getHeartRateLocalByDay(dayTime);
        HeartRateData heartRateData = null;
        if (heartRateLocals != null && heartRateLocals.size()>0){
            heartRateData = new HeartRateData();
            List<HeartRateData.BpmData> bpmDatas = new ArrayList<>();
            for (HeartRateLocal heartRateLocal : heartRateLocals){
                HeartRateData.BpmData bpmData = heartRateData.new BpmData();
                bpmData.bpm = heartRateLocal.getBpm();
                bpmData.rTime = heartRateLocal.getStartTime();
                bpmDatas.add(bpmData);
            }
            heartRateData.setBpmData(bpmDatas);
        }
        return heartRateData;
    }

    /**
     * 本地心率批量上传
     * @param data 心率数据
     */
    public void batchUploadHeartRateByLocal(String data, final DeviceDataCallbackListener listener) {
        // Local heart-rate batches go to their own endpoint, separate from batchUploadHeatRate's
        // single and continuous ones.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().localHeartRateBatch;
        LogUtil.i("wl", "------batchUploadHeartRateByLocal----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadHeartRateByLocal-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadHeartRateByLocal-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadHeartRateByLocal---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 根据日期获取本地睡眠数据
     * @param date  格式为：yyyy-MM-dd
     * @param sleepMode  统计方式
     */
    public DailySleeepData getDailySleepsDataByLocal(String date,int sleepMode,Context context){
        // Builds one night's summary from the sleep rows filed under the given day. Each row marks
        // where a stage begins, and the stage lasts until the next row starts. The last row
        // therefore gives only the end time, and n rows give n-1 segments. Returns null when the
        // day has no rows.
        SleepInfoLocalDao sleepInfoLocalDao = new SleepInfoLocalDao(context);
        // currentDay is the local midnight in seconds; it is the key for both the sleep-info
        // lookup and the sleep-status lookup.
        long currentDay = DateTool.StrToDate(date,"yyyy-MM-dd").getTime()/1000;
        List<SleepInfoLocal> sleepInfoLocals = sleepInfoLocalDao.getSleepInfoLocalByDay(currentDay);
        DailySleeepData dailySleeepData = null;
        if (sleepInfoLocals != null && sleepInfoLocals.size()>0){
            //去除开头的清醒记录
            if((SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20"))
                    && sleepInfoLocals.get(0).getQuality() == 0){
                // Applies only to watch types 11 and 20, and removes a single row even if the next
                // one is also awake. The removal changes the list the DAO returned. If that row
                // was the only one, the night yields null.
                sleepInfoLocals.remove(0);
                if (sleepInfoLocals.isEmpty()){
                    return null;
                }
            }
            dailySleeepData = new DailySleeepData();
            List<DailySleeepData.SleepQuality> sleepQualities = new ArrayList<>();
            long startTime = sleepInfoLocals.get(0).getStartTime();
            long endTime = sleepInfoLocals.get(sleepInfoLocals.size()-1).getStartTime();
            int duration  = 0;
            int awake  = 0;
            int light  = 0;
            int deep   = 0;
            for (int i = 0;i<sleepInfoLocals.size();i++){
                if (i<sleepInfoLocals.size()-1){
                    DailySleeepData.SleepQuality sleepQuality = dailySleeepData.new SleepQuality();
                    // A segment's minutes are the gap to the next row's start, in seconds, divided
                    // by 60 with truncation; rows at 23:00 and 23:45 make a 45-minute segment. The
                    // same value is added to the total and to exactly one stage counter.
                    sleepQuality.duration = (int)(sleepInfoLocals.get(i+1).getStartTime()-sleepInfoLocals.get(i).getStartTime())/60;
                    sleepQuality.rTime = sleepInfoLocals.get(i).getStartTime();
                    duration = duration + (int)(sleepInfoLocals.get(i+1).getStartTime()-sleepInfoLocals.get(i).getStartTime())/60;
                    // Quality 0 counts as awake, 1 as light and 2 as deep. Any other value is also
                    // treated as deep, both in the segment type and in the deep total.
                    switch (sleepInfoLocals.get(i).getQuality()){
                        case 0:
                            sleepQuality.type = 0;
                            awake = awake + (int)(sleepInfoLocals.get(i+1).getStartTime()-sleepInfoLocals.get(i).getStartTime())/60;
                            break;
                        case 1:
                            sleepQuality.type = 1;
                            light = light + (int)(sleepInfoLocals.get(i+1).getStartTime()-sleepInfoLocals.get(i).getStartTime())/60;
                            break;
                        case 2:
                            sleepQuality.type = 2;
                            deep = deep + (int)(sleepInfoLocals.get(i+1).getStartTime()-sleepInfoLocals.get(i).getStartTime())/60;
                            break;
                        default:
                            sleepQuality.type = 2;
                            deep = deep + (int)(sleepInfoLocals.get(i+1).getStartTime()-sleepInfoLocals.get(i).getStartTime())/60;
                            break;
                    }
                    sleepQualities.add(sleepQuality);
                }
            }

            //深睡时长高于清醒时长和浅睡时长
            int sQuality = 0;
            // Under six hours in total, or more awake time than both other stages, rates 0.
            // Otherwise a strictly largest deep total rates 2, a strictly largest light total
            // rates 1, and any tie rates 0. Example: 420 minutes with deep 200, light 180 and
            // awake 40 rates 2.
            if (duration<6*60 || (awake>deep && awake>light)){
                sQuality = 0;
            }else {
                if (deep>awake && deep>light){
                    sQuality = 2;
                }else if (light>deep && light>awake){
                    sQuality = 1;
                }else {
                    sQuality = 0;
                }
            }


            //23点前入睡
            long todayBefore23 = currentDay+82800;
            // The offsets are seconds after midnight: 82,800 is 23:00 and 75,600 is 21:00. Falling
            // asleep at or before 21:00 rates 2, after 21:00 up to 23:00 rates 1, and any later
            // start rates 0, including one after the next midnight.
            int tQuality = 0;
            if (startTime<=todayBefore23){
                long todayBefore21 = currentDay+75600;
                if (startTime> todayBefore21){
                    tQuality = 1;
                } else {
                    tQuality = 2;
                }
            }else {
                tQuality = 0;
            }

            dailySleeepData.setAwakeSleep(awake);
            dailySleeepData.setDeepSleep(deep);
            dailySleeepData.setLightSleep(light);
            dailySleeepData.setsDuration(duration);
            dailySleeepData.setStartSleep(startTime);
            dailySleeepData.setEndSleep(endTime);
            dailySleeepData.setsQuality(sQuality);
            dailySleeepData.settQuality(tQuality);
            dailySleeepData.setQualityArr(sleepQualities);

            SleepStatusLocalDao sleepStatusLocalDao = new SleepStatusLocalDao(context);
            // sleepMode 2 replaces the stage figures with the day's sleep-status record: awake
            // becomes 0, and the duration becomes deep plus light. For watches other than 11 and
            // 20, the end is recomputed as the start plus that duration; a 23:00 start with 480
            // minutes ends at 07:00. Within this class only getSleepsByDate passes a value that
            // can be 2.
            if (sleepMode == 2){
                SleepStatus sleepStatus = sleepStatusLocalDao.getSleepStatusLocalByDay(currentDay);
                if (sleepStatus != null){
                    dailySleeepData.setAwakeSleep(0);
                    dailySleeepData.setDeepSleep(sleepStatus.getDeepDur());
                    dailySleeepData.setLightSleep(sleepStatus.getLightDur());
                    dailySleeepData.setsDuration(sleepStatus.getDeepDur()+sleepStatus.getLightDur());
                    if (!SharedPreferencesUtils.getWatchType().equals("11") && !SharedPreferencesUtils.getWatchType().equals("20"))
                        dailySleeepData.setEndSleep(startTime+dailySleeepData.getsDuration()*60);
                }
            }
        }

        return dailySleeepData;
    }


    /**
     * 根据时间段获取本地周睡眠数据
     * @param startTime  开始时间（毫秒）
     * @param endTime  结束时间（毫秒）
     */
    public WeekSleepData getWeekSleepsDataByLocal(long startTime,long endTime,Context context){
        // Uses the same mode rule as the step aggregates: protocol 1 or 2, or watch 11 or 20,
        // gives 1, and watch 5, 8 or 10 then resets it to 0.
        int sleepMode = 0;  //0-手环统计 1-手机统计

        if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2") || SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            sleepMode = 1;
        }
        if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
            sleepMode = 0;
        }

        WeekSleepData weekSleepData = null;
        List<Long> weekTimes = getWeekTimes(startTime,endTime);
        if (weekTimes != null && weekTimes.size()>0){
            weekSleepData = new WeekSleepData();
            List<WeekSleepData.SleepInfo> sleepInfos = new ArrayList<>();

            int totalStartTime = 0;
            int totalEndTime = 0;
            int totalDuration = 0;

            int dayNum = 0;

            for (int i = 0;i<weekTimes.size();i++){
                // Passes the mode chosen above as sleepMode. It is 0 or 1, so the sleep-status
                // override never runs for weekly figures.
                DailySleeepData dailySleeepData = getDailySleepsDataByLocal(DateTool.DateToStr(new Date(weekTimes.get(i)),"yyyy-MM-dd"),sleepMode,context);
                if (dailySleeepData != null){
                    dayNum++;
                    // Averages clock times across midnight. Each timestamp is taken modulo 86,400,
                    // and remainders under 21,600 (six hours) are pushed into the next day.
                    // Remainders 84,600 and 1,800 become 84,600 and 88,200 and average to 86,400,
                    // which is midnight rather than noon. A remainder of exactly 0 is left as it
                    // is.
                    int startTimeSec = (int) (dailySleeepData.getStartSleep()%86400);
                    if (startTimeSec>0 && startTimeSec<6*3600)
                        startTimeSec += 24*3600;
                    totalStartTime = totalStartTime + startTimeSec;

                    int endTimeSec = (int) (dailySleeepData.getEndSleep()%86400);
                    if (endTimeSec>0 && endTimeSec<6*3600)
                        endTimeSec += 24*3600;

                    totalEndTime = totalEndTime + endTimeSec;
                    totalDuration = totalDuration + dailySleeepData.getsDuration();

                    // Every day of the range gets an entry keyed by its day start in seconds, but
                    // only days with data count toward dayNum.
                    WeekSleepData.SleepInfo sleepInfo = weekSleepData.new SleepInfo();
                    sleepInfo.deepSleep = dailySleeepData.getDeepSleep();
                    sleepInfo.lightSleep = dailySleeepData.getLightSleep();
                    sleepInfo.awakeSleep = dailySleeepData.getAwakeSleep();
                    sleepInfo.rTime = weekTimes.get(i)/1000;
                    sleepInfos.add(sleepInfo);
                }else {
                    WeekSleepData.SleepInfo sleepInfo = weekSleepData.new SleepInfo();
                    sleepInfo.deepSleep = 0;
                    sleepInfo.lightSleep = 0;
                    sleepInfo.awakeSleep = 0;
                    sleepInfo.rTime = weekTimes.get(i)/1000;
                    sleepInfos.add(sleepInfo);
                }
            }
            // The averages use only the days with data, so two nights out of seven divide by 2.
            // With no data the times show "-" and the average duration is left unset.
            if (totalStartTime>0 && dayNum != 0){
                weekSleepData.setAvgStart(DateTool.DateToStr(new Date(totalStartTime/dayNum*1000),"HH:mm"));
            }else {
                weekSleepData.setAvgStart("-");
            }
            if (totalEndTime>0 && dayNum != 0){
                weekSleepData.setAvgEnd(DateTool.DateToStr(new Date(totalEndTime/dayNum*1000),"HH:mm"));
            }else {
                weekSleepData.setAvgEnd("-");
            }
            if (dayNum != 0)
                weekSleepData.setAvgDuration(totalDuration/dayNum);
            weekSleepData.setSleepArr(sleepInfos);
        }
        return weekSleepData;
    }

    /**
     * 根据月份获取本地月睡眠数据
     * @param month  格式为：yyyy-MM
     */
    public MonthSleepData getMonthSleepsDataByLocal(String month,Context context){
        // Uses the same mode rule as the weekly sleep figures, so the monthly ratings never use
        // the sleep-status override either.
        int sleepMode = 0;  //0-手环统计 1-手机统计

        if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2") || SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            sleepMode = 1;
        }
        if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
            sleepMode = 0;
        }

        MonthSleepData monthSleepData = null;
        List<Long> monthTimes = getMonthTimes(month);
        if (monthTimes != null && monthTimes.size()>0){
            monthSleepData = new MonthSleepData();
            List<MonthSleepData.SleepQuality> sleepQualities = new ArrayList<>();

            int excelNum = 0; //优
            int fineNum = 0; //良
            int normalNum = 0; //普通

            for (int i = 0;i<monthTimes.size();i++){
                // Nights without data are left out of qualityArr entirely, unlike the weekly list,
                // which pads them with zeros.
                DailySleeepData dailySleeepData = getDailySleepsDataByLocal(DateTool.DateToStr(new Date(monthTimes.get(i)),"yyyy-MM-dd"),sleepMode,context);
                if (dailySleeepData != null){
                    // getDailySleepsDataByLocal only ever sets sQuality to 0, 1 or 2, so every
                    // night with data lands in exactly one of the three counts.
                    switch (dailySleeepData.getsQuality()){
                        case 0:
                            normalNum ++;
                            break;
                        case 1:
                            fineNum ++;
                            break;
                        case 2:
                            excelNum ++;
                            break;
                    }

                    MonthSleepData.SleepQuality sleepQuality = monthSleepData.new SleepQuality();
                    sleepQuality.rTime = monthTimes.get(i)/1000;
                    sleepQuality.sQuality = dailySleeepData.getsQuality();
                    sleepQualities.add(sleepQuality);
                }
            }

            monthSleepData.setExcelNum(excelNum);
            monthSleepData.setFineNum(fineNum);
            monthSleepData.setNormalNum(normalNum);
            monthSleepData.setQualityArr(sleepQualities);
        }
        return monthSleepData;
    }



    /**
     * 清空本地数据库相关数据
     * @param context
     */
    public void clearLocalData(Context context){
        // Deletes both pedometer tables, then the heart-rate, sleep-info, sleep-status, period and
        // blood-pressure tables, in that order, each through a DAO built on the given context. An
        // exception from one call stops the deletions after it.
        PedometerLocalDao pedometerLocalDao = new PedometerLocalDao(context);
        pedometerLocalDao.deleteTotal();
        pedometerLocalDao.deleteIncrement();
        HeartRateLocalDao heartRateLocalDao = new HeartRateLocalDao(context);
        heartRateLocalDao.deleteHeartRateLocal();
        SleepInfoLocalDao sleepInfoLocalDao = new SleepInfoLocalDao(context);
        sleepInfoLocalDao.deleteSleepInfoLocal();
        SleepStatusLocalDao sleepStatusLocalDao = new SleepStatusLocalDao(context);
        sleepStatusLocalDao.deleteSleepStatus();
        PeriodDetailsDao periodDetailsDao = new PeriodDetailsDao(context);
        periodDetailsDao.deletePeriodDetails();
        BloodPressureDao bloodPressureDao = new BloodPressureDao(context);
        bloodPressureDao.deleteBloodPressures();
    }


    /**
     * 获取OTA信息
     * @param customId
     * @param productId
     * @param platform
     * @param version
     * @param listener
     */
    public void getOTA(String customId,String productId,String platform,String version, final UserController.UserCallbackListener listener) {
        // The OTA lookup arguments are joined into the query string as plain text. The result goes
        // to a UserController listener type rather than DeviceDataCallbackListener.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().otaUpdate+"?custom_id="+customId+"&product_id="+productId+"&platform_id="+platform
                +"&version="+version;
        LogUtil.i("wl", "------getOTA----" + url);

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------getOTA----" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.toString());
                            else{
                                JsonObject dataObj = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data");
                                // getAsJsonObject returns null when the data member is absent.
                                // That case is reported as a success with null, so callers must
                                // handle a null OtaInfo.
                                if (dataObj != null){
                                    OtaInfo otaInfo = (OtaInfo)JsonUtil.toModel(
                                            dataObj,OtaInfo.class);
                                    listener.onSuccess(otaInfo);
                                }else {
                                    listener.onSuccess(null);
                                }
                            }
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("wl", "------getOTA-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listener.onFail(error);
                    }
                });
    }

    /**
     * 本地睡眠批量上传
     * @param data 睡眠数据
     */
    public void batchUploadSleepByLocal(String data, final DeviceDataCallbackListener listener) {
        // Local sleep batches use their own endpoint, with the same status check and the same null
        // success payload as the other uploads.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().localSleepInfoBatch;
        LogUtil.i("wl", "------batchUploadSleepByLocal----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSleepByLocal-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadSleepByLocal-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadSleepByLocal---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }

    /**
     * 本地睡眠状态批量上传
     * @param data 睡眠数据
     */
    public void batchUploadSleepStatusByLocal(String data, final DeviceDataCallbackListener listener) {
        // Sleep-status batches go to a separate local endpoint. Their reply handling is the same
        // as in the sleep upload above.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().localSleepStatusBatch;
        LogUtil.i("wl", "------batchUploadSleepStatusByLocal----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadSleepStatusByLocal-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadSleepStatusByLocal-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadSleepStatusByLocal---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }


    /**
     * 获取最后一次测量的血压数据
     * @param context
     * @return
     */
    public BloodPressure getLastBloodPressure(Context context){
        // Returns whatever the DAO yields for the newest record, unchanged; no network call is
        // made.
        BloodPressureDao bloodPressureDao = new BloodPressureDao(context);
        return bloodPressureDao.getLastBloodPressure();
    }

    /**
     * 获取某一天测量血压数据列表
     * @param date
     * @return
     */
    public List<BloodPressure> getBloodPressuresByDay(Context context,long date,int mode){
        // The date and mode go straight to the DAO, which decides their meaning and units.
        BloodPressureDao bloodPressureDao = new BloodPressureDao(context);
        return bloodPressureDao.getBloodPressuresByDay(date,mode);
    }

    /**
     * 本地血压批量上传
     * @param data 血压数据
     */
    public void batchUploadBloodPressureByLocal(String data, final DeviceDataCallbackListener listener) {
        // Local blood-pressure batches follow the same upload pattern: the data string under one
        // key, and a null payload on a 200 status.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().localBloodPressureBatch;
        LogUtil.i("wl", "------batchUploadBloodPressureByLocal----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadBloodPressureByLocal-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadBloodPressureByLocal-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadBloodPressureByLocal---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }

    /**
     * 功能使用情况统计
     */
    public void functionStatistics(String type,String deviceName,String msgType, final DeviceDataCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().statisticSyncIns;
        LogUtil.i("wl", "------functionStatistics----" + url + "----data----" + msgType);

        Map<String, Object> params = new HashMap<>();
        params.put("watchType",type);
        params.put("devInfo",deviceName);
        // The text is Base64-encoded before sending. Base64.DEFAULT inserts a line break after
        // every 76 output characters and at the end, so those breaks are part of the sent value.
        // getBytes uses the platform default charset.
        params.put("data", Base64.encodeToString(msgType.getBytes(),Base64.DEFAULT));
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------functionStatistics-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------functionStatistics-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------functionStatistics---onFail----" + error);
                        // Transport errors are replaced by the fixed string network_error, so a
                        // caller cannot see the library's error text from this upload.
                        listener.onFail("network_error");
                    }
                });
    }



    /**
     * 获血氧信息
     */
    public List<BloodOxygen> getBloodOxygensByDay(Context context, long date, int type){
        // Reads straight from the local blood-oxygen table, passing the date and type through
        // unchanged; nothing is uploaded or converted.
        BloodOxygenDao bloodOxygenDao = new BloodOxygenDao(context);
        return bloodOxygenDao.getBloodBloodOxygensByDay(date,type);
    }


    /**
     * 获取最后一次测量的血氧数据
     * @param context
     * @return
     */
    public BloodOxygen getLastBloodOxygen(Context context){
        // Returns the DAO's newest blood-oxygen record as it is, from local storage only.
        BloodOxygenDao bloodOxygenDao = new BloodOxygenDao(context);
        return bloodOxygenDao.getLastBloodOxygen();
    }


    /**
     * 本地血氧批量上传
     * @param data 血氧数据
     */
    public void batchUploadBloodOxygenByLocal(String data, final DeviceDataCallbackListener listener) {
        // Local blood-oxygen batches go to their own endpoint and are handled like the other local
        // uploads.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().localBloodOxygenBatch;
        LogUtil.i("wl", "------batchUploadBloodOxygenByLocal----" + url + "----data----" + data);

        Map<String, Object> params = new HashMap<>();
        params.put("data",data);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject jsonObject) {
                        LogUtil.i("wl", "------batchUploadBloodOxygenByLocal-------" + jsonObject.toString());
                        try {
                            if (!"200".equals(jsonObject.getString("status")))
                                listener.onFail(jsonObject.getString("message"));
                            else
                                listener.onSuccess(null);
                        } catch (Exception e) {
                            LogUtil.e("wl", "------batchUploadBloodOxygenByLocal-------" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("wl", "------batchUploadBloodOxygenByLocal---onFail----" + error);
                        listener.onFail(error);
                    }
                });
    }

    public void getTrackPath(String path, final DeviceDataCallbackListener listener) {

    }

    /**
     * The callback type for this class. onSuccess receives null after an upload, a decoded bean or
     * list after a query, or a List built from the local tables. onFail receives the server
     * message, the full reply text, an exception's text or network_error, depending on the method.
     */
    public interface DeviceDataCallbackListener {
        void onSuccess(Object data);

        void onFail(String message);
    }
}
