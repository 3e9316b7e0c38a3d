/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo (vendor SDK, not
 * served): heart rate of one workout a watch reports (none here).
 */
package com.crrepa.ble.conn.bean;

public class CRPMovementHeartRateInfo {

    private final long startTime;

    public CRPMovementHeartRateInfo(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
