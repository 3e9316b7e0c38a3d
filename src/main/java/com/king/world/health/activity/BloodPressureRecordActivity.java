/*
 * Lists one day's blood pressure readings. The day comes from the "times" extra and the readings
 * come from DeviceDataController. Tapping the tip row opens the blood pressure encyclopedia, and
 * the back icon closes the screen.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.adapter.BloodPressureListAdapter;
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.controller.DeviceDataController;

import java.util.List;

public class BloodPressureRecordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back ;
    private ListView listView ;
    private BloodPressureListAdapter adapter ;
    private DeviceDataController mDeviceDataController;
    private List<BloodPressure> bloodPressures ;
    private RelativeLayout rlyt_tip ;

    /**
     * Millisecond timestamp from the "times" extra. It falls back to the current time when the
     * extra is absent.
     */
    private long dateTimes ;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blood_pressure_record);
    }

    @Override
    protected void findViews() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listView);
        rlyt_tip = (RelativeLayout) findViewById(R.id.rlyt_tip);
        tv_title.setText(getString(R.string.blood_pressure_record));
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        rlyt_tip.setOnClickListener(this);
        // Called after the views are found, since it sets the adapter on listView.
        initData();
    }
    private void initData(){

        dateTimes  = getIntent().getLongExtra("times",System.currentTimeMillis());

        mDeviceDataController = new DeviceDataController() ;
        // Queried once in onCreate. The list is not refreshed on resume.
        bloodPressures = mDeviceDataController.getBloodPressuresByDay(this,dateTimes,1) ;
        adapter  = new BloodPressureListAdapter(bloodPressures,this) ;
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId() ) {
            case R.id.rlyt_tip:
                startActivity(new Intent(this, BloodPressureEncyclopediaActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
