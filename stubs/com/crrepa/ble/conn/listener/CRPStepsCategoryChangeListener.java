/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPStepsCategoryChangeListener
 * (vendor SDK, not served). No watch exists here:
 * per-interval step counts the watch reports; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;

public interface CRPStepsCategoryChangeListener {
    void onStepsCategoryChange(CRPStepsCategoryInfo info);
}
