/*
 * Wraps the health service's location, track, sport and weather endpoints as asynchronous HTTP
 * calls that report back through LocationCallbackListener. Each method builds a URL from a base
 * address held in SharedPreferencesUtils config, then sends the request through the
 * HttpRequestManager singleton. In each response handler, the top-level "status" field must equal
 * the string "200", and the "data" part is then turned by JsonUtil into bean objects passed to
 * onSuccess. Network failures, other status values and any exception raised while reading the
 * reply all end in onFail. The class keeps no fields, so calls are independent, and only
 * getSportTrackJsonData also writes what it fetches into the local database through LocationDao.
 */
package com.king.world.health.controller;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.Location;
import com.king.world.health.bean.LocationJsonData;
import com.king.world.health.bean.SportTrackJsonData;
import com.king.world.health.bean.SportsDetailsData;
import com.king.world.health.bean.SportsJsonData;
import com.king.world.health.bean.TrackJsonData;
import com.king.world.health.bean.Weather;
import com.king.world.health.database.LocationDao;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no state, so one instance can serve any number of calls at once, and the order of calls
 * does not matter to this class. Every public method returns at once, and its result arrives later
 * through the listener it was given.
 */
public class LocationController {

    /**
     * Sends one location sample as a request with a parameter map, passing request type 1, where
     * every read in this class passes 0 and no map. On success the listener gets null, not an echo
     * of the sample.
     */
    public void uploadLocation(final double lat, final double lng, final float speed, final long startTime, final double alt, final LocationCallbackListener listener) {
        // The base URL is read again on every call, so a change to the stored service config takes
        // effect on the next upload.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().gpsInfo;
        Map<String, Object> params = new HashMap<>();
        // Each number is sent as text via String.valueOf; for example speed 3.5f becomes "3.5" and
        // startTime 90 becomes "90". No rounding or unit change is done here.
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("alt", String.valueOf(alt));
        params.put("speed", String.valueOf(speed));
        params.put("startTime", String.valueOf(startTime));

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------uploadLocation-------" + jsonObject.toString());
                try {
                    // getString throws when the reply has no "status" key. That exception lands in
                    // the catch below and becomes an onFail with the exception text, not the
                    // server message.
                    if ("200".equals(jsonObject.getString("status"))) {
                        listener.onSuccess(null);
                    } else {
                        // Upload failures pass only the server's "message" field to the listener.
                        // The read methods below pass the whole reply text instead.
                        listener.onFail(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // This catch also covers exceptions thrown by the listener's own onSuccess, so
                    // a listener that fails inside onSuccess then also receives onFail.
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------uploadLocation-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                // The network-level failure text is logged and handed on unchanged.
                LogUtil.e("wl", "------uploadLocation---onFail----" + msg);
                listener.onFail(msg);
            }
        });
    }

    /**
     * Uploads many location records in one request. On success the same list object that was sent
     * is returned to the listener, so the caller can tell which records the server accepted.
     */
    public void batchUploadLocations(final List<LocationJsonData> data, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().gpsInfoBatch;
        Map<String, Object> params = new HashMap<>();
        // The whole list goes as one "data" parameter holding a JSON array string. An empty list
        // is sent as an empty array and is not rejected here.
        params.put("data", JsonUtil.toJsonArray(data).toString());

        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        // Passing data back, not a parsed reply, means nothing in the response
                        // body beyond "status" is read on success.
                        listener.onSuccess(data);
                    } else {
                        listener.onFail(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------batchUploadLocations-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil.e("wl", "------batchUploadLocations---onFail----" + msg);
                listener.onFail(msg);
            }
        });
    }

    /**
     * Fetches one day's phone track summary and gives the listener one TrackJsonData built from
     * the reply's "data" object.
     */
    public void getTrackPathByDay(String date, final LocationCallbackListener listener) {
        // The date is appended to the query string exactly as given, with no encoding or format
        // check, so it must already be in the form the server expects.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().phoneTrackTotalByDay + "?date=" + date;
        LogUtil.i("wl", "------getTrackPathByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getTrackPathByDay----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        // The org.json reply is turned back into text and parsed again as a Gson
                        // tree, because JsonUtil.toModel works on Gson JsonObject values. If
                        // "data" is missing or is not an object, the mapping throws and the catch
                        // reports onFail.
                        JsonObject json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data");
                        TrackJsonData resultData = JsonUtil.toModel(json, TrackJsonData.class);
                        listener.onSuccess(resultData);
                    } else {
                        // Read methods report a non-200 reply by passing the full response JSON
                        // text, so callers can inspect any fields the server sent.
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getTrackPathByDay-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                // Unlike the upload methods, network failures are passed on without being logged.
                listener.onFail(msg);
            }
        });
    }

    /**
     * Lists the day's summarized sport tracks as a List of SportTrackJsonData.
     */
    public void getChildTrackPathByDay(String date, final LocationCallbackListener listener) {
        // This is the only method that reads its base URL from getUrlConfig rather than
        // getServiceUrlConfig, and it names its query key "day" rather than "date".
        String url = SharedPreferencesUtils.getUrlConfig().getGetSummarizeTrackPath() + "?day=" + date;
        LogUtil.i("wl", "------getChildTrackPathByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getChildTrackPathByDay----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        // Here "data" must be a JSON array. An object or a missing key makes the
                        // conversion throw, which ends in onFail.
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data");
                        List<SportTrackJsonData> resultData = JsonUtil.toList(json, SportTrackJsonData.class);
                        listener.onSuccess(resultData);
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getChildTrackPathByDay-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Same reply handling as getChildTrackPathByDay, but against the watch track-by-day endpoint
     * with a "date" key. The listener again receives a List of SportTrackJsonData.
     */
    public void getWatchSportDataByDay(String date, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().watchTrackByDay + "?date=" + date;
        LogUtil.i("wl", "------getWatchSportDataByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getWatchSportDataByDay----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        // A present but empty "data" array gives an empty list to onSuccess, not
                        // an onFail.
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data");
                        List<SportTrackJsonData> resultData = JsonUtil.toList(json, SportTrackJsonData.class);
                        listener.onSuccess(resultData);
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getWatchSportDataByDay-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Fetches the combined track list for a day, using the "day" query key. The result is a List
     * of SportTrackJsonData, shaped like the other by-day lists.
     */
    public void getUnionTrackByDay(String date, final LocationCallbackListener listener) {
        // Base URL and key differ from getWatchSportDataByDay; the parsing below is the same.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().unionTrackByDay + "?day=" + date;
        LogUtil.i("wl", "------getUnionTrackByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getUnionTrackByDay----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data");
                        List<SportTrackJsonData> resultData = JsonUtil.toList(json, SportTrackJsonData.class);
                        listener.onSuccess(resultData);
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getUnionTrackByDay-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Fetches run records for a time window as a List of SportsJsonData. It is one of a family of
     * methods, also covering R08 runs, cycling, mountain and walking, that differ only in their
     * base URL.
     */
    public void getRunTrack(String startTime, String endTime, String lastTime, final LocationCallbackListener listener) {
        // startTime, endTime and lastTime are strings put into the query unchanged. This class
        // does not check their order or format.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().runTrackTotal + "?startTime=" + startTime + "&endTime=" + endTime + "&lastTime=" + lastTime;
        LogUtil.i("wl", "------getRunTrack----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getRunTrack----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        // The list sits one level deeper than in the by-day calls, at
                        // data.sportData. If "data" is absent, Gson's getAsJsonObject returns
                        // null, and the next call throws a NullPointerException that the catch
                        // turns into onFail.
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data").getAsJsonArray("sportData");
                        List<SportsJsonData> resultData = JsonUtil.toList(json, SportsJsonData.class);
                        // The listener is called before the result is logged, so an exception
                        // inside the listener skips the log line and triggers onFail.
                        listener.onSuccess(resultData);
                        LogUtil.i("wl", "------getRunTrack----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getRunTrack-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Same as getRunTrack, but reads the r08RunTrackTotal endpoint. The result is again a List of
     * SportsJsonData taken from data.sportData.
     */
    public void getR08RunTrack(String startTime, String endTime, String lastTime, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().r08RunTrackTotal + "?startTime=" + startTime + "&endTime=" + endTime + "&lastTime=" + lastTime;
        LogUtil.i("wl", "------getR08RunTrack----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getR08RunTrack----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data").getAsJsonArray("sportData");
                        List<SportsJsonData> resultData = JsonUtil.toList(json, SportsJsonData.class);
                        listener.onSuccess(resultData);
                        LogUtil.i("wl", "------getR08RunTrack----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getR08RunTrack-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Same window query and data.sportData parsing as getRunTrack, against the cycleTrackTotal
     * endpoint.
     */
    public void getCycleTrack(String startTime, String endTime, String lastTime, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().cycleTrackTotal + "?startTime=" + startTime + "&endTime=" + endTime + "&lastTime=" + lastTime;
        LogUtil.i("wl", "------getCycleTrack----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getCycleTrack----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data").getAsJsonArray("sportData");
                        List<SportsJsonData> resultData = JsonUtil.toList(json, SportsJsonData.class);
                        listener.onSuccess(resultData);
                        LogUtil.i("wl", "------getCycleTrack----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getCycleTrack-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Same window query and data.sportData parsing as getRunTrack, against the mounTrackTotal
     * endpoint.
     */
    public void getMounTrack(String startTime, String endTime, String lastTime, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().mounTrackTotal + "?startTime=" + startTime + "&endTime=" + endTime + "&lastTime=" + lastTime;
        LogUtil.i("wl", "------getMounTrack----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getMounTrack----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data").getAsJsonArray("sportData");
                        List<SportsJsonData> resultData = JsonUtil.toList(json, SportsJsonData.class);
                        listener.onSuccess(resultData);
                        LogUtil.i("wl", "------getMounTrack----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getMounTrack-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Same window query and data.sportData parsing as getRunTrack, against the walkTrackTotal
     * endpoint.
     */
    public void getWalkTrack(String startTime, String endTime, String lastTime, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().walkTrackTotal + "?startTime=" + startTime + "&endTime=" + endTime + "&lastTime=" + lastTime;
        LogUtil.i("wl", "------getWalkTrack----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getWalkTrack----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data").getAsJsonArray("sportData");
                        List<SportsJsonData> resultData = JsonUtil.toList(json, SportsJsonData.class);
                        listener.onSuccess(resultData);
                        LogUtil.i("wl", "------getWalkTrack----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getWalkTrack-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 获取运动详情轨迹数据
     * @param wId wId
     * @param type 1路跑，2骑行，3山野，4步行，5路跑(R08)
     * @param listener 回调
     */
    public void getSportsTrackDetails(String wId,int type, final LocationCallbackListener listener) {
        // url starts empty. A type outside 1 to 5 matches no case below and leaves it as set here,
        // and that value is still logged and passed to asynRequest.
        String url = "";
        // The type picks the detail endpoint to match the list method it came from. For example, a
        // wId taken from a getCycleTrack result needs type 2, so that cycleTrackDetail is queried.
        switch (type){
            case 1:
                url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().runTrackDetail + "?wId=" + wId;
                break;
            case 2:
                url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().cycleTrackDetail + "?wId=" + wId;
                break;
            case 3:
                url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().mounTrackDetail + "?wId=" + wId;
                break;
            case 4:
                url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().walkTrackDetail + "?wId=" + wId;
                break;
            case 5:
                url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().r08RunTrackDetail + "?wId=" + wId;
                break;
        }

        LogUtil.i("wl", "------getSportsTrackDetails----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getSportsTrackDetails----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        // A detail reply carries one "data" object, mapped to a single
                        // SportsDetailsData and not a list.
                        JsonObject json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data");
                        SportsDetailsData resultData = JsonUtil.toModel(json, SportsDetailsData.class);
                        listener.onSuccess(resultData);
                        LogUtil.i("wl", "------getSportsTrackDetails----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getSportsTrackDetails-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 分段拉取一次轨迹数据
     */
    public void getSportTrackJsonData(String startTime, String endTime, String lastTime, final LocationCallbackListener listener) {
        // Pulls one window of raw GPS points from the incGpsInfo endpoint, with the same
        // startTime, endTime and lastTime keys as the track queries.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().incGpsInfo + "?startTime=" + startTime + "&endTime=" + endTime + "&lastTime=" + lastTime;
        LogUtil.i("wl", "------getSportTrackJsonData----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getSportTrackJsonData----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        // The array holds LocationJsonData records, the same type
                        // batchUploadLocations sends, so points read here come back in upload
                        // form.
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data");
                        List<LocationJsonData> resultData = JsonUtil.toList(json, LocationJsonData.class);

                        // Storage happens on the response path, inside the try. If a conversion or
                        // insert throws partway through, the addLocation calls already made are
                        // not undone, and the listener gets onFail.
                        LocationDao dao = new LocationDao(MyApplication.getContext());
                        for (LocationJsonData ld: resultData) {
                            Location location = new Location();
                            location.setLng(ld.getLng());
                            location.setLat(ld.getLat());
                            location.setSpeed(ld.getSpeed());
                            location.setAlt(ld.getAlt());
                            // The server gives startTime in seconds, while Date wants
                            // milliseconds. For example 90 becomes 90000 ms. The long literal
                            // makes the product long, so a large seconds value does not wrap if
                            // the getter returns an int.
                            location.setCreateTime(new Date(ld.getStartTime()*1000L));
                            location.setUpdateTime(new Date(ld.getStartTime()*1000L));
                            // Each point is stored with create and update time both set to its
                            // start time, plus the fixed argument 1 and the two status values from
                            // the record.
                            dao.addLocation(location, 1, ld.getGStatus(), ld.getsStatus());
                        }

                        // Success carries no payload. Callers must read the stored points from the
                        // database, not from the listener argument.
                        listener.onSuccess(null);
                        LogUtil.i("wl", "------getSportTrackJsonData----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getSportTrackJsonData-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Like getRunTrack, but one KR02 endpoint serves every sport kind, chosen by the extra
     * sportType value sent as the "type" query key.
     */
    public void getKR02SportsTrack(String startTime, String endTime, String lastTime, int sportType,final LocationCallbackListener listener) {
        // sportType is an int, so it is written into the URL as plain decimal digits.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().kr02TrackTotal + "?startTime=" + startTime + "&endTime=" + endTime + "&lastTime=" + lastTime + "&type=" + sportType;
        LogUtil.i("wl", "------getKR02SportsTrack----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getKR02SportsTrack----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data").getAsJsonArray("sportData");
                        List<SportsJsonData> resultData = JsonUtil.toList(json, SportsJsonData.class);
                        listener.onSuccess(resultData);
                        LogUtil.i("wl", "------getKR02SportsTrack----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getKR02SportsTrack-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Detail lookup for KR02 records. It takes no type argument, because one fixed endpoint is
     * used, and it yields one SportsDetailsData.
     */
    public void getKR02SportsTrackDetails(String wId, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().kr02TrackDetail + "?wId=" + wId;
        LogUtil.i("wl", "------getKR02SportsTrackDetails----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getKR02SportsTrackDetails----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        JsonObject json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonObject("data");
                        SportsDetailsData resultData = JsonUtil.toModel(json, SportsDetailsData.class);
                        listener.onSuccess(resultData);
                        LogUtil.i("wl", "------getKR02SportsTrackDetails----" + resultData.toString());
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getKR02SportsTrackDetails-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * By-day list for KR02 records. Parsing matches getWatchSportDataByDay, giving a List of
     * SportTrackJsonData from a top-level "data" array.
     */
    public void getKR02WatchSportDataByDay(String date, final LocationCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().kr02TrackByDay + "?date=" + date;
        LogUtil.i("wl", "------getKR02WatchSportDataByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getKR02WatchSportDataByDay----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data");
                        List<SportTrackJsonData> resultData = JsonUtil.toList(json, SportTrackJsonData.class);
                        listener.onSuccess(resultData);
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getKR02WatchSportDataByDay-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Fetches weather for a day and place, returning a List of Weather.
     */
    public void getWeatherByDay(String date, String city, String code, final LocationCallbackListener listener) {
        // The date goes out under the "startTime" key. city and code are put into the query
        // without encoding, so a city name with spaces or other reserved characters reaches the
        // URL as is.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().weatherInfoByDay + "?startTime=" + date + "&city=" + city + "&code=" + code;
        LogUtil.i("wl", "------getWeatherByDay----" + url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                LogUtil.i("wl", "------getWeatherByDay----" + jsonObject.toString());
                try {
                    if ("200".equals(jsonObject.getString("status"))) {
                        // A "data" value that is not an array makes the conversion throw, and the
                        // listener then gets onFail with the exception text.
                        JsonArray json = JsonUtil.toJsonObject(jsonObject.toString()).getAsJsonArray("data");
                        List<Weather> resultData = JsonUtil.toList(json, Weather.class);
                        listener.onSuccess(resultData);
                    } else {
                        listener.onFail(jsonObject.toString());
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("wl", "------getWeatherByDay-------" + e.toString());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * One listener type serves every method here, so the result arrives as Object and the caller
     * must cast it to what the method it called produces.
     */
    public interface LocationCallbackListener {
        /**
         * The payload depends on the method. It is null for uploadLocation and
         * getSportTrackJsonData, and the sent list for batchUploadLocations. It is a TrackJsonData
         * or a SportsDetailsData for single-object replies, and a List of SportTrackJsonData,
         * SportsJsonData or Weather for the list queries.
         */
        void onSuccess(Object object);

        /**
         * msg is one of three things: the server's "message" (uploads only), the full reply JSON
         * (reads with a non-200 status), or an exception's toString or the transport's own failure
         * text.
         */
        void onFail(String msg);
    }

}
