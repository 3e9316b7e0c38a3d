/*
 * Immutable record of one stored sport session, built once through the constructor and read
 * through getters. Every numeric value is an int, so distance and calories carry no fraction,
 * unlike the float totals in MotionInfo.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * One stored sport session: sport mode, start (yyyy-MM-dd HH:mm:ss), duration in seconds, steps, distance in metres and calories.
 */
public class OffMotionModleInfo {
    /**
     * Sport mode as an int code; the class does not map codes to sport names.
     */
    private int motionModle;
    private String startTime;
    /**
     * Duration in whole seconds, so 90 means one minute thirty.
     */
    private int duration;
    private int step;
    private int distance;
    private int calorie;

    public OffMotionModleInfo(int motionModle, String startTime, int duration, int step, int distance, int calorie) {
        this.motionModle = motionModle;
        this.startTime = startTime;
        this.duration = duration;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
    }

    public int getMotionModle() {
        return motionModle;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getStep() {
        return step;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    @Override
    public String toString() {
        return "OffMotionModleInfo{motionModle=" + motionModle + ", startTime=" + startTime + ", duration=" + duration + ", step=" + step + ", distance=" + distance + ", calorie=" + calorie + '}';
    }
}
