/*
 * An immutable reading: the three values are fixed at construction and only getters are offered.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * One measurement: heart rate and blood pressure (systolic, diastolic).
 */
public class HeartInfo {
    private int heartInfoHR;
    private int heartInfoSBP;
    private int heartInfoDBP;

    /**
     * Arguments are stored as given, in the order rate, systolic, diastolic. No range checks are
     * made.
     */
    public HeartInfo(int heartInfoHR, int heartInfoSBP, int heartInfoDBP) {
        this.heartInfoHR = heartInfoHR;
        this.heartInfoSBP = heartInfoSBP;
        this.heartInfoDBP = heartInfoDBP;
    }

    public int getHeartInfoHR() {
        return heartInfoHR;
    }

    public int getHeartInfoSBP() {
        return heartInfoSBP;
    }

    public int getHeartInfoDBP() {
        return heartInfoDBP;
    }

    @Override
    public String toString() {
        return "HeartInfo{heartInfoHR=" + heartInfoHR + ", heartInfoSBP=" + heartInfoSBP + ", heartInfoDBP=" + heartInfoDBP + '}';
    }
}
