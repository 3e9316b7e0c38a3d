/*
 * Wraps one ordered list of GPS points that forms a single line; the list is held by reference,
 * not copied.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 * One continuous track line.
 */
public class TrackJsonData {

    private List<GpsPoint> gpsData;

    public List<GpsPoint> getGpsData() {
        return gpsData;
    }

    public void setGpsData(List<GpsPoint> gpsData) {
        this.gpsData = gpsData;
    }
}
