/*
 * Carries one parsed step payload: the day's total steps, two lists of StepMaps entries, a
 * HeartRate and a SleepInterval record, and one SportsInfo per activity for running, cycling,
 * climbing, walking and swimming, plus r08NewRuns. The nested types are non-static inner classes
 * with public fields, so each needs an enclosing HealthyData instance to be created with new.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 * 计步数据解析对象
 */
public class HealthyData {

    private int dayStep;    // 总计步数
    /**
     * Both lists share the StepMaps type and are stored by reference; either stays null until its
     * setter runs.
     */
    private List<StepMaps> stepHeatMaps;
    private List<StepMaps> stepHeatMapc;

    private HeartRate newHr;
    private SleepInterval newSleepi;    // 小睡数据

    /**
     * Every sport record reuses SportsInfo, so the meaning of dist depends on which field holds
     * the record.
     */
    private SportsInfo newRuns; // 跑步数据
    private SportsInfo newBicycle; // 骑行数据
    private SportsInfo newMountain; // 爬山数据
    private SportsInfo newWalk;   // 散步数据
    private SportsInfo newSwim; // 游泳

    private SportsInfo r08NewRuns;

    public SportsInfo getNewSwim() {
        return newSwim;
    }

    public void setNewSwim(SportsInfo newSwim) {
        this.newSwim = newSwim;
    }

    public List<StepMaps> getStepHeatMapc() {
        return stepHeatMapc;
    }

    public void setStepHeatMapc(List<StepMaps> stepHeatMapc) {
        this.stepHeatMapc = stepHeatMapc;
    }

    public int getDayStep() {
        return dayStep;
    }

    public void setDayStep(int dayStep) {
        this.dayStep = dayStep;
    }

    public List<StepMaps> getStepHeatMaps() {
        return stepHeatMaps;
    }

    public void setStepHeatMaps(List<StepMaps> stepHeatMaps) {
        this.stepHeatMaps = stepHeatMaps;
    }

    public HeartRate getNewHr() {
        return newHr;
    }

    public void setNewHr(HeartRate newHr) {
        this.newHr = newHr;
    }

    public SleepInterval getNewSleepi() {
        return newSleepi;
    }

    public void setNewSleepi(SleepInterval newSleepi) {
        this.newSleepi = newSleepi;
    }

    public SportsInfo getNewRuns() {
        return newRuns;
    }

    public void setNewRuns(SportsInfo newRuns) {
        this.newRuns = newRuns;
    }

    public SportsInfo getNewBicycle() {
        return newBicycle;
    }

    public void setNewBicycle(SportsInfo newBicycle) {
        this.newBicycle = newBicycle;
    }

    public SportsInfo getNewMountain() {
        return newMountain;
    }

    public void setNewMountain(SportsInfo newMountain) {
        this.newMountain = newMountain;
    }

    public SportsInfo getNewWalk() {
        return newWalk;
    }

    public void setNewWalk(SportsInfo newWalk) {
        this.newWalk = newWalk;
    }

    public SportsInfo getR08NewRuns() {
        return r08NewRuns;
    }

    public void setR08NewRuns(SportsInfo r08NewRuns) {
        this.r08NewRuns = r08NewRuns;
    }

    /**
     * Omits newSwim and r08NewRuns from the printed form.
     */
    @Override
    public String toString() {
        return "HealthyData{" +
                "dayStep=" + dayStep +
                ", stepHeatMaps=" + stepHeatMaps +
                ", stepHeatMapc=" + stepHeatMapc +
                ", newHr=" + newHr +
                ", newSleepi=" + newSleepi +
                ", newRuns=" + newRuns +
                ", newBicycle=" + newBicycle +
                ", newMountain=" + newMountain +
                ", newWalk=" + newWalk +
                '}';
    }

    public class StepMaps {
        /**
         * Unlike the other rTime fields, which are long, this one is a String, so callers must
         * parse it before doing time arithmetic.
         */
        public String rTime; // 开始时间
        public int pNum;
        public int rNum; // 计步数
    }

    public class HeartRate {
        public long rTime; // 心率开始时间
        public int bpm; // 心率

    }

    public class SleepInterval {
        public long rTime; // sleep开始时间
        public int duration; // 持续时间
    }

    public class SportsInfo {
        public long rTime; // 开始时间
        public int dist; // 当前运动类型的数值

    }
}
