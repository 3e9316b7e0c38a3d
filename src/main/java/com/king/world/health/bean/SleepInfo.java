/*
 * Holds one day's sleep statistics: a wake count, total minutes, a formatted total, deep and
 * shallow durations as text, and start and end dates. Callers set fields one by one and read them
 * back through getters. No field is derived from another here, so minute and sleepTime can
 * disagree if a caller sets only one of them.
 */
package com.king.world.health.bean;

import java.util.Date;

/**
 * 一天的睡眠统计, counted from the sleep rows.
 */
public class SleepInfo {

    private int count; // 醒来次数
    private int minute; // 睡眠分钟
    private String sleepTime; // e.g. 7h30m
    private String deepSleepTime;
    private String shallowSleepTime;
    /**
     * The setters store the caller's Date reference without copying it, so a later change to that
     * Date object shows through the getter.
     */
    private Date sleepStartTime;
    private Date sleepEndTime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(String deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public String getShallowSleepTime() {
        return shallowSleepTime;
    }

    public void setShallowSleepTime(String shallowSleepTime) {
        this.shallowSleepTime = shallowSleepTime;
    }

    public Date getSleepStartTime() {
        return sleepStartTime;
    }

    public void setSleepStartTime(Date sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public Date getSleepEndTime() {
        return sleepEndTime;
    }

    public void setSleepEndTime(Date sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }
}
