/*
 * Holds a heart-rate entry as received: start and creation times in seconds and bpm as a string;
 * the two time getters return milliseconds.
 */
package com.king.world.health.bean;

public class HeartRateJsonData {
    private long startTime;
    private String bpm;
    private long createdAt;

    public HeartRateJsonData() {
    }

    public HeartRateJsonData(long startTime, String bpm, long createdAt) {
        this.startTime = startTime;
        this.bpm = bpm;
        this.createdAt = createdAt;
    }

    // 秒转毫秒
    public long getStartTime() {
        // Getters and setters are not symmetric: setStartTime(1500) makes getStartTime() return
        // 1500000, while toString prints the raw 1500.
        return startTime * 1000;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getBpm() {
        return bpm;
    }

    public void setBpm(String bpm) {
        this.bpm = bpm;
    }

    public long getCreatedAt() {
        return createdAt*1000;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "HeartRateJsonData{" +
                "startTime=" + startTime +
                ", bpm=" + bpm +
                ", createdAt=" + createdAt +
                '}';
    }
}
