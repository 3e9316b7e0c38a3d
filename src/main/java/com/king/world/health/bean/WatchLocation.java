/*
 * Mutable point of a watch sport track: coordinates, a whole-number altitude, speed and a creation
 * time, each with a plain getter and setter.
 */
package com.king.world.health.bean;

/**
 * One location point of a watch sport, in the watch_location table.
 */
public class WatchLocation {

    private double lat;
    private double lng;
    /**
     * Altitude is an int, so any fraction must be dropped before setAlt.
     */
    private int alt;
    private float speed;
    /**
     * A raw long with no unit stated here; it matches the INTEGER createtime column of
     * watch_location in DBHpler.
     */
    private long createTime;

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

    public int getAlt() {
        return alt;
    }

    public void setAlt(int alt) {
        this.alt = alt;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
