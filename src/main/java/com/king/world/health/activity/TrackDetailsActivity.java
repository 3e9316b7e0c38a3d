package com.king.world.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.fragment.TrackDetailsFragment;

/**
 * Title bar over a page that shows one sport track in detail (TrackDetailsFragment).
 * NewSportsTrackFragment starts it with the extras the fragment reads from this activity's intent:
 * data, date (ms), type.
 */
public class TrackDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_track_details);
    }

    @Override
    protected void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.track_details));
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        replaceFragment(R.id.flyt_content, TrackDetailsFragment.class, null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
