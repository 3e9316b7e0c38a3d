/*
 * Casts both arguments to SportsHeartRate, so any other element type throws ClassCastException;
 * order is ascending by getHeart.
 */
package com.king.world.health.bean;

import java.util.Comparator;

/**
 * 按心率【从小到大】排序
 */
public class HeartRateSortComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        SportsHeartRate so1 = (SportsHeartRate) lhs;
        SportsHeartRate so2 = (SportsHeartRate) rhs;
        return so1.getHeart() - so2.getHeart();
    }
}
