/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPPeriodTimeInfo (vendor SDK, not
 * served): a start/end time of day (quick view, do-not-disturb) sent to the watch.
 */
package com.crrepa.ble.conn.bean;

public class CRPPeriodTimeInfo {

    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }
}
