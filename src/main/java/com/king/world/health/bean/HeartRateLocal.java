/*
 * Stores one locally kept heart-rate sample with its start time, bpm, device type code, device MAC
 * and an int type, all mutable through getters and setters.
 */
package com.king.world.health.bean;

public class HeartRateLocal {
    private long startTime;
    private int bpm;
    private int watchType;
    private String watchMac;
    private int type;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public int getWatchType() {
        return watchType;
    }

    public void setWatchType(int watchType) {
        this.watchType = watchType;
    }

    public String getWatchMac() {
        return watchMac;
    }

    public void setWatchMac(String watchMac) {
        this.watchMac = watchMac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out type, so two samples differing only in type print the same; a null watchMac
        // prints as null inside the quotes.
        return "HeartRateLocal{" +
                "startTime=" + startTime +
                ", bpm=" + bpm +
                ", watchType=" + watchType +
                ", watchMac='" + watchMac + '\'' +
                '}';
    }
}
