package com.valbelia.bluetooth.callback;

/**
 * Result of a write that needs no data reply.
 */
public interface StatusCallback {
    void onResult(boolean success);
}
