/*
 * Immutable pair of a reading time, kept as unparsed text, and an oxygen saturation percentage;
 * values are set in the constructor and never checked, so a value above 100 is kept as given.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * One stored blood-oxygen measurement: time (yyyy-MM-dd HH:mm:ss) and saturation in percent.
 */
public class OffSpo2Info {
    private String offSpo2Time;
    private int offSpo2Value;

    public OffSpo2Info(String offSpo2Time, int offSpo2Value) {
        this.offSpo2Time = offSpo2Time;
        this.offSpo2Value = offSpo2Value;
    }

    public String getOffSpo2Time() {
        return offSpo2Time;
    }

    public int getOffSpo2Value() {
        return offSpo2Value;
    }

    @Override
    public String toString() {
        return "OffSpo2Info{offSpo2Time=" + offSpo2Time + ", offSpo2Value=" + offSpo2Value + '}';
    }
}
