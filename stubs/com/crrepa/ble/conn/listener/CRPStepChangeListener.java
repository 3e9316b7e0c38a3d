/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPStepChangeListener
 * (vendor SDK, not served). No watch exists here:
 * step data the watch reports; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPStepInfo;

public interface CRPStepChangeListener {
    void onStepChange(CRPStepInfo info);

    void onPastStepChange(int timeType, CRPStepInfo info);
}
