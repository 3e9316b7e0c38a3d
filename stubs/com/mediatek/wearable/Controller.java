/*
 * Stand-in for com.mediatek.wearable.Controller of the MediaTek wearable SDK (vendor jar, not
 * served): a channel on the watch link. Subclasses (the app's WearableController, and
 * DataSyncController/NotificationController here) send commands with send(...) and get the watch's
 * frames carrying one of their receiver tags through onReceive. send() goes out only while
 * WearableManager is connected to a watch; no watch exists here, so every send is dropped with a
 * log line and onReceive is never called.
 */
package com.mediatek.wearable;

import android.util.Log;

import java.util.HashSet;

public class Controller {

    private final String tag;
    private final int cmdType;
    private HashSet<String> receiverTags = new HashSet<String>();

    public Controller(String tag, int cmdType) {
        this.tag = tag;
        this.cmdType = cmdType;
    }

    public void setReceiverTags(HashSet<String> receiverTags) {
        this.receiverTags = receiverTags;
    }

    public HashSet<String> getReceiverTags() {
        return receiverTags;
    }

    /** A frame from the watch with one of this controller's receiver tags. */
    public void onReceive(byte[] dataBuffer) {
        Log.d(tag, "received " + (dataBuffer == null ? 0 : dataBuffer.length) + " bytes");
    }

    /**
     * Sends a command (cmd is its text header, data its body) of this controller's command type.
     * Returns false when it could not go out.
     */
    public boolean send(String cmd, byte[] data, boolean response, boolean progress, int priority) {
        // Only a connected watch takes commands (WearableManager.isAvailable()); none exists here.
        Log.w(tag, "no watch connected (available=" + WearableManager.getInstance().isAvailable()
                + "), type " + cmdType + " command dropped: " + cmd);
        return false;
    }
}
