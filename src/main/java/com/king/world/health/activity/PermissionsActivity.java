/*
 * Runs a permission request on behalf of another activity and hands the outcome back as its result
 * code. A caller uses startActivityForResult, which packs the permission names into the intent,
 * and onCreate rejects any other way of starting it. onResume asks PermissionsChecker about the
 * names and then either finishes at once with PERMISSIONS_GRANTED or shows the system request. The
 * answer arrives in onRequestPermissionsResult, which finishes with granted only when every entry
 * is granted. isRequireCheck keeps onResume, which runs again after the system dialog closes, from
 * asking a second time.
 */
package com.king.world.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.king.world.health.utils.PermissionsChecker;

/**
 * Asks for the permissions it is started with and reports back: result 0 when all are granted,
 * 1 when any is refused. It has no screen of its own.
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.king.world.health.permission.extra_permission";

    private PermissionsChecker mChecker;
    private boolean isRequireCheck; // false while the system dialog is up

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity needs to be started with startActivityForResult");
        }
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mChecker.lacksPermissions(permissions)) {
                // Cleared before the request because the dialog pauses this activity and onResume
                // runs again when it closes; without this the request would repeat while its
                // answer is still pending.
                isRequireCheck = false;
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer carrying any other request code also ends with PERMISSIONS_DENIED.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array would otherwise pass the loop below as all granted, so it is reported as
        // PERMISSIONS_DENIED instead.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
