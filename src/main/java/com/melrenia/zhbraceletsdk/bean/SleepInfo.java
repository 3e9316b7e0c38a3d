/*
 * Immutable record of one night's sleep, set once in the constructor and read through getters:
 * minute totals for each kind, a wake-up count and the list of SleepData stages, each holding a
 * start time and a type code.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One night of sleep: date (yyyy-MM-dd), minutes of each kind, wake-ups and the stages.
 */
public class SleepInfo {
    private String sleepDate;
    /**
     * sleepTotalTime and totalTime are two separate values from the caller; this class neither
     * derives one from the other nor checks that deep plus light minutes add up to either.
     */
    private int sleepTotalTime;
    private int sleepDeepTime;
    private int sleepLightTime;
    private int sleepStayupTime;
    private int sleepWakingNumber;
    private int totalTime;
    /**
     * Typed list of stages; the constructor keeps the caller's reference and the getter returns
     * that same list, so later changes to it show through this object.
     */
    private List<SleepData> sleepData;

    public SleepInfo(String sleepDate, int sleepTotalTime, int sleepDeepTime, int sleepLightTime, int sleepStayupTime, int sleepWakingNumber, int totalTime, List<SleepData> sleepData) {
        this.sleepDate = sleepDate;
        this.sleepTotalTime = sleepTotalTime;
        this.sleepDeepTime = sleepDeepTime;
        this.sleepLightTime = sleepLightTime;
        this.sleepStayupTime = sleepStayupTime;
        this.sleepWakingNumber = sleepWakingNumber;
        this.totalTime = totalTime;
        this.sleepData = sleepData;
    }

    public String getSleepDate() {
        return sleepDate;
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public int getSleepDeepTime() {
        return sleepDeepTime;
    }

    public int getSleepLightTime() {
        return sleepLightTime;
    }

    public int getSleepStayupTime() {
        return sleepStayupTime;
    }

    public int getSleepWakingNumber() {
        return sleepWakingNumber;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public List<SleepData> getSleepData() {
        return sleepData;
    }

    @Override
    public String toString() {
        return "SleepInfo{sleepDate=" + sleepDate + ", sleepTotalTime=" + sleepTotalTime + ", sleepDeepTime=" + sleepDeepTime + ", sleepLightTime=" + sleepLightTime + ", sleepStayupTime=" + sleepStayupTime + ", sleepWakingNumber=" + sleepWakingNumber + ", totalTime=" + totalTime + ", sleepData=" + sleepData + '}';
    }
}
