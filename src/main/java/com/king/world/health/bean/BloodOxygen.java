/*
 * Holds one blood-oxygen reading with its start time, device type code and device MAC, as a plain
 * mutable object with a getter and setter per field and a toString for logging.
 */
package com.king.world.health.bean;

/**
 * 血氧
 */
public class BloodOxygen {
    private long startTime; // 开始时间
    private int watchType;  // 设备类型
    private String watchMac; // 设备mac
    private int bO; // 血氧

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getWatchType() {
        return watchType;
    }

    public void setWatchType(int watchType) {
        this.watchType = watchType;
    }

    public String getWatchMac() {
        return watchMac;
    }

    public void setWatchMac(String watchMac) {
        this.watchMac = watchMac;
    }

    /**
     * The reading lives in field bO but is exposed as getValue and setValue, and toString labels
     * it value, so code using the accessors never sees the bO name.
     */
    public int getValue() {
        return bO;
    }

    public void setValue(int bO) {
        this.bO = bO;
    }

    @Override
    public String toString() {
        return "BloodOxygen{" +
                "startTime=" + startTime +
                ", watchType=" + watchType +
                ", watchMac='" + watchMac + '\'' +
                ", value=" + bO +
                '}';
    }
}
