/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.type.CRPHistoryDynamicRateType
 * (vendor SDK, not served). No watch exists here:
 * which stored heart-rate measurement a result belongs to (type only; no watch reports one).
 */
package com.crrepa.ble.conn.type;

public enum CRPHistoryDynamicRateType {
}
