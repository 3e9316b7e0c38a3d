/*
 * Immutable set of three reference values (heart rate, systolic and diastolic pressure), set once
 * in the constructor and read through getters; BaseBraceletService hands one to BleProtocol
 * through setUserCalibration.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The user's own reference values that the watch's heart-rate and blood-pressure readings are scaled to.
 */
public class UserCalibration {
    /**
     * Plain ints with no range check, so zero or negative reference values are kept as passed.
     */
    private int userCalibrationHR;
    private int userCalibrationSBP;
    private int userCalibrationDBP;

    public UserCalibration(int userCalibrationHR, int userCalibrationSBP, int userCalibrationDBP) {
        this.userCalibrationHR = userCalibrationHR;
        this.userCalibrationSBP = userCalibrationSBP;
        this.userCalibrationDBP = userCalibrationDBP;
    }

    public int getUserCalibrationHR() {
        return userCalibrationHR;
    }

    public int getUserCalibrationSBP() {
        return userCalibrationSBP;
    }

    public int getUserCalibrationDBP() {
        return userCalibrationDBP;
    }

    @Override
    public String toString() {
        return "UserCalibration{userCalibrationHR=" + userCalibrationHR + ", userCalibrationSBP=" + userCalibrationSBP + ", userCalibrationDBP=" + userCalibrationDBP + '}';
    }
}
