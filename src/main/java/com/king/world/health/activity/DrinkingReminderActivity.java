/*
 * Configures a watch's drinking reminder: an on/off switch, an interval in hours, and a start/end
 * time window picked on four wheels. Settings are kept through SharedPreferencesUtils. Changes
 * reach the watch through setDrinkInfoKW10 or setDrinkInfoCloseKW10, which read the wheels'
 * current positions and send a DrinkInfo through the bracelet service only when it exists and
 * MainActivity reports a connection. The interval row, the save button and the switch's effect
 * apply only to watch types "11" and "20". For other types the switch still toggles on screen, but
 * nothing is saved or sent. initWheel must run before either sender, because both read the wheels.
 */
package com.king.world.health.activity;

import android.graphics.Color;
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
import com.king.world.health.R;
import com.king.world.health.adapter.TimesListAdapter;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;

import java.util.ArrayList;
import java.util.List;

public class DrinkingReminderActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_title;
    private Button btn_right;
    private Button btn_save;
    private ImageView iv_back;
    private LinearLayout llyt_settings;
    private LinearLayout llyt_lunch;
    private LinearLayout llyt_set_times;
    private Switch sedentary_reminder_switch;
    private Switch lunch_break_switch;
    private RelativeLayout rlyt_reminder_interval_setting;
    private TextView tv_reminder;
    /**
     * Row highlighted in the interval dialog. It starts at 0 for each new activity rather than at
     * the stored interval, and keeps the last pick for as long as the activity lives.
     */
    private int index = 0;
    private TextView tv_time;
    private WheelView min_wheelview;
    private WheelView min_wheelview2;
    private WheelView hour_wheelview;
    private WheelView hour_wheelview2;
    /**
     * Window stored as "HH:mm,HH:mm", start then end, for example "08:00,22:30". initWheel reads
     * it and save rewrites it.
     */
    private String drinkInfoReminderTimeStr;

    /**
     * Parsed from the stored window. Each number is also a wheel position, because the wheels list
     * values from 00 upward in steps of one.
     */
    private int startHourIndex;
    private int startMinIndex;
    private int endHourIndex;
    private int endMinIndex;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sedentary_reminder);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.drinking_reminder));
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_reminder = (TextView) findViewById(R.id.tv_reminder);
        tv_reminder.setText(getString(R.string.open_drinking_reminder));
        btn_right = (Button) findViewById(R.id.btn_right);
        rlyt_reminder_interval_setting = (RelativeLayout) findViewById(R.id.rlyt_reminder_interval_setting);

        llyt_settings = (LinearLayout) findViewById(R.id.llyt_settings);
        llyt_lunch = (LinearLayout) findViewById(R.id.llyt_lunch);
        hour_wheelview = (WheelView) findViewById(R.id.hour_wheelview);
        hour_wheelview2 = (WheelView) findViewById(R.id.hour_wheelview2);
        min_wheelview = (WheelView) findViewById(R.id.min_wheelview);
        min_wheelview2 = (WheelView) findViewById(R.id.min_wheelview2);
        btn_save = (Button) findViewById(R.id.btn_save);
        llyt_set_times = (LinearLayout) findViewById(R.id.llyt_set_times);

        btn_save.setOnClickListener(this);
        // Fills the wheels and positions them from the stored window before any listener that
        // sends settings can fire.
        initWheel();

        // Uses INVISIBLE rather than GONE for the off state, so the hidden settings panel keeps
        // its space in the layout.
        boolean sedentaryReminder = SharedPreferencesUtils.getDrinkingReminder();
        if (sedentaryReminder) {
            llyt_settings.setVisibility(View.VISIBLE);
        } else {
            llyt_settings.setVisibility(View.INVISIBLE);
        }

        sedentary_reminder_switch = (Switch) findViewById(R.id.sedentary_reminder_switch);
        lunch_break_switch = (Switch) findViewById(R.id.lunch_break_switch);

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rlyt_reminder_interval_setting.setOnClickListener(this);
        if ((SharedPreferencesUtils.getWatchType().equals("11")
                || SharedPreferencesUtils.getWatchType().equals("20") )){
            int drinkingReminderTimes = SharedPreferencesUtils.getDrinkingReminderTimes();
            // A stored interval of 0 is shown as 1h (0 gives "1h", 3 gives "3h"). The switch
            // listener later parses this text back to an int by stripping the "h".
            tv_time.setText((drinkingReminderTimes != 0 ? drinkingReminderTimes : 1) + "h");
            llyt_lunch.setVisibility(View.GONE);
            llyt_set_times.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
        } else {
            llyt_set_times.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }
        // Sets the initial state before the listener is attached, so restoring it sends nothing to
        // the watch.
        sedentary_reminder_switch.setChecked(sedentaryReminder);
        sedentary_reminder_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ((SharedPreferencesUtils.getWatchType().equals("11")
                        || SharedPreferencesUtils.getWatchType().equals("20") )){
                    // Without a connection the switch is flipped back and the preference is left
                    // alone. CompoundButton does not notify listeners again while it is already
                    // broadcasting, so this revert does not re-enter the listener.
                    if (!MainActivity.kw10IsConnected || MyApplication.getZhBraceletService() == null) {
                        sedentary_reminder_switch.setChecked(!isChecked);
                        Toast.makeText(DrinkingReminderActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Saved only after the connection check passes; the panel and the watch are
                    // then updated to match. The interval comes from the on-screen text, so "2h"
                    // gives 2.
                    SharedPreferencesUtils.setDrinkingReminder(isChecked);
                    String replace = tv_time.getText().toString().replace("h", "");
                    int drinkInfoTime = Integer.parseInt(replace);
                    if (!isChecked) {
                        llyt_settings.setVisibility(View.INVISIBLE);
                        setDrinkInfoCloseKW10(drinkInfoTime);
                    } else {
                        llyt_settings.setVisibility(View.VISIBLE);
                        setDrinkInfoKW10(drinkInfoTime);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                // Builds the window from the wheels' displayed strings. For example, hours "07"
                // and "21" with minutes "30" and "00" give "07:30,21:00", the format initWheel
                // parses.
                StringBuffer buffer = new StringBuffer()
                        .append(hour_wheelview.getSelectionItem())
                        .append(":")
                        .append(min_wheelview.getSelectionItem())
                        .append(",")
                        .append(hour_wheelview2.getSelectionItem())
                        .append(":")
                        .append(min_wheelview2.getSelectionItem());
                drinkInfoReminderTimeStr = buffer.toString();
                SharedPreferencesUtils.setDrinkInfoReminderTimeStr(drinkInfoReminderTimeStr);
                // Sends the saved window with the stored interval and the current on/off state,
                // then closes the screen. Both senders read the wheel positions directly, so what
                // they send matches the string just saved.
                if (SharedPreferencesUtils.getDrinkingReminder()) {
                    int time = SharedPreferencesUtils.getDrinkingReminderTimes();
                    setDrinkInfoKW10(time);
                } else {
                    int time = SharedPreferencesUtils.getDrinkingReminderTimes();
                    setDrinkInfoCloseKW10(time);
                }
                finish();
                break;
            case R.id.rlyt_reminder_interval_setting:
                final List<String> message = new ArrayList<>();
                // The interval choices exist only for watch types "11" and "20". For any other
                // type the dialog opens with an empty list.
                if ((SharedPreferencesUtils.getWatchType().equals("11")
                        || SharedPreferencesUtils.getWatchType().equals("20") )) {
                    message.add("1h");
                    message.add("2h");
                    message.add("3h");
                    message.add("4h");
                }
                TimesListAdapter adapter = new TimesListAdapter(message, index, this);
                final ListView listView = new ListView(this);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Converts 8dp to pixels, rounding to the nearest pixel. At density 2.0, 8 × 2 +
                // 0.5 = 16.5, which truncates to 16.
                int paddingLR = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
                listView.setPadding(0, paddingLR, 0, paddingLR);
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                final MaterialDialog alert = new MaterialDialog(this).setTitle(getString(R.string.reminder_interval_setting)).setContentView(listView);
                // The only button is labelled cancel and just closes the dialog; choosing a row is
                // what applies a setting.
                alert.setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the pick so the next opening highlights it. The adapter is
                        // rebuilt because it takes the selected position in its constructor.
                        index = position;
                        TimesListAdapter adapter = new TimesListAdapter(message, index, DrinkingReminderActivity.this);
                        listView.setAdapter(adapter);
                        if (alert != null) {
                            alert.dismiss();
                        }
                        tv_time.setText(message.get(position));
                        if ((SharedPreferencesUtils.getWatchType().equals("11")
                                || SharedPreferencesUtils.getWatchType().equals("20") )) {
                            // Position maps to hours as position + 1; for example, row 2 ("3h")
                            // sends 3 and saves 3. setDrinkInfoKW10 always marks the reminder
                            // enabled, whatever state the switch shows.
                            switch (position) {
                                // 1h
                                case 0:
                                    setDrinkInfoKW10(1);
                                    SharedPreferencesUtils.setDrinkingReminderTimes(1);
                                    break;
                                //2h
                                case 1:
                                    setDrinkInfoKW10(2);
                                    SharedPreferencesUtils.setDrinkingReminderTimes(2);
                                    break;
                                //3h
                                case 2:
                                    setDrinkInfoKW10(3);
                                    SharedPreferencesUtils.setDrinkingReminderTimes(3);
                                    break;
                                //4h
                                case 3:
                                    setDrinkInfoKW10(4);
                                    SharedPreferencesUtils.setDrinkingReminderTimes(4);
                                    break;
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Expects the stored window to be exactly "HH:mm,HH:mm". A part without ',' or ':' throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException. For example,
     * "08:30,22:00" gives start 8 and 30 and end 22 and 0.
     */
    private void initWheel() {
        drinkInfoReminderTimeStr = SharedPreferencesUtils.getDrinkInfoReminderTimeStr();
        String[] str = drinkInfoReminderTimeStr.split(",");
        startHourIndex = Integer.parseInt(str[0].split(":")[0]);
        startMinIndex = Integer.parseInt(str[0].split(":")[1]);
        endHourIndex = Integer.parseInt(str[1].split(":")[0]);
        endMinIndex = Integer.parseInt(str[1].split(":")[1]);

        // Start hours
        hour_wheelview.setWheelAdapter(new ArrayWheelAdapter(this));
        // Set skin
        hour_wheelview.setSkin(WheelView.Skin.Holo);
        // Set the data
        hour_wheelview.setWheelData(createHour());
        // Shows three visible rows per wheel.
        hour_wheelview.setWheelSize(3);
        // End hours
        hour_wheelview2.setWheelAdapter(new ArrayWheelAdapter(this));
        // Set skin
        hour_wheelview2.setSkin(WheelView.Skin.Holo);
        // Set the data
        hour_wheelview2.setWheelData(createHour());
        hour_wheelview2.setWheelSize(3);

        // Begin minutes
        min_wheelview.setWheelAdapter(new ArrayWheelAdapter(this));
        // Set skin
        min_wheelview.setSkin(WheelView.Skin.Holo);
        // Set the data
        min_wheelview.setWheelData(createMin());
        min_wheelview.setWheelSize(3);
        // End minutes
        min_wheelview2.setWheelAdapter(new ArrayWheelAdapter(this));
        // Set skin
        min_wheelview2.setSkin(WheelView.Skin.Holo);
        // Set the data
        min_wheelview2.setWheelData(createMin());
        min_wheelview2.setWheelSize(3);
        // One style object is shared by all four wheels. Each selection is set after the data and
        // style, so every wheel opens on its stored value.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.parseColor("#00D8D8D8");
        style.selectedTextColor = 0xFF3AA4FF;
        style.textColor = Color.parseColor("#999999");
        style.textSize = 14;
        style.selectedTextZoom = 1.2f;
        style.holoBorderColor = 0xFFF2F2F2;
        hour_wheelview.setStyle(style);
        hour_wheelview.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        hour_wheelview.setSelection(startHourIndex);
        hour_wheelview2.setStyle(style);
        hour_wheelview2.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        hour_wheelview2.setSelection(endHourIndex);
        min_wheelview.setStyle(style);
        min_wheelview.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        min_wheelview.setSelection(startMinIndex);
        min_wheelview2.setStyle(style);
        min_wheelview2.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        min_wheelview2.setSelection(endMinIndex);
    }

    /**
     * Builds 24 two-digit entries from "00" to "23". Position i holds hour i, which is what lets
     * wheel positions stand in for hour values.
     */
    private ArrayList<String> createHour() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                list.add("0" + i);
            else
                list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Builds 60 entries from "00" to "59", zero-padded like the hours, so position equals minute.
     */
    private ArrayList<String> createMin() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10)
                list.add("0" + i);
            else
                list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Sends the window from the wheels' current positions, not the saved string, so unsaved wheel
     * changes go out too. time is the period in hours: 1 to 4 from the dialog, or whatever value
     * is stored. When the service is null or MainActivity reports no connection, it shows a
     * no-connection toast instead.
     */
    private void setDrinkInfoKW10(int time) {
        int startHour = hour_wheelview.getSelection();
        int startMin = min_wheelview.getSelection();
        int endHour = hour_wheelview2.getSelection();
        int endMin = min_wheelview2.getSelection();

        DrinkInfo info = new DrinkInfo();
        info.setDrinkStartHour(startHour);
        info.setDrinkStartMin(startMin);
        info.setDrinkEndHour(endHour);
        info.setDrinkEndMin(endMin);
        info.setDrinkPeriod(time);
        info.setDrinkEnable(true);
        if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
            MyApplication.getZhBraceletService().setDrinkInfo(info);
        }else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like setDrinkInfoKW10 but sends the reminder as disabled. The window and the period
     * are still sent in full.
     */
    private void setDrinkInfoCloseKW10(int time) {
        int startHour = hour_wheelview.getSelection();
        int startMin = min_wheelview.getSelection();
        int endHour = hour_wheelview2.getSelection();
        int endMin = min_wheelview2.getSelection();

        DrinkInfo info = new DrinkInfo();
        info.setDrinkStartHour(startHour);
        info.setDrinkStartMin(startMin);
        info.setDrinkEndHour(endHour);
        info.setDrinkEndMin(endMin);
        info.setDrinkPeriod(time);
        info.setDrinkEnable(false);
        if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
            MyApplication.getZhBraceletService().setDrinkInfo(info);
        }else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

}
