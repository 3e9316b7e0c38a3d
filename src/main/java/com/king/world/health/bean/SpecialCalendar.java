package com.king.world.health.bean;

import java.util.Calendar;

/**
 * Calendar arithmetic for the month grids. Months are 1 to 12; weekdays are 0 (Sunday) to
 * 6 (Saturday).
 */
public class SpecialCalendar {

    /**
     * 是否为闰年: divisible by 4, except centuries not divisible by 400.
     */
    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * 某月的总天数
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 2:
                return isLeapyear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * 某月第一天为星期几
     */
    public int getWeekdayOfMonth(int year, int month) {
        return getWeekDayOfLastMonth(year, month, 1);
    }

    /**
     * 某月某一天为星期几; called with the month's day count it gives the weekday of its last day.
     */
    public int getWeekDayOfLastMonth(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
