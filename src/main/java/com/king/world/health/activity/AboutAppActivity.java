/*
 * Fills the title bar with the app name and shows a back arrow that finishes the screen. It also
 * shows the installed versionName prefixed with "V".
 */
package com.king.world.health.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;

/**
 * About screen from the settings: the app's name and installed version.
 */
public class AboutAppActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about_app);
    }

    @Override
    protected void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.app_name));
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        try {
            // Looks up this app's own package with no flags. If the lookup fails, the version view
            // keeps its layout text and the error is only printed.
            tv_version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
