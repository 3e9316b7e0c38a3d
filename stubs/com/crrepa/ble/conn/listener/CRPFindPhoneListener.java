/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPFindPhoneListener
 * (vendor SDK, not served). No watch exists here:
 * the watch asking to ring the phone; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

public interface CRPFindPhoneListener {
    void onFindPhone();

    void onFindPhoneComplete();
}
