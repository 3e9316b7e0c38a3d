package com.king.world.health.bean;

import java.io.Serializable;

/**
 * One point of a sport session track.
 */
public class SportsPoint implements Serializable {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
