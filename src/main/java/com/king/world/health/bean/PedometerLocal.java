/*
 * Records one pedometer sample: a start time, step, distance and calorie counts, and the watch
 * type and MAC address it came from. Fields are set and read through unguarded accessors. toString
 * prints watchMac without quotes, so a null address shows as plain null.
 */
package com.king.world.health.bean;

public class PedometerLocal {

    private long startTime;
    private int step;
    private int dist;
    private int cal;
    private int watchType;
    /**
     * Null until setWatchMac is called, and nothing checks its format.
     */
    private String watchMac;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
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

    @Override
    public String toString() {
        return "PedometerLocal{" +
                "startTime=" + startTime +
                ", step=" + step +
                ", dist=" + dist +
                ", cal=" + cal +
                ", watchType=" + watchType +
                ", watchMac=" + watchMac +
                '}';
    }
}
