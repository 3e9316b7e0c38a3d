/*
 * Holds one sleep reading as a mutable bean: the owning user id, a step value, a quality code and
 * creation and update dates. The row id can only be written, since it has a setter and no getter,
 * while every other field has a plain getter and setter pair, so callers fill it field by field.
 */
package com.king.world.health.bean;

import java.util.Date;

/**
 * 睡眠: one row of the legacy sleep table.
 */
public class Sleep {

    private int id; // _id
    private String userId;
    /**
     * Step value stored as given; nothing here ties it to the quality code.
     */
    private int step;
    private int quality; // 0 awake, 1 light, 2 deep
    private Date createTime; // day
    private Date updateTime;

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

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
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
