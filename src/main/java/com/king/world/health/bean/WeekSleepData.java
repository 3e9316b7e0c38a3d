/*
 * Groups one week of sleep: average start and end as text, average duration in minutes, and a list
 * of per-day entries. The entries use the nested SleepInfo below, which is a different type from
 * the bean of the same name in this package. Mixing up the imports would not compile against this
 * list.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 * 一周的睡眠数据.
 */
public class WeekSleepData {

    private String avgStart; // HH:mm
    private String avgEnd; // HH:mm
    private int avgDuration; // minutes
    /**
     * Null until setSleepArr is called.
     */
    private List<SleepInfo> sleepArr;

    public String getAvgStart() {
        return avgStart;
    }

    public void setAvgStart(String avgStart) {
        this.avgStart = avgStart;
    }

    public String getAvgEnd() {
        return avgEnd;
    }

    public void setAvgEnd(String avgEnd) {
        this.avgEnd = avgEnd;
    }

    public int getAvgDuration() {
        return avgDuration;
    }

    public void setAvgDuration(int avgDuration) {
        this.avgDuration = avgDuration;
    }

    public List<SleepInfo> getSleepArr() {
        return sleepArr;
    }

    public void setSleepArr(List<SleepInfo> sleepArr) {
        this.sleepArr = sleepArr;
    }

    /**
     * Non-static, made through an enclosing instance: weekSleepData.new SleepInfo().
     */
    public class SleepInfo {
        /**
         * Public fields with no accessors or checks; callers read and write them directly.
         */
        public int deepSleep;  // minutes
        public int lightSleep;
        public int awakeSleep;
        public long rTime;     // seconds
    }
}
