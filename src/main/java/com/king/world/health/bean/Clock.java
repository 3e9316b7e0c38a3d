/*
 * Describes one alarm-style entry as plain mutable fields (on/off flag, hour, minute, week,
 * circulation, id, optional year, month and day) plus an eight-slot boolean array that
 * getAlarmtData packs into an int, high bit first. getBoolean_data creates that array lazily, and
 * a private reverse conversion unpacks an int into eight booleans.
 */
package com.king.world.health.bean;

import java.io.Serializable;
import java.math.BigInteger;

public class Clock implements Serializable {
    private boolean turnOn; // 开关
    private int circulation;
    private int hour;
    private int minute;
    private int week;
    private int id;
    private int alarmtData;
    /**
     * Packing reads indices 0 to 7 only, so a shorter array throws ArrayIndexOutOfBoundsException
     * and extra slots are ignored.
     */
    private boolean[] boolean_data;
    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }

    public int getCirculation() {
        return circulation;
    }

    public void setCirculation(int circulation) {
        this.circulation = circulation;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlarmtData() {

        // No array yields 0 without caching; otherwise the value is recomputed on each call and
        // stored in alarmtData.
        if (boolean_data == null) {
            return 0;
        }

        alarmtData = BooleanArrayToBinstr(boolean_data);
        return alarmtData;
    }

    public boolean[] getBoolean_data() {

        // Keeps the all-false array it creates, so callers can set slots through the returned
        // reference.
        if (boolean_data == null) {

            boolean_data = new boolean[8];
            boolean_data[0] = false;
            boolean_data[1] = false;
            boolean_data[2] = false;
            boolean_data[3] = false;
            boolean_data[4] = false;
            boolean_data[5] = false;
            boolean_data[6] = false;
            boolean_data[7] = false;

        }

        return boolean_data;
    }

    public void setBoolean_data(boolean[] boolean_data) {
        this.boolean_data = boolean_data;
    }

    // 前 8 位按高位在前转成整数
    private int BooleanArrayToBinstr(boolean[] boolean_data) {
        int b = 0;
        // Slot i adds 2^(7-i): with slots 0 and 7 set the result is 128 + 1 = 129.
        for (int i = 7; i >= 0; i--) {
            if (boolean_data[i]) {
                b = (int) (b + Math.pow(2, 7 - i));
            }
        }
        return b;
    }

    private boolean[] BinstrToBooleanArray(int data) {
        boolean[] bs = new boolean[8];
        // The byte cast keeps the low 8 bits (261 becomes 5), and toString(2) drops leading zeros.
        String binstr = binary(new byte[]{(byte) data}, 2);
        // Digits are right-aligned: 5 gives 101, so bs[5] and bs[7] are true and bs[0] to bs[4]
        // false, which packs back to 4 + 1 = 5.
        for (int i = binstr.length() - 1; i >= 0; i--) {
            if (Integer.valueOf(binstr.substring(i, i + 1)) == 1) {
                bs[i + 8 - binstr.length()] = true;
            } else {
                bs[i + 8 - binstr.length()] = false;
            }
        }
        return bs;
    }

    private String binary(byte[] bytes, int radix) {
        return new BigInteger(1, bytes).toString(radix);// 这里的1代表正数
    }

    @Override
    public String toString() {
        return "Clock{" +
                "turnOn=" + turnOn +
                ", circulation=" + circulation +
                ", hour=" + hour +
                ", minute=" + minute +
                ", week=" + week +
                ", id=" + id +
                '}';
    }
}
