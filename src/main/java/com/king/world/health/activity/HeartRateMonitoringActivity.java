/*
 * Shows and edits heart-rate monitoring settings: a monitoring switch, an alarm switch, a
 * measuring interval and maximum and minimum alarm thresholds, all read from and written to
 * SharedPreferencesUtils. findViews fills the views from the stored values before it attaches the
 * switch listeners. Each switch listener checks a connection flag on MainActivity and reverts the
 * switch with a toast when the device is not connected or is busy. Pick-lists for the interval and
 * thresholds are ListViews inside a MaterialDialog, and a chosen label is parsed back into a
 * number before it is stored. A broadcast receiver, live between onResume and onPause, re-syncs
 * the monitoring switch from preferences.
 */
package com.king.world.health.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.adapter.TimesListAdapter;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 心率管理
 */
public class HeartRateMonitoringActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_right;
    private TextView tv_time;
    private RelativeLayout rlyt_heart_rate_monitoring_interval;
    private RelativeLayout rlyt_maximum_heart_rate;
    private RelativeLayout rlyt_minimum_heart_rate;
    private MaterialDialog alert;
    private List<String> list;
    private TimesListAdapter adapter;
    private ListView listView;
    /**
     * scale and dpAsPixels are scratch values recomputed each time a dialog is built; dpAsPixels
     * is 8dp in pixels, rounded, e.g. density 2.0 gives (int)(16 + 0.5) = 16.
     */
    private float scale;
    private int dpAsPixels;
    private TextView bpm1, bpm2;
    private LinearLayout llyt_settings;
    /**
     * Positions highlighted in the maximum and minimum bpm dialogs. They start at 0 (the 30bpm
     * entry) and change only when a pick passes the check in showBpmDialog, so they are not
     * derived from the stored thresholds.
     */
    private int index = 0;
    private int index2 = 0;
    /**
     * Position highlighted in the interval dialog, starting at 0 (10min) and updated on every
     * pick.
     */
    private int intervalIndex = 0;
    private Switch monitoring_switch;
    private Switch heart_rate_alarm_switch;

    /**
     * Base and step of the bpm pick-list: entry i reads bpmNum + cNum * i, so the 19 entries run
     * 30bpm, 40bpm, up to 210bpm.
     */
    private int bpmNum = 30;
    private int cNum = 10;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_heart_rate_monitoring);
    }

    @Override
    protected void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.heart_rate_monitoring));
        bpm1 = findViewById(R.id.bpm1);
        bpm2 = findViewById(R.id.bpm2);
        tv_time = findViewById(R.id.tv_time);
        btn_right = findViewById(R.id.btn_right);
        rlyt_heart_rate_monitoring_interval = findViewById(R.id.rlyt_heart_rate_monitoring_interval);
        rlyt_maximum_heart_rate = findViewById(R.id.rlyt_maximum_heart_rate);
        rlyt_minimum_heart_rate = findViewById(R.id.rlyt_minimum_heart_rate);
        llyt_settings = findViewById(R.id.llyt_settings);
        // The settings block is shown only when monitoring is stored as on and the stored watch
        // type is neither "11" nor "20"; for those two types it stays hidden even with monitoring
        // on.
        if (SharedPreferencesUtils.getHeartRateMonitoring() && !SharedPreferencesUtils.getWatchType().equals("11") && !SharedPreferencesUtils.getWatchType().equals("20")) {
            llyt_settings.setVisibility(View.VISIBLE);
        } else {
            llyt_settings.setVisibility(View.GONE);
        }
        // The maximum and minimum rows are clickable only while the alarm flag is stored as on;
        // the alarm switch listener toggles the same enabled state later.
        if(SharedPreferencesUtils.getHeartRateMonitoringAlarm()){
            rlyt_maximum_heart_rate.setEnabled(true);
            rlyt_minimum_heart_rate.setEnabled(true);
        }else{
            rlyt_maximum_heart_rate.setEnabled(false);
            rlyt_minimum_heart_rate.setEnabled(false);
        }
        monitoring_switch = findViewById(R.id.monitoring_switch);
        heart_rate_alarm_switch = findViewById(R.id.heart_rate_alarm_switch);

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rlyt_heart_rate_monitoring_interval.setOnClickListener(this);
        rlyt_maximum_heart_rate.setOnClickListener(this);
        rlyt_minimum_heart_rate.setOnClickListener(this);


        // Labels are the stored number plus a unit suffix. The pick handlers strip "bpm" or "min"
        // and parse the rest, so these formats must stay in step with that parsing.
        tv_time.setText(SharedPreferencesUtils.getHeartRateMonitoringTimes() + "min");
        bpm1.setText(SharedPreferencesUtils.getMaxBpm() + "bpm");
        bpm2.setText(SharedPreferencesUtils.getMinBpm() + "bpm");
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not run the device logic below.
        monitoring_switch.setChecked(SharedPreferencesUtils.getHeartRateMonitoring());
        monitoring_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                    // For "11" and "20" the flag is saved and passed to setContinuousHr only when
                    // the bracelet service exists and the connection flag is set.
                    if (MainActivity.kw10IsConnected && MyApplication.getZhBraceletService() != null) {
                        llyt_settings.setVisibility(View.GONE);
                        if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
                            SharedPreferencesUtils.setHeartRateMonitoring(isChecked);
                            MyApplication.getZhBraceletService().setContinuousHr(isChecked);
                        }
                    } else {
                        monitoring_switch.setChecked(!isChecked);
                        Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                    if (MainActivity.kw11IsConnected) {
                        llyt_settings.setVisibility(View.GONE);
                        // The watch is told to cover the whole day, 00:00 to 23:59, at a fixed 10
                        // minute interval. The interval chosen in the dialog is not used here.
                        SharedPreferencesUtils.setHeartRateMonitoring(isChecked);
                        HashMap<String, Object> autoHeartMap = new HashMap<>();
                        autoHeartMap.put("enable", isChecked);
                        autoHeartMap.put("startHour", 0);//00:00
                        autoHeartMap.put("startMin", 0);//00:00
                        autoHeartMap.put("endHour", 23);//23:59
                        autoHeartMap.put("endMin", 59);//23:59
                        autoHeartMap.put("interval", 10);//单位分钟
                        // When packing yields null, only the stored flag changes and nothing is
                        // sent to the watch.
                        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setAutoHeartData_pack(autoHeartMap);
                        if (data != null)
                            KCTBluetoothManager.getInstance().sendCommand_a2d(data);
                    } else {
                        monitoring_switch.setChecked(!isChecked);
                        Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                    // For "14" only the preference is written; nothing is sent to the device from
                    // here.
                    if (MainActivity.kw19IsConnected) {
                        llyt_settings.setVisibility(View.GONE);
                        SharedPreferencesUtils.setHeartRateMonitoring(isChecked);
                    } else {
                        monitoring_switch.setChecked(!isChecked);
                        Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else {
                    // Every other watch type, including any unrecognised value, is handled with
                    // the r08 connection and sync flags.
                    if (MainActivity.r08IsConnected) {
                        // While a sync is running this reverts the switch and returns without
                        // writing the flag.
                        if (MainActivity.isR08DataSyning) {
                            monitoring_switch.setChecked(!isChecked);
                            Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.device_busy), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SharedPreferencesUtils.setHeartRateMonitoring(isChecked);
                        // Turning monitoring off hides the interval and threshold block, and
                        // turning it on shows it again.
                        if (isChecked == false) {
                            llyt_settings.setVisibility(View.GONE);
                        } else {
                            llyt_settings.setVisibility(View.VISIBLE);
                            Integer bpm01 = Integer.parseInt(bpm1.getText().toString().replace("bpm", ""));
                            Integer bpm02 = Integer.parseInt(bpm2.getText().toString().replace("bpm", ""));
                        }

                    } else {
                        monitoring_switch.setChecked(!isChecked);
                        Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

            }
        });

        // As with the monitoring switch, the stored state is set before the listener so the
        // initial value does not trigger the connection check.
        heart_rate_alarm_switch.setChecked(SharedPreferencesUtils.getHeartRateMonitoringAlarm());
        heart_rate_alarm_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The alarm switch is gated only by the r08 connection and sync flags, whatever
                // the stored watch type. Off disables both threshold rows and on enables them.
                if (MainActivity.r08IsConnected) {
                    if (MainActivity.isR08DataSyning) {
                        heart_rate_alarm_switch.setChecked(!isChecked);
                        Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.device_busy), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferencesUtils.setHeartRateMonitoringAlarm(isChecked);
                    if (isChecked == false) {
                        rlyt_maximum_heart_rate.setEnabled(false);
                        rlyt_minimum_heart_rate.setEnabled(false);
                    } else {
                        Integer bpm01 = Integer.parseInt(bpm1.getText().toString().replace("bpm", ""));
                        Integer bpm02 = Integer.parseInt(bpm2.getText().toString().replace("bpm", ""));
                        rlyt_maximum_heart_rate.setEnabled(true);
                        rlyt_minimum_heart_rate.setEnabled(true);
                    }

                } else {
                    heart_rate_alarm_switch.setChecked(!isChecked);
                    Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onPause, so settings broadcasts are
        // handled only while this screen is in the foreground. From API 33 on, the registration
        // has to declare its export state, and RECEIVER_EXPORTED lets broadcasts from other apps
        // reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.king.world.SMART_DEVICE_SETTINGS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(mBroadcastReceiver, intentFilter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // mBroadcastReceiver is set in its field initializer, so this check passes and each
        // onPause undoes the registration made in onResume.
        if (mBroadcastReceiver != null) {
            this.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rlyt_heart_rate_monitoring_interval:
                // A fresh list, adapter and ListView are built on every tap of the row, with the
                // adapter highlighting intervalIndex.
                list = new ArrayList<>();
                // The list position is what is stored in intervalIndex. Position 0 is 10min, 1 is 30min
                // and 2 is 60min.
                list.add("10min");//0
                list.add("30min");//1
                list.add("60min");//2
                adapter = new TimesListAdapter(list, intervalIndex, this);
                listView = new ListView(this);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                scale = getResources().getDisplayMetrics().density;
                dpAsPixels = (int) (8 * scale + 0.5f);
                listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                // The cancel label sits on the positive button and only dismisses; a value is
                // chosen by tapping a list item.
                alert = new MaterialDialog(this).setTitle(getString(R.string.heart_rate_monitoring_interval)).setContentView(listView);
                alert.setPositiveButton(getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });


                alert.show();
                // The item listener is attached after show(). A pick records the position, swaps
                // in an adapter that highlights it and closes the dialog.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        intervalIndex = position;
                        TimesListAdapter adapter = new TimesListAdapter(list, position, HeartRateMonitoringActivity.this);
                        listView.setAdapter(adapter);
                        if(alert!=null)alert.dismiss();
                        tv_time.setText(list.get(position));
                        // The label is turned back into minutes, e.g. "30min" becomes 30, and that
                        // number is stored while tv_time shows the label itself.
                        Integer times = Integer.parseInt(list.get(position).replace("min", ""));
                        SharedPreferencesUtils.setHeartRateMonitoringTimes(times);
                        LogUtil.i("wl", "----times-----" + times);
                        if (SharedPreferencesUtils.getHeartRateMonitoring()) {
                            Integer bpm01 = Integer.parseInt(bpm1.getText().toString().replace("bpm", ""));
                            Integer bpm02 = Integer.parseInt(bpm2.getText().toString().replace("bpm", ""));
                        }

                    }
                });
                break;
            case R.id.rlyt_maximum_heart_rate:
                showBpmDialog(1);
                break;
            case R.id.rlyt_minimum_heart_rate:
                showBpmDialog(2);
                break;
        }
    }
    /**
     * Builds and shows a bpm pick-list for the maximum threshold when type is 1 and the minimum
     * threshold otherwise. A pick is checked against the opposite stored threshold: a maximum must
     * be strictly above the stored minimum, and a minimum strictly below the stored maximum. A
     * rejected pick shows a toast and leaves the label, the preference and the highlighted index
     * unchanged.
     */
    private void showBpmDialog(final int type){
        list = new ArrayList<>();
        // With bpmNum 30 and cNum 10, i = 5 gives "80bpm" and i = 18 gives "210bpm".
        for (int i = 0; i < 19; i++) {
            list.add(bpmNum + (cNum * i) + "bpm");
        }
        if (type==1) adapter = new TimesListAdapter(list, index, this);
        else adapter = new TimesListAdapter(list, index2, this);
        listView = new ListView(HeartRateMonitoringActivity.this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scale = getResources().getDisplayMetrics().density;
        dpAsPixels = (int) (8 * scale + 0.5f);
        listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        if(type==1) alert = new MaterialDialog(this).setTitle(getString(R.string.maximum_heart_rate)).setContentView(listView);
        else alert = new MaterialDialog(this).setTitle(getString(R.string.minimum_heart_rate)).setContentView(listView);
        alert.setPositiveButton(getString(R.string.cancel),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The highlight is moved and the dialog dismissed before validation, so a rejected
                // pick still closes the dialog.
                TimesListAdapter adapter = new TimesListAdapter(list, position, HeartRateMonitoringActivity.this);
                listView.setAdapter(adapter);
                if(alert!=null)alert.dismiss();
                Integer times = Integer.parseInt(list.get(position).replace("bpm", ""));
                if (type==1){
                    // Example: with a stored minimum of 60, picking 60bpm as the maximum fails (60
                    // <= 60), while 70bpm is stored and shown.
                    if(times <= SharedPreferencesUtils.getMinBpm()){
                        Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.set_max_error), Toast.LENGTH_SHORT).show();
                    } else {
                        index = position;
                        bpm1.setText(list.get(position));
                        SharedPreferencesUtils.setMaxBpm(times);
                    }
                }else{
                    // Example: with a stored maximum of 120, picking 120bpm as the minimum fails
                    // (120 >= 120), while 110bpm is accepted.
                    if(times >= SharedPreferencesUtils.getMaxBpm()){
                        Toast.makeText(HeartRateMonitoringActivity.this, getString(R.string.set_min_error), Toast.LENGTH_SHORT).show();
                    } else {
                        index2 = position;
                        bpm2.setText(list.get(position));
                        SharedPreferencesUtils.setMinBpm(times);
                    }
                }
                LogUtil.i("wl", "----times-----" + times);

            }
        });
    }

    /**
     * Re-reads the monitoring flag when settings change elsewhere. The listener is already
     * attached, so a setChecked that changes the state runs the same watch-type branch as a user
     * tap, including its connection checks and device commands.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.king.world.SMART_DEVICE_SETTINGS".equals(action)) {
                monitoring_switch.setChecked(SharedPreferencesUtils.getHeartRateMonitoring());
            }

        }
    };
}
