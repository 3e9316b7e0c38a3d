/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo (vendor SDK, not
 * served): the sedentary reminder window sent to the watch.
 */
package com.crrepa.ble.conn.bean;

public class CRPSedentaryReminderPeriodInfo {

    private byte period;
    private byte steps;
    private byte startHour;
    private byte endHour;

    public byte getPeriod() {
        return period;
    }

    public void setPeriod(byte period) {
        this.period = period;
    }

    public byte getSteps() {
        return steps;
    }

    public void setSteps(byte steps) {
        this.steps = steps;
    }

    public byte getStartHour() {
        return startHour;
    }

    public void setStartHour(byte startHour) {
        this.startHour = startHour;
    }

    public byte getEndHour() {
        return endHour;
    }

    public void setEndHour(byte endHour) {
        this.endHour = endHour;
    }
}
