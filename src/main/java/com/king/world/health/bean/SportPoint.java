package com.king.world.health.bean;

import java.io.Serializable;

/**
 * One point of a watch or phone sport track.
 */
public class SportPoint implements Serializable {

    private double lat;
    private double lng;
    private long uploadTime; // seconds

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getUploadTime() {
        return uploadTime;
    }
}
