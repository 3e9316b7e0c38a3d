package com.king.world.health.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.king.world.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system and vendor screens that let the app keep running in the background (battery
 * optimisation white list, auto-start managers).
 */
public class IntentWrapper {

    /**
     * Vendor auto-start / background managers, tried in this order. Only those present on the
     * phone are offered.
     */
    private static final String[][] VENDOR_COMPONENTS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
            {"com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"},
    };

    /**
     * Asks, one dialog per screen, to let the app run in the background; reason is shown in each
     * dialog. Screens that the phone does not have are skipped, and so is the battery white list
     * when the app is already on it.
     */
    public static void whiteListMatters(final Activity activity, String reason) {
        List<Intent> intents = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intents.add(intent);
            }
        }
        for (String[] c : VENDOR_COMPONENTS) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(c[0], c[1]));
            intents.add(intent);
        }
        for (final Intent intent : intents) {
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                continue;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_keepAlive)
                    .setMessage(reason)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show();
        }
    }
}
