/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPAlarmClockInfo (vendor SDK, not
 * served): one alarm sent to the watch (repeatMode: a bit per weekday).
 */
package com.crrepa.ble.conn.bean;

import java.util.Date;

public class CRPAlarmClockInfo {

    private int id;
    private int hour;
    private int minute;
    private int repeatMode;
    private Date date;
    private boolean enable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
