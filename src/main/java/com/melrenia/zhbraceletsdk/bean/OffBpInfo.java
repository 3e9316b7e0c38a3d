/*
 * Immutable record of one stored blood-pressure reading, set once through the constructor and read
 * through getters, with the time kept as text rather than parsed.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * One stored blood-pressure measurement: time (yyyy-MM-dd HH:mm:ss), heart rate, systolic and diastolic.
 */
public class OffBpInfo {
    private String offBpInfoTime;
    private int offBpInfoHR;
    private int offBpInfoSBP;
    /**
     * Diastolic value, read back through getOffBpInfooDBP; like the other readings it is a plain
     * int with no range check, so zero is kept as passed.
     */
    private int offBpInfooDBP;

    public OffBpInfo(String offBpInfoTime, int offBpInfoHR, int offBpInfoSBP, int offBpInfooDBP) {
        this.offBpInfoTime = offBpInfoTime;
        this.offBpInfoHR = offBpInfoHR;
        this.offBpInfoSBP = offBpInfoSBP;
        this.offBpInfooDBP = offBpInfooDBP;
    }

    public String getOffBpInfoTime() {
        return offBpInfoTime;
    }

    public int getOffBpInfoHR() {
        return offBpInfoHR;
    }

    public int getOffBpInfoSBP() {
        return offBpInfoSBP;
    }

    public int getOffBpInfooDBP() {
        return offBpInfooDBP;
    }

    @Override
    public String toString() {
        return "OffBpInfo{offBpInfoTime=" + offBpInfoTime + ", offBpInfoHR=" + offBpInfoHR + ", offBpInfoSBP=" + offBpInfoSBP + ", offBpInfooDBP=" + offBpInfooDBP + '}';
    }
}
