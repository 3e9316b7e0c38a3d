/*
 * Immutable record of the menstrual-cycle setting, set once in the constructor and read through
 * getters; the start date stays text in yyyy-MM-dd form, which a reader must split or parse
 * itself.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The menstrual cycle: reminder on/off, first day of the last period (yyyy-MM-dd), period length and cycle length in days.
 */
public class PhysiologicalCycleInfo {
    private boolean cycleSwitch;
    private String startTime;
    /**
     * Period length and cycle length are both whole days; nothing here checks that the period is
     * shorter than the cycle.
     */
    private int menstrualLength;
    private int cycleLength;

    public PhysiologicalCycleInfo(boolean cycleSwitch, String startTime, int menstrualLength, int cycleLength) {
        this.cycleSwitch = cycleSwitch;
        this.startTime = startTime;
        this.menstrualLength = menstrualLength;
        this.cycleLength = cycleLength;
    }

    public boolean getCycleSwitch() {
        return cycleSwitch;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public int getCycleLength() {
        return cycleLength;
    }

    @Override
    public String toString() {
        return "PhysiologicalCycleInfo{cycleSwitch=" + cycleSwitch + ", startTime=" + startTime + ", menstrualLength=" + menstrualLength + ", cycleLength=" + cycleLength + '}';
    }
}
