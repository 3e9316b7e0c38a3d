/*
 * Mutable record of one tracking-switch event: the position where it happened, the switch status,
 * and creation and update dates. Each field has a plain getter and setter with no validation, so
 * status holds whatever integer the caller stores.
 */
package com.king.world.health.bean;

import java.util.Date;

/**
 * 追踪开关记录 of the switch_track table.
 */
public class SwitchTrackRecord {

    /**
     * Coordinates are plain doubles with no range check.
     */
    private double lat;
    private double lng;
    private int status; // 追踪开关
    private Date createTime; // day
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
