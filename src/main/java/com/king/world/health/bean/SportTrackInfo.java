/*
 * Read-mostly summary of one sport track: start and end as text, duration, distance, calories,
 * average speed and a type code. Only type has a setter, so the other private fields can only be
 * filled by reflection, for example by a JSON mapper.
 */
package com.king.world.health.bean;

import java.io.Serializable;

/**
 * Summary of one track (sportInfo / totalInfo).
 */
public class SportTrackInfo implements Serializable {

    private String startTime; // seconds
    private String endTime;
    private int time; // seconds
    /**
     * Centimetres: 250000 cm divided by 100000 gives 2.5 km.
     */
    private int distance; // cm
    private int cal;
    private double avgSpeed; // m/s
    private int type; // 1 watch, else phone

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getTime() {
        return time;
    }

    public int getDistance() {
        return distance;
    }

    public int getCal() {
        return cal;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
