package com.king.world.health.bean;

import java.io.Serializable;

/**
 * One heart rate of a sport session.
 */
public class SportsHeartRate implements Serializable {

    private int heart;

    public int getHeart() {
        return heart;
    }
}
