/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPBleECGChangeListener
 * (vendor SDK, not served). No watch exists here:
 * ECG samples the watch sends; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

import java.util.Date;

public interface CRPBleECGChangeListener {
    void onECGChange(int[] ecg);

    void onMeasureComplete();

    void onTransCpmplete(Date earliestSampleTime);

    void onCancel();

    void onFail();
}
