/*
 * Holds a week's pedometer summary: four integer averages (distance, calories, time, steps) plus a
 * list of StepData entries, each with a plain getter and setter, and a toString that prints every
 * field.
 */
package com.king.world.health.bean;

import java.util.List;

public class WeeklyPedometerJsonData {

    /**
     * The averages default to 0 until set, and nothing here computes them from stepData.
     */
    private int avgDist;
    private int avgCal;
    private int avgTime;
    private int avgStep;
    /**
     * Stays null until setStepData is called, and the getter returns this same list reference.
     */
    private List<StepData> stepData;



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

    public int getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(int avgTime) {
        this.avgTime = avgTime;
    }

    public int getAvgStep() {
        return avgStep;
    }

    public void setAvgStep(int avgStep) {
        this.avgStep = avgStep;
    }

    public List<StepData> getStepData() {
        return stepData;
    }

    public void setStepData(List<StepData> stepData) {
        this.stepData = stepData;
    }

    @Override
    public String toString() {
        // The stepData value is printed through the list's own toString, or as "null" when unset.
        return "WeeklyPedometerJsonData{" +
                "avgDist=" + avgDist +
                ", avgCal=" + avgCal +
                ", avgTime=" + avgTime +
                ", avgStep=" + avgStep +
                ", stepData=" + stepData +
                '}';
    }
}
