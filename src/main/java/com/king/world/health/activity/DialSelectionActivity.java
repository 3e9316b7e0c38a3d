/*
 * Lets the user pick one of three built-in watch faces and sends the choice to the watch over the
 * BLE connection held by MyApplication. The chosen index is saved to preferences and restored in
 * init. init also re-sends it to the watch each time the screen opens. Clicks on the three rows go
 * through the same chooseWatchDial path.
 */
package com.king.world.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.StatusBarCompat;

public class DialSelectionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;
    private RelativeLayout rlyt_dial1;
    private RelativeLayout rlyt_dial2;
    private RelativeLayout rlyt_dial3;
    private ImageView iv_choose1;
    private ImageView iv_choose2;
    private ImageView iv_choose3;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dial_selection);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.dial_selection));
        iv_back.setVisibility(View.VISIBLE);

        rlyt_dial1 = (RelativeLayout) findViewById(R.id.rlyt_dial1);
        rlyt_dial2 = (RelativeLayout) findViewById(R.id.rlyt_dial2);
        rlyt_dial3 = (RelativeLayout) findViewById(R.id.rlyt_dial3);
        iv_choose1 = (ImageView) findViewById(R.id.iv_choose1);
        iv_choose2 = (ImageView) findViewById(R.id.iv_choose2);
        iv_choose3 = (ImageView) findViewById(R.id.iv_choose3);
        iv_back.setOnClickListener(this);

        init();
    }

    @Override
    public void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.bg_white), true);

        // Restores the saved face before the row listeners are attached, so opening the screen
        // also sends that face to the watch again.
        int dialIndex = SharedPreferencesUtils.getWatchDialIndex();
        chooseWatchDial(dialIndex);
        rlyt_dial1.setOnClickListener(this);
        rlyt_dial2.setOnClickListener(this);
        rlyt_dial3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Rows map to indexes 0, 1 and 2 in screen order.
            case R.id.rlyt_dial1:
                chooseWatchDial(0);
                break;
            case R.id.rlyt_dial2:
                chooseWatchDial(1);
                break;
            case R.id.rlyt_dial3:
                chooseWatchDial(2);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the index first, then sends the face and updates the three check marks. An index
     * outside 0 to 2 is still saved, but it sends nothing and leaves the marks as they were.
     */
    private void chooseWatchDial(int dialIndex) {
        SharedPreferencesUtils.setWatchDialIndex(dialIndex);
        // The watch expects face numbers starting at 1
        switch (dialIndex) {
            case 0:
                MyApplication.mCRPBleConnection.sendDisplayWatchFace((byte) 1);
                iv_choose1.setImageResource(R.mipmap.watch_btn_selected);
                iv_choose2.setImageResource(R.mipmap.watch_btn_unselect);
                iv_choose3.setImageResource(R.mipmap.watch_btn_unselect);
                break;
            case 1:
                // For example, the second row gives dialIndex 1, which is sent as byte 2, and only
                // the second mark shows as selected.
                MyApplication.mCRPBleConnection.sendDisplayWatchFace((byte) 2);
                iv_choose1.setImageResource(R.mipmap.watch_btn_unselect);
                iv_choose2.setImageResource(R.mipmap.watch_btn_selected);
                iv_choose3.setImageResource(R.mipmap.watch_btn_unselect);
                break;
            case 2:
                MyApplication.mCRPBleConnection.sendDisplayWatchFace((byte) 3);
                iv_choose1.setImageResource(R.mipmap.watch_btn_unselect);
                iv_choose2.setImageResource(R.mipmap.watch_btn_unselect);
                iv_choose3.setImageResource(R.mipmap.watch_btn_selected);
                break;
            default:
                break;
        }
    }
}
