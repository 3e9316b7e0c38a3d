/*
 * Write-only sleep sample of quality, start time and step for serialization; the class offers
 * setters and no getters.
 */
package com.king.world.health.bean;

/**
 * 睡眠 as sent to sleepInfoBatch (Gson).
 */
public class SleepJsonData {

    private int quality;
    private long startTime; // seconds
    private int step;

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
