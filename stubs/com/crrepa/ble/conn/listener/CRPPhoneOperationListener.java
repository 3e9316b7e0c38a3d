/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPPhoneOperationListener
 * (vendor SDK, not served). No watch exists here:
 * call/music keys pressed on the watch; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

public interface CRPPhoneOperationListener {
    void onOperationChange(int operation);
}
