/*
 * Mutable holder for one dated meeting reminder: an enable flag plus year, month, day, hour and
 * minute, each set separately after the empty constructor. No date is checked or normalised, so an
 * impossible date such as day 31 of month 2 is kept as is.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * A meeting reminder at one date and time.
 */
public class MeetingInfo {
    private boolean meetingEnable;
    private int meetingYear;
    private int meetingMonth;
    private int meetingDay;
    private int meetingHour;
    private int meetingMin;

    public MeetingInfo() {
    }

    public boolean getMeetingEnable() {
        return meetingEnable;
    }

    public void setMeetingEnable(boolean meetingEnable) {
        this.meetingEnable = meetingEnable;
    }

    public int getMeetingYear() {
        return meetingYear;
    }

    public void setMeetingYear(int meetingYear) {
        this.meetingYear = meetingYear;
    }

    public int getMeetingMonth() {
        return meetingMonth;
    }

    public void setMeetingMonth(int meetingMonth) {
        this.meetingMonth = meetingMonth;
    }

    public int getMeetingDay() {
        return meetingDay;
    }

    public void setMeetingDay(int meetingDay) {
        this.meetingDay = meetingDay;
    }

    public int getMeetingHour() {
        return meetingHour;
    }

    public void setMeetingHour(int meetingHour) {
        this.meetingHour = meetingHour;
    }

    public int getMeetingMin() {
        return meetingMin;
    }

    public void setMeetingMin(int meetingMin) {
        this.meetingMin = meetingMin;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order, for logging.
        return "MeetingInfo{meetingEnable=" + meetingEnable + ", meetingYear=" + meetingYear + ", meetingMonth=" + meetingMonth + ", meetingDay=" + meetingDay + ", meetingHour=" + meetingHour + ", meetingMin=" + meetingMin + '}';
    }
}
