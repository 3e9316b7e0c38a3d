/*
 * Mutable holder for one locally stored heart-rate reading: the owning user id, the value, and two
 * timestamps.
 */
package com.king.world.health.bean;

import java.util.Date;

/**
 * 心率: one row of the legacy heart_rate table.
 */
public class HeartRate {

    private int id; // _id
    private String userId;
    private int dpm; // 心率
    private Date createTime; // day
    private Date updateTime; // time of the reading

    /**
     * id can be set but has no getter here, so code holding a HeartRate cannot read the row id
     * back from it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDpm() {
        return dpm;
    }

    public void setDpm(int dpm) {
        this.dpm = dpm;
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
