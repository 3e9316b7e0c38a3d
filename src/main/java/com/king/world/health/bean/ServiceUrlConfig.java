/*
 * Holds a server endpoint configuration: host name, platform and version strings, one static link
 * in ConfigStatic and, in ConfigMap, one string field per named service call. The outer class
 * exposes getters and setters, while the two inner classes expose public fields directly with no
 * accessors. Everything starts null until set. toString prints the three strings in quotes,
 * followed by the two nested objects.
 */
package com.king.world.health.bean;

/**
 *  描述:  请求接口地址配置
 */

public class ServiceUrlConfig{

    private String hostName;                        // 主机名
    private String platform;                        // 服务平台
    /**
     * Kept as a plain string; nothing here parses or compares it.
     */
    private String version;
    private ConfigStatic configStatic;              // 例如:app二维码链接
    /**
     * Null until setConfigMap is called, so every endpoint read through getConfigMap needs a null
     * check on the map object first.
     */
    private ConfigMap configMap;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored instance itself, or null if it was never set. Reading appQrCode through a
     * null result throws a NullPointerException.
     */
    public ConfigStatic getConfigStatic() {
        return configStatic;
    }

    public void setConfigStatic(ConfigStatic configStatic) {
        this.configStatic = configStatic;
    }

    public ConfigMap getConfigMap() {
        return configMap;
    }

    public void setConfigMap(ConfigMap configMap) {
        this.configMap = configMap;
    }

    /**
     * ConfigStatic and ConfigMap define no toString, so those two entries print as class name and
     * hash code rather than their field values.
     */
    @Override
    public String toString() {
        return "ServiceUrlConfig{" +
                "hostName='" + hostName + '\'' +
                ", platform='" + platform + '\'' +
                ", version='" + version + '\'' +
                ", configStatic=" + configStatic +
                ", configMap=" + configMap +
                '}';
    }

    /**
     * A non-static inner class, so creating one needs an existing ServiceUrlConfig instance, as in
     * outer.new ConfigStatic().
     */
    public class ConfigStatic{
        public String appQrCode;
    }

    /**
     * Another non-static inner class bound to a ServiceUrlConfig instance. Each public string
     * field is read and written directly, with no accessors, defaults or checks. Any entry left
     * unset is null, and callers have to handle that before use.
     */
    public class ConfigMap{
        public String healthInfo ;
        public String checkApkUpdate ;
        public String checkEmailCaptcha ;
        public String checkEmailRegister ;
        public String cycleTrackDetail ;
        public String cycleTrackTotal ;
        public String encryptLocalLogin ;
        public String encryptLocalRegister ;
        public String encryptResetPwd ;
        public String feedback ;
        public String kr02TrackByDay ;
        public String kr02TrackDetail ;
        public String kr02TrackTotal ;
        public String kr02UploadTrack ;
        public String localBloodOxygenBatch ;
        public String localBloodOxygenQuery ;
        public String localBloodPressureBatch ;
        public String localBloodPressureQuery ;
        public String localHeartRateBatch ;
        public String localLogin ;
        public String localPedomrBatch ;
        public String localPedomrQuery ;
        public String localRegister ;
        public String localSleepInfoBatch ;
        public String localSleepStatusBatch ;
        public String localTargetRateBatch ;
        public String localTargetRateQuery ;
        public String modifyUserInfo ;
        public String mounTrackDetail ;
        public String mounTrackTotal ;
        public String otaUpdate ;
        public String pedomrInfoByDay ;
        public String pedomrInfoByMonth ;
        public String pedomrInfoByWeek ;
        public String phoneTrackTotalByDay ;
        public String r08RunTrackDetail ;
        public String r08RunTrackTotal ;
        public String r08WatchTrack ;
        public String regCaptcha ;
        public String registerProtocol ;
        public String resetCaptcha ;
        public String resetPassword ;
        public String runTrackDetail ;
        public String runTrackTotal ;
        public String secretProtocol ;
        public String sleepInfoByDay ;
        public String sleepInfoByDayExt ;
        public String sleepInfoByMonth ;
        public String sleepInfoByWeek ;
        public String statisticSyncIns ;
        public String thirdLogin ;
        public String thirdLoginValid ;
        public String unionTrackByDay ;
        public String userHelpIndex ;
        public String walkTrackDetail ;
        public String walkTrackTotal ;
        public String watchTrack ;
        public String watchTrackByDay ;
        public String weatherInfoByDay ;
        public String dialPlate;
        public String avatarUploadToken;
        public String bindWatch;
        public String isBindWatch;
        public String pedomrInfo;
        public String pedomrInfoBatch;
        public String sleepInfo;
        public String sleepInfoBatch;
        public String gpsInfo;
        public String gpsInfoBatch;
        public String incGpsInfo;
        public String huaweiPush;
        public String forceLogin;
        public String heatRateLast;
        public String targetRate;
        public String singHeatRate;
        public String singHeatRateBatch;
        public String queryHeatRate;
        public String contHeatRate;
        public String contHeatRateBatch;
        public String sleepStatusBatch;
    }
}
