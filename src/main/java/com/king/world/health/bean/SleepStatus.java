/*
 * Describes one sleep span: its start time, the watch type and MAC that reported it, and separate
 * deep, light and wake durations. The three durations are stored independently, so nothing here
 * checks that they are non-negative or adds them up. A total span has to be computed by the
 * caller, e.g. 120 + 240 + 15 = 375 minutes. toString lists every field.
 */
package com.king.world.health.bean;

public class SleepStatus {
    private long startTime;         // 起始时间

    private int watchType;          // 手表类型
    private String watchMac;        // 手表MAC地址

    private int deepDur;            // 深度睡眠时长 (分钟)
    private int lightDur;           // 浅度睡眠时长 (分钟)
    /**
     * Unlike SleepInfoJsonData, this type also carries wake time alongside deep and light
     * durations.
     */
    private int wakeDur;            // 清醒时长 (分钟)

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

    public int getDeepDur() {
        return deepDur;
    }

    public void setDeepDur(int deepDur) {
        this.deepDur = deepDur;
    }

    public int getLightDur() {
        return lightDur;
    }

    public void setLightDur(int lightDur) {
        this.lightDur = lightDur;
    }

    public int getWakeDur() {
        return wakeDur;
    }

    public void setWakeDur(int wakeDur) {
        this.wakeDur = wakeDur;
    }

    @Override
    public String toString() {
        return "SleepStatus{" +
                "startTime=" + startTime +
                ", watchType=" + watchType +
                ", watchMac='" + watchMac + '\'' +
                ", deepDur=" + deepDur +
                ", lightDur=" + lightDur +
                ", wakeDur=" + wakeDur +
                '}';
    }
}
