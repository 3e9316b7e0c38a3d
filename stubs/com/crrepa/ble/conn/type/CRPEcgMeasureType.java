/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.type.CRPEcgMeasureType
 * (vendor SDK, not served). No watch exists here:
 * the ECG measuring method named when the ECG listener is set.
 */
package com.crrepa.ble.conn.type;

public enum CRPEcgMeasureType {
    TYHX
}
