/*
 * Serializable summary of heart rate over a session: the maximum, minimum and average, plus the
 * list of readings.
 */
package com.king.world.health.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 心率信息 of a sport session.
 */
public class R08SHeartInfo implements Serializable {

    private int maxHeart;
    private int minHeart;
    private int avgHeart;
    /**
     * The list has no setter, so in this class it can only be read, and it stays null until
     * something fills the field directly.
     */
    private List<SportsHeartRate> heartArray;

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public List<SportsHeartRate> getHeartArray() {
        return heartArray;
    }
}
