package com.king.world.health.bean;

import java.io.Serializable;

/**
 * One altitude of a sport session; sorts ascending by altitude.
 */
public class SportsAlt implements Serializable, Comparable<SportsAlt> {

    private float alt; // 海拔

    public float getAlt() {
        return alt;
    }

    @Override
    public int compareTo(SportsAlt another) {
        return Float.compare(alt, another.alt);
    }
}
