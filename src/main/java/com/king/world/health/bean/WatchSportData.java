/*
 * Carries one watch sport session: summary figures such as start time, duration, distance,
 * calories, pace, speed, stride, cadence, altitude, heart rate and rest time, all stored as
 * strings. It also holds six per-sample series, each a list of small wrapper objects. Getters and
 * setters read and write the fields directly, with no parsing or unit conversion. Each list is
 * stored and returned as the same object the caller passed in.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 * 获取手表运动数据bean类
 */

public class WatchSportData {
    /**
     * Every summary value stays text, so a caller doing arithmetic must parse it first, for
     * example avgSpeed "12.5" into 12.5 km/h. Unset fields are null, and strideMax, strideMin and
     * avgStride are separate values, not derived from strideArray here.
     */
    private String model; //手表类型名称
    private String startTime; //运动开始时间
    private String duration; //运动时长
    private String distance; //运动距离
    private String cal; //运动卡路里
    private String avgPace; //平均配速[min'sec"]
    private String avgSpeed; //平均速度[km/h]
    private String avgStride; //平均步幅 [cm]
    private String avgStep; //平均步频[steps/m]
    private String avgAlt; //平均海拔高度
    private String heatRate; //平均心率
    private String staticDuration; //静止时长
    private String staticCount; //静止次数
    private String strideMax; //最大步幅
    private String strideMin; //最小步幅
    /**
     * Each series list is null until set. setHeartArray and the other setters keep the caller's
     * list object, so later changes to that list show through the getter. Nothing ties the lengths
     * of the six lists to each other.
     */
    private List<Heart> heartArray; //心率数组
    private List<Stride> strideArray; //步幅数组
    private List<Speed> speedArray; //速度数组
    private List<Pace> paceArray; //配速数组
    private List<Alt> altArray; //海拔高度数组
    private List<Track> trackArray; //gps数组

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCal() {
        return cal;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public String getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(String avgPace) {
        this.avgPace = avgPace;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getAvgStride() {
        return avgStride;
    }

    public void setAvgStride(String avgStride) {
        this.avgStride = avgStride;
    }

    public String getAvgStep() {
        return avgStep;
    }

    public void setAvgStep(String avgStep) {
        this.avgStep = avgStep;
    }

    public String getAvgAlt() {
        return avgAlt;
    }

    public void setAvgAlt(String avgAlt) {
        this.avgAlt = avgAlt;
    }

    public String getHeatRate() {
        return heatRate;
    }

    public void setHeatRate(String heatRate) {
        this.heatRate = heatRate;
    }

    public String getStaticDuration() {
        return staticDuration;
    }

    public void setStaticDuration(String staticDuration) {
        this.staticDuration = staticDuration;
    }

    public String getStaticCount() {
        return staticCount;
    }

    public void setStaticCount(String staticCount) {
        this.staticCount = staticCount;
    }

    public String getStrideMax() {
        return strideMax;
    }

    public void setStrideMax(String strideMax) {
        this.strideMax = strideMax;
    }

    public String getStrideMin() {
        return strideMin;
    }

    public void setStrideMin(String strideMin) {
        this.strideMin = strideMin;
    }

    public List<Heart> getHeartArray() {
        return heartArray;
    }

    public void setHeartArray(List<Heart> heartArray) {
        this.heartArray = heartArray;
    }

    public List<Stride> getStrideArray() {
        return strideArray;
    }

    public void setStrideArray(List<Stride> strideArray) {
        this.strideArray = strideArray;
    }

    public List<Speed> getSpeedArray() {
        return speedArray;
    }

    public void setSpeedArray(List<Speed> speedArray) {
        this.speedArray = speedArray;
    }

    public List<Pace> getPaceArray() {
        return paceArray;
    }

    public void setPaceArray(List<Pace> paceArray) {
        this.paceArray = paceArray;
    }

    public List<Alt> getAltArray() {
        return altArray;
    }

    public void setAltArray(List<Alt> altArray) {
        this.altArray = altArray;
    }

    public List<Track> getTrackArray() {
        return trackArray;
    }

    public void setTrackArray(List<Track> trackArray) {
        this.trackArray = trackArray;
    }

    /**
     * Heart and the other wrappers are non-static inner classes, so each instance belongs to an
     * enclosing WatchSportData. Code outside this class creates one with data.new Heart(), not new
     * Heart().
     */
    public class Heart{
        public String heart;
    }

    public class Stride{
        public String stride;
    }

    public class Speed{
        public String speed;
    }

    public class Pace{
        public String pace;
    }

    public class Alt{
        public String alt;
    }

    /**
     * Track is the only wrapper with two values: one GPS point's latitude and longitude, kept as
     * separate strings.
     */
    public class Track{
        public String lat;
        public String lng;
    }
}
