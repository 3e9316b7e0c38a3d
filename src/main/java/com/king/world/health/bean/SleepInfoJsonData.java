/*
 * Holds one sleep record: deep and light durations plus a start time. It can be built empty and
 * filled through setters, or filled at once by the three-argument constructor. No field is
 * validated, and toString prints all three.
 */
package com.king.world.health.bean;

public class SleepInfoJsonData {
    private int deepDur;            // 深度睡眠时长 (分钟)
    private int lightDur;           // 浅度睡眠时长 (分钟)
    private long startTime;         // 起始时间

    /**
     * The no-argument form leaves both durations and startTime at 0 until the setters run.
     */
    public SleepInfoJsonData() {
    }

    public SleepInfoJsonData(int deepDur, int lightDur, long startTime) {
        this.deepDur = deepDur;
        this.lightDur = lightDur;
        this.startTime = startTime;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "SleepInfoJsonData{" +
                "deepDur=" + deepDur +
                ", lightDur=" + lightDur +
                ", startTime=" + startTime +
                '}';
    }
}
