/*
 * Immutable value for the timed-measurement setting: an on/off flag, a daily start and end time
 * split into hour and minute fields, and a period. Every value is set once in the constructor and
 * only read back through getters. Nothing is range-checked, so an out-of-range hour or minute
 * passes through unchanged.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Timed measuring: on/off, the daily window and the period in minutes.
 */
public class MesureInfo {
    private boolean mesureEnable;
    private int mesureStartHour;
    private int mesureStartMin;
    private int mesureEndHour;
    private int mesureEndMin;
    /**
     * Minutes between measurements inside the window, per the class comment; zero or negative
     * values are stored as given.
     */
    private int mesurePeriod;

    public MesureInfo(boolean mesureEnable, int mesureStartHour, int mesureStartMin, int mesureEndHour, int mesureEndMin, int mesurePeriod) {
        this.mesureEnable = mesureEnable;
        this.mesureStartHour = mesureStartHour;
        this.mesureStartMin = mesureStartMin;
        this.mesureEndHour = mesureEndHour;
        this.mesureEndMin = mesureEndMin;
        this.mesurePeriod = mesurePeriod;
    }

    public boolean getMesureEnable() {
        return mesureEnable;
    }

    public int getMesureStartHour() {
        return mesureStartHour;
    }

    public int getMesureStartMin() {
        return mesureStartMin;
    }

    public int getMesureEndHour() {
        return mesureEndHour;
    }

    public int getMesureEndMin() {
        return mesureEndMin;
    }

    public int getMesurePeriod() {
        return mesurePeriod;
    }

    @Override
    public String toString() {
        return "MesureInfo{mesureEnable=" + mesureEnable + ", mesureStartHour=" + mesureStartHour + ", mesureStartMin=" + mesureStartMin + ", mesureEndHour=" + mesureEndHour + ", mesureEndMin=" + mesureEndMin + ", mesurePeriod=" + mesurePeriod + '}';
    }
}
