package com.king.world.health.bean;

/**
 * 血压: one reading of a watch, stored in t_blood_pressure and uploaded as it is (Gson).
 */
public class BloodPressure {

    private long startTime; // ms stored; seconds in the upload list
    private int hr; // heart rate
    private int sbp; // systolic
    private int dbp; // diastolic
    private int watchType;
    private String watchMac;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public void setWatchType(int watchType) {
        this.watchType = watchType;
    }

    public void setWatchMac(String watchMac) {
        this.watchMac = watchMac;
    }
}
