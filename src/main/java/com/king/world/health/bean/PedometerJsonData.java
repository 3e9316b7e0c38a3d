/*
 * Mutable holder for one step record, with the start time, steps, distance and calories all kept
 * as strings.
 */
package com.king.world.health.bean;

/**
 * 计步 as sent to pedomrInfoBatch and kept in pedometer_statistics; every value is text.
 */
public class PedometerJsonData {

    /**
     * Seconds written as text, so callers must parse it: Long.parseLong("60") gives 60 s, which is
     * 60000 ms.
     */
    private String startTime; // seconds
    private String step;
    private String dist;
    private String cal;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getCal() {
        return cal;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }
}
