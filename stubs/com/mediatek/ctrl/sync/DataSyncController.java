/*
 * Stand-in for com.mediatek.ctrl.sync.DataSyncController of the MediaTek wearable SDK (vendor jar,
 * not served): the data-sync channel BluetoothConnectionManager adds to and removes from
 * WearableManager. No watch exists here, so it never receives anything (see Controller).
 */
package com.mediatek.ctrl.sync;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class DataSyncController extends Controller {

    private static final String TAG = "DataSyncController";
    /** Command type of this channel on the watch link. */
    private static final int CMD_TYPE = 1;

    private static DataSyncController instance;

    private DataSyncController() {
        super(TAG, CMD_TYPE);
    }

    public static synchronized DataSyncController getInstance(Context context) {
        if (instance == null) {
            instance = new DataSyncController();
        }
        return instance;
    }
}
