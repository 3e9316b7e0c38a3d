/*
 * Holds monthly counts for three sleep grades plus a list of per-entry quality records. Getters
 * and setters store and return values as given, with no validation or copying.
 */
package com.king.world.health.bean;

import java.util.List;

public class MonthSleepData {

    private int excelNum;
    private int fineNum;
    private int normalNum;
    private List<SleepQuality> qualityArr;

    public int getExcelNum() {
        return excelNum;
    }

    public void setExcelNum(int excelNum) {
        this.excelNum = excelNum;
    }

    public int getFineNum() {
        return fineNum;
    }

    public void setFineNum(int fineNum) {
        this.fineNum = fineNum;
    }

    public int getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(int normalNum) {
        this.normalNum = normalNum;
    }

    /**
     * Returns the same list reference that was set, or null if none was, so edits made through it
     * change this object.
     */
    public List<SleepQuality> getQualityArr() {
        return qualityArr;
    }

    public void setQualityArr(List<SleepQuality> qualityArr) {
        this.qualityArr = qualityArr;
    }

    @Override
    public String toString() {
        return "MonthSleepData{" +
                "excelNum=" + excelNum +
                ", fineNum=" + fineNum +
                ", normalNum=" + normalNum +
                ", qualityArr=" + qualityArr +
                '}';
    }

    /**
     * A non-static inner class, so each instance needs an enclosing MonthSleepData. It has no
     * toString, so list entries print as class name and hash.
     */
    public class SleepQuality {
        public long rTime;
        public int sQuality;
    }
}
