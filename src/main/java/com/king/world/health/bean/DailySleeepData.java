/*
 * Carries one parsed sleep record: totals for overall, deep, light and awake time, start and end
 * timestamps, two quality values, and a list of SleepQuality segments each with a type, a length
 * in minutes and a start time. Fields are set through setters and read back unchanged; toString
 * prints the list through each segment's own toString.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 * 睡眠数据解析对象
 */
public class DailySleeepData {

    private int sDuration;  // 睡了多长时间
    private int deepSleep; // 深睡眠
    private int lightSleep; // 浅睡
    private int awakeSleep;  // 清醒时间
    /**
     * Start and end are longs, while the duration totals above are ints with no unit stated here.
     */
    private long startSleep;  // 开始睡觉时间
    private long endSleep;  // 起床时间
    private int sQuality; // 睡眠质量
    private int tQuality;  // 睡眠质量平局间隔
    /**
     * The setter stores the caller's list itself, so later changes to that list show here; it
     * stays null until set.
     */
    private List<SleepQuality> qualityArr; // 睡眠质量收组

    public int getsDuration() {
        return sDuration;
    }

    public void setsDuration(int sDuration) {
        this.sDuration = sDuration;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public int getAwakeSleep() {
        return awakeSleep;
    }

    public void setAwakeSleep(int awakeSleep) {
        this.awakeSleep = awakeSleep;
    }

    public long getStartSleep() {
        return startSleep;
    }

    public void setStartSleep(long startSleep) {
        this.startSleep = startSleep;
    }

    public long getEndSleep() {
        return endSleep;
    }

    public void setEndSleep(long endSleep) {
        this.endSleep = endSleep;
    }

    public int getsQuality() {
        return sQuality;
    }

    public void setsQuality(int sQuality) {
        this.sQuality = sQuality;
    }

    public int gettQuality() {
        return tQuality;
    }

    public void settQuality(int tQuality) {
        this.tQuality = tQuality;
    }

    public List<SleepQuality> getQualityArr() {
        return qualityArr;
    }

    public void setQualityArr(List<SleepQuality> qualityArr) {
        this.qualityArr = qualityArr;
    }

    @Override
    public String toString() {
        return "DailySleeepData{" +
                "sDuration=" + sDuration +
                ", deepSleep=" + deepSleep +
                ", lightSleep=" + lightSleep +
                ", awakeSleep=" + awakeSleep +
                ", startSleep=" + startSleep +
                ", endSleep=" + endSleep +
                ", sQuality=" + sQuality +
                ", tQuality=" + tQuality +
                ", qualityArr=" + qualityArr +
                '}';
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing DailySleeepData
     * instance, e.g. outer.new SleepQuality().
     */
    public class SleepQuality {
        /**
         * Public fields with no validation, so a type outside the commented 1 and 2 is kept as
         * given.
         */
        public int type; // 1 深度睡眠 2 浅度睡眠
        public int duration; // 持续时间，单位是分钟
        public long rTime; // 开始时间

        @Override
        public String toString() {
            return "SleepQuality{" +
                    "type=" + type +
                    ", duration=" + duration +
                    ", rTime=" + rTime +
                    '}';
        }
    }
}
