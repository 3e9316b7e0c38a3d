/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.listener.CRPCameraOperationListener
 * (vendor SDK, not served). No watch exists here:
 * the watch pressing the camera shutter; never called without a watch.
 */
package com.crrepa.ble.conn.listener;

public interface CRPCameraOperationListener {
    void onTakePhoto();
}
