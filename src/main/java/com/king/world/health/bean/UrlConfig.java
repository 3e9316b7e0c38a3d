/*
 * Holds the backend endpoint strings the app calls, one String field per endpoint, grouped by
 * account, heart rate, step counting, sleep, GPS tracks, batch transfer, summaries, app support
 * and watch sports. Every field starts as null and changes only through its own setter. Nothing
 * here checks, trims or joins the values, so a caller reading an unset endpoint gets null back.
 * Fields whose names start with get produce accessors with a doubled prefix, such as
 * getGetRegCaptcha. toString reports only the seven account fields at the top, so logging an
 * instance hides every other endpoint.
 */
package com.king.world.health.bean;

/**
 * 后台的api接口url集合
 */

public class UrlConfig {

    /**
     * The seven fields from getRegCaptcha to thirdLoginValid are the only ones toString prints; a
     * new field added to this group will not appear in that output by itself.
     */
    private String getRegCaptcha; //注册验证码
    private String getResetCaptcha; //重置密码验证码
    private String localRegister; //注册
    private String localLogin; //本地登陆
    private String resetPassword; //重置密码
    private String thirdLogin; //第三方登陆
    private String thirdLoginValid; //第三方登陆校验

    /**
     * Heart-rate endpoints split into a continuous kind (Cont) and a single-reading kind (Sing).
     * Each kind has a batch upload field further down, batchUpContHeatRate and
     * batchUpSingHeatRate, while the batch download field batchDownSingHeatRate covers only the
     * single kind.
     */
    private String uploadContHeatRate; //上传实时数据心率
    private String getHeatRate; //获取实时数据心率取一条
    private String uploadSingHeatRate; //上传单次心率
    private String getHeatRateByDay; //获取单次心率按单天
    private String modifyUserInfo; //用户信息修改

    /**
     * getSleep, getPedomr, getPedomrByDay and getSleepByDay have no note. Their accessors are
     * getGetSleep, getGetPedomr, getGetPedomrByDay and getGetSleepByDay, so search for that
     * doubled form when tracing where each endpoint is read.
     */
    private String getSleep;
    private String getPedomr;
    private String uploadPedomrInfo; //实时数据上传计步(持续计步)
    private String getPedomrByDay;

    private String getTrackPath; //获取路径轨迹
    private String uploadGpsInfo; //上传GPS信息
    private String uploadSleepInfo; //实时数据上传睡眠数据
    private String getSleepByDay;

    /**
     * These three batch-upload fields line up with the three batch-download fields below by data
     * kind. GPS uploads have no download partner in this group. Heart rate appears only on the
     * download side, with its uploads held in batchUpContHeatRate and batchUpSingHeatRate.
     */
    private String batchUpGpsInfo; //批量上传GPS信息
    private String batchUpSleepInfo; //批量上传睡眠
    private String batchUpPedomrInfo; //批量上传计步

    private String batchDownSingHeatRate; //批量下载心率信息
    private String batchDownSleepInfo; //批量下载睡眠信息
    private String batchDownPedomrInfo; //批量下载计步信息

    private String feedback; //意见反馈的
    private String checkApkUpdate; //检查更新的
    private String uploadTargetRate; //上传卡路里目标和步数目标
    private String appQrCode; //二维码

    /**
     * getAvatarUploadToken is read through getGetAvatarUploadToken. userHelpIndex,
     * registerProtocol and secretProtocol lack the get prefix, so they keep plain accessor names
     * such as getUserHelpIndex.
     */
    private String getAvatarUploadToken; //获取上传头像的token
    private String userHelpIndex;
    private String registerProtocol;
    private String secretProtocol; //隐私协议
    /**
     * Nothing in this class links these two email checks to getRegCaptcha or getResetCaptcha; each
     * endpoint is set and read on its own.
     */
    private String checkEmailRegister; //注册监测用户输入邮箱是否存在
    private String checkEmailCaptcha; //忘记密码，检测用户输入邮箱是否有效，同时获取验证码

    /**
     * The getSummarize fields make up the summary family: steps by scope, day and month, plus
     * track path, GPS and, below, sleep by day. batchUpContHeatRate and batchUpSingHeatRate sit
     * among them but belong with the heart-rate uploads.
     */
    private String getSummarizePedomrInfoByScope; //根据时间范围获取计步的信息
    private String batchUpContHeatRate;
    private String batchUpSingHeatRate;

    private String getSummarizePedomrInfoByDay;
    private String getSummarizeTrackPath;
    private String getSummarizeGpsInfo;
    private String getSummarizePedomrInfoByMonth;

    private String getSummarizeSleepByDay; //根据日期获取简要的睡眠信息
    private String batchDownSummarizeSleepInfo;

    /**
     * Sleep status has its own read and write pair, getSleepStatusByDay and batchUpSleepStatus,
     * separate from the sleep-info endpoints. Their accessors and those of getUnionTrackByDay sit
     * after toString at the end of the class.
     */
    private String getSleepStatusByDay;
    private String batchUpSleepStatus;
    private String getUnionTrackByDay; //联合轨迹下载

    /*
     * 手表运动项目
     * */

    private String uploadWatchTrack; //上传运动数据
    /**
     * Forms an upload/download pair with uploadWatchTrack above. The accessors for both follow
     * thirdLoginValid's, just before toString.
     */
    private String getWatchTrackByDay; //下载运动数据在某一天的

    /**
     * Each accessor below is a plain read or write of one field with no checks, so a null or empty
     * string is stored as given. The pairs are not in field order, so find them by name.
     */
    public String getCheckEmailRegister() {
        return checkEmailRegister;
    }

    public void setCheckEmailRegister(String checkEmailRegister) {
        this.checkEmailRegister = checkEmailRegister;
    }

    public String getCheckEmailCaptcha() {
        return checkEmailCaptcha;
    }

    public void setCheckEmailCaptcha(String checkEmailCaptcha) {
        this.checkEmailCaptcha = checkEmailCaptcha;
    }

    public String getSecretProtocol() {
        return secretProtocol;
    }

    public void setSecretProtocol(String secretProtocol) {
        this.secretProtocol = secretProtocol;
    }

    public String getRegisterProtocol() {
        return registerProtocol;
    }

    public void setRegisterProtocol(String registerProtocol) {
        this.registerProtocol = registerProtocol;
    }

    public String getUserHelpIndex() {
        return userHelpIndex;
    }

    public void setUserHelpIndex(String userHelpIndex) {
        this.userHelpIndex = userHelpIndex;
    }

    public String getAppQrCode() {
        return appQrCode;
    }

    public void setAppQrCode(String appQrCode) {
        this.appQrCode = appQrCode;
    }

    public String getUploadTargetRate() {
        return uploadTargetRate;
    }

    public void setUploadTargetRate(String uploadTargetRate) {
        this.uploadTargetRate = uploadTargetRate;
    }

    /**
     * Summary accessors keep the whole field name after the get/set prefix, giving
     * getGetSummarizeGpsInfo and setGetSummarizeGpsInfo for the field getSummarizeGpsInfo.
     */
    public String getGetSummarizeGpsInfo() {
        return getSummarizeGpsInfo;
    }

    public void setGetSummarizeGpsInfo(String getSummarizeGpsInfo) {
        this.getSummarizeGpsInfo = getSummarizeGpsInfo;
    }

    public String getGetSummarizeTrackPath() {
        return getSummarizeTrackPath;
    }

    public void setGetSummarizeTrackPath(String getSummarizeTrackPath) {
        this.getSummarizeTrackPath = getSummarizeTrackPath;
    }

    public String getGetSummarizeSleepByDay() {
        return getSummarizeSleepByDay;
    }

    public void setGetSummarizeSleepByDay(String getSummarizeSleepByDay) {
        this.getSummarizeSleepByDay = getSummarizeSleepByDay;
    }

    public String getBatchDownSummarizeSleepInfo() {
        return batchDownSummarizeSleepInfo;
    }

    public void setBatchDownSummarizeSleepInfo(String batchDownSummarizeSleepInfo) {
        this.batchDownSummarizeSleepInfo = batchDownSummarizeSleepInfo;
    }

    public String getGetSummarizePedomrInfoByDay() {
        return getSummarizePedomrInfoByDay;
    }

    public void setGetSummarizePedomrInfoByDay(String getSummarizePedomrInfoByDay) {
        this.getSummarizePedomrInfoByDay = getSummarizePedomrInfoByDay;
    }

    public String getGetSummarizePedomrInfoByScope() {
        return getSummarizePedomrInfoByScope;
    }

    public void setGetSummarizePedomrInfoByScope(String getSummarizePedomrInfoByScope) {
        this.getSummarizePedomrInfoByScope = getSummarizePedomrInfoByScope;
    }

    public String getGetSummarizePedomrInfoByMonth() {
        return getSummarizePedomrInfoByMonth;
    }

    public void setGetSummarizePedomrInfoByMonth(String getSummarizePedomrInfoByMonth) {
        this.getSummarizePedomrInfoByMonth = getSummarizePedomrInfoByMonth;
    }

    public String getGetAvatarUploadToken() {
        return getAvatarUploadToken;
    }

    public void setGetAvatarUploadToken(String getAvatarUploadToken) {
        this.getAvatarUploadToken = getAvatarUploadToken;
    }

    public String getBatchDownSingHeatRate() {
        return batchDownSingHeatRate;
    }

    public void setBatchDownSingHeatRate(String batchDownSingHeatRate) {
        this.batchDownSingHeatRate = batchDownSingHeatRate;
    }

    public String getBatchDownSleepInfo() {
        return batchDownSleepInfo;
    }

    public void setBatchDownSleepInfo(String batchDownSleepInfo) {
        this.batchDownSleepInfo = batchDownSleepInfo;
    }

    public String getBatchDownPedomrInfo() {
        return batchDownPedomrInfo;
    }

    public void setBatchDownPedomrInfo(String batchDownPedomrInfo) {
        this.batchDownPedomrInfo = batchDownPedomrInfo;
    }

    public String getCheckApkUpdate() {
        return checkApkUpdate;
    }

    public void setCheckApkUpdate(String checkApkUpdate) {
        this.checkApkUpdate = checkApkUpdate;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getGetHeatRate() {
        return getHeatRate;
    }

    public void setGetHeatRate(String getHeatRate) {
        this.getHeatRate = getHeatRate;
    }

    public String getGetSleep() {
        return getSleep;
    }

    public void setGetSleep(String getSleep) {
        this.getSleep = getSleep;
    }

    public String getGetPedomr() {
        return getPedomr;
    }

    public void setGetPedomr(String getPedomr) {
        this.getPedomr = getPedomr;
    }

    public String getGetTrackPath() {
        return getTrackPath;
    }

    public void setGetTrackPath(String getTrackPath) {
        this.getTrackPath = getTrackPath;
    }

    public String getBatchUpGpsInfo() {
        return batchUpGpsInfo;
    }

    public void setBatchUpGpsInfo(String batchUpGpsInfo) {
        this.batchUpGpsInfo = batchUpGpsInfo;
    }

    public String getBatchUpSleepInfo() {
        return batchUpSleepInfo;
    }

    public void setBatchUpSleepInfo(String batchUpSleepInfo) {
        this.batchUpSleepInfo = batchUpSleepInfo;
    }

    public String getBatchUpPedomrInfo() {
        return batchUpPedomrInfo;
    }

    public void setBatchUpPedomrInfo(String batchUpPedomrInfo) {
        this.batchUpPedomrInfo = batchUpPedomrInfo;
    }

    public String getModifyUserInfo() {
        return modifyUserInfo;
    }

    public void setModifyUserInfo(String modifyUserInfo) {
        this.modifyUserInfo = modifyUserInfo;
    }

    public String getUploadSingHeatRate() {
        return uploadSingHeatRate;
    }

    public void setUploadSingHeatRate(String uploadSingHeatRate) {
        this.uploadSingHeatRate = uploadSingHeatRate;
    }

    public String getGetHeatRateByDay() {
        return getHeatRateByDay;
    }

    public void setGetHeatRateByDay(String getHeatRateByDay) {
        this.getHeatRateByDay = getHeatRateByDay;
    }

    public String getUploadContHeatRate() {
        return uploadContHeatRate;
    }

    public void setUploadContHeatRate(String uploadContHeatRate) {
        this.uploadContHeatRate = uploadContHeatRate;
    }

    public String getUploadGpsInfo() {
        return uploadGpsInfo;
    }

    public void setUploadGpsInfo(String uploadGpsInfo) {
        this.uploadGpsInfo = uploadGpsInfo;
    }

    public String getUploadSleepInfo() {
        return uploadSleepInfo;
    }

    public void setUploadSleepInfo(String uploadSleepInfo) {
        this.uploadSleepInfo = uploadSleepInfo;
    }

    public String getGetSleepByDay() {
        return getSleepByDay;
    }

    public void setGetSleepByDay(String getSleepByDay) {
        this.getSleepByDay = getSleepByDay;
    }

    public String getUploadPedomrInfo() {
        return uploadPedomrInfo;
    }

    public void setUploadPedomrInfo(String uploadPedomrInfo) {
        this.uploadPedomrInfo = uploadPedomrInfo;
    }

    public String getGetPedomrByDay() {
        return getPedomrByDay;
    }

    public void setGetPedomrByDay(String getPedomrByDay) {
        this.getPedomrByDay = getPedomrByDay;
    }

    public String getBatchUpSingHeatRate() {
        return batchUpSingHeatRate;
    }

    public void setBatchUpSingHeatRate(String batchUpSingHeatRate) {
        this.batchUpSingHeatRate = batchUpSingHeatRate;
    }

    public String getBatchUpContHeatRate() {
        return batchUpContHeatRate;
    }

    public void setBatchUpContHeatRate(String batchUpContHeatRate) {
        this.batchUpContHeatRate = batchUpContHeatRate;
    }

    /**
     * The account accessors from here to setThirdLoginValid cover the same seven fields that
     * toString prints.
     */
    public String getGetRegCaptcha() {
        return getRegCaptcha;
    }

    public void setGetRegCaptcha(String getRegCaptcha) {
        this.getRegCaptcha = getRegCaptcha;
    }

    public String getGetResetCaptcha() {
        return getResetCaptcha;
    }

    public void setGetResetCaptcha(String getResetCaptcha) {
        this.getResetCaptcha = getResetCaptcha;
    }

    public String getLocalRegister() {
        return localRegister;
    }

    public void setLocalRegister(String localRegister) {
        this.localRegister = localRegister;
    }

    public String getLocalLogin() {
        return localLogin;
    }

    public void setLocalLogin(String localLogin) {
        this.localLogin = localLogin;
    }

    public String getResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(String resetPassword) {
        this.resetPassword = resetPassword;
    }

    public String getThirdLogin() {
        return thirdLogin;
    }

    public void setThirdLogin(String thirdLogin) {
        this.thirdLogin = thirdLogin;
    }

    public String getThirdLoginValid() {
        return thirdLoginValid;
    }

    public void setThirdLoginValid(String thirdLoginValid) {
        this.thirdLoginValid = thirdLoginValid;
    }


    public String getUploadWatchTrack() {
        return uploadWatchTrack;
    }

    public void setUploadWatchTrack(String uploadWatchTrack) {
        this.uploadWatchTrack = uploadWatchTrack;
    }

    public String getGetWatchTrackByDay() {
        return getWatchTrackByDay;
    }

    public void setGetWatchTrackByDay(String getWatchTrackByDay) {
        this.getWatchTrackByDay = getWatchTrackByDay;
    }

    /**
     * Builds a one-line text of the account endpoints only, each in quotes, for example
     * UrlConfig{getRegCaptcha='a', getResetCaptcha='null', ...}. An unset field prints as the word
     * null inside the quotes, and the data, sleep, GPS, summary and watch endpoints are left out.
     */
    @Override
    public String toString() {
        return "UrlConfig{" +
                "getRegCaptcha='" + getRegCaptcha + '\'' +
                ", getResetCaptcha='" + getResetCaptcha + '\'' +
                ", localRegister='" + localRegister + '\'' +
                ", localLogin='" + localLogin + '\'' +
                ", resetPassword='" + resetPassword + '\'' +
                ", thirdLogin='" + thirdLogin + '\'' +
                ", thirdLoginValid='" + thirdLoginValid + '\'' +
                '}';
    }

    /**
     * The sleep-status and union-track accessors are placed after toString but are ordinary
     * properties like the rest; toString still omits them.
     */
    public String getBatchUpSleepStatus() {
        return batchUpSleepStatus;
    }

    public void setBatchUpSleepStatus(String batchUpSleepStatus) {
        this.batchUpSleepStatus = batchUpSleepStatus;
    }

    public String getGetSleepStatusByDay() {
        return getSleepStatusByDay;
    }

    public void setGetSleepStatusByDay(String getSleepStatusByDay) {
        this.getSleepStatusByDay = getSleepStatusByDay;
    }

    public String getGetUnionTrackByDay() {
        return getUnionTrackByDay;
    }

    public void setGetUnionTrackByDay(String getUnionTrackByDay) {
        this.getUnionTrackByDay = getUnionTrackByDay;
    }
}
