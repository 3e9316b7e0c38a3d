/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPBloodOxygenInfo (vendor SDK, not
 * served): timed blood-oxygen results a watch reports (none here; the app reads no
 * field of it).
 */
package com.crrepa.ble.conn.bean;

public class CRPBloodOxygenInfo {
}
