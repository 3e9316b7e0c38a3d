/*
 * Mutable holder for one location point in the shape exchanged with the server: the local row id,
 * coordinates, altitude, speed, a start time in seconds, and two status flags.
 */
package com.king.world.health.bean;

/**
 * 位置: a location point as uploaded to and answered by the server.
 */
public class LocationJsonData {

    private int id; // _id of the local row
    private double lat;
    private double lng;
    private double alt;
    private float speed;
    /**
     * Seconds rather than the milliseconds that Date uses, so divide a millisecond timestamp by
     * 1000 before setting it.
     */
    private long startTime; // seconds
    private int gStatus; // 1 moving
    private int sStatus; // 1 screen on

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The gStatus accessors are spelled getGStatus/setGStatus, while sStatus uses
     * getsStatus/setsStatus; the two spellings differ, so callers must use each one exactly as
     * written.
     */
    public int getGStatus() {
        return gStatus;
    }

    public void setGStatus(int gStatus) {
        this.gStatus = gStatus;
    }

    public int getsStatus() {
        return sStatus;
    }

    public void setsStatus(int sStatus) {
        this.sStatus = sStatus;
    }
}
