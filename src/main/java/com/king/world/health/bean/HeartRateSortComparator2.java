/*
 * Sorts HeartRateData.BpmData entries by ascending bpm, comparing by subtraction; the raw
 * Comparator casts each argument, so other element types throw ClassCastException.
 */
package com.king.world.health.bean;

import java.util.Comparator;

/**
 * 按心率【从小到大】排序
 */
public class HeartRateSortComparator2 implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        HeartRateData.BpmData so1 = (HeartRateData.BpmData) lhs;
        HeartRateData.BpmData so2 = (HeartRateData.BpmData) rhs;
        return so1.bpm - so2.bpm;
    }
}
