/*
 * Screen for a watch that is not connected: the cancel icon closes it, and the connect button
 * restarts pairing by opening MyCaptrueActivity.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;

public class DeviceNotConnectActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button btn_connect;

    private ImageView iv_back;
    private ImageView iv_date;
    private TextView tv_title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_device_not_connect);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView)findViewById(R.id.iv_left);
        iv_date = (ImageView)findViewById(R.id.iv_right);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.device));
        iv_back.setImageResource(R.mipmap.all_cancle);
        iv_date.setVisibility(View.GONE);

        btn_connect = (Button)findViewById(R.id.btn_connect);

        iv_back.setOnClickListener(this);
        btn_connect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_connect:
                // The static reconnect counter in MainActivity is reset to zero before the capture
                // screen opens, so counting starts fresh for this attempt.
                MainActivity.reconnectNum = 0;
                startActivity(new Intent(DeviceNotConnectActivity.this,MyCaptrueActivity.class));
                break;
        }
    }
}
