/*
 * Mutable holder for the drinking reminder, filled through setters after the empty constructor.
 * Each getter returns its field exactly as set, with no validation or conversion.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Drinking reminder: on/off, the daily window and the period in minutes.
 */
public class DrinkInfo {
    private boolean drinkEnable;
    /**
     * Start and end are kept as separate hour and minute ints. Nothing here checks that the end
     * comes after the start or that hours and minutes are in range.
     */
    private int drinkStartHour;
    private int drinkStartMin;
    private int drinkEndHour;
    private int drinkEndMin;
    /**
     * Stored as given; zero or negative values are not rejected here.
     */
    private int drinkPeriod;

    public DrinkInfo() {
    }

    public boolean getDrinkEnable() {
        return drinkEnable;
    }

    public void setDrinkEnable(boolean drinkEnable) {
        this.drinkEnable = drinkEnable;
    }

    public int getDrinkStartHour() {
        return drinkStartHour;
    }

    public void setDrinkStartHour(int drinkStartHour) {
        this.drinkStartHour = drinkStartHour;
    }

    public int getDrinkStartMin() {
        return drinkStartMin;
    }

    public void setDrinkStartMin(int drinkStartMin) {
        this.drinkStartMin = drinkStartMin;
    }

    public int getDrinkEndHour() {
        return drinkEndHour;
    }

    public void setDrinkEndHour(int drinkEndHour) {
        this.drinkEndHour = drinkEndHour;
    }

    public int getDrinkEndMin() {
        return drinkEndMin;
    }

    public void setDrinkEndMin(int drinkEndMin) {
        this.drinkEndMin = drinkEndMin;
    }

    public int getDrinkPeriod() {
        return drinkPeriod;
    }

    public void setDrinkPeriod(int drinkPeriod) {
        this.drinkPeriod = drinkPeriod;
    }

    @Override
    public String toString() {
        // Lists all six fields for logging.
        return "DrinkInfo{drinkEnable=" + drinkEnable + ", drinkStartHour=" + drinkStartHour + ", drinkStartMin=" + drinkStartMin + ", drinkEndHour=" + drinkEndHour + ", drinkEndMin=" + drinkEndMin + ", drinkPeriod=" + drinkPeriod + '}';
    }
}
