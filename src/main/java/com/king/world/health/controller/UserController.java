/*
 * Wraps the app's account-related server calls as asynchronous requests through the shared
 * HttpRequestManager singleton. These cover verification codes, registration, login, password
 * reset, profile edits, feedback, watch binding, upload tokens and push-token upload. Most
 * endpoint URLs are read from the service URL configuration held by SharedPreferencesUtils, so
 * that configuration has to be available before these methods run. Each method reports to a
 * caller-supplied UserCallbackListener, and most treat a response whose "status" reads "200" as
 * success and anything else as failure. The login variants also copy the returned profile into
 * SharedPreferencesUtils and set the logged-in flag, and three of them then start step and sleep
 * history downloads when the local database holds none.
 */
package com.king.world.health.controller;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.garsavan.library.interfaces.AESECB;
import com.garsavan.library.interfaces.Constant;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.interfaces.bean.AccountInfo;
import com.garsavan.library.interfaces.bean.RegisterAccountInfo;
import com.garsavan.library.interfaces.bean.ResetPwInfo;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.UserInfo;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.database.SleepDao;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own: each method builds its URL and parameter map fresh on every call, so
 * one instance can be reused across requests or a new one created each time without any difference
 * in behaviour.
 */
public class UserController {
    //注册验证码和重置密码验证码请求类型
    public static final int REGISTER_CODE_TYPE = 0;
    /**
     * checkCode appends its int type argument to the query unchanged, so passing
     * RESET_PWD_CODE_TYPE produces "&type=1" and REGISTER_CODE_TYPE produces "&type=0".
     */
    public static final int RESET_PWD_CODE_TYPE = 1;

    /**
     * Result channel shared by every method here. The Object given to onSuccess depends on the
     * call: null for plain acknowledgements, the isBind value after a login, a String token or
     * status, an Integer, the raw JSON reply, or the list that was submitted.
     */
    public interface UserCallbackListener {
        void onSuccess(Object data);

        /**
         * Depending on the method, the message is the request manager's transport message, the
         * server's "message" field, the whole response text, an exception's text, or a fixed
         * string.
         */
        void onFail(String message);
    }
    /**
     * 请求删除用户
     */
    public void requestDeleteUser(final UserCallbackListener listener) {
        // Unlike most methods, this endpoint path is fixed in the code and only passed through
        // withHost instead of being read from the stored service URL configuration.
        String url = HttpRequestManager.getInstance(MyApplication.getContext()).withHost("https://api.health-app.example/v2/user/writeoff");
        Log.e("","------requestDeleteUser---url="+url);
        // Request type 0 with a null parameter map, so nothing user-specific is added by this
        // method beyond the URL itself.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(
                url,
                0,
                null, new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject obj) {
                        Log.e("","------requestDeleteUser---obj="+obj.toString());
                        try {
                            // Success means the "status" field reads exactly "200". Any other
                            // value sends the whole response text to onFail, and a reply with no
                            // status field throws, which lands in the catch below.
                            if (!"200".equals(obj.getString("status"))) {
                                listener.onFail(obj.toString());
                            } else {
                                listener.onSuccess(null);
                            }
                        } catch (Exception e) {
                            // The caller sees the exception text, so a malformed reply still
                            // produces exactly one failure callback.
                            listener.onFail(e.toString());
                            Log.e("","------requestDeleteUser---Exception="+e.toString());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Transport-level failures pass the request manager's message straight
                        // through to the caller unchanged.
                        listener.onFail(msg);
                        Log.e("","------requestDeleteUser---onFail---msg="+msg);
                    }

                });

    }   /**
     * 获取邮箱验证码
     *
     * @param email
     * @param listener
     */
    public void getEmailCode(String email, final UserCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().regCaptcha + "?email=" + email;
        LogUtil.i("","------getEmailCode----"+url);
        // Request type 0 with no parameter map, because everything the server needs is already in
        // the query string.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject obj) {
                LogUtil.i("","------getEmailCode----"+obj.toString());
                try {
                    // A non-"200" status forwards the entire JSON text as the failure message, not
                    // just a message field.
                    if (!"200".equals(obj.getString("status"))) {
                        listener.onFail(obj.toString());
                    } else {
                        // Nothing from the response body reaches the caller; onSuccess receives
                        // null and only confirms the server accepted the request.
                        listener.onSuccess(null);
                    }
                } catch (Exception e) {
                    // A reply missing "status" throws inside the try, and its exception text is
                    // reported through onFail.
                    listener.onFail(e.toString());
                    LogUtil.e("","------getEmailCode-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

        });
    }

    /**
     * 获取重置密码邮箱验证码
     *
     * @param email
     * @param listener
     */
    public void getResetEmailCode(String email, final UserCallbackListener listener) {
        // Same flow as getEmailCode but against the resetCaptcha endpoint, so the two methods
        // differ only in which configured URL they call.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().resetCaptcha + "?email=" + email;
        LogUtil.i("","------getResetEmailCode----"+url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject obj) {
                LogUtil.i("","------getResetEmailCode----"+obj.toString());
                try {
                    // As with the registration code, failure forwards the whole response text and
                    // success passes null.
                    if (!"200".equals(obj.getString("status"))) {
                        listener.onFail(obj.toString());
                    } else {
                        listener.onSuccess(null);
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("","------getResetEmailCode-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

        });
    }

    /**
     * 注册
     *
     * @param email    注册邮箱
     * @param password 注册密码
     * @param devId    设备标识符
     * @param captcha  验证码
     * @param listener
     */
    public void register(String email, String password, String devId, String captcha, final UserCallbackListener listener) {
        // Registration posts email, password, device id and captcha as separate plain parameters,
        // together with app version and platform.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().localRegister;
        LogUtil.i("","------register----"+url);
        Map<String, Object> params = new HashMap();
        params.put("email", email);
        params.put("password", password);
        params.put("devId", devId);
        params.put("captcha", captcha);
        // Version code is read from the installed package at call time and, like the platform
        // code, converted to a String so every value in the map is a String.
        params.put("appVersion", String.valueOf(Constant.getVersionCode(MyApplication.getContext())));
        params.put("platform", String.valueOf(Constant.PLATFORM_CODE));
        // Request type 1 with a parameter map, unlike the code-request methods that put everything
        // in the query string.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                params, new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject result) {
                        LogUtil.i("","------register-------"+result.toString());
                        try {
                            // Unlike the code-request methods, a server failure here reports only
                            // the server's "message" field rather than the whole response.
                            if (!"200".equals(result.getString("status"))) {
                                listener.onFail(result.getString("message"));
                            } else {
                                // A successful registration returns no data; onSuccess receives
                                // null.
                                listener.onSuccess(null);
                            }
                        } catch (Exception e) {
                            LogUtil.e("","------register-------"+e.toString());
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("","------register---onFail----"+msg);
                        listener.onFail(msg);
                    }

                });
    }

    /**注册
     *
     * @param email
     * @param password
     * @param devId
     * @param listener
     */
    public void encryptLocalRegister(String email, String password, String devId, final UserCallbackListener listener) {
        // Encrypted variant of register. It sends the same fields minus the captcha, serialized to
        // JSON and encrypted before they leave the device.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().encryptLocalRegister;
        Log.e("","------encryptLocalRegister----url："+url);
        try {
            StringBuffer sb = new StringBuffer();
            Map<String, Object> params = new HashMap();
            RegisterAccountInfo accountInfo=new RegisterAccountInfo();
            accountInfo.setEmail(email);
            accountInfo.setPassword(password);
            accountInfo.setDevId(devId);
            accountInfo.setAppVersion(String.valueOf(Constant.getVersionCode(MyApplication.getContext())));
            accountInfo.setPlatform(String.valueOf(Constant.PLATFORM_CODE));
            // The bean is turned into a JSON object by JsonUtil and then into text, so the JSON
            // field names come from RegisterAccountInfo.
            String json=JsonUtil.toJsonObject(accountInfo).toString();
            // The JSON text is encrypted with AESECB.Encrypt before it is placed in the parameter
            // map.
            String data=AESECB.Encrypt(sb.append(json).toString(),"");
            // The encrypted text is the only parameter sent, under "secretData", so none of the
            // plain fields appear in the request.
            params.put("secretData",data);

            HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                    params, new HttpRequestManager.HttpRequestCallbackListener() {
                        @Override
                        public void onSuccessJSONObject(JSONObject result) {
                            Log.e("","------encryptLocalRegister-------"+result.toString());
                            try {
                                // Response handling matches register: the server's "message" is
                                // reported on failure and null is passed on success.
                                if (!"200".equals(result.getString("status"))) {
                                    Log.e("","------encryptLocalRegister-------注册 失败");
                                    listener.onFail(result.getString("message"));
                                } else {
                                    Log.e("","------encryptLocalRegister-------注册 成功");
                                    listener.onSuccess(null);
                                }
                            } catch (Exception e) {
                                Log.e("","------encryptLocalRegister-------注册 异常"+e.toString());
                            }

                        }

                        @Override
                        public void onFail(String msg) {
                            Log.e("","------encryptLocalRegister---onFail----注册 失败"+msg);
                            listener.onFail(msg);
                        }

                    });
        } catch (Exception e) {
            // Catches failures from serialization or encryption, which happen before any request
            // is sent; in that case neither listener method is called.
            e.printStackTrace();
        }
    }

    /**
     * 登录
     *
     * @param email    登录邮箱
     * @param password 登录密码
     * @param devId    设备标识符
     * @param listener
     */
    public void login(String email, String password, String devId, final UserCallbackListener listener) {
        // Plain-form login. Email, password, device id and platform code are posted as individual
        // parameters; no app version is sent.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().localLogin;
        LogUtil.i("","------login----"+url);
        Map<String, Object> params = new HashMap();
        params.put("email", email);
        params.put("password", password);
        params.put("devId", devId);
        params.put("platform", String.valueOf(Constant.PLATFORM_CODE));
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                params, new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject result) {
                        LogUtil.i("","------login-------"+result.toString());
                        try {
                            // The reply is parsed twice. The org.json object drives the status
                            // check, while this Gson JsonObject is used to map "data" onto
                            // UserInfo.
                            JsonObject resultObj = JsonUtil.toJsonObject(result.toString());
                            if ("200".equals(result.getString("status"))) {
                                // A success reply is expected to carry a "data" object, whose
                                // fields JsonUtil.toModel maps onto UserInfo.
                                JsonObject dataObject = resultObj.get("data").getAsJsonObject();
                                UserInfo userInfo = JsonUtil.toModel(dataObject, UserInfo.class);
                                // Profile values are cached one by one in shared preferences so
                                // other code can read them without a UserInfo instance. Stature is
                                // stored as height and nationality as region.
                                SharedPreferencesUtils.setNickname(userInfo.getNickname());
                                SharedPreferencesUtils.setHeight(userInfo.getStature());
                                SharedPreferencesUtils.setUserId(userInfo.getUserId());
                                SharedPreferencesUtils.setRegion(userInfo.getNationality());
                                SharedPreferencesUtils.setAvatar(userInfo.getAvatar());
                                SharedPreferencesUtils.setGender(userInfo.getGender());
                                SharedPreferencesUtils.setWeight(userInfo.getWeight());
                                // An account without a birthday keeps the stored one.
                                if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                                    // The birthday string is stored through setAge as a long; for
                                    // example "1234" becomes 1234L.
                                    SharedPreferencesUtils.setAge(Long.parseLong(userInfo.getBirthday()));
                                }
                                // Login flag and the full UserInfo are saved before the caller is
                                // notified, so the listener can already read them from
                                // preferences.
                                SharedPreferencesUtils.setIsLogin(true);
                                SharedPreferencesUtils.setUserInfo(userInfo);
                                // The caller receives the profile's isBind value rather than the
                                // UserInfo object itself.
                                listener.onSuccess(userInfo.getIsBind());
                                // Step history is downloaded only when the local pedometer table
                                // is empty, so repeat logins do not refetch it. The empty
                                // callbacks mean the caller is never told how that download went.
                                if (!new PedometerDao(MyApplication.getContext()).hasPedometers()) {
                                    //获取计步数据
                                    DeviceDataController deviceDataController = new DeviceDataController();
                                    deviceDataController.getAllPedometers(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onSuccess(Object data) {
                                        }

                                        @Override
                                        public void onFail(String message) {
                                        }
                                    });
                                }
                                // Sleep history uses its own empty-table check, independent of the
                                // step download, so either download can start without the other.
                                if (!new SleepDao(MyApplication.getContext()).hasSleeps()) {
                                    //获取睡眠数据
                                    DeviceDataController deviceDataController = new DeviceDataController();
                                    deviceDataController.getAllSleeps(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onSuccess(Object data) {

                                        }

                                        @Override
                                        public void onFail(String message) {

                                        }
                                    });
                                }

                            } else {
                                // A non-"200" status passes the server's "message" field to the
                                // caller; no preferences are written in that case.
                                listener.onFail(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("","------login---onFail----"+msg);
                        listener.onFail(msg);
                    }

                });
    }
    /**登录
     *
     * @param email
     * @param password
     * @param devId
     * @param listener
     */
    public void encryptlogin(String email, String password, String devId, final UserCallbackListener listener) {
        // Encrypted counterpart of login. Only email, password and device id go into AccountInfo;
        // the platform code is not sent.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().encryptLocalLogin;
        LogUtil.i("","------login----"+url);
        try {
            StringBuffer sb = new StringBuffer();
            Map<String, Object> params = new HashMap();
            AccountInfo accountInfo=new AccountInfo();
            accountInfo.setEmail(email);
            accountInfo.setPassword(password);
            accountInfo.setDevId(devId);
            String json=JsonUtil.toJsonObject(accountInfo).toString();
            // The serialized AccountInfo JSON is encrypted with AESECB.Encrypt and sent alone as
            // "secretData", as in encryptLocalRegister.
            String data=AESECB.Encrypt(sb.append(json).toString(),"");
            params.put("secretData",data);

            HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                    params, new HttpRequestManager.HttpRequestCallbackListener() {
                        @Override
                        public void onSuccessJSONObject(JSONObject result) {
                            Log.e("","------encryptlogin-------response:"+result.toString());

                            try {
                                JsonObject resultObj = JsonUtil.toJsonObject(result.toString());
                                // Success is decided by the same "200" status check as in login;
                                // the "data" object is then mapped onto UserInfo.
                                if ("200".equals(result.getString("status"))) {
                                    Log.e("","------encryptlogin-------登陆成功");
                                    JsonObject dataObject = resultObj.get("data").getAsJsonObject();
                                    UserInfo userInfo = JsonUtil.toModel(dataObject, UserInfo.class);
                                    // Caches the same profile fields as login except region, and
                                    // it starts no history download after notifying the caller.
                                    SharedPreferencesUtils.setNickname(userInfo.getNickname());
                                    SharedPreferencesUtils.setHeight(userInfo.getStature());
                                    SharedPreferencesUtils.setUserId(userInfo.getUserId());
                                    SharedPreferencesUtils.setAvatar(userInfo.getAvatar());
                                    SharedPreferencesUtils.setGender(userInfo.getGender());
                                    SharedPreferencesUtils.setWeight(userInfo.getWeight());
                                    if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                                        SharedPreferencesUtils.setAge(Long.parseLong(userInfo.getBirthday()));
                                    }
                                    SharedPreferencesUtils.setIsLogin(true);
                                    SharedPreferencesUtils.setUserInfo(userInfo);
                                    // As in login, the caller receives isBind once the profile,
                                    // login flag and UserInfo are stored.
                                    listener.onSuccess(userInfo.getIsBind());

                                } else {
                                    Log.e("","------encryptlogin-------登陆失败");
                                    listener.onFail(result.getString("message"));

                                }
                            } catch (JSONException e) {
                                Log.e("","------encryptlogin-------登陆异常");
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onFail(String msg) {
                            Log.e("","------encryptlogin---onFail----登陆失败");
                            listener.onFail(msg);
                        }

                    });
        } catch (Exception e) {
            // Serialization or encryption failures end here before any request is made, so the
            // listener gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 互踢登录
     *
     * @param devId    设备标识符
     * @param listener
     */
    public void mandatoryLogin(String firstValue, String devId, String secondValue, final UserCallbackListener listener) {
        // Posts to the configured forceLogin endpoint with the device id and the two
        // caller-supplied values; the reply is handled much like login.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().forceLogin;
        LogUtil.i("","------MandatoryLogin----"+url);
        Map<String, Object> params = new HashMap();
        params.put("", firstValue);
        params.put("devId", devId);
        params.put("", secondValue);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                params, new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject result) {
                        LogUtil.i("","------MandatoryLogin-------"+result.toString());
                        try {
                            JsonObject resultObj = JsonUtil.toJsonObject(result.toString());
                            if ("200".equals(result.getString("status"))) {
                                JsonObject dataObject = resultObj.get("data").getAsJsonObject();
                                UserInfo userInfo = JsonUtil.toModel(dataObject, UserInfo.class);
                                // Stores the same profile fields and login flag as login, but
                                // neither the birthday nor the full UserInfo object.
                                SharedPreferencesUtils.setNickname(userInfo.getNickname());
                                SharedPreferencesUtils.setHeight(userInfo.getStature());
                                SharedPreferencesUtils.setUserId(userInfo.getUserId());
                                SharedPreferencesUtils.setRegion(userInfo.getNationality());
                                SharedPreferencesUtils.setAvatar(userInfo.getAvatar());
                                SharedPreferencesUtils.setGender(userInfo.getGender());
                                SharedPreferencesUtils.setWeight(userInfo.getWeight());
                                SharedPreferencesUtils.setIsLogin(true);
                                // The caller gets isBind before any history download starts.
                                listener.onSuccess(userInfo.getIsBind());
                                // Step and sleep history are backfilled only when the matching
                                // local table is empty, exactly as after login.
                                if (!new PedometerDao(MyApplication.getContext()).hasPedometers()) {
                                    //获取计步数据
                                    DeviceDataController deviceDataController = new DeviceDataController();
                                    deviceDataController.getAllPedometers(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onSuccess(Object data) {
                                        }

                                        @Override
                                        public void onFail(String message) {
                                        }
                                    });
                                }
                                if (!new SleepDao(MyApplication.getContext()).hasSleeps()) {
                                    //获取睡眠数据
                                    DeviceDataController deviceDataController = new DeviceDataController();
                                    deviceDataController.getAllSleeps(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onSuccess(Object data) {

                                        }

                                        @Override
                                        public void onFail(String message) {

                                        }
                                    });
                                }

                            } else {
                                listener.onFail(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("","------login---onFail----"+msg);
                        listener.onFail(msg);
                    }

                });
    }

    /**
     * 第三方账号登录
     *
     * @param uid      第三方授权唯一标识
     * @param channel  登录渠道
     * @param devId    设备标识符
     * @param listener
     */
    public void otherLogin(String uid, String channel, String devId, final UserCallbackListener listener) {
        // Third-party login. The provider's uid and channel take the place of email and password,
        // and device id, app version and platform are sent as in register.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().thirdLogin;
        // The uid is logged together with the URL before the request is sent.
        LogUtil.i("", "------otherLogin----" + url + "---" + uid);
        Map<String, Object> params = new HashMap();
        params.put("uid", uid);
        params.put("channel", channel);
        params.put("devId", devId);
        params.put("appVersion", String.valueOf(Constant.getVersionCode(MyApplication.getContext())));
        params.put("platform", String.valueOf(Constant.PLATFORM_CODE));
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                params, new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject result) {
                        LogUtil.i("", "------otherLogin-------" + result.toString());
                        try {
                            JsonObject resultObj = JsonUtil.toJsonObject(result.toString());
                            if ("200".equals(result.getString("status"))) {
                                JsonObject dataObject = resultObj.get("data").getAsJsonObject();
                                UserInfo userInfo = JsonUtil.toModel(dataObject, UserInfo.class);
                                // Response handling matches login: the same preference writes,
                                // birthday stored through setAge when present, login flag and
                                // UserInfo saved, isBind passed to the caller.
                                SharedPreferencesUtils.setNickname(userInfo.getNickname());
                                SharedPreferencesUtils.setHeight(userInfo.getStature());
                                SharedPreferencesUtils.setUserId(userInfo.getUserId());
                                SharedPreferencesUtils.setRegion(userInfo.getNationality());
                                SharedPreferencesUtils.setGender(userInfo.getGender());
                                SharedPreferencesUtils.setWeight(userInfo.getWeight());
                                SharedPreferencesUtils.setAvatar(userInfo.getAvatar());
                                if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                                    SharedPreferencesUtils.setAge(Long.parseLong(userInfo.getBirthday()));
                                }
                                SharedPreferencesUtils.setIsLogin(true);
                                SharedPreferencesUtils.setUserInfo(userInfo);
                                listener.onSuccess(userInfo.getIsBind());
                                // Runs the same empty-table checks as login, so a first sign-in on
                                // a device pulls step and sleep history from the server.
                                if (!new PedometerDao(MyApplication.getContext()).hasPedometers()) {
                                    //获取计步数据
                                    DeviceDataController deviceDataController = new DeviceDataController();
                                    deviceDataController.getAllPedometers(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onSuccess(Object data) {
                                        }

                                        @Override
                                        public void onFail(String message) {
                                        }
                                    });
                                }
                                if (!new SleepDao(MyApplication.getContext()).hasSleeps()) {
                                    //获取睡眠数据
                                    DeviceDataController deviceDataController = new DeviceDataController();
                                    deviceDataController.getAllSleeps(new DeviceDataController.DeviceDataCallbackListener() {
                                        @Override
                                        public void onSuccess(Object data) {

                                        }

                                        @Override
                                        public void onFail(String message) {

                                        }
                                    });
                                }

                            } else {
                                listener.onFail(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("", "------otherLogin---onFail----" + msg);
                        listener.onFail(msg);
                    }

                });
    }

    /**
     * 重置密码
     *
     * @param email
     * @param password
     * @param captcha
     * @param listener
     */
    public void resetPassword(String email, String password, String captcha, final UserCallbackListener listener) {
        // Posts email, new password and the emailed captcha in plain form; success carries no
        // data.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().resetPassword;
        LogUtil.i("","------resetPassword----"+url);
        Map<String, Object> params = new HashMap();
        params.put("email", email);
        params.put("password", password);
        params.put("captcha", captcha);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                params, new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject result) {
                        LogUtil.i("","------resetPassword-------"+result.toString());
                        try {
                            // Failure reports the server's "message" field and success passes
                            // null, the same pattern as register.
                            if (!"200".equals(result.getString("status"))) {
                                listener.onFail(result.getString("message"));
                            } else {
                                listener.onSuccess(null);
                            }
                        } catch (Exception e) {
                            LogUtil.e("","------resetPassword-------"+e.toString());
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("","------resetPassword---onFail----"+msg);
                        listener.onFail(msg);
                    }

                });
    }

    /**重置密码
     *
     * @param email
     * @param password
     * @param captcha
     * @param listener
     */
    public void resetPasswordEncrypt(String email, String password, String captcha, final UserCallbackListener listener) {
        // Encrypted variant of resetPassword. It wraps the same three fields in ResetPwInfo and
        // sends them as one encrypted "secretData" value.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().encryptResetPwd;
        Log.e("","------resetPasswordEncrypt----url："+url);
        try {
            StringBuffer sb = new StringBuffer();
            Map<String, Object> params = new HashMap();
            ResetPwInfo info=new ResetPwInfo();
            info.setEmail(email);
            info.setPassword(password);
            info.setCaptcha(captcha);
            // JSON field names come from the ResetPwInfo bean, serialized through JsonUtil before
            // encryption.
            String json=JsonUtil.toJsonObject(info).toString();
            String data=AESECB.Encrypt(sb.append(json).toString(),"");
            params.put("secretData",data);

            HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,
                    params, new HttpRequestManager.HttpRequestCallbackListener() {
                        @Override
                        public void onSuccessJSONObject(JSONObject result) {
                            Log.e("","------resetPasswordEncrypt-------"+result.toString());
                            try {
                                // A non-"200" status passes the server's "message" to the caller,
                                // and success passes null.
                                if (!"200".equals(result.getString("status"))) {
                                    Log.e("","");
                                    listener.onFail(result.getString("message"));
                                } else {
                                    Log.e("","------resetPasswordEncrypt-------重置密码 成功");
                                    listener.onSuccess(null);
                                }
                            } catch (Exception e) {
                                Log.e("",""+e.toString());
                            }

                        }

                        @Override
                        public void onFail(String msg) {
                            Log.e("","------resetPasswordEncrypt---onFail----"+msg);
                            listener.onFail(msg);
                        }

                    });
        } catch (Exception e) {
            // Failures while building or encrypting the payload end here before any request is
            // sent, so the listener is not called.
            e.printStackTrace();
        }
    }
    /**
     * 修改用户信息
     *
     * @param nationality 国籍
     * @param nickname    昵称
     * @param stature     身高
     * @param weight      体重
     * @param avatar      头像
     * @param gender      性别
     * @param birthday    生日
     * @param listener
     */
    public void changeUserInfo(String nationality, String nickname, String stature, String weight, String avatar,
                               String gender, String birthday, final UserCallbackListener listener) {
        // Only non-empty arguments are sent, so null or "" leaves that field out of the request.
        // For example, a call with only weight "70" posts a single weight parameter, and the
        // server sees nothing about the other fields.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().modifyUserInfo;
        Map<String, Object> params = new HashMap();
        if (!TextUtils.isEmpty(nationality)) {
            params.put("nationality", nationality);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(stature)) {
            params.put("stature", stature);
        }
        if (!TextUtils.isEmpty(weight)) {
            params.put("weight", weight);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        // Birthday is forwarded as the caller's string, with no conversion here.
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        // Only weight, stature and gender are logged, not the full parameter map.
        LogUtil.i("","------changeUserInfo----"+weight+"--"+stature+"--"+gender);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("","------changeUserInfo-------"+result.toString());
                try {
                    // A non-"200" status reports the server's "message"; a success carries no data
                    // and passes null.
                    if (!"200".equals(result.getString("status"))) {
                        listener.onFail(result.getString("message"));
                    } else {
                        listener.onSuccess(null);
                    }
                } catch (Exception e) {
                    LogUtil.e("","------changeUserInfo-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                LogUtil.e("","------changeUserInfo---onFail----"+msg);
                listener.onFail(msg);
            }

        });
    }

    /**
     * 提交用户反馈
     *
     * @param type        反馈类型
     * @param advanceInfo 问题描述
     * @param concatInfo  联系方式
     * @param listener
     */
    public void feedback(int type, String advanceInfo, String concatInfo, final UserCallbackListener listener) {
        // Feedback posts the type, the description and, when present, the contact details to the
        // configured feedback endpoint.
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().feedback;
        LogUtil.i("","------feedback----"+url);
        Map<String, Object> params = new HashMap();
        // The int type is sent as its decimal string; for example 2 becomes "2".
        params.put("type", String.valueOf(type));
        // advanceInfo is put unconditionally, even when null or empty, while concatInfo below is
        // added only when non-empty.
        params.put("advanceInfo", advanceInfo);
        if (!TextUtils.isEmpty(concatInfo)) {
            params.put("concatInfo", concatInfo);
        }
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1, params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("","------feedback-------"+result.toString());
                try {
                    // Failure reports the server's "message" and success passes null, as in the
                    // other form-posting methods.
                    if (!"200".equals(result.getString("status"))) {
                        listener.onFail(result.getString("message"));
                    } else {
                        listener.onSuccess(null);
                    }
                } catch (Exception e) {
                    LogUtil.e("","------feedback-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                LogUtil.e("","------feedback---onFail----"+msg);
                listener.onFail(msg);
            }

        });
    }

    /**
     * Fetches an avatar upload token with no parameters. On success the caller receives the String
     * found at data.uploadToken.
     */
    public void getUploadPicToken(final UserCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().avatarUploadToken;
        LogUtil.i("","------getUploadPicToken----"+url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject obj) {
                LogUtil.i("","------getUploadPicToken----"+obj.toString());
                try {
                    // A non-"200" status forwards the whole response text rather than a message
                    // field.
                    if (!"200".equals(obj.getString("status"))) {
                        listener.onFail(obj.toString());
                    } else {
                        // A reply without a "data" object or an "uploadToken" key throws inside
                        // the try and reaches the caller through onFail.
                        listener.onSuccess(obj.getJSONObject("data").getString("uploadToken"));
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("","------getUploadPicToken-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

        });
    }

    /**
     * 达成目标率
     *
     * @param date
     * @param listener
     */
    public void uploadTargetRate(String date, final UserCallbackListener listener) {
        // The date string is appended unchanged as the only query parameter of the configured
        // targetRate endpoint, for example "<targetRate>?date=X".
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().targetRate + "?date=" + date;
        LogUtil.i("","------uploadTargetRate----"+url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject obj) {
                LogUtil.i("","------uploadTargetRate----"+obj.toString());
                try {
                    if (!"200".equals(obj.getString("status"))) {
                        listener.onFail(obj.toString());
                    } else {
                        // Only the status is checked; the response body is not passed on, and
                        // onSuccess receives null.
                        listener.onSuccess(null);
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("","------uploadTargetRate-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

        });
    }

    /**
     * 检测邮箱是否已被注册
     *
     * @param email
     * @param listener
     */
    public void checkEmail(String email, final UserCallbackListener listener) {
        // The email goes into the query of the checkEmailRegister endpoint.
        String url =  SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().checkEmailRegister + "?email=" + email;
        LogUtil.i("","------checkEmail----"+url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject obj) {
                LogUtil.i("","------checkEmail----"+obj.toString());
                try {
                    if (!"200".equals(obj.getString("status"))) {
                        listener.onFail(obj.toString());
                    } else {
                        // Two status fields are involved. The outer "status" decides whether the
                        // call succeeded, while data.status holds the answer and is passed to the
                        // caller as a String.
                        String result = obj.getJSONObject("data").getString("status");
                        listener.onSuccess(result);
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("","------checkEmail-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

        });
    }

    /**
     * Sends email, captcha and the numeric type in the query; for example REGISTER_CODE_TYPE gives
     * "&type=0".
     */
    public void checkCode(String email, String captcha, int type, final UserCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().checkEmailCaptcha + "?email=" + email + "&captcha=" + captcha + "&type=" + type;
        LogUtil.i("","------checkCode----"+url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject obj) {
                LogUtil.i("","------checkCode----"+obj.toString());
                try {
                    if (!"200".equals(obj.getString("status"))) {
                        listener.onFail(obj.toString());
                    } else {
                        // As in checkEmail, the outer status gates success and the String at
                        // data.status is the result handed to the caller.
                        String result = obj.getJSONObject("data").getString("status");
                        listener.onSuccess(result);
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("","------checkCode-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

        });
    }

    /**
     * 微信第三方登录获取openId
     *
     * @param appId
     * @param secret
     * @param code
     * @param listener
     */
    public void getWxOpenId(String appId, String secret, String code, final UserCallbackListener listener) {
        String url = "" + appId + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
        LogUtil.i("","------getWxOpenId----");
        // This overload of asynRequest takes no parameter map; the whole request is described by
        // the URL.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject obj) {
                        LogUtil.i("","------getWxOpenId----"+obj.toString());
                        try {
                            // The reply is read directly for "openid" with no status check, so a
                            // reply lacking that key reaches the caller through onFail via the
                            // exception.
                            String result = obj.getString("openid");
                            listener.onSuccess(result);
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("","------getWxOpenId-------"+e.toString());
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        listener.onFail(msg);
                    }

                });
    }

    /**
     * Calls the configured bindWatch endpoint with no parameters. Success carries no data and only
     * the outer status is checked.
     */
    public void bindWatch(final UserCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().bindWatch;
        LogUtil.i("","------bindWatch----"+url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject obj) {
                LogUtil.i("","------bindWatch----"+obj.toString());
                try {
                    if (!"200".equals(obj.getString("status"))) {
                        listener.onFail(obj.toString());
                    } else {
                        listener.onSuccess(null);
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("","------bindWatch-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

        });
    }

    /**
     * Asks the configured isBindWatch endpoint for the binding state; the answer comes back as a
     * number.
     */
    public void isBindWatch(final UserCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().isBindWatch;
        LogUtil.i("","------isBindWatch----"+url);
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject obj) {
                LogUtil.i("","------isBindWatch----"+obj.toString());
                try {
                    if (!"200".equals(obj.getString("status"))) {
                        listener.onFail(obj.toString());
                    } else {
                        // data.status is read as an int here, unlike checkEmail and checkCode, so
                        // the listener receives an Integer.
                        int result = obj.getJSONObject("data").getInt("status");
                        listener.onSuccess(result);
                    }
                } catch (Exception e) {
                    listener.onFail(e.toString());
                    LogUtil.e("","------isBindWatch-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

        });
    }

    /**
     * 上传日志到服务器
     *
     * @param filePath
     * @param listener
     */
    public void uploadAppErrorByFile(String filePath, final UserCallbackListener listener) {
        // Like requestDeleteUser, the path is fixed in the code and passed through withHost
        // instead of coming from the service URL configuration.
        String url = HttpRequestManager.getInstance(MyApplication.getContext()).withHost("https://api.health-app.example/log/link-to-file");
        // Multipart upload of the file at filePath. Whatever JSON comes back is forwarded whole
        // with no status check, so any parsed reply reaches onSuccess.
        HttpRequestManager.getInstance(MyApplication.getContext()).asynMultipartRequest(url, filePath,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject result) {
                        LogUtil.i("","--------onSuccessJSONObject--------");
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.onFail(msg);
                        LogUtil.i("","--------onFail--------" + msg);
                    }
                });
    }

    /**
     * data must not be null, because it is logged through toString before the request is built.
     */
    public void uploadHwPushToken(final List<Map<String, String>> data, final UserCallbackListener listener) {
        String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().huaweiPush;
        LogUtil.i("","------uploadHwPushToken----"+url+"----data----"+data.toString());
        Map<String,Object> params = new HashMap<>();
        // The whole list of maps is serialized into one JSON array string sent under "data"; for
        // example a one-entry list becomes a single text parameter holding a one-element array.
        params.put("data",JsonUtil.toJsonArray(data).toString());
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, 1,params, new HttpRequestManager.HttpRequestCallbackListener() {
            @Override
            public void onSuccessJSONObject(JSONObject result) {
                LogUtil.i("","------uploadHwPushToken-------"+result.toString());
                try {
                    if (!"200".equals(result.getString("status"))) {
                        listener.onFail(result.getString("message"));
                    } else {
                        // On success the list that was submitted is passed back unchanged as the
                        // success value.
                        listener.onSuccess(data);
                    }
                } catch (Exception e) {
                    LogUtil.e("","------uploadHwPushToken-------"+e.toString());
                }

            }

            @Override
            public void onFail(String msg) {
                LogUtil.e("","------uploadHwPushToken---onFail----"+msg);
                listener.onFail(msg);
            }

        });
    }

    /**
     * The URL is supplied by the caller instead of the stored configuration, and the access token
     * goes to an asynRequest overload that takes it as a separate argument.
     */
    public void getLinkedInId(String accessToken,String url, final UserCallbackListener listener) {
        LogUtil.i("","------getLinkedInId----");
        HttpRequestManager.getInstance(MyApplication.getContext()).asynRequest(url, accessToken,0,
                new HttpRequestManager.HttpRequestCallbackListener() {
                    @Override
                    public void onSuccessJSONObject(JSONObject obj) {
                        LogUtil.i("","------getLinkedInId----"+obj.toString());
                        try {
                            String result = obj.getString("");
                            listener.onSuccess(result);
                        } catch (Exception e) {
                            listener.onFail(e.toString());
                            LogUtil.e("","------getLinkedInId-------"+e.toString());
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        // Transport failures are reported as the fixed string "network_error", not
                        // the request manager's message, so callers can match on that value.
                        listener.onFail("network_error");
                    }

                });
    }
}
