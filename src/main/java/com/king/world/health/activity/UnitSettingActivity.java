/*
 * Shows the stored unit system and lets the user switch between metric and imperial through a
 * popup. findViews reads the saved flag, fills the unit, length and weight labels, and wires the
 * back button and the unit row. A popup choice updates the labels, saves the flag and, if a watch
 * is connected, sends the setting to it. Watch type "14" uses the CRP BLE connection. Every other
 * type uses the bracelet service.
 */
package com.king.world.health.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.ChooseUnitPopupWindow;

public class UnitSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout rlyt_unit_setting;
    private TextView tv_length_unit;
    private TextView tv_weight_unit;
    private TextView tv_unit;
    /**
     * A new popup is made on each tap of the unit row. Its click listener reads this field, which
     * is set before the popup is shown.
     */
    private ChooseUnitPopupWindow chooseUnitPopupWindow;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_unit_setting);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.unit));
        iv_back.setVisibility(View.VISIBLE);

        rlyt_unit_setting = (RelativeLayout) findViewById(R.id.rlyt_unit_setting);
        tv_length_unit = (TextView) findViewById(R.id.tv_length_unit);
        tv_weight_unit = (TextView) findViewById(R.id.tv_weight_unit);
        tv_unit = (TextView) findViewById(R.id.tv_unit);

        // A true flag shows metric labels (kilometer, kg), and false shows imperial (mile, lb).
        boolean demestic = SharedPreferencesUtils.getUnit();
        if (demestic) {
            tv_unit.setText(getString(R.string.metric));
            tv_length_unit.setText(getString(R.string.kilometer));
            tv_weight_unit.setText(getString(R.string.kg));
        } else {
            tv_unit.setText(getString(R.string.imperial));
            tv_length_unit.setText(getString(R.string.mile));
            tv_weight_unit.setText(getString(R.string.lb));
        }

        iv_back.setOnClickListener(this);
        rlyt_unit_setting.setOnClickListener(this);

        // init has no body, so nothing else runs after the views are wired.
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rlyt_unit_setting:
                chooseUnitPopupWindow = new ChooseUnitPopupWindow(UnitSettingActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // Metric choice: the flag is saved whatever happens. The watch is told
                            // only when its connection object exists and the matching connected
                            // flag is set. Otherwise only the saved setting and the labels change.
                            case R.id.llyt_choose:
                                tv_unit.setText(getString(R.string.metric));
                                tv_length_unit.setText(getString(R.string.kilometer));
                                tv_weight_unit.setText(getString(R.string.kg));
                                SharedPreferencesUtils.setUnit(true);
                                // Type "14" needs mCRPBleConnection and kw19IsConnected, and
                                // sendMetricSystem takes 0 for metric. All other types need the
                                // bracelet service and kw10IsConnected.
                                if (SharedPreferencesUtils.getWatchType().equals("14")) {
                                    if (MyApplication.mCRPBleConnection != null && MainActivity.kw19IsConnected) {
                                        MyApplication.mCRPBleConnection.sendMetricSystem((byte)0);//set unit metric system
                                    }
                                } else {
                                    if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                                        MyApplication.getZhBraceletService().setUnit(true);
                                    }
                                }
                                break;
                            // Imperial mirrors the metric branch, with false for the flag and byte
                            // 1 for sendMetricSystem.
                            case R.id.llyt_screenshot:
                                tv_unit.setText(getString(R.string.imperial));
                                tv_length_unit.setText(getString(R.string.mile));
                                tv_weight_unit.setText(getString(R.string.lb));
                                SharedPreferencesUtils.setUnit(false);

                                if (SharedPreferencesUtils.getWatchType().equals("14")) {
                                    if (MyApplication.mCRPBleConnection != null && MainActivity.kw19IsConnected) {
                                        MyApplication.mCRPBleConnection.sendMetricSystem((byte)1);//set unit imperial system
                                    }
                                } else {
                                    if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                                        MyApplication.getZhBraceletService().setUnit(false);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // The dismiss comes after the switch, so any click the popup delivers
                        // closes it, including ids neither case matches.
                        chooseUnitPopupWindow.dismiss();
                    }
                });

                // The popup is anchored to llyt_content at the top-left with no offset.
                chooseUnitPopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.LEFT | Gravity.TOP, 0, 0);
                break;
            default:
                break;
        }
    }
}
