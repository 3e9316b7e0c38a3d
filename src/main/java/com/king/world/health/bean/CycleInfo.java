/*
 * Pairs a cycle date string with an int type code in a mutable value object; toString prints both.
 */
package com.king.world.health.bean;

public class CycleInfo {
    private String cycleDate;  // 周期时间
    private int cycleType; // 类型 生理期为1, 可怀孕期 2, 危险期 3

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance starts
     * with both values, stored unchecked.
     */
    public CycleInfo(String cycleDate,int cycleType) {
        this.cycleDate = cycleDate;
        this.cycleType = cycleType;
    }

    public String getCycleDate() {
        return cycleDate;
    }

    public void setCycleDate(String cycleDate) {
        this.cycleDate = cycleDate;
    }

    public int getCycleType() {
        return cycleType;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    @Override
    public String toString() {
        return "CycleInfo{" +
                "cycleDate='" + cycleDate + '\'' +
                ", cycleType=" + cycleType +
                '}';
    }
}
