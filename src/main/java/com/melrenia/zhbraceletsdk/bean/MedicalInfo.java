/*
 * Mutable holder for the medication reminder, shaped like DrinkInfo: an enable flag, start and end
 * hour and minute, and a period. The values are set one by one after the empty constructor, and
 * nothing is validated or converted.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Medication reminder: on/off, the daily window and the period in minutes.
 */
public class MedicalInfo {
    private boolean medicalEnable;
    /**
     * Hours and minutes are separate fields; the order and ranges of the window are not checked
     * here.
     */
    private int medicalStartHour;
    private int medicalStartMin;
    private int medicalEndHour;
    private int medicalEndMin;
    /**
     * The period is kept exactly as set, including zero.
     */
    private int medicalPeriod;

    public MedicalInfo() {
    }

    public boolean getMedicalEnable() {
        return medicalEnable;
    }

    public void setMedicalEnable(boolean medicalEnable) {
        this.medicalEnable = medicalEnable;
    }

    public int getMedicalStartHour() {
        return medicalStartHour;
    }

    public void setMedicalStartHour(int medicalStartHour) {
        this.medicalStartHour = medicalStartHour;
    }

    public int getMedicalStartMin() {
        return medicalStartMin;
    }

    public void setMedicalStartMin(int medicalStartMin) {
        this.medicalStartMin = medicalStartMin;
    }

    public int getMedicalEndHour() {
        return medicalEndHour;
    }

    public void setMedicalEndHour(int medicalEndHour) {
        this.medicalEndHour = medicalEndHour;
    }

    public int getMedicalEndMin() {
        return medicalEndMin;
    }

    public void setMedicalEndMin(int medicalEndMin) {
        this.medicalEndMin = medicalEndMin;
    }

    public int getMedicalPeriod() {
        return medicalPeriod;
    }

    public void setMedicalPeriod(int medicalPeriod) {
        this.medicalPeriod = medicalPeriod;
    }

    @Override
    public String toString() {
        // Prints all six fields for logging.
        return "MedicalInfo{medicalEnable=" + medicalEnable + ", medicalStartHour=" + medicalStartHour + ", medicalStartMin=" + medicalStartMin + ", medicalEndHour=" + medicalEndHour + ", medicalEndMin=" + medicalEndMin + ", medicalPeriod=" + medicalPeriod + '}';
    }
}
