/*
 * Callbacks for one firmware update, each naming the device by its address. onDfuCompleted,
 * onDfuAborted and onError report how an update ended, and onProgressChanged reports the percent
 * sent and the transfer speed while it runs.
 */
package com.valbelia.bluetooth.callback;

/**
 * Firmware update progress, relayed from the Nordic DFU library on the main thread.
 */
public interface IDFUProgressCallback {
    void onDeviceConnecting(String address);

    void onDeviceConnected(String address);

    void onDfuProcessStarting(String address);

    void onDfuProcessStarted(String address);

    void onEnablingDfuMode(String address);

    void onProgressChanged(String address, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onFirmwareValidating(String address);

    void onDeviceDisconnecting(String address);

    void onDeviceDisconnected(String address);

    void onDfuCompleted(String address);

    void onDfuAborted(String address);

    void onError(String address, int error, int errorType, String message);
}
