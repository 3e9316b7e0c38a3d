/*
 * Keeps the app's persistent settings in one private Android preferences file, through static
 * get/set pairs for profile data, goals, device and reminder settings, and two tables of server
 * endpoints. Every setter fetches a fresh editor and commits one key at a time. Every getter falls
 * back to a hard-coded or computed default when the key is absent. A few methods derive values
 * instead of copying them: setUserInfo turns a birthday into a picker index triple, setWatchType
 * translates a code for the watch library, getGender returns a label, and getServiceUrlConfig
 * joins a stored host with stored paths. setUrlConfig and setServiceUrlConfig write several of the
 * same keys, so they share state through the file.
 */
package com.king.world.health.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garsavan.library.interfaces.Constant;
import com.garsavan.library.interfaces.bean.WatchType;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.FunctionStatistics;
import com.king.world.health.bean.ServiceUrlConfig;
import com.king.world.health.bean.UrlConfig;
import com.king.world.health.bean.UserInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds no instance state; all state lives in the preferences file named by SP, so every method
 * can be called from anywhere once the application context exists.
 */
public class SharedPreferencesUtils {

    /**
     * Public and not final. Reassigning it makes every later read and write use a different file,
     * and values already written stay behind in the old one.
     */
    public static String SP = "king_world";

    /**
     * Returns a new Editor on every call, so each setter's put-then-commit is a separate
     * synchronous write. The boolean returned by commit is never checked, so a failed write is not
     * reported. It needs MyApplication.getContext() to return a usable context at call time.
     */
    private static SharedPreferences.Editor getEdit() {
        return MyApplication.getContext().getSharedPreferences(SP, Context.MODE_PRIVATE).edit();
    }

    /**
     * Android hands back the same instance for the same file name within a process, so a value
     * committed through getEdit is visible here straight after the setter returns.
     */
    private static SharedPreferences getSharedPreferences() {
        return MyApplication.getContext().getSharedPreferences(SP, Context.MODE_PRIVATE);
    }



    /**
     * Stored as text with no numeric check. getStepGoal reports "10000" until something is stored.
     */
    public static void setStepGoal(String value) {
        getEdit().putString("step", value).commit();
    }

    public static String getStepGoal() {
        return getSharedPreferences().getString("step", "10000");
    }

    public static void setUserId(String value) {
        getEdit().putString("userId", value).commit();
    }

    public static String getUserId() {
        // Falls back to "10000" when no id has been stored. This is the same literal as the step
        // default but a separate key, so neither value affects the other.
        return getSharedPreferences().getString("userId", "10000");
    }

    public static void setNickname(String value) {
        getEdit().putString("nickname", value).commit();
    }

    public static String getNickname() {
        // A fixed literal is returned when no nickname has been stored, so callers never receive
        // null here.
        return getSharedPreferences().getString("nickname", "游客");
    }

    public static void setHeight(String value) {
        getEdit().putString("height", value).commit();
    }

    public static String getHeight() {
        // Height and weight are kept as free text, with defaults "170" and "60" in their getters.
        // The int weightIndex and heightIndex keys are separate, so setting one form does not
        // update the other.
        return getSharedPreferences().getString("height", "170");
    }

    public static void setWeight(String value) {
        getEdit().putString("weight", value).commit();
    }

    /**
     * The value is a comma-separated triple of year, month and day picker indexes. setUserInfo
     * writes it in this same format.
     */
    public static void setAgeIndex(String value) {
        getEdit().putString("ageIndex", value).commit();
    }

    public static String getAgeIndex() {
        // The default "42,0,0" is the triple setUserInfo would produce for someone born on the
        // first day of the first month, eighteen calendar years before the current year (60 - 18 =
        // 42).
        return getSharedPreferences().getString("ageIndex", "42,0,0");
    }

    /**
     * This index is independent of the weight string. The getter reports 20 when nothing is
     * stored.
     */
    public static void setWeightIndex(int value) {
        getEdit().putInt("weightIndex", value).commit();
    }

    public static int getWeightIndex() {
        return getSharedPreferences().getInt("weightIndex", 20);
    }

    /**
     * This index is independent of the height string. The getter reports 30 when nothing is
     * stored.
     */
    public static void setHeightIndex(int value) {
        getEdit().putInt("heightIndex", value).commit();
    }

    public static int getHeightIndex() {
        return getSharedPreferences().getInt("heightIndex", 30);
    }

    public static String getWeight() {
        return getSharedPreferences().getString("weight", "60");
    }

    /**
     * Birthday is taken as epoch seconds, hence the * 1000 for Date. Without a birthday nothing is
     * stored; a non-numeric one makes Long.parseLong throw NumberFormatException.
     */
    public static void setUserInfo(UserInfo userInfo) {
        if (TextUtils.isEmpty(userInfo.getBirthday())) {
            return;
        }
        // The seconds value is parsed again on each of these three lines. Month and day use the
        // unpadded patterns "M" and "d", so parseInt receives plain digits such as "7", not "07".
        int birthYear = Integer.parseInt(DateTool.DateToStr(new Date(Long.parseLong(userInfo.getBirthday()) * 1000), "yyyy"));
        int birthMonth = Integer.parseInt(DateTool.DateToStr(new Date(Long.parseLong(userInfo.getBirthday()) * 1000), "M"));
        int birthDay = Integer.parseInt(DateTool.DateToStr(new Date(Long.parseLong(userInfo.getBirthday()) * 1000), "d"));
        // Only the calendar year is compared. The month and day of the birthday do not affect the
        // year index.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // A birth year later than the current year skips the write, so any earlier ageIndex stays
        // as it was.
        if (currentYear >= birthYear) {
            // The year index counts down from 60 as the age in calendar years rises. For example,
            // a difference of 18 years gives 60 - 18 = 42, and a difference of 30 gives 30.
            int yearIndex=60-(currentYear - birthYear);
            // Month and day are shifted to zero-based indexes. For example, a difference of 18
            // years, month 7 and day 15 yields "42,6,14".
            String settingAgeString=yearIndex+"," + (birthMonth - 1) + "," + (birthDay - 1);
            setAgeIndex(settingAgeString);
        }
    }

    /**
     * Stores a code, not a label. getGender reads this code back and turns it into text.
     */
    public static void setGender(String value) {
        getEdit().putString("gender", value).commit();
    }

    public static String getGender() {
        // An absent key reads as "0", so a user who never set a gender gets the male label.
        String gender = getSharedPreferences().getString("gender", "0");
        // Only the exact string "0" maps to male. Every other stored value, including an empty
        // string, maps to the female label. The method returns a localized resource string rather
        // than the stored code, so its result is not the code that setGender expects.
        if (gender.equals("0")) {
            return MyApplication.getContext().getString(R.string.male);
        } else {
            return MyApplication.getContext().getString(R.string.female);
        }
    }

    public static void setAge(long value) {
        // Multiplies by 1000 before storing, and getAge does not divide back. A call with 1500
        // stores 1500000, and getAge then returns 1500000.
        getEdit().putLong("age", value * 1000).commit();
    }

    public static long getAge() {
        // Returns the scaled value written by setAge, or 0 if setAge was never called.
        return getSharedPreferences().getLong("age", 0);
    }

    public static String getAvatar() {
        // An empty string means no avatar has been stored, so callers can test with isEmpty
        // instead of a null check.
        return getSharedPreferences().getString("avatar", "");
    }

    public static void setAvatar(String avatar) {
        getEdit().putString("avatar", avatar).commit();
    }


    public static String getWatchType() {
        // Returns the raw code that was passed to setWatchType, not the translated code handed to
        // WatchType. It is empty until a watch type is set.
        return getSharedPreferences().getString("watch", "");
    }

    /**
     * value must not be null: the first equals call would throw NullPointerException before
     * anything is stored or passed to the library.
     */
    public static void setWatchType(String value) {

        // Each recognized code is passed on to the library under a different code. For example,
        // "1" becomes "2" and "2" becomes "10", while the raw value is still what gets stored
        // locally.
        if (value.equals("1")) {
            WatchType.setWatchType("2", MyApplication.getContext());
        } else if (value.equals("7")) {
            WatchType.setWatchType("7", MyApplication.getContext());

        } else if (value.equals("2")) {
            WatchType.setWatchType("10", MyApplication.getContext());
        } else if (value.equals("6")) {
            WatchType.setWatchType("12", MyApplication.getContext());
        } else if (value.equals("3")) {
            WatchType.setWatchType("19", MyApplication.getContext());
        } else if (value.equals("11")) {
            WatchType.setWatchType("17", MyApplication.getContext());
        } else if (value.equals("20")) {
            WatchType.setWatchType("26", MyApplication.getContext());
        } else if (value.equals("14")){
            WatchType.setWatchType("27", MyApplication.getContext());
        }else {
            WatchType.setWatchType("0", MyApplication.getContext());
        }
        // The local key is written after the library call. If WatchType.setWatchType throws, the
        // stored watch type keeps its previous value.
        getEdit().putString("watch", value).commit();
    }

    public static void setRegion(String value) {
        getEdit().putString("region", value).commit();
    }

    public static String getRegion() {
        // When no region is stored, the first element of R.array.country is read from resources on
        // every call.
        return getSharedPreferences().getString("region", MyApplication.getContext().getResources().getStringArray(R.array.country)[0]);
    }


    public static void setIsLogin(boolean isLogin) {
        getEdit().putBoolean("isLogin", isLogin).commit();
    }

    public static boolean isLogin() {
        // Defaults to false, so a fresh install reads as logged out until setIsLogin(true) is
        // called.
        return getSharedPreferences().getBoolean("isLogin", false);
    }

    public static void setIsFirst(boolean isFirst) {
        getEdit().putBoolean("isFirst", isFirst).commit();
    }

    public static boolean isFirst() {
        // Defaults to true, so it stays true on every read until setIsFirst(false) has been
        // committed.
        return getSharedPreferences().getBoolean("isFirst", true);
    }

    public static void setComeTime(long millisecond) {
        // Note the stored key is "comeTimes" with an s. The getter uses the same key.
        getEdit().putLong("comeTimes", millisecond).commit();
    }

    public static long getComeTime() {
        // With nothing stored, the default is the current time evaluated on each call, so two
        // reads of an unset value return different results.
        return getSharedPreferences().getLong("comeTimes", System.currentTimeMillis());
    }

    //=========================Subcontract storage url===============================================
    public static void setUrlConfig(UrlConfig urlConfig) {


        // Each line commits separately. If a getter throws partway through, the keys already
        // written stay changed. Passing null to putString removes the key, so a null field in
        // urlConfig makes getUrlConfig fall back to its default for that entry.
        getEdit().putString("getRegCaptcha", urlConfig.getGetRegCaptcha()).commit();
        getEdit().putString("getResetCaptcha", urlConfig.getGetResetCaptcha()).commit();
        getEdit().putString("localRegister", urlConfig.getLocalRegister()).commit();
        getEdit().putString("localLogin", urlConfig.getLocalLogin()).commit();
        getEdit().putString("resetPassword", urlConfig.getResetPassword()).commit();
        getEdit().putString("thirdLogin", urlConfig.getThirdLogin()).commit();
        // thirdLoginValid, localRegister, localLogin, resetPassword and thirdLogin are also
        // written by setServiceUrlConfig. Whichever setter ran last decides what both getUrlConfig
        // and getServiceUrlConfig read for these keys.
        getEdit().putString("thirdLoginValid", urlConfig.getThirdLoginValid()).commit();

        // modifyUserInfo is another key shared with setServiceUrlConfig, with the same last-writer
        // rule.
        getEdit().putString("modifyUserInfo", urlConfig.getModifyUserInfo()).commit();
        getEdit().putString("uploadSingHeatRate", urlConfig.getUploadSingHeatRate()).commit();
        getEdit().putString("getHeatRateByDay", urlConfig.getGetHeatRateByDay()).commit();
        getEdit().putString("uploadContHeatRate", urlConfig.getUploadContHeatRate()).commit();
        getEdit().putString("uploadGpsInfo", urlConfig.getUploadGpsInfo()).commit();
        getEdit().putString("uploadSleepInfo", urlConfig.getUploadSleepInfo()).commit();
        getEdit().putString("getSleepByDay", urlConfig.getGetSleepByDay()).commit();
        getEdit().putString("uploadPedomrInfo", urlConfig.getUploadPedomrInfo()).commit();

        getEdit().putString("getPedomrByDay", urlConfig.getGetPedomrByDay()).commit();
        getEdit().putString("batchUpSingHeatRate", urlConfig.getBatchUpSingHeatRate()).commit();
        getEdit().putString("batchUpContHeatRate", urlConfig.getBatchUpContHeatRate()).commit();
        getEdit().putString("batchUpGpsInfo", urlConfig.getBatchUpGpsInfo()).commit();
        getEdit().putString("batchUpSleepInfo", urlConfig.getBatchUpSleepInfo()).commit();
        getEdit().putString("batchUpPedomrInfo", urlConfig.getBatchUpPedomrInfo()).commit();

        getEdit().putString("getTrackPath", urlConfig.getGetTrackPath()).commit();
        getEdit().putString("getHeatRate", urlConfig.getGetHeatRate()).commit();
        getEdit().putString("getSleep", urlConfig.getGetSleep()).commit();
        getEdit().putString("getPedomr", urlConfig.getGetPedomr()).commit();
        getEdit().putString("batchDownSingHeatRate", urlConfig.getBatchDownSingHeatRate()).commit();

        getEdit().putString("batchDownSleepInfo", urlConfig.getBatchDownSleepInfo()).commit();
        getEdit().putString("batchDownPedomrInfo", urlConfig.getBatchDownPedomrInfo()).commit();

        // checkApkUpdate and feedback are also written by setServiceUrlConfig, so they follow the
        // same last-writer rule.
        getEdit().putString("checkApkUpdate", urlConfig.getCheckApkUpdate()).commit();
        getEdit().putString("feedback", urlConfig.getFeedback()).commit();
        getEdit().putString("getAvatarUploadToken", urlConfig.getGetAvatarUploadToken()).commit();
        getEdit().putString("getSummarizeSleepByDay", urlConfig.getGetSummarizeSleepByDay()).commit();
        getEdit().putString("batchDownSummarizeSleepInfo", urlConfig.getBatchDownSummarizeSleepInfo()).commit();
        getEdit().putString("getSummarizePedomrInfoByDay", urlConfig.getGetSummarizePedomrInfoByDay()).commit();
        getEdit().putString("getSummarizePedomrInfoByScope", urlConfig.getGetSummarizePedomrInfoByScope()).commit();
        getEdit().putString("getSummarizePedomrInfoByMonth", urlConfig.getGetSummarizePedomrInfoByMonth()).commit();
        getEdit().putString("getSummarizeGpsInfo", urlConfig.getGetSummarizeGpsInfo()).commit();
        getEdit().putString("getSummarizeTrackPath", urlConfig.getGetSummarizeTrackPath()).commit();
        getEdit().putString("uploadTargetRate", urlConfig.getUploadTargetRate()).commit();

        // secretProtocol, registerProtocol, userHelpIndex and appQrCode are shared with
        // setServiceUrlConfig as well.
        getEdit().putString("secretProtocol", urlConfig.getSecretProtocol()).commit();
        getEdit().putString("registerProtocol", urlConfig.getRegisterProtocol()).commit();
        getEdit().putString("userHelpIndex", urlConfig.getUserHelpIndex()).commit();
        getEdit().putString("appQrCode", urlConfig.getAppQrCode()).commit();

        getEdit().putString("uploadWatchTrack", urlConfig.getUploadWatchTrack()).commit();
        getEdit().putString("getWatchTrackByDay", urlConfig.getGetWatchTrackByDay()).commit();
        getEdit().putString("getUnionTrackByDay", urlConfig.getGetUnionTrackByDay()).commit();
        getEdit().putString("batchUpSleepStatus", urlConfig.getBatchUpSleepStatus()).commit();
        getEdit().putString("getSleepStatusByDay", urlConfig.getGetSleepStatusByDay()).commit();

    }

    public static UrlConfig getUrlConfig() {
        // Builds a new UrlConfig on each call from the stored entries. Each field is the stored
        // string used as is, or a complete default address. No host is prepended, unlike in
        // getServiceUrlConfig.
        UrlConfig urlConfig =new UrlConfig();


        // Each default is built by joining a host literal with a path, and it is used only when
        // the key is absent.
        urlConfig.setGetRegCaptcha(getSharedPreferences().getString("getRegCaptcha", "https://api-cn.example" + "/v1/user/get-reg-email-captcha"));
        urlConfig.setGetResetCaptcha(getSharedPreferences().getString("getResetCaptcha","https://api-cn.example" + "/v1/user/get-reset-email-captcha"));
        urlConfig.setLocalRegister(getSharedPreferences().getString("localRegister","https://api-cn.example" + "/v1/user/local-register"));
        urlConfig.setLocalLogin(getSharedPreferences().getString("localLogin","https://api-cn.example" + "/v1/user/local-login"));
        urlConfig.setResetPassword(getSharedPreferences().getString("resetPassword","https://api-cn.example" + "/v1/user/reset-password"));
        urlConfig.setThirdLogin(getSharedPreferences().getString("thirdLogin","https://api-cn.example" + "/v1/user/third-login"));
        urlConfig.setThirdLoginValid(getSharedPreferences().getString("thirdLoginValid", "https://api-cn.example" + "/v1/user/third-login-valid"));

        urlConfig.setModifyUserInfo(getSharedPreferences().getString("modifyUserInfo","https://api-cn.example" + "/v1/user/modify-user-info"));
        urlConfig.setUploadSingHeatRate(getSharedPreferences().getString("uploadSingHeatRate","https://api-cn.example" + "/v1/user/third-login-valid"));
        urlConfig.setGetHeatRateByDay(getSharedPreferences().getString("getHeatRateByDay","https://api-cn.example" + "/v1/func/get-heart-rate-by-day"));
        urlConfig.setUploadContHeatRate(getSharedPreferences().getString("uploadContHeatRate", "https://api-cn.example" + "/v1/func/upload-cont-heart-rate"));
        urlConfig.setUploadGpsInfo(getSharedPreferences().getString("uploadGpsInfo", "https://api-cn.example" + "/v1/func/upload-gps-info"));
        urlConfig.setUploadSleepInfo(getSharedPreferences().getString("uploadSleepInfo","https://api-cn.example" + "/v1/func/upload-sleep-info"));
        urlConfig.setGetSleepByDay(getSharedPreferences().getString("getSleepByDay","https://api-cn.example" + "/v1/func/get-sleep-by-day"));
        urlConfig.setUploadPedomrInfo(getSharedPreferences().getString("uploadPedomrInfo", "https://api-cn.example" + "/v1/func/upload-pedomr-info"));

        urlConfig.setGetPedomrByDay(getSharedPreferences().getString("getPedomrByDay", "https://api-cn.example" + "/v1/func/get-pedomr-by-day"));
        urlConfig.setBatchUpSingHeatRate(getSharedPreferences().getString("batchUpSingHeatRate","https://api-cn.example" + "/v1/func/batch-up-sing-heart-rate"));
        urlConfig.setBatchUpContHeatRate(getSharedPreferences().getString("batchUpContHeatRate", "https://api-cn.example" + "/v1/func/batch-up-cont-heart-rate"));
        urlConfig.setBatchUpGpsInfo(getSharedPreferences().getString("batchUpGpsInfo", "https://api-cn.example" + "/v1/func/get-pedomr-by-day"));
        urlConfig.setBatchUpSleepInfo(getSharedPreferences().getString("batchUpSleepInfo", "https://api-cn.example" + "/v1/func/batch-up-sing-heart-rate"));
        urlConfig.setBatchUpPedomrInfo(getSharedPreferences().getString("batchUpPedomrInfo", "https://api-cn.example" + "/v1/func/batch-up-cont-heart-rate"));

        urlConfig.setGetTrackPath(getSharedPreferences().getString("getTrackPath", "https://api-cn.example" + "/v1/func/get-track-path"));
        urlConfig.setGetHeatRate(getSharedPreferences().getString("getHeatRate", "https://api-cn.example" + "/v1/func/get-heart-rate"));
        urlConfig.setGetSleep(getSharedPreferences().getString("getSleep", "https://api-cn.example" + "/v1/func/get-sleep"));
        urlConfig.setGetPedomr(getSharedPreferences().getString("getPedomr", "https://api-cn.example" + "/v1/func/get-pedomr"));
        urlConfig.setBatchDownSingHeatRate(getSharedPreferences().getString("batchDownSingHeatRate", "https://api-cn.example" + "/v1/func/batch-down-sing-heart-rate"));

        urlConfig.setBatchDownSleepInfo(getSharedPreferences().getString("batchDownSleepInfo", "https://api-cn.example" + "/v1/func/batch-down-sleep-info"));
        urlConfig.setBatchDownPedomrInfo(getSharedPreferences().getString("batchDownPedomrInfo", "https://api-cn.example" + "/v1/func/batch-down-pedomr-info"));
        urlConfig.setCheckApkUpdate(getSharedPreferences().getString("checkApkUpdate", "https://api-cn.example" + "/v1/about/check-apk-update"));
        urlConfig.setFeedback(getSharedPreferences().getString("feedback", "https://api-cn.example" + "/v1/about/feedback"));
        urlConfig.setGetAvatarUploadToken(getSharedPreferences().getString("getAvatarUploadToken", "https://api-cn.example" + "/v1/user/get-avatar-upload-token"));
        urlConfig.setGetSummarizeSleepByDay(getSharedPreferences().getString("getSummarizeSleepByDay", "https://api-cn.example" + "/v1/func/get-summarize-sleep-by-day"));
        urlConfig.setBatchDownSummarizeSleepInfo(getSharedPreferences().getString("batchDownSummarizeSleepInfo","https://api-cn.example" + "/v1/func/batch-down-summarize-sleep-info"));
        urlConfig.setGetSummarizePedomrInfoByDay(getSharedPreferences().getString("getSummarizePedomrInfoByDay", "https://api-cn.example" + "/v1/func/get-summarize-pedomr-info-by-day"));
        urlConfig.setGetSummarizePedomrInfoByScope(getSharedPreferences().getString("getSummarizePedomrInfoByScope","https://api-cn.example" + "/v1/func/get-summarize-pedomr-info-by-scope"));
        urlConfig.setGetSummarizePedomrInfoByMonth(getSharedPreferences().getString("getSummarizePedomrInfoByMonth", "https://api-cn.example" + "/v1/func/get-summarize-pedomr-info-by-month"));
        urlConfig.setGetSummarizeGpsInfo(getSharedPreferences().getString("getSummarizeGpsInfo","https://api-cn.example" + "/v1/func/get-summarize-gps-info"));
        urlConfig.setGetSummarizeTrackPath(getSharedPreferences().getString("getSummarizeTrackPath","https://api-cn.example" + "/v1/func/get-summarize-track-path"));
        urlConfig.setUploadTargetRate(getSharedPreferences().getString("uploadTargetRate","https://api-cn.example" + "/v1/func/upload-target-rate"));

        urlConfig.setSecretProtocol(getSharedPreferences().getString("secretProtocol","https://api-cn.example" + "/site/secret-protocol"));
        urlConfig.setRegisterProtocol(getSharedPreferences().getString("registerProtocol","https://api-cn.example" + "/site/register-protocol"));
        urlConfig.setUserHelpIndex(getSharedPreferences().getString("userHelpIndex","https://api-cn.example" + "/site/user-help-index"));
        // This default for appQrCode differs from the one getServiceUrlConfig uses for the same
        // key, so an unset key gives the two getters different values.
        urlConfig.setAppQrCode(getSharedPreferences().getString("appQrCode","http://img.example/app_qr_code-V2.png"));
        // setUrlConfig does not write checkEmailRegister or checkEmailCaptcha. In this class only
        // setServiceUrlConfig writes them, and whatever it stored is returned here without a host
        // prefix.
        urlConfig.setCheckEmailRegister(getSharedPreferences().getString("checkEmailRegister","https://api-cn.example" + "/v1/user/check-email-register"));
        urlConfig.setCheckEmailCaptcha(getSharedPreferences().getString("checkEmailCaptcha", "https://api-cn.example" + "/v1/user/check-email-captcha"));

        urlConfig.setUploadWatchTrack(getSharedPreferences().getString("uploadWatchTrack","https://api-cn.example" + "/v1/func/get-watch-track-by-day"));
        urlConfig.setGetWatchTrackByDay(getSharedPreferences().getString("getWatchTrackByDay","https://api-cn.example" + "/v1/func/get-watch-track-by-day"));
        urlConfig.setGetUnionTrackByDay(getSharedPreferences().getString("getUnionTrackByDay","https://api-cn.example" + "/v1/func/get-union-track-by-day"));
        urlConfig.setBatchUpSleepStatus(getSharedPreferences().getString("batchUpSleepStatus","https://api-cn.example" + "/v1/func/batch-up-sleep-status"));
        urlConfig.setGetSleepStatusByDay(getSharedPreferences().getString("getSleepStatusByDay","https://api-cn.example" + "/v1/func/get-sleep-status-by-day"));
        return urlConfig;
    }

    //=========================Peripheral interface type===============================================
    public static void setBtProtocolType(String btProtocolType) {
        // Stored as text. getBtProtocolType reports "0" when nothing is stored.
        getEdit().putString("btp_type", btProtocolType).commit();
    }

    public static String getBtProtocolType() {
        return getSharedPreferences().getString("btp_type", "0");
    }

    //=========================Peripheral device name===============================================
    public static void setDeviceName(String deviceName) {
        // An empty result from getDeviceName means no name has been stored. It is kept apart from
        // the address stored by setDeviceMacAddress.
        getEdit().putString("devicename", deviceName).commit();
    }

    public static String getDeviceName() {
        return getSharedPreferences().getString("devicename", "");
    }

    //=========================Peripheral mask===============================================
    public static void setMask1Status(boolean status) {
        // mask1 through mask10 are independent boolean keys, each with its own setter and getter,
        // and each reads true until it is explicitly stored as false.
        getEdit().putBoolean("mask1", status).commit();
    }

    public static boolean getMask1Status() {
        // The default is true rather than false, so a fresh install reports every mask as true.
        return getSharedPreferences().getBoolean("mask1", true);
    }


    public static void setMask2Status(boolean status) {
        getEdit().putBoolean("mask2", status).commit();
    }

    public static boolean getMask2Status() {
        return getSharedPreferences().getBoolean("mask2", true);
    }

    public static void setMask3Status(boolean status) {
        getEdit().putBoolean("mask3", status).commit();
    }

    public static boolean getMask3Status() {
        return getSharedPreferences().getBoolean("mask3", true);
    }


    public static void setMask4Status(boolean status) {
        getEdit().putBoolean("mask4", status).commit();
    }

    public static boolean getMask4Status() {
        return getSharedPreferences().getBoolean("mask4", true);
    }

    public static void setMask5Status(boolean status) {
        getEdit().putBoolean("mask5", status).commit();
    }

    public static boolean getMask5Status() {
        return getSharedPreferences().getBoolean("mask5", true);
    }


    public static void setMask6Status(boolean status) {
        getEdit().putBoolean("mask6", status).commit();
    }

    public static boolean getMask6Status() {
        return getSharedPreferences().getBoolean("mask6", true);
    }

    public static void setMask7Status(boolean status) {
        getEdit().putBoolean("mask7", status).commit();
    }

    public static boolean getMask7Status() {
        return getSharedPreferences().getBoolean("mask7", true);
    }


    public static void setMask8Status(boolean status) {
        getEdit().putBoolean("mask8", status).commit();
    }

    public static boolean getMask8Status() {
        return getSharedPreferences().getBoolean("mask8", true);
    }

    public static void setMask9Status(boolean status) {
        getEdit().putBoolean("mask9", status).commit();
    }

    public static boolean getMask9Status() {
        return getSharedPreferences().getBoolean("mask9", true);
    }


    public static void setMask10Status(boolean status) {
        getEdit().putBoolean("mask10", status).commit();
    }

    public static boolean getMask10Status() {
        return getSharedPreferences().getBoolean("mask10", true);
    }

    public static void setArea(String area) {
        getEdit().putString("area", area).commit();
    }

    public static String getArea() {
        // When nothing is stored, the default comes from the watch library's Constant class, not
        // from app resources.
        return getSharedPreferences().getString("area", Constant.AREA_FRANKFURT);
    }

    public static void setDistanceGoal(String distance) {
        getEdit().putString("distance_goal", distance).commit();
    }

    public static String getDistanceGoal() {
        // The distance, calorie and time goals are stored as strings with defaults "2000", "100"
        // and "3600". Callers must parse them and handle non-numeric text themselves.
        return getSharedPreferences().getString("distance_goal", "2000");
    }

    public static void setCalorieGoal(String calorie) {
        getEdit().putString("calorie_goal", calorie).commit();
    }

    public static String getCalorieGoal() {
        return getSharedPreferences().getString("calorie_goal", "100");
    }

    public static void setTimeGoal(String time) {
        getEdit().putString("time_goal", time).commit();
    }

    public static String getTimeGoal() {
        return getSharedPreferences().getString("time_goal", "3600");
    }

    public static void setDeviceMacAddress(String address) {
        // Stored under "bt_address", not under a name matching the method. It is empty when no
        // device address has been stored.
        getEdit().putString("bt_address", address).commit();
    }

    public static String getDeviceMacAddress() {
        return getSharedPreferences().getString("bt_address", "");
    }


    public static void setCallReminder(boolean callReminder) {
        // The call, assist and clock reminder flags are separate keys and all default to false.
        getEdit().putBoolean("call_reminder", callReminder).commit();
    }

    public static boolean getCallReminder() {
        return getSharedPreferences().getBoolean("call_reminder", false);
    }

    public static void setAssistReminder(boolean assistReminder) {
        getEdit().putBoolean("assist_reminder", assistReminder).commit();
    }

    public static boolean getAssistReminder() {
        return getSharedPreferences().getBoolean("assist_reminder", false);
    }


    public static void setClockReminder(boolean clockReminder) {
        getEdit().putBoolean("clock_reminder", clockReminder).commit();
    }

    public static boolean getClockReminder() {
        return getSharedPreferences().getBoolean("clock_reminder", false);
    }


    //=========================Subcontract storage url===============================================
    public static void setServiceUrlConfig(ServiceUrlConfig serviceUrlConfig) {


        // The host is stored apart from the paths. getServiceUrlConfig joins them when reading, so
        // changing only hostName moves every endpoint. getConfigMap() is called again on each
        // line, and if it returns null the NullPointerException comes after hostName has already
        // been committed.
        getEdit().putString("hostName", serviceUrlConfig.getHostName()).commit();

        // Values are stored exactly as received. A null field removes its key, so the getter's
        // default path is used for that entry.
        getEdit().putString("checkEmailRegister", serviceUrlConfig.getConfigMap().checkEmailRegister).commit();
        getEdit().putString("checkEmailCaptcha", serviceUrlConfig.getConfigMap().checkEmailCaptcha).commit();
        // thirdLoginValid, localRegister, localLogin, thirdLogin, modifyUserInfo and resetPassword
        // overwrite the same keys setUrlConfig writes, so getUrlConfig will then return these
        // values too.
        getEdit().putString("thirdLoginValid", serviceUrlConfig.getConfigMap().thirdLoginValid).commit();
        getEdit().putString("regCaptcha", serviceUrlConfig.getConfigMap().regCaptcha).commit();
        getEdit().putString("resetCaptcha", serviceUrlConfig.getConfigMap().resetCaptcha).commit();
        getEdit().putString("localRegister", serviceUrlConfig.getConfigMap().localRegister).commit();
        getEdit().putString("encryptLocalRegister", serviceUrlConfig.getConfigMap().encryptLocalRegister).commit();
        getEdit().putString("localLogin", serviceUrlConfig.getConfigMap().localLogin).commit();
        getEdit().putString("encryptLocalLogin", serviceUrlConfig.getConfigMap().encryptLocalLogin).commit();
        getEdit().putString("thirdLogin", serviceUrlConfig.getConfigMap().thirdLogin).commit();
        getEdit().putString("forceLogin", serviceUrlConfig.getConfigMap().forceLogin).commit();
        getEdit().putString("modifyUserInfo", serviceUrlConfig.getConfigMap().modifyUserInfo).commit();
        getEdit().putString("bindWatch", serviceUrlConfig.getConfigMap().bindWatch).commit();
        getEdit().putString("isBindWatch", serviceUrlConfig.getConfigMap().isBindWatch).commit();
        getEdit().putString("avatarUploadToken", serviceUrlConfig.getConfigMap().avatarUploadToken).commit();
        getEdit().putString("resetPassword", serviceUrlConfig.getConfigMap().resetPassword).commit();
        getEdit().putString("encryptResetPwd", serviceUrlConfig.getConfigMap().encryptResetPwd).commit();
        getEdit().putString("pedomrInfoByDay", serviceUrlConfig.getConfigMap().pedomrInfoByDay).commit();
        getEdit().putString("pedomrInfoByWeek", serviceUrlConfig.getConfigMap().pedomrInfoByWeek).commit();
        getEdit().putString("pedomrInfoByMonth", serviceUrlConfig.getConfigMap().pedomrInfoByMonth).commit();
        getEdit().putString("queryHeatRate", serviceUrlConfig.getConfigMap().queryHeatRate).commit();
        getEdit().putString("sleepInfoByDay", serviceUrlConfig.getConfigMap().sleepInfoByDay).commit();
        getEdit().putString("sleepInfoByWeek", serviceUrlConfig.getConfigMap().sleepInfoByWeek).commit();
        getEdit().putString("sleepInfoByMonth", serviceUrlConfig.getConfigMap().sleepInfoByMonth).commit();
        getEdit().putString("runTrackTotal", serviceUrlConfig.getConfigMap().runTrackTotal).commit();
        getEdit().putString("runTrackDetail", serviceUrlConfig.getConfigMap().runTrackDetail).commit();
        getEdit().putString("cycleTrackTotal", serviceUrlConfig.getConfigMap().cycleTrackTotal).commit();
        getEdit().putString("cycleTrackDetail", serviceUrlConfig.getConfigMap().cycleTrackDetail).commit();
        getEdit().putString("mounTrackTotal", serviceUrlConfig.getConfigMap().mounTrackTotal).commit();
        getEdit().putString("mounTrackDetail", serviceUrlConfig.getConfigMap().mounTrackDetail).commit();
        getEdit().putString("walkTrackTotal", serviceUrlConfig.getConfigMap().walkTrackTotal).commit();
        getEdit().putString("walkTrackDetail", serviceUrlConfig.getConfigMap().walkTrackDetail).commit();
        getEdit().putString("unionTrackByDay", serviceUrlConfig.getConfigMap().unionTrackByDay).commit();
        getEdit().putString("healthInfo", serviceUrlConfig.getConfigMap().healthInfo).commit();
        getEdit().putString("pedomrInfo", serviceUrlConfig.getConfigMap().pedomrInfo).commit();
        getEdit().putString("pedomrInfoBatch", serviceUrlConfig.getConfigMap().pedomrInfoBatch).commit();
        getEdit().putString("targetRate", serviceUrlConfig.getConfigMap().targetRate).commit();
        getEdit().putString("singHeatRate", serviceUrlConfig.getConfigMap().singHeatRate).commit();
        getEdit().putString("contHeatRate", serviceUrlConfig.getConfigMap().contHeatRate).commit();
        getEdit().putString("singHeatRateBatch", serviceUrlConfig.getConfigMap().singHeatRateBatch).commit();
        getEdit().putString("contHeatRateBatch", serviceUrlConfig.getConfigMap().contHeatRateBatch).commit();
        getEdit().putString("gpsInfo", serviceUrlConfig.getConfigMap().gpsInfo).commit();
        getEdit().putString("gpsInfoBatch", serviceUrlConfig.getConfigMap().gpsInfoBatch).commit();
        getEdit().putString("sleepInfo", serviceUrlConfig.getConfigMap().sleepInfo).commit();
        getEdit().putString("sleepInfoBatch", serviceUrlConfig.getConfigMap().sleepInfoBatch).commit();
        getEdit().putString("sleepStatusBatch", serviceUrlConfig.getConfigMap().sleepStatusBatch).commit();
        getEdit().putString("watchTrack", serviceUrlConfig.getConfigMap().watchTrack).commit();
        // secretProtocol, registerProtocol, userHelpIndex, feedback and checkApkUpdate are also
        // shared with setUrlConfig.
        getEdit().putString("secretProtocol", serviceUrlConfig.getConfigMap().secretProtocol).commit();
        getEdit().putString("registerProtocol", serviceUrlConfig.getConfigMap().registerProtocol).commit();
        getEdit().putString("userHelpIndex", serviceUrlConfig.getConfigMap().userHelpIndex).commit();
        getEdit().putString("feedback", serviceUrlConfig.getConfigMap().feedback).commit();
        getEdit().putString("checkApkUpdate", serviceUrlConfig.getConfigMap().checkApkUpdate).commit();
        getEdit().putString("phoneTrackTotalByDay", serviceUrlConfig.getConfigMap().phoneTrackTotalByDay).commit();
        getEdit().putString("watchTrackByDay", serviceUrlConfig.getConfigMap().watchTrackByDay).commit();

        getEdit().putString("r08WatchTrack", serviceUrlConfig.getConfigMap().r08WatchTrack).commit();
        getEdit().putString("r08RunTrackTotal", serviceUrlConfig.getConfigMap().r08RunTrackTotal).commit();
        getEdit().putString("r08RunTrackDetail", serviceUrlConfig.getConfigMap().r08RunTrackDetail).commit();
        getEdit().putString("incGpsInfo", serviceUrlConfig.getConfigMap().incGpsInfo).commit();
        getEdit().putString("sleepInfoByDayExt", serviceUrlConfig.getConfigMap().sleepInfoByDayExt).commit();
        getEdit().putString("huaweiPush", serviceUrlConfig.getConfigMap().huaweiPush).commit();

        getEdit().putString("kr02UploadTrack", serviceUrlConfig.getConfigMap().kr02UploadTrack).commit();
        getEdit().putString("kr02TrackTotal", serviceUrlConfig.getConfigMap().kr02TrackTotal).commit();
        getEdit().putString("kr02TrackDetail", serviceUrlConfig.getConfigMap().kr02TrackDetail).commit();
        getEdit().putString("kr02TrackByDay", serviceUrlConfig.getConfigMap().kr02TrackByDay).commit();

        getEdit().putString("dialPlate", serviceUrlConfig.getConfigMap().dialPlate).commit();

        getEdit().putString("heatRateLast", serviceUrlConfig.getConfigMap().heatRateLast).commit();
        getEdit().putString("weatherInfoByDay", serviceUrlConfig.getConfigMap().weatherInfoByDay).commit();
        getEdit().putString("localPedomrBatch", serviceUrlConfig.getConfigMap().localPedomrBatch).commit();
        getEdit().putString("localPedomrQuery", serviceUrlConfig.getConfigMap().localPedomrQuery).commit();
        getEdit().putString("localTargetRateBatch", serviceUrlConfig.getConfigMap().localTargetRateBatch).commit();
        getEdit().putString("localTargetRateQuery", serviceUrlConfig.getConfigMap().localTargetRateQuery).commit();
        getEdit().putString("localHeartRateBatch", serviceUrlConfig.getConfigMap().localHeartRateBatch).commit();
        getEdit().putString("otaUpdate", serviceUrlConfig.getConfigMap().otaUpdate).commit();
        getEdit().putString("localSleepInfoBatch", serviceUrlConfig.getConfigMap().localSleepInfoBatch).commit();
        getEdit().putString("localSleepStatusBatch", serviceUrlConfig.getConfigMap().localSleepStatusBatch).commit();
        getEdit().putString("localBloodPressureBatch", serviceUrlConfig.getConfigMap().localBloodPressureBatch).commit();
        getEdit().putString("localBloodPressureQuery", serviceUrlConfig.getConfigMap().localBloodPressureQuery).commit();
        getEdit().putString("statisticSyncIns", serviceUrlConfig.getConfigMap().statisticSyncIns).commit();

        getEdit().putString("localBloodOxygenBatch",serviceUrlConfig.getConfigMap().localBloodOxygenBatch).commit();
        getEdit().putString("localBloodOxygenQuery",serviceUrlConfig.getConfigMap().localBloodOxygenQuery).commit();

        // The QR code entry comes from the static part of the config, not the map.
        // getServiceUrlConfig reads it without prepending the host.
        getEdit().putString("appQrCode", serviceUrlConfig.getConfigStatic().appQrCode).commit();
    }

    public static ServiceUrlConfig getServiceUrlConfig() {
        // The two parts are created as inner-class instances bound to this serviceUrlConfig.
        // Creating them that way does not attach them, which is why setConfigMap and
        // setConfigStatic run at the end.
        ServiceUrlConfig serviceUrlConfig = new ServiceUrlConfig();
        ServiceUrlConfig.ConfigMap configMap = serviceUrlConfig.new ConfigMap();
        ServiceUrlConfig.ConfigStatic configStatic = serviceUrlConfig.new ConfigStatic();


        // The host is read twice with the same default: once here for the returned object and once
        // into the local used for joining. Both reads see the same stored value.
        serviceUrlConfig.setHostName(getSharedPreferences().getString("hostName", "https://api-eu.example"));
        // The QR code default is a complete address and is not joined with the host.
        configStatic.appQrCode = getSharedPreferences().getString("appQrCode", "http://img.example/start_app.png");
        // Stored entries are paths relative to the host name
        String hostName = getSharedPreferences().getString("hostName", "https://api-eu.example");
        // Plain concatenation adds no separator. Stored and default paths therefore need their
        // leading slash, while the host has no trailing slash, so host + "/v2/x" yields exactly
        // one slash between them.
        configMap.checkEmailRegister = hostName + getSharedPreferences().getString("checkEmailRegister", "/v2/user/check-email-register");
        configMap.checkEmailCaptcha = hostName + getSharedPreferences().getString("checkEmailCaptcha", "/v2/user/check-email-captcha");
        configMap.thirdLoginValid = hostName + getSharedPreferences().getString("thirdLoginValid", "/v2/user/third-login-valid");
        configMap.regCaptcha = hostName + getSharedPreferences().getString("regCaptcha", "/v2/user/reg-email-captcha");
        configMap.resetCaptcha = hostName + getSharedPreferences().getString("resetCaptcha", "/v2/user/reset-email-captcha");
        configMap.localRegister = hostName + getSharedPreferences().getString("localRegister", "/v2/user/local-register");
        configMap.encryptLocalRegister = hostName + getSharedPreferences().getString("encryptLocalRegister", "/v2/user/encrypt-local-register");
        configMap.localLogin = hostName + getSharedPreferences().getString("localLogin", "/v2/user/local-login");
        configMap.encryptLocalLogin = hostName + getSharedPreferences().getString("encryptLocalLogin", "/v2/user/encrypt-local-login");
        configMap.thirdLogin = hostName + getSharedPreferences().getString("thirdLogin", "/v2/user/third-login");
        configMap.forceLogin = hostName + getSharedPreferences().getString("forceLogin", "/v2/user/force-login");
        configMap.modifyUserInfo = hostName + getSharedPreferences().getString("modifyUserInfo", "/v2/user/modify-user-info");
        configMap.bindWatch = hostName + getSharedPreferences().getString("bindWatch", "/v2/user/bind-watch");
        configMap.isBindWatch = hostName + getSharedPreferences().getString("isBindWatch", "/v2/user/is-bind-watch");
        configMap.avatarUploadToken = hostName + getSharedPreferences().getString("avatarUploadToken", "/v2/user/avatar-upload-token");
        configMap.resetPassword = hostName + getSharedPreferences().getString("resetPassword", "/v2/user/reset-pwd");
        configMap.encryptResetPwd = hostName + getSharedPreferences().getString("encryptResetPwd", "/v2/user/encrypt-reset-pwd");
        configMap.pedomrInfoByDay = hostName + getSharedPreferences().getString("pedomrInfoByDay", "/v2/data/pedomr-info-by-day");
        configMap.pedomrInfoByWeek = hostName + getSharedPreferences().getString("pedomrInfoByWeek", "/v2/data/pedomr-info-by-week");
        configMap.pedomrInfoByMonth = hostName + getSharedPreferences().getString("pedomrInfoByMonth", "/v2/data/pedomr-info-by-month");
        configMap.queryHeatRate = hostName + getSharedPreferences().getString("queryHeatRate", "/v2/data/query-heat-rate");
        configMap.sleepInfoByDay = hostName + getSharedPreferences().getString("sleepInfoByDay", "/v2/data/sleep-info-by-day");
        configMap.sleepInfoByWeek = hostName + getSharedPreferences().getString("sleepInfoByWeek", "/v2/data/sleep-info-by-week");
        configMap.sleepInfoByMonth = hostName + getSharedPreferences().getString("sleepInfoByMonth", "/v2/data/sleep-info-by-month");
        configMap.runTrackTotal = hostName + getSharedPreferences().getString("runTrackTotal", "/v2/data/run-track-total");
        configMap.runTrackDetail = hostName + getSharedPreferences().getString("runTrackDetail", "/v2/data/run-track-detail");
        configMap.cycleTrackTotal = hostName + getSharedPreferences().getString("cycleTrackTotal", "/v2/data/cycle-track-total");
        configMap.cycleTrackDetail = hostName + getSharedPreferences().getString("cycleTrackDetail", "/v2/data/cycle-track-detail");
        configMap.mounTrackTotal = hostName + getSharedPreferences().getString("mounTrackTotal", "/v2/data/moun-track-total");
        configMap.mounTrackDetail = hostName + getSharedPreferences().getString("mounTrackDetail", "/v2/data/moun-track-detail");
        configMap.walkTrackTotal = hostName + getSharedPreferences().getString("walkTrackTotal", "/v2/data/walk-track-total");
        configMap.walkTrackDetail = hostName + getSharedPreferences().getString("walkTrackDetail", "/v2/data/walk-track-detail");
        configMap.unionTrackByDay = hostName + getSharedPreferences().getString("unionTrackByDay", "/v2/data/union-track-by-day");
        configMap.healthInfo = hostName + getSharedPreferences().getString("healthInfo", "/v2/data/health-info");
        configMap.pedomrInfo = hostName + getSharedPreferences().getString("pedomrInfo", "/v2/upload-data/pedomr-info");
        configMap.pedomrInfoBatch = hostName + getSharedPreferences().getString("pedomrInfoBatch", "/v2/upload-data/pedomr-info-batch");
        configMap.targetRate = hostName + getSharedPreferences().getString("targetRate", "/v2/upload-data/target-rate");
        configMap.singHeatRate = hostName + getSharedPreferences().getString("singHeatRate", "/v2/upload-data/sing-heat-rate");
        configMap.contHeatRate = hostName + getSharedPreferences().getString("contHeatRate", "/v2/upload-data/cont-heat-rate");

        configMap.singHeatRateBatch = hostName + getSharedPreferences().getString("singHeatRateBatch", "/v2/upload-data/sing-heat-rate-batch");
        configMap.contHeatRateBatch = hostName + getSharedPreferences().getString("contHeatRateBatch", "/v2/upload-data/cont-heat-rate-batch");
        configMap.gpsInfo = hostName + getSharedPreferences().getString("gpsInfo", "/v2/upload-data/gps-info");

        configMap.gpsInfoBatch = hostName + getSharedPreferences().getString("gpsInfoBatch", "/v2/upload-data/gps-info-batch");
        configMap.sleepInfo = hostName + getSharedPreferences().getString("sleepInfo", "/v2/upload-data/sleep-info");
        configMap.sleepInfoBatch = hostName + getSharedPreferences().getString("sleepInfoBatch", "/v2/upload-data/sleep-info-batch");
        configMap.sleepStatusBatch = hostName + getSharedPreferences().getString("sleepStatusBatch", "/v2/upload-data/sleep-status-batch");

        configMap.watchTrack = hostName + getSharedPreferences().getString("watchTrack", "/v2/upload-data/watch-track");

        // These three defaults use prefixes other than /v2/data or /v2/user. A stored value
        // replaces only the path part, never the host.
        configMap.secretProtocol = hostName + getSharedPreferences().getString("secretProtocol", "/site/i18n-secret-protocol-v2");
        configMap.registerProtocol = hostName + getSharedPreferences().getString("registerProtocol", "/site/i18n-register-protocol-v2");
        configMap.userHelpIndex = hostName + getSharedPreferences().getString("userHelpIndex", "/manual/i18n-user-help-index-v2");
        configMap.feedback = hostName + getSharedPreferences().getString("feedback", "/v2/setting/feedback");
        configMap.checkApkUpdate = hostName + getSharedPreferences().getString("checkApkUpdate", "/v2/setting/check-apk-update");
        configMap.phoneTrackTotalByDay = hostName + getSharedPreferences().getString("phoneTrackTotalByDay", "/v2/data/phone-track-total-by-day");
        configMap.watchTrackByDay = hostName + getSharedPreferences().getString("watchTrackByDay", "/v2/data/watch-track-by-day");

        configMap.r08WatchTrack = hostName + getSharedPreferences().getString("r08WatchTrack", "/v2/upload-data/r08-watch-track");
        configMap.r08RunTrackTotal = hostName + getSharedPreferences().getString("r08RunTrackTotal", "/v2/data/r08-run-track-total");
        configMap.r08RunTrackDetail = hostName + getSharedPreferences().getString("r08RunTrackDetail", "/v2/data/r08-run-track-detail");

        configMap.incGpsInfo = hostName + getSharedPreferences().getString("incGpsInfo", "/v2/data/gps-info");
        configMap.sleepInfoByDayExt = hostName + getSharedPreferences().getString("sleepInfoByDayExt", "/v2/data/sleep-info-by-day-ext");
        configMap.huaweiPush = hostName + getSharedPreferences().getString("huaweiPush", "/v2/android-push/upload-huawei-token");

        configMap.kr02UploadTrack = hostName + getSharedPreferences().getString("kr02UploadTrack", "/v2/kr02/upload-watch-track");
        configMap.kr02TrackTotal = hostName + getSharedPreferences().getString("kr02TrackTotal", "/v2/kr02/track-total");
        configMap.kr02TrackDetail = hostName + getSharedPreferences().getString("kr02TrackDetail", "/v2/kr02/track-detail");
        configMap.kr02TrackByDay = hostName + getSharedPreferences().getString("kr02TrackByDay", "/v2/kr02/watch-track-by-day");


        // This default path has no /v2 segment, unlike most entries in this method.
        configMap.dialPlate = hostName + getSharedPreferences().getString("dialPlate", "/dial-plate/dial-list");

        configMap.heatRateLast = hostName + getSharedPreferences().getString("heatRateLast", "/v2/data/query-heat-rate-last");

        configMap.weatherInfoByDay = hostName + getSharedPreferences().getString("weatherInfoByDay", "/v2/weather/info-by-day");

        configMap.localPedomrBatch = hostName + getSharedPreferences().getString("localPedomrBatch", "/v2/upload/batch-peodmr-local");
        configMap.localPedomrQuery = hostName + getSharedPreferences().getString("localPedomrQuery", "/v2/query/batch-pedomr-local");
        configMap.localTargetRateBatch = hostName + getSharedPreferences().getString("localTargetRateBatch", "/v2/upload/batch-target-rate-local");
        configMap.localTargetRateQuery = hostName + getSharedPreferences().getString("localTargetRateQuery", "/v2/query/batch-target-rate-local");
        configMap.localHeartRateBatch = hostName + getSharedPreferences().getString("localHeartRateBatch", "/v2/upload/batch-heart-rate-local");

        // This default also has no /v2 segment. It is still joined with the stored host like every
        // other map entry.
        configMap.otaUpdate = hostName + getSharedPreferences().getString("otaUpdate", "/ota/check-ota-update");

        configMap.localSleepInfoBatch = hostName + getSharedPreferences().getString("localSleepInfoBatch", "/v2/upload/batch-sleep-info-local");
        configMap.localSleepStatusBatch = hostName + getSharedPreferences().getString("localSleepStatusBatch", "/v2/upload/batch-sleep-status-local");


        configMap.localBloodPressureBatch = hostName + getSharedPreferences().getString("localBloodPressureBatch", "/v2/upload/batch-blood-pressure-local");
        configMap.localBloodPressureQuery = hostName + getSharedPreferences().getString("localBloodPressureQuery", "/v2/query/batch-blood-pressure-local");

        configMap.statisticSyncIns = hostName + getSharedPreferences().getString("statisticSyncIns", "/statistic/phone-watch-func");

        configMap.localBloodOxygenBatch = hostName+getSharedPreferences().getString("localBloodOxygenBatch","/v2/upload/batch-blood-oxygen-local");
        configMap.localBloodOxygenQuery = hostName+getSharedPreferences().getString("localBloodOxygenQuery","/v2/query/batch-blood-oxygen-local");

        // Only after these two calls does the returned object carry the map and the static part.
        // Both setters take the local instances built above.
        serviceUrlConfig.setConfigMap(configMap);
        serviceUrlConfig.setConfigStatic(configStatic);
        return serviceUrlConfig;
    }

    public static void setIsOTA(boolean isOTA) {
        // Defaults to false. The file path below is a separate key, so clearing this flag leaves
        // the stored path unchanged.
        getEdit().putBoolean("isOTA", isOTA).commit();
    }

    public static boolean isOTA() {
        return getSharedPreferences().getBoolean("isOTA", false);
    }

    public static void setOTAFilePath(String binUrl) {
        // The argument is stored under "ota_filePath", and getOTAFilePath returns it. It is empty
        // when nothing is stored.
        getEdit().putString("ota_filePath", binUrl).commit();
    }

    public static String getOTAFilePath() {
        return getSharedPreferences().getString("ota_filePath", "");
    }
    //=========================Peripheral Setting===============================================

    public static void setScreenSettings(boolean isOff) {
        // Stored under "isOFF" and defaults to false. The ...By6580 variant below uses its own
        // key, so the two settings are independent.
        getEdit().putBoolean("isOFF", isOff).commit();
    }

    public static boolean getScreenSettings() {
        return getSharedPreferences().getBoolean("isOFF", false);
    }

    public static void setScreenSettingsBy6580(boolean isOFF_6580) {
        getEdit().putBoolean("isOFF_6580", isOFF_6580).commit();
    }

    public static boolean getScreenSettingsBy6580() {
        return getSharedPreferences().getBoolean("isOFF_6580", false);
    }

    public static void setNotDisturb(boolean isNotDisturb) {
        // The do-not-disturb and call notification flags both default to false.
        getEdit().putBoolean("isNotDisturb", isNotDisturb).commit();
    }

    public static boolean getNotDisturb() {
        return getSharedPreferences().getBoolean("isNotDisturb", false);
    }


    public static void setCallNotifySettings(boolean isCallNotify) {
        getEdit().putBoolean("isCallNotify", isCallNotify).commit();
    }

    public static boolean getCallNotifySettings() {
        return getSharedPreferences().getBoolean("isCallNotify", false);
    }

    public static void setSedentaryReminder(boolean isSedentaryReminder) {
        // The on/off flags for the sedentary, medication and drinking reminders are separate from
        // their interval values stored through the ...Times methods.
        getEdit().putBoolean("isSedentaryReminder", isSedentaryReminder).commit();
    }

    public static boolean getSedentaryReminder() {
        return getSharedPreferences().getBoolean("isSedentaryReminder", false);
    }

    public static void setMedicationReminder(boolean isMedicationReminder) {
        getEdit().putBoolean("isMedicationReminder", isMedicationReminder).commit();
    }

    public static boolean getMedicationReminder() {
        return getSharedPreferences().getBoolean("isMedicationReminder", false);
    }

    public static void setDrinkingReminder(boolean isDrinkingReminder) {
        getEdit().putBoolean("isDrinkingReminder", isDrinkingReminder).commit();
    }

    public static boolean getDrinkingReminder() {
        return getSharedPreferences().getBoolean("isDrinkingReminder", false);
    }

    public static void setSedentaryReminder2(boolean isSedentaryReminder2) {
        // A second sedentary flag under its own key. It does not mirror isSedentaryReminder.
        getEdit().putBoolean("isSedentaryReminder2", isSedentaryReminder2).commit();
    }

    public static boolean getSedentaryReminder2() {
        return getSharedPreferences().getBoolean("isSedentaryReminder2", false);
    }


    public static void setHeartRateMonitoring(boolean heartRateMonitoring) {
        // The monitoring flag and its alarm flag are separate keys and both default to false.
        getEdit().putBoolean("heartRateMonitoring", heartRateMonitoring).commit();
    }

    public static boolean getHeartRateMonitoring() {
        return getSharedPreferences().getBoolean("heartRateMonitoring", false);
    }

    public static void setHeartRateMonitoringAlarm(boolean getHeartRateMonitoringAlarm) {
        getEdit().putBoolean("heartRateMonitoringAlarm", getHeartRateMonitoringAlarm).commit();
    }

    public static boolean getHeartRateMonitoringAlarm() {
        return getSharedPreferences().getBoolean("heartRateMonitoringAlarm", false);
    }

    public static void setSedentaryReminderTimes(int sedentaryReminderTimes) {
        // Writes the key read by getSedentaryReminderTimes below. That getter's default depends on
        // the stored watch type.
        getEdit().putInt("sedentaryReminderTimes", sedentaryReminderTimes).commit();
    }

    public static int getHeartRateMonitoringTimes() {
        // Reports 10 when nothing is stored. Its setter follows directly below under the same key.
        return getSharedPreferences().getInt("heartRateMonitoringTimes", 10);
    }

    public static void setHeartRateMonitoringTimes(int heartRateMonitoringTimes){
        getEdit().putInt("heartRateMonitoringTimes", heartRateMonitoringTimes).commit();
    }

    public static int getSedentaryReminderTimes() {
        // Compares the raw watch codes stored by setWatchType, not the translated library codes.
        // getWatchType is read on each comparison.
        if(getWatchType().equals("11") || getWatchType().equals("20")){
            // The default only matters while no value is stored. With watch code "11" or "20" an
            // unset key reads 0, and with any other code it reads 30. A stored value is returned
            // as is whatever the watch type.
            return getSharedPreferences().getInt("sedentaryReminderTimes", 0);
        }else{
            return getSharedPreferences().getInt("sedentaryReminderTimes", 30);
        }
    }

    public static void setMedicationReminderTimes(int medicationReminderTimes) {
        getEdit().putInt("medicationReminderTimes", medicationReminderTimes).commit();
    }

    public static int getMedicationReminderTimes() {
        // Reports 4 when nothing is stored. The drinking interval below reports 1.
        return getSharedPreferences().getInt("medicationReminderTimes", 4);
    }

    public static void setDrinkingReminderTimes(int drinkingReminderTimes) {
        getEdit().putInt("drinkingReminderTimes", drinkingReminderTimes).commit();
    }

    public static int getDrinkingReminderTimes() {
        return getSharedPreferences().getInt("drinkingReminderTimes", 1);
    }

    public static void setMaxBpm(int maxBpm) {
        getEdit().putInt("maxBpm", maxBpm).commit();
    }

    public static int getMaxBpm() {
        // The bounds default to 220 (max) and 30 (min). The setters do not check that min stays
        // below max.
        return getSharedPreferences().getInt("maxBpm", 220);
    }

    public static void setMinBpm(int minBpm) {
        getEdit().putInt("minBpm", minBpm).commit();
    }

    public static int getMinBpm() {
        return getSharedPreferences().getInt("minBpm", 30);
    }

    public static void setMeetingTime(long meetingTime) {
        getEdit().putLong("meetingTime", meetingTime).commit();
    }

    public static long getMeetingTime() {
        // The meeting time is a long that reads 0 until set.
        return getSharedPreferences().getLong("meetingTime", 0);
    }

    public static void setUnit(boolean unit){
        getEdit().putBoolean("unit", unit).commit();
    }
    public static boolean getUnit(){
        // The unit flag defaults to true.
        return getSharedPreferences().getBoolean("unit", true);
    }

    public static void setLastMenstruation(String lastMenstruation) {
        getEdit().putString("lastMenstruation", lastMenstruation).commit();
    }

    public static String getLastMenstruation() {
        // With nothing stored, the default is today's date in "yyyy-MM-dd", recomputed on every
        // call. Callers parsing the result should expect that pattern for an unset value.
        return getSharedPreferences().getString("lastMenstruation", DateTool.DateToStr(new Date(), "yyyy-MM-dd"));
    }

    public static void setPhysiologicalCycle(String physiologicalCycle) {
        getEdit().putString("physiologicalCycle", physiologicalCycle).commit();
    }

    public static String getPhysiologicalCycle() {
        // The cycle, cycle days and menarche age are stored as strings with defaults "28", "6" and
        // "14".
        return getSharedPreferences().getString("physiologicalCycle", "28");
    }

    /**
     * The method name differs from its getter's, but both use the key "physiologicalCycleDays".
     */
    public static void setPhysiologicalCycleDyas(String physiologicalCycleDays) {
        getEdit().putString("physiologicalCycleDays", physiologicalCycleDays).commit();
    }

    public static String getPhysiologicalCycleDays() {
        return getSharedPreferences().getString("physiologicalCycleDays", "6");
    }

    public static void setMenarcheAge(String menarcheAge) {
        getEdit().putString("menarcheAge", menarcheAge).commit();
    }

    public static String getMenarcheAge() {
        return getSharedPreferences().getString("menarcheAge", "14");
    }

    public static void setPhysiologicalReminder(boolean isPhysiologicalReminder) {
        getEdit().putBoolean("physiological_reminder", isPhysiologicalReminder).commit();
    }

    public static boolean getPhysiologicalReminder() {
        // The physiological reminder flag defaults to false.
        return getSharedPreferences().getBoolean("physiological_reminder", false);
    }


    public static void setPain(int pain) {
        // pain, flow and mood are separate int keys, each reading 0 until stored.
        getEdit().putInt("pain", pain).commit();
    }

    public static int getPain() {
        return getSharedPreferences().getInt("pain", 0);
    }


    public static void setFlow(int flow) {
        getEdit().putInt("flow", flow).commit();
    }

    public static int getFlow() {
        return getSharedPreferences().getInt("flow", 0);
    }


    public static void setMood(int mood) {
        getEdit().putInt("mood", mood).commit();
    }

    public static int getMood() {
        return getSharedPreferences().getInt("mood", 0);
    }


    /**
     * Does not touch the preferences. It compares the current date with birthTime field by field
     * and returns whole years. A null birthTime returns 0.
     */
    public static int getAgeFromBirthTime(Date birthTime) {
        // Use the Calendar object to get the age
        if (birthTime == null) {
            return 0;
        }
        // The current year, month and day are read before setTime, because the same Calendar is
        // reused for the birth fields. Swapping the order would compare the birth date with itself
        // and always give 0.
        Calendar parseBirthTime = Calendar.getInstance();
        int yearNow = parseBirthTime.get(Calendar.YEAR);
        int monthNow = parseBirthTime.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = parseBirthTime.get(Calendar.DAY_OF_MONTH);
        parseBirthTime.setTime(birthTime);
        int yearBirth = parseBirthTime.get(Calendar.YEAR);
        int monthBirth = parseBirthTime.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = parseBirthTime.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        // A birth year after the current year is clamped to 0 before the month and day checks run.
        if (age < 0) {
            age = 0;
        }
        // The year difference is reduced by one if this year's birthday has not yet arrived. For
        // example, a difference of 30 with birth month 8 and current month 5 gives 29. With the
        // same month, birth day 10 and current day 9 also give 29, and day 10 or later gives 30.
        if (monthNow < monthBirth) {
            age--;
        } else if (monthNow == monthBirth) {
            if (dayOfMonthNow < dayOfMonthBirth) {
                age--;
            }
        }
        return age;
    }

    public static void setFunctionStatistics(FunctionStatistics functionStatistics) {
        // Only non-zero fields are written. A zero leaves the previously stored value, so this
        // method cannot reset a counter back to 0.
        if (functionStatistics.getHeart() != 0) {
            getEdit().putInt("isHeart", functionStatistics.getHeart()).commit();
        }

        if (functionStatistics.getStep() != 0) {
            getEdit().putInt("isStep", functionStatistics.getStep()).commit();
        }

        if (functionStatistics.getSleep() != 0) {
            getEdit().putInt("isSleep", functionStatistics.getSleep()).commit();
        }

        if (functionStatistics.getMusic() != 0) {
            getEdit().putInt("isMusic", functionStatistics.getMusic()).commit();
        }


        if (functionStatistics.getCamera() != 0) {
            getEdit().putInt("isCamera", functionStatistics.getCamera()).commit();
        }

        if (functionStatistics.getsWatch() != 0) {
            getEdit().putInt("isSWatch", functionStatistics.getsWatch()).commit();
        }

        if (functionStatistics.getsPhone() != 0) {
            getEdit().putInt("isSPhone", functionStatistics.getsPhone()).commit();
        }
        if (functionStatistics.getbCall() != 0) {
            getEdit().putInt("isBCall", functionStatistics.getbCall()).commit();
        }


        if (functionStatistics.getPushMsg() != 0) {
            getEdit().putInt("isPushMsg", functionStatistics.getPushMsg()).commit();
        }

        if (functionStatistics.getSynTime() != 0) {
            getEdit().putInt("isSynTime", functionStatistics.getSynTime()).commit();
        }

        if (functionStatistics.getSynLang() != 0) {
            getEdit().putInt("isSynLang", functionStatistics.getSynLang()).commit();
        }
        // These two keys are stored as "bP" and "bO", without the "is" prefix the other keys use.
        // The getter reads the same names.
        if (functionStatistics.getbP()!=0){
            getEdit().putInt("bP",functionStatistics.getbP()).commit();
        }
        if (functionStatistics.getbO()!=0){
            getEdit().putInt("bO",functionStatistics.getbO()).commit();
        }

    }

    public static FunctionStatistics getFunctionStatistics() {
        // Each field that was never written reads as 3. Because setFunctionStatistics skips zeros,
        // this class never stores 0 for any of these keys.
        FunctionStatistics functionStatistics = new FunctionStatistics();
        functionStatistics.setbCall(getSharedPreferences().getInt("isBCall",3));
        functionStatistics.setCamera(getSharedPreferences().getInt("isCamera",3));
        functionStatistics.setHeart(getSharedPreferences().getInt("isHeart",3));
        functionStatistics.setMusic(getSharedPreferences().getInt("isMusic",3));
        functionStatistics.setPushMsg(getSharedPreferences().getInt("isPushMsg",3));
        functionStatistics.setSleep(getSharedPreferences().getInt("isSleep",3));
        functionStatistics.setStep(getSharedPreferences().getInt("isStep",3));
        functionStatistics.setsWatch(getSharedPreferences().getInt("isSWatch",3));
        functionStatistics.setsPhone(getSharedPreferences().getInt("isSPhone",3));
        functionStatistics.setSynLang(getSharedPreferences().getInt("isSynLang",3));
        functionStatistics.setSynTime(getSharedPreferences().getInt("isSynTime",3));
        functionStatistics.setbP(getSharedPreferences().getInt("bP",3));
        functionStatistics.setbO(getSharedPreferences().getInt("bO",3));
        return functionStatistics;
    }


    public static void setSedentaryReminderTimeStr(String sedentaryReminderTimeStr) {
        getEdit().putString("sedentaryReminderTimeStr", sedentaryReminderTimeStr).commit();
    }

    public static String getSedentaryReminderTimeStr() {
        // The value is a comma-separated pair of "HH:mm" times. The defaults are "08:10,20:10"
        // here, "08:00,20:00" for drinking and "08:05,20:05" for medication.
        return getSharedPreferences().getString("sedentaryReminderTimeStr", "08:10,20:10");
    }

    public static void setDrinkInfoReminderTimeStr(String drinkInfoReminderTimeStr) {
        getEdit().putString("drinkInfoReminderTimeStr", drinkInfoReminderTimeStr).commit();
    }

    public static String getDrinkInfoReminderTimeStr() {
        return getSharedPreferences().getString("drinkInfoReminderTimeStr", "08:00,20:00");
    }

    public static void setMedicationReminderTimeStr(String medicationReminderTimeStr) {
        getEdit().putString("medicationReminderTimeStr", medicationReminderTimeStr).commit();
    }

    public static String getMedicationReminderTimeStr() {
        return getSharedPreferences().getString("medicationReminderTimeStr", "08:05,20:05");
    }


    public static void setWatchDialIndex(int watchDialIndex) {
        // The watch dial index defaults to 0 when unset.
        getEdit().putInt("watchDialIndex", watchDialIndex).commit();
    }

    public static int getWatchDialIndex() {
        return getSharedPreferences().getInt("watchDialIndex", 0);
    }


    public static void setIsClickLink(Boolean isClickLink) {
        // Takes a boxed Boolean. Passing null throws NullPointerException when it is unboxed for
        // putBoolean.
        getEdit().putBoolean("isClickLink", isClickLink).commit();
    }

    public static Boolean getIsClickLink() {
        return getSharedPreferences().getBoolean("isClickLink", false);
    }


    public static void setIsClickUnpair(Boolean isClickUnpair) {
        getEdit().putBoolean("isClickUnpair", isClickUnpair).commit();
    }

    public static Boolean getClickUnpair() {
        // The getter name lacks "Is", but it reads the key "isClickUnpair" written by
        // setIsClickUnpair. It defaults to false.
        return getSharedPreferences().getBoolean("isClickUnpair", false);
    }



}
