/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPStepsCategoryInfo (vendor SDK, not
 * served): steps per time interval a watch reports (none here).
 */
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPStepsCategoryInfo {

    private final int timeInterval;
    private final List<Integer> stepsList;

    public CRPStepsCategoryInfo(int timeInterval, List<Integer> stepsList) {
        this.timeInterval = timeInterval;
        this.stepsList = stepsList;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public List<Integer> getStepsList() {
        return stepsList;
    }
}
