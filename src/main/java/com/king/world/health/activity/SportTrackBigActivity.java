package com.king.world.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.fragment.SportsTrackBigFragment;

/**
 * Title bar over a page that shows the day's sport tracks on a full-size map
 * (SportsTrackBigFragment). NewSportsTrackFragment starts it with the extras the fragment reads
 * from this activity's intent: data, date, lat, lng, type.
 */
public class SportTrackBigActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sport_track_big);
    }

    @Override
    protected void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.sport_track));
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        replaceFragment(R.id.flyt_content, SportsTrackBigFragment.class, null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
