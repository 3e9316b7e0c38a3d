/*
 * Carries one day's sleep summary as strings only: the day, sleep start and end, three quality
 * amounts and a total. Every field is a plain getter and setter pair with no parsing or checks, so
 * callers convert the text themselves, and any field stays null until it is set.
 */
package com.king.world.health.bean;

/**
 * 睡眠详情 of one day; every value is text.
 */
public class SleepDetails {

    private String sleepDay; // yyyy-MM-dd
    /**
     * Seconds kept as text; a caller must parse it before any arithmetic, and nothing here ensures
     * it is numeric.
     */
    private String startSleep; // seconds
    private String endSleep; // seconds
    /**
     * good, normal and poor are stored as given; no code here makes them add up to sumSleepTime.
     */
    private String good;
    private String normal;
    private String poor;
    private String sumSleepTime;

    public String getSleepDay() {
        return sleepDay;
    }

    public void setSleepDay(String sleepDay) {
        this.sleepDay = sleepDay;
    }

    public String getStartSleep() {
        return startSleep;
    }

    public void setStartSleep(String startSleep) {
        this.startSleep = startSleep;
    }

    public String getEndSleep() {
        return endSleep;
    }

    public void setEndSleep(String endSleep) {
        this.endSleep = endSleep;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getPoor() {
        return poor;
    }

    public void setPoor(String poor) {
        this.poor = poor;
    }

    public String getSumSleepTime() {
        return sumSleepTime;
    }

    public void setSumSleepTime(String sumSleepTime) {
        this.sumSleepTime = sumSleepTime;
    }
}
