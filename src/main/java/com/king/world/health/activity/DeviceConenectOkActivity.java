/*
 * Confirms a connected watch by showing its stored name and a next button whose label and target
 * depend on whether a user is logged in. A logged-in user goes to MainActivity, and the guide is
 * ended through ActivityManager. Anyone else is sent to OtherLoginActivity while this screen stays
 * open beneath it.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.utils.SharedPreferencesUtils;

/**
 * Shown once a watch is connected: names the watch, then goes on to log-in, or straight to the
 * main screen for a user who is already logged in. ActivityManager.loginOver() closes it after a
 * log-in.
 */
public class DeviceConenectOkActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_conenect_ok);
    }

    @Override
    protected void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.bt_connected));
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        TextView tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_name.setText(SharedPreferencesUtils.getDeviceName());
        Button btn_next = (Button) findViewById(R.id.btn_next);
        // The label reads isLogin() once, when the views are set up, and the click reads it again.
        // A log-in in between changes where the click goes but not the text shown.
        btn_next.setText(getString(SharedPreferencesUtils.isLogin() ? R.string.start_use : R.string.login));
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                if (SharedPreferencesUtils.isLogin()) {
                    startActivity(new Intent(this, MainActivity.class));
                    ActivityManager.getInstance().guideOver();
                    finish();
                } else {
                    // finish() is left out here, so back from the log-in screen returns to this
                    // one.
                    startActivity(new Intent(this, OtherLoginActivity.class));
                }
                break;
        }
    }
}
