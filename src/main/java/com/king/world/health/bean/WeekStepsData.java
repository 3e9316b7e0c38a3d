/*
 * Holds one week's step summary: whole-number averages for distance, calories, time and steps, a
 * step total, a tDayNum count, and a per-day list of StepData entries. The fields are set
 * independently, so nothing here derives sumStep or the averages from stepData. toString prints
 * every field, and the list through its own toString.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 * 一周的运动数据
 */

public class WeekStepsData {
    private int avgDist; //平均距离(米)
    private int avgCal; //平均卡路里
    private int avgTime; //平均时间
    private int avgStep; //平均步数
    private int sumStep; //总共步数
    private int tDayNum;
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

    public int getSumStep() {
        return sumStep;
    }

    public void setSumStep(int sumStep) {
        this.sumStep = sumStep;
    }

    public int gettDayNum() {
        return tDayNum;
    }

    public void settDayNum(int tDayNum) {
        this.tDayNum = tDayNum;
    }

    public List<StepData> getStepData() {
        return stepData;
    }

    public void setStepData(List<StepData> stepData) {
        this.stepData = stepData;
    }

    @Override
    public String toString() {
        return "WeekStepsData{" +
                "avgDist=" + avgDist +
                ", avgCal=" + avgCal +
                ", avgTime=" + avgTime +
                ", avgStep=" + avgStep +
                ", sumStep=" + sumStep +
                ", tDayNum=" + tDayNum +
                ", stepData=" + stepData +
                '}';
    }

    /**
     * StepData is a non-static inner class, so each entry needs an enclosing WeekStepsData. It
     * declares no toString, so each entry in WeekStepsData's output shows as the default
     * class-name-and-hash text rather than its day and count.
     */
    public class StepData{
        public String stepDay; //哪一天的数据
        public int stepNum; //具体哪天的步数
    }
}
