/*
 * Stand-in for com.codbking.calendar.CalendarBean of the codbking calendar library (not served):
 * one day cell. moth is the 1-based month; mothFlag is 0 for a day of the shown month, -1 for a
 * day of the month before and 1 for the month after; chinaDay is the day of the Chinese lunar
 * month.
 */
package com.codbking.calendar;

public class CalendarBean {

    public int year;
    public int moth;
    public int day;
    public int mothFlag;
    public String chinaDay;

    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
    }
}
