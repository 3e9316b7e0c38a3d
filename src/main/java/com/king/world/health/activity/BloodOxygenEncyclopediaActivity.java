/*
 * Static information screen for blood oxygen. It shows a title and a visible back icon that closes
 * the activity, and ignores other clicks.
 */
package com.king.world.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;

public class BloodOxygenEncyclopediaActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blood_oxygen_encyclopedia);
    }

    @Override
    protected void findViews() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.blood_oxygen_encyclopedia));
        // The back icon is made visible here, and this activity handles its click.
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
