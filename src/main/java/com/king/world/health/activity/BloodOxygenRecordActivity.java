/*
 * Lists one day's blood oxygen readings. The screen reuses the blood pressure record layout and
 * relabels its two legend icons and texts for oxygen. Tapping the tip row opens the blood oxygen
 * encyclopedia, and the back icon closes the screen.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.adapter.BloodOxygenListAdapter;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.controller.DeviceDataController;

import java.util.List;

public class BloodOxygenRecordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back, iv_tip1, iv_tip2;
    private TextView tv_tip1, tv_tip2;
    private ListView listView;
    private BloodOxygenListAdapter adapter;
    private DeviceDataController mDeviceDataController;
    private List<BloodOxygen> bloodOxygens;
    private RelativeLayout rlyt_tip;

    /**
     * Millisecond timestamp from the "times" extra. It defaults to the current time when the extra
     * is absent.
     */
    private long dateTimes;

    @Override
    protected void setContentView() {
        // Shares the blood pressure record layout. findViews replaces the legend images and texts
        // so they fit oxygen readings.
        setContentView(R.layout.activity_blood_pressure_record);
    }

    @Override
    protected void findViews() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listView);
        rlyt_tip = (RelativeLayout) findViewById(R.id.rlyt_tip);
        iv_tip1 = (ImageView) findViewById(R.id.imageView79);
        iv_tip2 = (ImageView) findViewById(R.id.imageView80);
        tv_tip1 = (TextView) findViewById(R.id.textView100);
        tv_tip2 = (TextView) findViewById(R.id.textView101);
        iv_tip1.setImageResource(R.mipmap.data_icon_xyzhengchang);
        iv_tip2.setImageResource(R.mipmap.data_icon_gongyangbuzu);
        tv_tip1.setText(getString(R.string.normal2));
        tv_tip2.setText(getString(R.string.hypoxia));
        tv_title.setText(getString(R.string.blood_oxygen_record));
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        rlyt_tip.setOnClickListener(this);
        // Runs last because it attaches the adapter to the list view found above.
        initData();
    }

    private void initData() {

        dateTimes = getIntent().getLongExtra("times", System.currentTimeMillis());

        mDeviceDataController = new DeviceDataController();
        // Loaded once at creation. Readings that arrive while the screen is open appear only after
        // it is reopened.
        bloodOxygens = mDeviceDataController.getBloodOxygensByDay(this, dateTimes, 1);
        adapter = new BloodOxygenListAdapter(bloodOxygens, this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_tip:
                startActivity(new Intent(this, BloodOxygenEncyclopediaActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
