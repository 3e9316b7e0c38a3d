/*
 * Holds five whole-number figures for a month of pedometer data: average distance, calories, steps
 * and time, plus a target rate. Each has a plain getter and setter pair with no checks. Unset
 * fields stay 0, and toString prints all five in declaration order.
 */
package com.king.world.health.bean;

public class MonthPedometerJsonData {

    private int avgDist;
    private int avgCal;
    private int avgStep;
    private int avgTime;
    /**
     * Stored as an int with no range check, so any value, including a negative one, is kept
     * exactly as given.
     */
    private int targetRate;

    public int getAvgDist() {
        return avgDist;
    }

    public void setAvgDist(int avgDist) {
        this.avgDist = avgDist;
    }

    public int getAvgCal() {
        return avgCal;
    }

    public void setAvgCal(int avgCal) {
        this.avgCal = avgCal;
    }

    public int getAvgStep() {
        return avgStep;
    }

    public void setAvgStep(int avgStep) {
        this.avgStep = avgStep;
    }

    public int getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(int avgTime) {
        this.avgTime = avgTime;
    }

    public int getTargetRate() {
        return targetRate;
    }

    public void setTargetRate(int targetRate) {
        this.targetRate = targetRate;
    }

    @Override
    public String toString() {
        return "MonthPedometerJsonData{" +
                "avgDist=" + avgDist +
                ", avgCal=" + avgCal +
                ", avgStep=" + avgStep +
                ", avgTime=" + avgTime +
                ", targetRate=" + targetRate +
                '}';
    }
}
