/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPBloodOxygenChangeListener
 * (vendor SDK, not served). No watch exists here:
 * blood oxygen the watch measures; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPBloodOxygenInfo;

public interface CRPBloodOxygenChangeListener {
    void onBloodOxygenChange(int bloodOxygen);

    void onTimingMeasure(int status);

    void onTimingMeasureResult(CRPBloodOxygenInfo info);
}
