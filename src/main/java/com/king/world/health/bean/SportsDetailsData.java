/*
 * Holds the details of one sport session: time, distance, duration, calories, average speed, pace
 * and steps, altitude range, a step count, three point lists for track, heart rate and altitude,
 * and one R08SHeartInfo. Every field has a getter and setter that store values unchanged, and
 * lists are returned by reference and start null. toString prints only rTime through heartArray,
 * so step, avgStep, altArray and heartInfo never show up in its output.
 */
package com.king.world.health.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the three lists and heartInfo too, so it succeeds only when their
 * element and object types are serializable.
 */
public class SportsDetailsData implements Serializable {

    private long rTime;
    private int distance;           // 单位： 米
    private int duration;           // 单位： 秒
    private int cal;                // 单位： 千卡
    /**
     * The only double field; every other measure is an int, so fractional parts of those must be
     * dropped or rounded before they are set.
     */
    private double avgSpeed;        // 单位： 千米/时
    /**
     * avgPace and avgSpeed are stored independently. For example, an avgSpeed of 10.0 matches a
     * pace of 60 / 10 = 6, but nothing here derives one from the other.
     */
    private int avgPace;            // 单位： 分钟/千米
    private int avgStep;            // 平均步数
    private int altVaria;           // 海拔变化范围
    private int step;               // 步数
    private List<SportsPoint> trackArray;
    private List<SportsHeartRate> heartArray;
    private List<SportsAlt> altArray;
    private R08SHeartInfo heartInfo;       // 心率信息

    public List<SportsAlt> getAltArray() {
        return altArray;
    }

    public void setAltArray(List<SportsAlt> altArray) {
        this.altArray = altArray;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public R08SHeartInfo getHeartInfo() {
        return heartInfo;
    }

    public void setHeartInfo(R08SHeartInfo heartInfo) {
        this.heartInfo = heartInfo;
    }

    /**
     * Accessor names keep rTime's lower-case r after get and set.
     */
    public long getrTime() {
        return rTime;
    }

    public void setrTime(long rTime) {
        this.rTime = rTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    public int getAltVaria() {
        return altVaria;
    }

    public void setAltVaria(int altVaria) {
        this.altVaria = altVaria;
    }

    public List<SportsPoint> getTrackArray() {
        return trackArray;
    }

    public void setTrackArray(List<SportsPoint> trackArray) {
        this.trackArray = trackArray;
    }

    public List<SportsHeartRate> getHeartArray() {
        return heartArray;
    }

    public void setHeartArray(List<SportsHeartRate> heartArray) {
        this.heartArray = heartArray;
    }

    public int getAvgStep() {
        return avgStep;
    }

    public void setAvgStep(int avgStep) {
        this.avgStep = avgStep;
    }

    @Override
    public String toString() {
        return "SportsDetailsData{" +
                "rTime=" + rTime +
                ", distance=" + distance +
                ", duration=" + duration +
                ", cal=" + cal +
                ", avgSpeed=" + avgSpeed +
                ", avgPace=" + avgPace +
                ", altVaria=" + altVaria +
                ", trackArray=" + trackArray +
                ", heartArray=" + heartArray +
                '}';
    }
}
