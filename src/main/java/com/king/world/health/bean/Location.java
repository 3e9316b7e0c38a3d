/*
 * Mutable holder for one location fix: coordinates, altitude, speed, and the times the row was
 * created and updated. Each value is read and written through a getter and setter with no checks.
 */
package com.king.world.health.bean;

import java.util.Date;

/**
 * 位置: one phone location fix for the location table.
 */
public class Location {

    private double lat;
    private double lng;
    private double alt;
    private float speed;
    /**
     * Both Date fields start null and stay null until they are set, so code that formats them has
     * to check for null first.
     */
    private Date createTime;
    private Date updateTime;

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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
