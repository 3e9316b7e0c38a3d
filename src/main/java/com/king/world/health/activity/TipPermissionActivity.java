/*
 * Asks for the phone-state, call-log, SMS and contacts permissions from a prompt screen that lists
 * only the ones not yet granted. findViews sets the layout, hides the row of each permission
 * already held and wires the two buttons. The allow button requests all five together through
 * EasyPermissions, and the other button just closes the screen.
 */
package com.king.world.health.activity;

import android.Manifest;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.king.world.health.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class TipPermissionActivity extends BaseFragmentActivity implements  View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * These five are requested together; each also has its own one-entry array below, so findViews
     * can check them one at a time.
     */
    static final String[] PERMISSION_CALL_AND_SMS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS};

    static final String[] PERMISSION_READ_PHONE_STATE = new String[]{Manifest.permission.READ_PHONE_STATE};
    static final String[] PERMISSION_READ_CALL_LOG = new String[]{Manifest.permission.READ_CALL_LOG};
    static final String[] PERMISSION_RECEIVE_SMS = new String[]{Manifest.permission.RECEIVE_SMS};
    static final String[] PERMISSION_READ_SMS = new String[]{Manifest.permission.READ_SMS};
    static final String[] PERMISSION_READ_CONTACTS = new String[]{Manifest.permission.READ_CONTACTS};
    static final String[] PERMISSION_ANSWER_PHONE_CALLS = new String[]{Manifest.permission.ANSWER_PHONE_CALLS};
    private Button btn_stop;
    private TextView tv_signal_source;

    /**
     * Left empty because the layout is set at the start of findViews.
     */
    @Override
    protected void setContentView() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.noButton) {
            finish();
        } else if (id == R.id.yesButton) {
            Log.e("dev_tag0505", "TipPermissionActivity---点击 允许按钮");
            // The request is made only if at least one of the five permissions is missing.
            // The screen closes right after, unless a rationale dialog is due: that dialog lives in
            // this screen, which then closes from the rationale callbacks.
            if (!EasyPermissions.hasPermissions(this, PERMISSION_CALL_AND_SMS)) {
                // 1001 is the request code handed back to the callbacks; the tip string is the
                // rationale text EasyPermissions shows when one is due.
                EasyPermissions.requestPermissions(this, getString(R.string.check_permissions_tip), 1001, PERMISSION_CALL_AND_SMS);
            }
            if (!EasyPermissions.somePermissionDenied(this, PERMISSION_CALL_AND_SMS)) {
                finish();
            }
        }
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.dialog_notification_permission);
        // Each permission is checked separately so that a missing one shows only its own row.
        boolean bool_read_phone_state = EasyPermissions.hasPermissions(this, PERMISSION_READ_PHONE_STATE);
        boolean bool_read_call_log = EasyPermissions.hasPermissions(this, PERMISSION_READ_CALL_LOG);
        boolean bool_receive_sms = EasyPermissions.hasPermissions(this, PERMISSION_RECEIVE_SMS);
        boolean bool_read_sms = EasyPermissions.hasPermissions(this, PERMISSION_READ_SMS);
        boolean bool_read_contacts = EasyPermissions.hasPermissions(this, PERMISSION_READ_CONTACTS);

        // Only list the permissions that are still missing
        findViewById(R.id.ll_read_phone_status).setVisibility(bool_read_phone_state ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_call_log).setVisibility(bool_read_call_log  ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_receive_sms).setVisibility(bool_receive_sms   ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_read_sms).setVisibility(bool_read_sms  ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_read_contacts).setVisibility(bool_read_contacts   ? View.GONE : View.VISIBLE);

        findViewById(R.id.noButton).setOnClickListener(this);
        findViewById(R.id.yesButton).setOnClickListener(this);
    }

    /**
     * The grant and denial callbacks are left empty, so results are not acted on here. The
     * rationale callbacks only close the screen once the rationale dialog is answered.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        finish();
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        finish();
    }
}
