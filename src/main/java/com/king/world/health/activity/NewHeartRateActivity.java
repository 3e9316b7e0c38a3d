package com.king.world.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.fragment.HeartRateFragment;

/**
 * Title bar over a page that shows one day of heart-rate records (HeartRateFragment); DataFragment
 * opens it from the heart-rate card. The fragment loads the latest day stored locally, which is
 * the day the card shows, and its date picker anchors on rlyt_content.
 */
public class NewHeartRateActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_heart_rate);
    }

    @Override
    protected void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.heart_rate));
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        replaceFragment(R.id.flyt_content, HeartRateFragment.class, null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
