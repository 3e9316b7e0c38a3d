/*
 * Device screen: shows a picture chosen from the stored watch type and opens the find-device or
 * switch-device screens. The left title icon becomes a cancel image that closes the activity, and
 * the right one is hidden.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.utils.SharedPreferencesUtils;

public class DeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button btn_find;
    private Button btn_switch;
    private ImageView iv_back;
    private ImageView iv_date;
    private TextView tv_title;
    private ImageView iv_watch;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device);
    }

    @Override
    protected void findViews() {
        btn_find = (Button)findViewById(R.id.btn_find);
        btn_switch = (Button)findViewById(R.id.btn_switch);
        iv_back = (ImageView)findViewById(R.id.iv_left);
        iv_date = (ImageView)findViewById(R.id.iv_right);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.device));
        iv_back.setImageResource(R.mipmap.all_cancle);
        iv_date.setVisibility(View.GONE);
        iv_watch = (ImageView)findViewById(R.id.iv_watch);

        // Maps the stored watch type to an image: "1"→w2, "2"→w4, "6"→w6, "3"→w3, "4"→w5, and any
        // other value falls back to w1. The type is read again for each comparison.
        if(SharedPreferencesUtils.getWatchType().equals("1")){
            iv_watch.setImageResource(R.mipmap.w2);
        }else if(SharedPreferencesUtils.getWatchType().equals("2")){
            iv_watch.setImageResource(R.mipmap.w4);
        } else if(SharedPreferencesUtils.getWatchType().equals("6")){
            iv_watch.setImageResource(R.mipmap.w6);
        }else if(SharedPreferencesUtils.getWatchType().equals("3")){
            iv_watch.setImageResource(R.mipmap.w3);
        }else if(SharedPreferencesUtils.getWatchType().equals("4")){
            iv_watch.setImageResource(R.mipmap.w5);
        }else{
            iv_watch.setImageResource(R.mipmap.w1);
        }


        iv_back.setOnClickListener(this);
        btn_find.setOnClickListener(this);
        btn_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_find:
                Intent intent = new Intent(DeviceActivity.this,FindDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_switch:
                Intent intentswitch = new Intent(DeviceActivity.this,DeviceSwitchActivity.class);
                startActivity(intentswitch);
                break;
        }
    }
}
