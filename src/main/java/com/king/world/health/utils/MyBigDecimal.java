package com.king.world.health.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for chart ratios.
 */
public class MyBigDecimal {

    /**
     * v1 / v2 rounded half-up to scale decimal places, e.g. div(30, 40, 2) = 0.75.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
