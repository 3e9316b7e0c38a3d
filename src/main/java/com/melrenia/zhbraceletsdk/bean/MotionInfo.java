/*
 * Immutable record of one day's step totals plus the hourly breakdown, filled once through the
 * constructor and read through getters; no field is validated.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One day of steps: date (yyyy-MM-dd), totals and the steps of each hour (Integer).
 */
public class MotionInfo {
    private String motionDate;
    private int motionStep;
    private float motionDistance;
    private float motionCalorie;
    /**
     * Raw List, so no element type is enforced and readers cast each element, which the class
     * comment names as Integer; the constructor keeps the caller's list reference and the getter
     * hands back that same list.
     */
    private List motionData;

    public MotionInfo(String motionDate, int motionStep, float motionDistance, float motionCalorie, List motionData) {
        this.motionDate = motionDate;
        this.motionStep = motionStep;
        this.motionDistance = motionDistance;
        this.motionCalorie = motionCalorie;
        this.motionData = motionData;
    }

    public String getMotionDate() {
        return motionDate;
    }

    public int getMotionStep() {
        return motionStep;
    }

    public float getMotionDistance() {
        return motionDistance;
    }

    public float getMotionCalorie() {
        return motionCalorie;
    }

    public List getMotionData() {
        return motionData;
    }

    @Override
    public String toString() {
        return "MotionInfo{motionDate=" + motionDate + ", motionStep=" + motionStep + ", motionDistance=" + motionDistance + ", motionCalorie=" + motionCalorie + ", motionData=" + motionData + '}';
    }
}
