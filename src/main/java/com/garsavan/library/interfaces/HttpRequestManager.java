/*
 * Sends the app's HTTP calls through one shared Volley queue and keeps the session state they
 * carry in a private SharedPreferences file: access token, user id, region and an optional host
 * override. Most calls attach headers built from that state. Requests built by asynRequest also
 * get a URL parameter holding JSON about the user, app version, time zone and device. When a
 * response reports one of three status codes, the class runs a chain: fetch a public key, then
 * trade it for a new token, then bind that token to the user if one is logged in, then send the
 * original request again. A shared counter stops that chain after three tries that are not broken
 * by a plain response. A status of "800" is reported as a failure, and its login data is broadcast
 * inside the app.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.bean.LoginInfo;
import com.garsavan.library.interfaces.bean.UrlInfo;
import com.garsavan.library.interfaces.bean.WatchType;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.garsavan.library.utils.LogUtil;
import com.garsavan.library.utils.MD5Utils;
import com.garsavan.library.utils.TimeZoneUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a singleton, so the queue, the context and the refresh counter are shared by every
 * caller in the process.
 */
public class HttpRequestManager {

    /**
     * Default tag set by addToRequestQueue, so those requests can be cancelled as a group through
     * cancelPendingRequests.
     */
    private final String TAG = "HttpRequestManager";

    /**
     * The single instance, created on the first call to getInstance.
     */
    private static HttpRequestManager httpRequestManager;

    /**
     * Static, but assigned by the instance constructor, so it holds the context passed on the
     * first getInstance call.
     */
    private static Context mContext;

    /**
     * Name of the preferences file read and written for "token", "userId", "area" and "hostName".
     */
    public static String SP = "king_world";

    /**
     * Created lazily by getRequestQueue; every request method here adds to this one queue.
     */
    private RequestQueue mRequestQueue;

    private static int reLoginNum;

    /**
     * Private, so instances come only from getInstance.
     */
    private HttpRequestManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is kept, and later arguments are ignored. Passing an
     * application context there avoids holding an Activity for the life of the process.
     */
    public static HttpRequestManager getInstance(Context context) {
        if (httpRequestManager == null) {
            httpRequestManager = new HttpRequestManager(context);
        }
        return httpRequestManager;
    }

    /**
     * 同步Json请求
     */
    public InputStream synRequest(String url, String body, Map<String, Object> param) {
        return null;
    }

    /**
     * Callback used by every request method here. onSuccessJSONObject gets the parsed response.
     * onFail gets text: "network_error", a server "message", a status code, or an exception's
     * toString().
     */
    public interface HttpRequestCallbackListener {

        void onSuccessJSONObject(JSONObject jsonObject);

        void onFail(String errorInfo);

    }

    /**
     * Retry budget for the token refresh in getPublicKeyByServer. It is reset to 0 by any response
     * that takes the ordinary success branch.
     */
    int count = 0;

    public void asynMultipartRequest(String serverUrl, String filePath, final HttpRequestCallbackListener listener) {
        // With no connection, the user sees a toast and the listener fails at once, so nothing is
        // queued.
        if (!NetUtil.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "network_error", Toast.LENGTH_SHORT).show();
            listener.onFail("network_error");
            return;
        }
        // Builds a two-part form: a "platform" text field and the file under the field name
        // "data".
        List<Part> parts = new ArrayList();
        try {
            parts.add(new StringPart("platform", String.valueOf(Constant.PLATFORM_CODE)));
            // If the file is missing, the listener is told of the failure and nothing is sent.
            parts.add(new FilePart("data", new File(filePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onFail(e.toString());
            return;
        }
        // Volley calls both listeners on the main thread, so the callbacks may touch UI.
        MultipartRequest multipartRequest = new MultipartRequest(serverUrl, parts.toArray(new Part[parts.size()]), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String substring = response.substring(0, Math.min(20, response.length()));
                // The response body is not parsed, so success always reaches the listener with a
                // null JSONObject. Callers must not read from it.
                listener.onSuccessJSONObject(null);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MultipartRequest", error.getMessage(), error);
                listener.onFail(error.toString());
            }
        });

        // Added without a tag, so cancelPendingRequests(TAG) does not reach it.
        getRequestQueue().add(multipartRequest);
    }

    /**
     * 异步Json请求
     */
    public void asynRequest(final String url, final int method, final Map<String, Object> data, final HttpRequestCallbackListener listener) {

        // Fails with "network_error" and no toast when offline. Otherwise the query string is
        // built first, then the request is sent by POST or by a generic JSON request for any other
        // method.
        if (!NetUtil.isNetworkConnected(mContext)) {
            listener.onFail("network_error");
            return;
        }
        // The final URL is the caller's URL plus an "info" parameter whose value is the JSON of a
        // UrlInfo.
        StringBuffer sb = new StringBuffer();
        // The "&" or "?" separator depends on whether the URL already has a query string. The two
        // branches are otherwise the same.
        if (url.contains("?")) {
            sb.append(url);
            sb.append("&info=");
            UrlInfo urlInfo = new UrlInfo();
            // The stored user id must be numeric. Its default "0" parses to 0 before login.
            urlInfo.setUserId(Integer.parseInt(getUserId()));
            urlInfo.setAppVer(getVersion());
            try {
                // Keeps the sign and hours between the first three characters and the colon. A
                // value shaped like "GMT+08:00" gives "+08", and the lines below turn that into
                // "+8".
                String currentTimeZone = TimeZoneUtils.getCurrentTimeZone().substring(3, TimeZoneUtils.getCurrentTimeZone().indexOf(":"));
                if (currentTimeZone.equals("+00") || currentTimeZone.equals("-00")) {
                    currentTimeZone = "0";
                } else if (currentTimeZone.contains("+0") || currentTimeZone.contains("-0")) {
                    // Removes every "0", so "+05" becomes "+5", while "+10" or "-11" are left
                    // alone because they contain neither "+0" nor "-0".
                    currentTimeZone = currentTimeZone.replace("0", "");
                }
                urlInfo.setCurZone(currentTimeZone);
            } catch (Exception e) {
                // Any exception in the parse, for example no colon so substring gets -1, falls
                // back to "+8".
                urlInfo.setCurZone("+8");
            }
            urlInfo.setDevId(new DeviceUuidFactory(mContext).getDeviceUuid().toString());
            urlInfo.setDevInfo(Build.BRAND);
            urlInfo.setPlatform(Constant.PLATFORM_CODE);
            urlInfo.setWatchType(WatchType.getWatchType(mContext));
            // The JSON text is appended as JsonUtil produces it, with no URL encoding in this
            // method.
            sb.append(JsonUtil.toJsonObject(urlInfo).toString());
        } else {
            sb.append(url);
            sb.append("?info=");
            UrlInfo urlInfo = new UrlInfo();
            urlInfo.setUserId(Integer.parseInt(getUserId()));
            urlInfo.setAppVer(getVersion());
            try {
                String currentTimeZone = TimeZoneUtils.getCurrentTimeZone().substring(3, TimeZoneUtils.getCurrentTimeZone().indexOf(":"));
                if (currentTimeZone.equals("+00") || currentTimeZone.equals("-00")) {
                    currentTimeZone = "0";
                } else if (currentTimeZone.contains("+0") || currentTimeZone.contains("-0")) {
                    currentTimeZone = currentTimeZone.replace("0", "");
                }
                urlInfo.setCurZone(currentTimeZone);
            } catch (Exception e) {
                urlInfo.setCurZone("+8");
            }
            urlInfo.setDevId(new DeviceUuidFactory(mContext).getDeviceUuid().toString());
            urlInfo.setDevInfo(Build.BRAND);
            urlInfo.setPlatform(Constant.PLATFORM_CODE);
            urlInfo.setWatchType(WatchType.getWatchType(mContext));
            sb.append(JsonUtil.toJsonObject(urlInfo).toString());
        }


        // POST sends the data map through JsonObjectPostRequest. Every other method serialises the
        // map to a JSON body for XrJsonObjectRequest.
        if (method == Method.POST) {
            JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(sb.toString(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("status");
                        // These three statuses start the refresh chain instead of reaching the
                        // listener. Once it succeeds, the whole request is rebuilt, so getHeaders
                        // reads the newly stored token.
                        if ("20002".equals(status) || "10014".equals(status) || "12002".equals(status)) {
                            getPublicKeyByServer(new HttpRequestCallbackListener() {
                                @Override
                                public void onSuccessJSONObject(JSONObject jsonObject) {
                                    // A new request also adds a new "info" parameter, since the
                                    // URL is rebuilt from the original url argument.
                                    asynRequest(url, method, data, listener);
                                }

                                @Override
                                public void onFail(String errorInfo) {
                                    listener.onFail(errorInfo);
                                }
                            });
                        } else if ("800".equals(status)) {
                            // The listener gets the failure first, then the "data" object is
                            // converted to LoginInfo and broadcast with the login action.
                            listener.onFail(status);
                            JsonObject body = JsonUtil.toJsonObject(response.toString());
                            JsonObject jsonObject = body.getAsJsonObject("data");
                            LoginInfo loginInfo = JsonUtil.toModel(jsonObject, LoginInfo.class);
                            Intent intent = new Intent("com.king.world.MULTIPLAYER_LOGIN_ACTION");
                            intent.putExtra("data", loginInfo);
                            // Limits the broadcast to receivers in this app's own package.
                            intent.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(intent);
                        } else {
                            // A plain response resets the refresh budget, so later expired tokens
                            // can be refreshed again.
                            count = 0;
                            listener.onSuccessJSONObject(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail(e.toString());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFail(error.toString());
                }
            }, data) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are built when Volley sends the request, not when it is created. A
                    // retry therefore carries the token saved by the refresh.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept-Language", Locale.getDefault().getLanguage());
                    headers.put("Access-Token", getToken());
                    headers.put("Session-Id", getUserId());
                    headers.put("App-Name", Constant.APP_NAME);
                    Log.i("wl", "-Session--" + getUserId());
                    return headers;
                }
            };
            getRequestQueue().add(jsonObjectPostRequest);
        } else {

            // Gson turns the map into JSON text, which is then parsed into a JSONObject. A null
            // map leaves the body null.
            Gson gson = new Gson();
            JSONObject jsondata = null;
            try {
                if (data != null) {
                    jsondata = new JSONObject(gson.toJson(data));
                }
                // The method constant goes straight to the request; values match Volley's
                // Request.Method, for example PUT is 2.
                XrJsonObjectRequest jsonObjectGetRequest = new XrJsonObjectRequest(method, sb.toString(),
                        jsondata,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String status = response.getString("status");
                                    if ("20002".equals(status) || "10014".equals(status) || "12002".equals(status)) {
                                        getPublicKeyByServer(new HttpRequestCallbackListener() {
                                            @Override
                                            public void onSuccessJSONObject(JSONObject jsonObject) {
                                                asynRequest(url, method, data, listener);
                                            }

                                            @Override
                                            public void onFail(String errorInfo) {
                                                listener.onFail(errorInfo);
                                            }
                                        });
                                    } else if ("800".equals(status)) {
                                        listener.onFail(status);
                                        JsonObject body = JsonUtil.toJsonObject(response.toString());
                                        JsonObject jsonObject = body.getAsJsonObject("data");
                                        LoginInfo loginInfo = JsonUtil.toModel(jsonObject, LoginInfo.class);
                                        Intent intent = new Intent("com.king.world.MULTIPLAYER_LOGIN_ACTION");
                                        intent.putExtra("data", loginInfo);
                                        intent.setPackage(mContext.getPackageName());
                                        mContext.sendBroadcast(intent);

                                    } else {
                                        count = 0;
                                        listener.onSuccessJSONObject(response);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.onFail(e.toString());
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onFail(error.toString());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept-Language", Locale.getDefault().getLanguage());
                        headers.put("Access-Token", getToken());
                        headers.put("Session-Id", getUserId());
                        headers.put("App-Name", Constant.APP_NAME);
                        return headers;
                    }
                };
                // Added to the queue only if building the body threw no JSONException.
                getRequestQueue().add(jsonObjectGetRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步Json请求
     */
    public void asynRequest(final String url, final int method, final HttpRequestCallbackListener listener) {

        // Sends the URL as given, with no app headers, no "info" parameter and no status check.
        // Every response reaches the listener as a success.
        if (!NetUtil.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            listener.onFail("network_error");
            return;
        }

        XrJsonObjectRequest jsonObjectGetRequest = new XrJsonObjectRequest(method, url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccessJSONObject(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
            }
        });
        getRequestQueue().add(jsonObjectGetRequest);
    }

    /**
     * 异步Json请求
     */
    public void asynRequest(String token, final String url, final int method, final HttpRequestCallbackListener listener) {

        // Same raw send as the overload above, but getHeaders replaces the app headers with a
        // fixed Host, keep-alive, and a Bearer Authorization built from the token argument.
        if (!NetUtil.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "network_error", Toast.LENGTH_SHORT).show();
            listener.onFail("network_error");
            return;
        }

        XrJsonObjectRequest jsonObjectGetRequest = new XrJsonObjectRequest(method, url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccessJSONObject(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The Host header is fixed, whatever host the url argument names.
                headers.put("Host", "api.linkedin.com");
                headers.put("Connection", "Keep-Alive");
                headers.put("Authorization",
                        "Bearer " + token);
                return headers;
            }
        };
        getRequestQueue().add(jsonObjectGetRequest);
    }

    /**
     * 异步Json请求
     */
    public void asynJsonRequest(final String url, final int method, JSONObject jsonObject, final HttpRequestCallbackListener listener) {

        // Sends the caller's JSONObject as the body with the app headers. The status handling
        // matches asynRequest, but no "info" parameter is added to the URL.
        if (!NetUtil.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            listener.onFail("network_error");
            return;
        }

        XrJsonObjectRequest jsonObjectPostRequest = new XrJsonObjectRequest(method, url,
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if ("20002".equals(status) || "10014".equals(status) || "12002".equals(status)) {
                        getPublicKeyByServer(new HttpRequestCallbackListener() {
                            @Override
                            public void onSuccessJSONObject(JSONObject result) {
                                // The retry reuses the same JSONObject, so changes made to it by
                                // the caller before the retry are sent too.
                                asynJsonRequest(url, method, jsonObject, listener);
                            }

                            @Override
                            public void onFail(String errorInfo) {
                                listener.onFail(errorInfo);
                            }
                        });
                    } else if ("800".equals(status)) {
                        listener.onFail(status);
                        JsonObject body = JsonUtil.toJsonObject(response.toString());
                        JsonObject loginData = body.getAsJsonObject("data");
                        LoginInfo loginInfo = JsonUtil.toModel(loginData, LoginInfo.class);
                        Intent intent = new Intent("com.king.world.MULTIPLAYER_LOGIN_ACTION");
                        intent.putExtra("data", loginInfo);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                    } else {
                        count = 0;
                        listener.onSuccessJSONObject(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", Locale.getDefault().getLanguage());
                headers.put("Access-Token", getToken());
                headers.put("Session-Id", getUserId());
                headers.put("App-Name", Constant.APP_NAME);
                return headers;
            }
        };
        getRequestQueue().add(jsonObjectPostRequest);
    }

    /**
     * 异步Json请求
     */
    public void asynJsonArrayRequest(final String url, final int method, JSONArray jsonArray, final HttpRequestCallbackListener listener) {

        if (!NetUtil.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            listener.onFail("network_error");
            return;
        }

        // Same flow as asynJsonRequest, with a JSONArray body. The response is still handled as a
        // JSONObject with a "status" field.
        XrJsonArrayRequest jsonArrayRequest = new XrJsonArrayRequest(method, url,
                jsonArray, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if ("20002".equals(status) || "10014".equals(status) || "12002".equals(status)) {
                        getPublicKeyByServer(new HttpRequestCallbackListener() {
                            @Override
                            public void onSuccessJSONObject(JSONObject jsonObject) {
                                asynJsonArrayRequest(url, method, jsonArray, listener);
                            }

                            @Override
                            public void onFail(String errorInfo) {
                                listener.onFail(errorInfo);
                            }
                        });
                    } else if ("800".equals(status)) {
                        listener.onFail(status);
                        JsonObject body = JsonUtil.toJsonObject(response.toString());
                        JsonObject jsonObject = body.getAsJsonObject("data");
                        LoginInfo loginInfo = JsonUtil.toModel(jsonObject, LoginInfo.class);
                        Intent intent = new Intent("com.king.world.MULTIPLAYER_LOGIN_ACTION");
                        intent.putExtra("data", loginInfo);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);

                    } else {
                        count = 0;
                        listener.onSuccessJSONObject(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", Locale.getDefault().getLanguage());
                headers.put("Access-Token", getToken());
                headers.put("Session-Id", getUserId());
                headers.put("App-Name", Constant.APP_NAME);
                return headers;
            }
        };
        getRequestQueue().add(jsonArrayRequest);
    }


    /**
     * Created on first use from the stored context, so no request can be queued before getInstance
     * has set that context.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * An empty or null tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
     * requests.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request has ever created the queue. Volley cancels by tag identity, so
     * untagged requests are not touched.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * For a URL the code spells out whole: swaps its scheme and host for the stored "hostName"
     * (the backend the configurable endpoints use too) when one is set. Unset, the URL stays as
     * written. "https://eu.api.example/v2/auth/entry-config" with hostName "http://127.0.0.1:8080"
     * becomes "http://127.0.0.1:8080/v2/auth/entry-config".
     */
    public String withHost(String url) {
        String hostName = mContext.getSharedPreferences(SP, Context.MODE_PRIVATE).getString("hostName", "");
        if (TextUtils.isEmpty(hostName)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return hostName + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Empty before any token has been saved. Request headers then send an empty Access-Token.
     */
    public String getToken() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }

    /**
     * True when the configured locale's language code ends with "zh".
     */
    private boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Only Constant.AREA_CHINA selects the "cn" hosts. Any other stored value, including the
     * Frankfurt default, selects the "eu" hosts.
     */
    public String getArea() {
        String defaultAarea = Constant.AREA_FRANKFURT;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("area", defaultAarea);
    }

    /**
     * The default "0" is treated as not logged in: getTokenByServer then skips bindToken.
     */
    public String getUserId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userId", "0");
    }

    /**
     * commit() writes at once, so a request sent right after a refresh reads the new token in its
     * getHeaders.
     */
    public void setToken(String token) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("token", token).commit();
    }

    public void getPublicKeyByServer(final HttpRequestCallbackListener listener) {

        // First step of the refresh chain: fetch the key, pass the derived authKey to
        // getTokenByServer, and hand the same listener down so the result of the last step reaches
        // the caller.
        if (!NetUtil.isNetworkConnected(mContext)) {
            listener.onFail("network_error");
            return;
        }
        String url = "";
        // The query carries the app version code, API version and platform code, so the server can
        // answer for this client.
        if (getArea().equals(Constant.AREA_CHINA)) {
            url = "https://cn.api.example/v2/auth/public-key?appVersion=" + Constant.getVersionCode(mContext) + "&apiVersion=" + Constant.API_VERSION + "&platform=" + Constant.PLATFORM_CODE;
        } else {
            url = "https://eu.api.example/v2/auth/public-key?appVersion=" + Constant.getVersionCode(mContext) + "&apiVersion=" + Constant.API_VERSION + "&platform=" + Constant.PLATFORM_CODE;
        }
        // A stored hostName replaces the scheme and host and keeps the path and query.
        url = withHost(url);
        // at most three token refresh attempts
        if (count < 3) {
            // Counted before the request goes out, so failed attempts use up the budget too.
            // count goes back to 0 when a request gets an ordinary response, so after three
            // refreshes with no such response between them, every call fails at once with the
            // fixed message below.
            count++;
            Log.i("wl", "-----getPublicKeyByServer-------" + url);
            XrJsonObjectRequest jsonObjectGetRequest = new XrJsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        LogUtil.i("wl", "------getPublicKeyByServer------" + response.optString("status"));
                        String status = response.getString("status");
                        String salt = "";
                        String publicKey = "";
                        // Only status "200" continues. Any other status fails with the server's
                        // "message", and a missing field fails through the JSONException branch.
                        if ("200".equals(status)) {
                            publicKey = response.getJSONObject("data").getString("publicKey");
                            salt = response.getJSONObject("data").getString("salt");
                            // authKey is publicKey followed by salt, passed through
                            // MD5Utils.getMd5Value.
                            String authKey = publicKey + salt;
                            authKey = MD5Utils.getMd5Value(authKey);
                            getTokenByServer(publicKey, authKey, listener);
                        } else {
                            listener.onFail(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail(e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFail(error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends only Accept-Language, since this call is how a token is obtained.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept-Language", Locale.getDefault().getLanguage());
                    return headers;
                }
            };
            getRequestQueue().add(jsonObjectGetRequest);
        } else {
            // The fixed message is returned once the budget is used up, and no request is sent.
            listener.onFail("获取token失败超过三次");
        }
    }

    /**
     * Loads the entry configuration from the regional host, or the hostName override, and passes
     * the raw response to the listener without checking its status or counting it toward the
     * refresh budget.
     */
    public void getUrlConfig(final HttpRequestCallbackListener listener) {
        if (!NetUtil.isNetworkConnected(mContext)) {
            listener.onFail("network_error");
            return;
        }
        String url = "";
        if (getArea().equals(Constant.AREA_CHINA)) {
            url = "https://cn.api.example/v2/auth/entry-config";
        } else {
            url = "https://eu.api.example/v2/auth/entry-config";
        }
        url = withHost(url);
        Log.i("wl", "-----getUrlConfig-------" + url);
        XrJsonObjectRequest jsonObjectGetRequest = new XrJsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onSuccessJSONObject(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", Locale.getDefault().getLanguage());
                headers.put("Access-Token", getToken());
                return headers;
            }
        };
        getRequestQueue().add(jsonObjectGetRequest);
    }

    /**
     * Second step of the chain: posts publicKey and authKey with no custom headers. On status
     * "200" it stores the "accessToken" from "data".
     */
    public void getTokenByServer(String publicKey, String authKey, final HttpRequestCallbackListener listener) {
        if (!NetUtil.isNetworkConnected(mContext)) {
            listener.onFail("network_error");
            return;
        }
        String url = "";
        if (getArea().equals(Constant.AREA_CHINA)) {
            url = "https://cn.api.example/v2/auth/access-token";
        } else {
            url = "https://eu.api.example/v2/auth/access-token";
        }
        url = withHost(url);
        Log.i("wl", "-----getTokenByServer-------" + url);
        Map<String, Object> map = new HashMap<>();
        map.put("publicKey", publicKey);
        map.put("authKey", authKey);
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("wl", "-----获取token-------" + response.optString("status"));
                    String status = response.getString("status");
                    if ("200".equals(status)) {
                        setToken(response.getJSONObject("data").getString("accessToken"));
                        // A positive stored user id sends the chain on to bindToken with the same
                        // listener. Otherwise the token response itself is the success result.
                        if (Integer.parseInt(getUserId()) > 0) {
                            bindToken(listener);
                        } else {
                            listener.onSuccessJSONObject(response);
                        }
                    } else {
                        listener.onFail(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
            }
        }, map);
        getRequestQueue().add(jsonObjectPostRequest);
    }

    /**
     * Last step of the chain: posts the user id as "kwId" and the device UUID as "devId", so the
     * server ties the new token to this user and device.
     */
    public void bindToken(final HttpRequestCallbackListener listener) {
        if (!NetUtil.isNetworkConnected(mContext)) {
            listener.onFail("network_error");
            return;
        }
        String url = "";
        if (getArea().equals(Constant.AREA_CHINA)) {
            url = "https://cn.api.example/v2/user/bind-token";
        } else {
            url = "https://eu.api.example/v2/user/bind-token";
        }
        url = withHost(url);
        Log.i("wl", "-----bindToken-------" + url);
        Map<String, Object> map = new HashMap<>();
        map.put("kwId", getUserId());
        map.put("devId", new DeviceUuidFactory(mContext).getDeviceUuid().toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("wl", "-----bindToken-------" + response.toString());
                    String status = response.getString("status");
                    if ("200".equals(status)) {
                        listener.onSuccessJSONObject(response);
                    } else {
                        listener.onFail(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail(error.toString());
            }
        }, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", Locale.getDefault().getLanguage());
                // getToken here returns the token that getTokenByServer has just saved.
                headers.put("Access-Token", getToken());
                return headers;
            }
        };
        getRequestQueue().add(jsonObjectPostRequest);
    }

    /**
     * Method codes for the request methods. The values are the same as Volley's Request.Method
     * constants, so they can be passed on unchanged.
     */
    public interface Method {

        int DEPRECATED_GET_OR_POST = -1;

        /**
         * Get method.
         */
        int GET = 0;

        /**
         * Post method.
         */
        int POST = 1;

        int PUT = 2;

        /**
         * Delete method.
         */
        int DELETE = 3;

    }

    /**
     * Gives the installed versionName for the "info" parameter, or "1.0" if the package lookup
     * fails.
     */
    private String getVersion() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0";
        }
    }

}
