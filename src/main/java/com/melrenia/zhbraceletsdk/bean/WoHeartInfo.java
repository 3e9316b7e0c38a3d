/*
 * Immutable record of one day's heart-rate summary, built once through the constructor and read
 * through getters. It holds a date; maximum, minimum and average for the sleep span and for the
 * whole day; the most recent reading; and the per-interval series. No value is computed or checked
 * here, and each one comes from the caller.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One day of heart rate: date (yyyy-MM-dd), sleep and whole-day max/min/average, the latest value and one value per 5 minutes (Integer).
 */
public class WoHeartInfo {
    private String woHeartDate;
    private int woHeartSleepMax;
    private int woHeartSleepMin;
    private int woHeartSleepAvg;
    private int woHeartDayMax;
    private int woHeartDayMin;
    private int woHeartDayAvg;
    private int woHeartRecent;
    /**
     * Raw List with no element type, so readers cast each entry, which the class comment names as
     * Integer; at one value per 5 minutes a full day holds 24 × 60 / 5 = 288 entries. The
     * constructor keeps the caller's list reference and the getter returns it.
     */
    private List woHeartData;

    public WoHeartInfo(String woHeartDate, int woHeartSleepMax, int woHeartSleepMin, int woHeartSleepAvg, int woHeartDayMax, int woHeartDayMin, int woHeartDayAvg, int woHeartRecent, List woHeartData) {
        this.woHeartDate = woHeartDate;
        this.woHeartSleepMax = woHeartSleepMax;
        this.woHeartSleepMin = woHeartSleepMin;
        this.woHeartSleepAvg = woHeartSleepAvg;
        this.woHeartDayMax = woHeartDayMax;
        this.woHeartDayMin = woHeartDayMin;
        this.woHeartDayAvg = woHeartDayAvg;
        this.woHeartRecent = woHeartRecent;
        this.woHeartData = woHeartData;
    }

    public String getWoHeartDate() {
        return woHeartDate;
    }

    public int getWoHeartSleepMax() {
        return woHeartSleepMax;
    }

    public int getWoHeartSleepMin() {
        return woHeartSleepMin;
    }

    public int getWoHeartSleepAvg() {
        return woHeartSleepAvg;
    }

    public int getWoHeartDayMax() {
        return woHeartDayMax;
    }

    public int getWoHeartDayMin() {
        return woHeartDayMin;
    }

    public int getWoHeartDayAvg() {
        return woHeartDayAvg;
    }

    public int getWoHeartRecent() {
        return woHeartRecent;
    }

    public List getWoHeartData() {
        return woHeartData;
    }

    @Override
    public String toString() {
        return "WoHeartInfo{woHeartDate=" + woHeartDate + ", woHeartSleepMax=" + woHeartSleepMax + ", woHeartSleepMin=" + woHeartSleepMin + ", woHeartSleepAvg=" + woHeartSleepAvg + ", woHeartDayMax=" + woHeartDayMax + ", woHeartDayMin=" + woHeartDayMin + ", woHeartDayAvg=" + woHeartDayAvg + ", woHeartRecent=" + woHeartRecent + ", woHeartData=" + woHeartData + '}';
    }
}
