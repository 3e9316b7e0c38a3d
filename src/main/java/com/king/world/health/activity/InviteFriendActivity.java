/*
 * Shows an invite screen with a title, a back arrow and a QR code image. findViews binds the views
 * and wires the back arrow to finish, then calls init. init asks the Universal Image Loader
 * singleton to load into iv_code the image at the app QR code URL from
 * SharedPreferencesUtils.getUrlConfig().
 */
package com.king.world.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InviteFriendActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_code;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_invite_friend);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.invite_friend));
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        // init runs last so that iv_code is already bound when the image load is started.
        init();
    }

    @Override
    public void init() {
        ImageLoader.getInstance().displayImage(SharedPreferencesUtils.getUrlConfig().getAppQrCode(), iv_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
