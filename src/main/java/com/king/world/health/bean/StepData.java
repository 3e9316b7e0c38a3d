/*
 * Holds one step entry: a day and an interval time, both kept as strings, plus step and promote
 * counts as ints. Values pass through getters and setters unchanged. Strings start null and counts
 * start at 0, and toString quotes the two strings.
 */
package com.king.world.health.bean;

public class StepData {

    private String intervalTime;
    private int promoteNum;
    /**
     * Kept as a string, unlike the long stepDay in MonthStepsData.StepDay, so any parsing is left
     * to callers.
     */
    private String stepDay;
    private int stepNum;

    public String getStepDay() {
        return stepDay;
    }

    public void setStepDay(String stepDay) {
        this.stepDay = stepDay;
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public int getPromoteNum() {
        return promoteNum;
    }

    public void setPromoteNum(int promoteNum) {
        this.promoteNum = promoteNum;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    @Override
    public String toString() {
        return "StepData{" +
                "intervalTime='" + intervalTime + '\'' +
                ", promoteNum=" + promoteNum +
                ", stepDay='" + stepDay + '\'' +
                ", stepNum=" + stepNum +
                '}';
    }
}
