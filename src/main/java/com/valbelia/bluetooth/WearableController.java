package com.valbelia.bluetooth;

import android.os.Handler;

import com.mediatek.wearable.Controller;

import java.util.HashSet;

/**
 * The wearable (MTK) channel of the KCT stack: text commands go out through the wearable manager,
 * and replies with the pedometer tag are handed to the connection manager's handler, which passes
 * them to the listeners as device-to-app commands. One instance serves the process, so the
 * controller added to the wearable manager is the one removed again.
 */
public class WearableController extends Controller {
    private static final String TAG = "WearableController";
    private static final String RECEIVER_TAG = "kct_pedometer";
    private static final int CMD_TYPE = 9;

    private static WearableController instance;
    private Handler handler;

    private WearableController() {
        super(TAG, CMD_TYPE);
        HashSet<String> tags = new HashSet<String>();
        tags.add(RECEIVER_TAG);
        setReceiverTags(tags);
    }

    /**
     * Returns the single instance, now reporting to the given handler.
     */
    public static synchronized WearableController create(Handler handler) {
        if (instance == null) {
            instance = new WearableController();
        }
        instance.handler = handler;
        return instance;
    }

    @Override
    public void onReceive(byte[] dataBuffer) {
        super.onReceive(dataBuffer);
        Handler h = handler;
        if (h != null && dataBuffer != null) {
            h.obtainMessage(BluetoothConnectionManager.MainHandler.MSG_NOTIFY, dataBuffer).sendToTarget();
        }
    }
}
