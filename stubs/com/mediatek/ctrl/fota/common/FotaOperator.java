/*
 * Stand-in for com.mediatek.ctrl.fota.common.FotaOperator of the MediaTek wearable SDK (vendor jar,
 * not served): firmware-update commands to an MTK watch, answered through the registered
 * IFotaOperatorCallback. No watch exists here, so commands are dropped (see Controller) and no
 * callback is called.
 */
package com.mediatek.ctrl.fota.common;

import android.content.Context;

import com.mediatek.wearable.Controller;

import java.util.ArrayList;
import java.util.List;

public class FotaOperator extends Controller {

    private static final String TAG = "FotaOperator";
    /** Command type of this channel on the watch link. */
    private static final int CMD_TYPE = 3;

    private static FotaOperator instance;

    private final List<IFotaOperatorCallback> callbacks = new ArrayList<IFotaOperatorCallback>();

    private FotaOperator() {
        super(TAG, CMD_TYPE);
    }

    public static synchronized FotaOperator getInstance(Context context) {
        if (instance == null) {
            instance = new FotaOperator();
        }
        return instance;
    }

    public void registerFotaCallback(IFotaOperatorCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean unregisterFotaCallback(IFotaOperatorCallback callback) {
        return callbacks.remove(callback);
    }

    /** Asks the watch which firmware-update type it supports (answered by onFotaTypeReceived). */
    public boolean sendFotaTypeCheckCommand() {
        return send("fota type check", new byte[0], true, false, 0);
    }
}
