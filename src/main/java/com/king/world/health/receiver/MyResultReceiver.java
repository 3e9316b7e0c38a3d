/*
 * A broadcast receiver whose onReceive ignores every intent, so delivering to it has no effect.
 */
package com.king.world.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
