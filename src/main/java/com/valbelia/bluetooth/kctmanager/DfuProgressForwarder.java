/*
 * Implements the Nordic DFU library's progress listener by relaying every event, with its
 * arguments unchanged, to an IDFUProgressCallback. No callback is invoked directly; each event is
 * wrapped in a Runnable and handed to BluetoothConnectionManager.postToMainThread, which decides
 * when and where it runs. Parameters are declared final so the anonymous Runnables can capture
 * them. Neither field is checked for null, so both must be set for the relayed calls to succeed.
 */
package com.valbelia.bluetooth.kctmanager;

import com.valbelia.bluetooth.BluetoothConnectionManager;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;

import no.nordicsemi.android.dfu.DfuProgressListener;

public class DfuProgressForwarder implements DfuProgressListener {

    /**
     * Receiver of the relayed events; the posted Runnables call it without a null check.
     */
    private IDFUProgressCallback callback;
    /**
     * Used here only for postToMainThread; every event passes through it.
     */
    private BluetoothConnectionManager taskQueue;

    /**
     * The constructor takes the queue first and the callback second, which is the reverse of the
     * field order.
     */
    public DfuProgressForwarder(BluetoothConnectionManager taskQueue, IDFUProgressCallback callback) {
        this.callback = callback;
        this.taskQueue = taskQueue;
    }

    @Override
    public void onDeviceConnected(final String address) {
        // The address is captured by the Runnable, so the callback receives the value as it was at
        // the time of the event.
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceConnected(address);
            }
        });
    }

    @Override
    public void onDeviceConnecting(final String address) {
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceConnecting(address);
            }
        });
    }

    @Override
    public void onDeviceDisconnected(final String address) {
        // Disconnect events are posted like every other event, not delivered synchronously.
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceDisconnected(address);
            }
        });
    }

    @Override
    public void onDeviceDisconnecting(final String address) {
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceDisconnecting(address);
            }
        });
    }

    @Override
    public void onDfuAborted(final String address) {
        // An abort is relayed the same way as a completion; telling them apart is left to the
        // callback.
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDfuAborted(address);
            }
        });
    }

    @Override
    public void onDfuCompleted(final String address) {
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDfuCompleted(address);
            }
        });
    }

    @Override
    public void onDfuProcessStarted(final String address) {
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDfuProcessStarted(address);
            }
        });
    }

    @Override
    public void onDfuProcessStarting(final String address) {
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDfuProcessStarting(address);
            }
        });
    }

    @Override
    public void onEnablingDfuMode(final String address) {
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onEnablingDfuMode(address);
            }
        });
    }

    @Override
    public void onError(final String address, final int error, final int errorType, final String message) {
        // All four error values (address, error code, error type and message) are captured
        // together and passed on in the same order.
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(address,error,errorType,message);
            }
        });
    }

    @Override
    public void onFirmwareValidating(final String address) {
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFirmwareValidating(address);
            }
        });
    }

    @Override
    public void onProgressChanged(final String address, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
        // Every progress update becomes its own posted Runnable, with no throttling or merging, so
        // frequent updates produce one callback each.
        taskQueue.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onProgressChanged(address,percent,speed,avgSpeed,currentPart,partsTotal);
            }
        });
    }
}
