/*
 * Stores one locally kept sleep entry: a start time, a quality value, and the source watch type
 * and MAC. It uses plain getters and setters with no checks. toString wraps watchMac in single
 * quotes, so a null address appears as 'null'.
 */
package com.king.world.health.bean;

/**
 *  描述:本地 睡眠数据 实体
 */

public class SleepInfoLocal {
    private long startTime;         // 起始时间
    /**
     * Any int is accepted; this class assigns the value no meaning or range.
     */
    private int quality;            // 睡眠质量
    private int watchType;          // 手表类型
    private String watchMac;        // 手表MAC地址

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getWatchType() {
        return watchType;
    }

    public void setWatchType(int watchType) {
        this.watchType = watchType;
    }

    public String getWatchMac() {
        return watchMac;
    }

    public void setWatchMac(String watchMac) {
        this.watchMac = watchMac;
    }

    @Override
    public String toString() {
        return "SleepInfoLocal{" +
                "startTime=" + startTime +
                ", quality=" + quality +
                ", watchType=" + watchType +
                ", watchMac='" + watchMac + '\'' +
                '}';
    }
}
