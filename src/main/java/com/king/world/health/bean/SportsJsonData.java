package com.king.world.health.bean;

/**
 * One sport session of a track-total list (sportData).
 */
public class SportsJsonData {

    private String wId; // track id
    private long rTime; // seconds
    private int distance; // cm
    private int duration; // seconds
    private int cal;
    private float avgSpeed; // m/s

    public String getwId() {
        return wId;
    }

    public long getrTime() {
        return rTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getCal() {
        return cal;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }
}
