package com.melrenia.zhbraceletsdk.bean;

/**
 * One sleep stage: start (HH:mm) and type ("1"/"2" light, "3" deep, "0", "4", "5" awake or no data).
 */
public class SleepData {
    private String startTime;
    private String sleep_type;

    public SleepData(String startTime, String sleep_type) {
        this.startTime = startTime;
        this.sleep_type = sleep_type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSleep_type() {
        return sleep_type;
    }

    @Override
    public String toString() {
        return "SleepData{startTime=" + startTime + ", sleep_type=" + sleep_type + '}';
    }
}
