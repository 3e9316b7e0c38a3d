/*
 * Mutable holder for one map point: latitude, longitude and upload time, set and read through
 * getters and setters with no checks.
 */
package com.king.world.health.bean;

/**
 * One point of a track line drawn on the map.
 */
public class GpsPoint {

    private double lat;
    private double lng;
    /**
     * Seconds, not milliseconds, so multiply by 1000 before passing it to Date or Calendar.
     */
    private long uploadTime; // seconds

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

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
