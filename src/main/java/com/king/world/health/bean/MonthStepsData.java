/*
 * Carries month step figures: averages for distance, calories, time and steps, a step sum, and a
 * count with a matching list of StepDay records. Nothing ties tDayNum to the size of tDayArr. Each
 * setter stores its argument unchanged, and unset fields stay 0 or null.
 */
package com.king.world.health.bean;

import java.util.List;

public class MonthStepsData {

    private int avgDist;
    private int avgCal;
    private int avgTime;
    private int avgStep;
    private int sumStep;
    private int tDayNum;
    private List<StepDay> tDayArr;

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

    /**
     * Accessor names keep the field's leading lower-case t after get and set.
     */
    public int gettDayNum() {
        return tDayNum;
    }

    public void settDayNum(int tDayNum) {
        this.tDayNum = tDayNum;
    }

    public List<StepDay> gettDayArr() {
        return tDayArr;
    }

    public void settDayArr(List<StepDay> tDayArr) {
        this.tDayArr = tDayArr;
    }

    @Override
    public String toString() {
        return "MonthStepsData{" +
                "avgDist=" + avgDist +
                ", avgCal=" + avgCal +
                ", avgTime=" + avgTime +
                ", avgStep=" + avgStep +
                ", sumStep=" + sumStep +
                ", tDayNum=" + tDayNum +
                ", tDayArr=" + tDayArr +
                '}';
    }

    /**
     * A non-static inner class, so new instances need an enclosing MonthStepsData. It has no
     * toString of its own, so entries in tDayArr print as class name and hash code.
     */
    public class StepDay {
        public long stepDay;
    }
}
