package com.valbelia.bluetooth;

import android.app.Activity;

import com.king.world.health.activity.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that carries out the firmware update. Its progress notification opens
 * the app's main screen, which shows the update progress.
 */
public class KCTDFUService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return MainActivity.class;
    }
}
