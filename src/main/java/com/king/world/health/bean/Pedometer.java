/*
 * Mutable holder for one locally stored day of steps: the owning user, step count, distance,
 * calories, active minutes, the day, and an update time.
 */
package com.king.world.health.bean;

import java.util.Date;

/**
 * 计步: one row of the legacy pedometer table.
 */
public class Pedometer {

    private int id; // _id
    private String userId;
    /**
     * Counts are plain ints with no range check, so negative or overflowing values are kept
     * exactly as given.
     */
    private int step;
    private int distance;
    private int calories;
    private int costTime; // minutes
    private Date createTime; // day
    private Date updateTime;

    /**
     * id can be set but has no getter, so the row id cannot be read back from a Pedometer.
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

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getCostTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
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
