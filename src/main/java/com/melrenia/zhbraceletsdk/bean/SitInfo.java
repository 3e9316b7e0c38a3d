/*
 * Mutable sedentary-reminder setting, built with the no-argument constructor and then filled by
 * setters, unlike the constructor-only classes around it; each getter returns the last value set.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Sedentary reminder: on/off, the daily window and the period in minutes.
 */
public class SitInfo {
    private boolean sitEnable;
    private int sitStartHour;
    private int sitStartMin;
    private int sitEndHour;
    private int sitEndMin;
    /**
     * Period in minutes, per the class comment; the setter accepts any int, including zero or
     * negative values.
     */
    private int sitPeriod;

    /**
     * Leaves every field at its Java default, so a SitInfo that is never filled reads as disabled,
     * with a 00:00 to 00:00 window and a period of zero.
     */
    public SitInfo() {
    }

    public boolean getSitEnable() {
        return sitEnable;
    }

    public void setSitEnable(boolean sitEnable) {
        this.sitEnable = sitEnable;
    }

    public int getSitStartHour() {
        return sitStartHour;
    }

    public void setSitStartHour(int sitStartHour) {
        this.sitStartHour = sitStartHour;
    }

    public int getSitStartMin() {
        return sitStartMin;
    }

    public void setSitStartMin(int sitStartMin) {
        this.sitStartMin = sitStartMin;
    }

    public int getSitEndHour() {
        return sitEndHour;
    }

    public void setSitEndHour(int sitEndHour) {
        this.sitEndHour = sitEndHour;
    }

    public int getSitEndMin() {
        return sitEndMin;
    }

    public void setSitEndMin(int sitEndMin) {
        this.sitEndMin = sitEndMin;
    }

    public int getSitPeriod() {
        return sitPeriod;
    }

    public void setSitPeriod(int sitPeriod) {
        this.sitPeriod = sitPeriod;
    }

    @Override
    public String toString() {
        return "SitInfo{sitEnable=" + sitEnable + ", sitStartHour=" + sitStartHour + ", sitStartMin=" + sitStartMin + ", sitEndHour=" + sitEndHour + ", sitEndMin=" + sitEndMin + ", sitPeriod=" + sitPeriod + '}';
    }
}
