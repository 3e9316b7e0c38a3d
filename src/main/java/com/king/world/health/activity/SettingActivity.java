/*
 * Shows the settings menu, where each row opens a related screen. Logout clears the login flag and
 * user id, and returns result code 1 to the screen that started this one. The notification row
 * first checks whether this app is among the enabled notification listeners. If it is, the row
 * opens the app list; if not, it opens the system's notification-listener settings.
 */
package com.king.world.health.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.utils.SharedPreferencesUtils;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {


    private RelativeLayout rlyt_notify;
    private RelativeLayout rlyt_help;
    private RelativeLayout rlyt_privacy;
    private RelativeLayout rlyt_feedback;
    private RelativeLayout rlyt_about;
    private LinearLayout llyt_title;
    private ImageView iv_back,iv_date;
    private TextView tv_title;
    private Button btn_logout;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void findViews() {
        rlyt_notify = (RelativeLayout) findViewById(R.id.rlyt_notify);
        rlyt_help = (RelativeLayout) findViewById(R.id.rlyt_help);
        rlyt_privacy = (RelativeLayout) findViewById(R.id.rlyt_privacy);
        rlyt_feedback = (RelativeLayout) findViewById(R.id.rlyt_feedback);
        rlyt_about = (RelativeLayout) findViewById(R.id.rlyt_about);
        llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_date = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.setting));
        iv_back.setImageResource(R.mipmap.all_back);
        iv_date.setVisibility(View.GONE);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        iv_back.setOnClickListener(this);
        rlyt_feedback.setOnClickListener(this);
        rlyt_about.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        rlyt_privacy.setOnClickListener(this);
        rlyt_help.setOnClickListener(this);
        rlyt_notify.setOnClickListener(this);
        init();
    }

    @Override
    public void init() {
        // Gives the shared title bar the profile background colour on this screen.
        llyt_title.setBackgroundResource(R.color.profile_bg);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rlyt_feedback:
                startActivity(new Intent(this, NewFeedbackActivity.class));
                break;
            case R.id.rlyt_about:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.btn_logout:
                // The login flag and user id are cleared before the result is set, so the caller
                // sees a logged-out state when it handles code 1.
                SharedPreferencesUtils.setIsLogin(false);
                SharedPreferencesUtils.setUserId(null);
                Intent intent2 = new Intent();
                // Result code 1 with an empty intent is the only result this screen sets; leaving
                // through back does not set one.
                setResult(1, intent2);
                finish();
                break;
            case R.id.rlyt_privacy:
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rlyt_help:
                Intent intent1 = new Intent(SettingActivity.this, WebViewActivity.class);
                intent1.putExtra("type", 2);
                startActivity(intent1);
                break;
            case R.id.rlyt_notify:
                // Enabled listener access leads to the app list; otherwise the user is sent to
                // grant access first.
                boolean enabled = isNotificationEnabled(this);
                if (enabled) {
                    startActivity(new Intent(SettingActivity.this, NotificationAppListActivity.class));
                } else {
                    goNotificationSetting();
                }
                break;
        }
    }

    /**
     * 检测通知栏权限
     */

    public static boolean isNotificationEnabled(Context context) {

        // The secure setting holds colon-separated flattened component names, such as
        // "a.b/.Svc:c.d/.Other". The method returns true once any entry's package equals this
        // app's package.
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that can't be parsed give null and are skipped. A null or empty setting
                // skips the loop and returns false.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 跳转到通知栏设置界面
     */
    protected void goNotificationSetting() {
        Intent intent;
        // This string is the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, which opens
        // the system screen listing notification-listener services.
        intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(intent);
    }

}
