/*
 * Carries one day of steps: the totals plus two lists of StepData, one split into half-hour
 * buckets and one with each record, all read and written through plain getters and setters.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 * 一天的计步数据 (pedomrInfoByDay answer or built from the local tables).
 */
public class DailyStepsData {

    private int dist; // 米
    private int cal;
    private int cStep; // 当天总步数
    private int time; // 运动分钟
    /**
     * Both lists stay null until a setter is called, because no empty default is created.
     */
    private List<StepData> stepData; // 半小时分段
    private List<StepData> stepDataList; // 每条记录

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public int getcStep() {
        return cStep;
    }

    public void setcStep(int cStep) {
        this.cStep = cStep;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<StepData> getStepData() {
        return stepData;
    }

    public void setStepData(List<StepData> stepData) {
        this.stepData = stepData;
    }

    public List<StepData> getStepDataList() {
        return stepDataList;
    }

    public void setStepDataList(List<StepData> stepDataList) {
        this.stepDataList = stepDataList;
    }

    /**
     * Non-static, made through an enclosing instance: dailyStepsData.new StepData().
     */
    public class StepData {
        /**
         * The time is kept as text, not a number; because HH:mm has a fixed, zero-padded width,
         * string order matches time order, for example "09:30" before "10:00".
         */
        public String iTime; // HH:mm
        public int pNum;     // 步数
    }
}
