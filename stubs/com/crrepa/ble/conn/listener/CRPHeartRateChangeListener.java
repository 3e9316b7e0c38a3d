/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPHeartRateChangeListener
 * (vendor SDK, not served). No watch exists here:
 * heart rate the watch measures; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo;
import com.crrepa.ble.conn.type.CRPHistoryDynamicRateType;

import java.util.List;

public interface CRPHeartRateChangeListener {
    void onMeasuring(int rate);

    void onOnceMeasureComplete(int rate);

    void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list);

    void on24HourMeasureResult(CRPHeartRateInfo info);

    void onMeasureComplete(CRPHistoryDynamicRateType type, CRPHeartRateInfo info);
}
