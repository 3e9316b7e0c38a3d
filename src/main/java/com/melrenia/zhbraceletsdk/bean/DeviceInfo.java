/*
 * Mutable holder for what a bracelet reports about itself: battery, device type, version number
 * and name, four feature-support flags and an int notification tag.
 * PerformerListener.onResponseDeviceInfo receives it. The full constructor routes every argument
 * through its setter, so any check later added to a setter also applies at construction. No field
 * is validated or derived; each value is stored and returned exactly as given.
 */
package com.melrenia.zhbraceletsdk.bean;

public class DeviceInfo {

    /**
     * Fields use capitalised names, while the accessors use bean-style names (getDeviceBattery,
     * isSupportBlood, setSupportBlood), so reflection-based mappers that read field names will see
     * different keys than the accessors.
     */
    private int DeviceBattery;
    private int DeviceType;
    private int DeviceVersionNumber;
    private String DeviceVersionName;
    private boolean IsSupportBlood;
    private boolean IsSupportScreensaver;
    private boolean IsSupportWeather;
    private boolean IsSupportPhysiologicalCycle;
    /**
     * Kept as a plain int; this class attaches no meaning to its value.
     */
    private int AppNotificationTag;

    public DeviceInfo() {
    }

    /**
     * Argument order matters: three ints, a String, four booleans in a row, then an int, so
     * swapped flags or swapped ints still compile.
     */
    public DeviceInfo(int deviceBattery, int deviceType, int deviceVersionNumber, String deviceVersionName, boolean isSupportBlood, boolean isSupportScreensaver, boolean isSupportWeather, boolean isSupportPhysiologicalCycle, int appNotificationTag) {
        setDeviceBattery(deviceBattery);
        setDeviceType(deviceType);
        setDeviceVersionNumber(deviceVersionNumber);
        setDeviceVersionName(deviceVersionName);
        setSupportBlood(isSupportBlood);
        setSupportScreensaver(isSupportScreensaver);
        setSupportWeather(isSupportWeather);
        setSupportPhysiologicalCycle(isSupportPhysiologicalCycle);
        setAppNotificationTag(appNotificationTag);
    }

    public int getAppNotificationTag() {
        return AppNotificationTag;
    }

    public int getDeviceBattery() {
        return DeviceBattery;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getDeviceVersionName() {
        return DeviceVersionName;
    }

    public int getDeviceVersionNumber() {
        return DeviceVersionNumber;
    }

    /**
     * The boolean getters are is-prefixed and the setters drop the Is prefix, so setSupportBlood
     * pairs with isSupportBlood.
     */
    public boolean isSupportBlood() {
        return IsSupportBlood;
    }

    public boolean isSupportPhysiologicalCycle() {
        return IsSupportPhysiologicalCycle;
    }

    public boolean isSupportScreensaver() {
        return IsSupportScreensaver;
    }

    public boolean isSupportWeather() {
        return IsSupportWeather;
    }

    public void setAppNotificationTag(int appNotificationTag) {
        AppNotificationTag = appNotificationTag;
    }

    public void setDeviceBattery(int deviceBattery) {
        DeviceBattery = deviceBattery;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setDeviceVersionName(String deviceVersionName) {
        DeviceVersionName = deviceVersionName;
    }

    public void setDeviceVersionNumber(int deviceVersionNumber) {
        DeviceVersionNumber = deviceVersionNumber;
    }

    public void setSupportBlood(boolean supportBlood) {
        IsSupportBlood = supportBlood;
    }

    public void setSupportPhysiologicalCycle(boolean supportPhysiologicalCycle) {
        IsSupportPhysiologicalCycle = supportPhysiologicalCycle;
    }

    public void setSupportScreensaver(boolean supportScreensaver) {
        IsSupportScreensaver = supportScreensaver;
    }

    public void setSupportWeather(boolean supportWeather) {
        IsSupportWeather = supportWeather;
    }
}
