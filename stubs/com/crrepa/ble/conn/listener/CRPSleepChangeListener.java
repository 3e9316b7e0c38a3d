/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPSleepChangeListener
 * (vendor SDK, not served). No watch exists here:
 * sleep data the watch reports; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPSleepInfo;

public interface CRPSleepChangeListener {
    void onSleepChange(CRPSleepInfo info);

    void onPastSleepChange(int timeType, CRPSleepInfo info);
}
