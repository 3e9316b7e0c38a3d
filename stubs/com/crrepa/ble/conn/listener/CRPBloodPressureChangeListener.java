/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPBloodPressureChangeListener
 * (vendor SDK, not served). No watch exists here:
 * blood pressure the watch measures; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

public interface CRPBloodPressureChangeListener {
    void onBloodPressureChange(int sbp, int dbp);
}
