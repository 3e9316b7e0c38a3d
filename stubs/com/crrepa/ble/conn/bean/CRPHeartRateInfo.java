/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPHeartRateInfo (vendor SDK, not
 * served): stored heart-rate measurements a watch reports (none here; the app reads
 * no field of it).
 */
package com.crrepa.ble.conn.bean;

public class CRPHeartRateInfo {
}
