/*
 * Shows and edits the sedentary reminder for the connected watch, picking one of several device
 * paths by the stored watch type string. findViews restores the on/off switch, the interval text
 * and the start/end wheels from SharedPreferencesUtils, then attaches listeners. The switch
 * listener, the interval dialog and the Save button each persist new values and push them to the
 * device through the matching setSitInfo method. Those send methods read the current wheel
 * selections directly, so initWheel must fill the wheels first. Each send method checks a
 * connection flag on MainActivity and shows a toast when the device is not connected.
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

import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;
import com.king.world.health.R;
import com.king.world.health.adapter.TimesListAdapter;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.melrenia.zhbraceletsdk.bean.SitInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener to handle the back arrow, the Save button and the interval row
 * in one onClick switch.
 */
public class SedentaryReminderActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_right;
    private RelativeLayout rlyt_reminder_interval_setting;
    private Switch lunch_break_switch;
    private Switch sedentary_reminder_switch;
    private LinearLayout llyt_settings;
    private LinearLayout llyt_lunch;
    private TextView tv_time;
    private WheelView hour_wheelview;// 小时轮
    private WheelView min_wheelview;// 分钟轮
    /**
     * The second pair of wheels holds the end of the reminder window; the unsuffixed pair holds
     * the start.
     */
    private WheelView hour_wheelview2;
    private WheelView min_wheelview2;
    private Button btn_save;
    private LinearLayout llyt_set_times;
    /**
     * Parsed from the stored "HH:MM,HH:MM" string. The wheel lists start at 00 and step by one, so
     * each parsed number is also the wheel position to select.
     */
    private int startHourIndex;
    private int startMinIndex;
    private int endHourIndex;
    private int endMinIndex;
    /**
     * Start and end times as "HH:MM,HH:MM", read in initWheel and rebuilt from the wheel texts on
     * Save.
     */
    private String sedentaryReminderTimeStr;
    /**
     * Position of the chosen interval in the dialog list. It is overwritten only when the stored
     * interval matches a list entry, so otherwise the previous position (initially 0) stays
     * highlighted.
     */
    private int index = 0;
    private TextView tv_reminder;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sedentary_reminder);
    }

    /**
     * Looks up views, restores stored state and attaches listeners; the watch-type branch decides
     * which controls are visible.
     */
    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.sedentary_reminder));
        tv_time = (TextView) findViewById(R.id.tv_time);
        hour_wheelview = (WheelView) findViewById(R.id.hour_wheelview);
        hour_wheelview2 = (WheelView) findViewById(R.id.hour_wheelview2);
        min_wheelview = (WheelView) findViewById(R.id.min_wheelview);
        min_wheelview2 = (WheelView) findViewById(R.id.min_wheelview2);
        btn_save = (Button) findViewById(R.id.btn_save);
        llyt_set_times = (LinearLayout) findViewById(R.id.llyt_set_times);
        btn_save.setOnClickListener(this);
        btn_right = (Button) findViewById(R.id.btn_right);
        rlyt_reminder_interval_setting = (RelativeLayout) findViewById(R.id.rlyt_reminder_interval_setting);
        llyt_settings = (LinearLayout) findViewById(R.id.llyt_settings);
        llyt_lunch = (LinearLayout) findViewById(R.id.llyt_lunch);
        // Fills the wheels before the branches below show them and before any listener can read
        // their selections.
        initWheel();
        if (SharedPreferencesUtils.getSedentaryReminder()) {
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
        // Types "11" and "20" store the interval in hours, all other types in minutes. The suffix
        // written into tv_time here is what the listeners strip off before parsing.
        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            // A stored 0 is shown as 1h: stored 0 gives "1h", stored 3 gives "3h".
            tv_time.setText((SharedPreferencesUtils.getSedentaryReminderTimes() == 0 ? 1 : SharedPreferencesUtils.getSedentaryReminderTimes()) + "h");
            llyt_lunch.setVisibility(View.GONE);
            llyt_set_times.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
        } else  if (SharedPreferencesUtils.getWatchType().equals("14")) {
            tv_time.setText(SharedPreferencesUtils.getSedentaryReminderTimes() + "min");
            llyt_lunch.setVisibility(View.GONE);
            llyt_set_times.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
        } else if (SharedPreferencesUtils.getWatchType().equals("13")){
            tv_time.setText(SharedPreferencesUtils.getSedentaryReminderTimes() + "min");
            llyt_lunch.setVisibility(View.GONE);
            llyt_set_times.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        } else {
            tv_time.setText(SharedPreferencesUtils.getSedentaryReminderTimes() + "min");
            llyt_lunch.setVisibility(View.VISIBLE);
            llyt_set_times.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }

        // The checked state is restored before the listener is attached, so this restore does not
        // push a command to the device.
        sedentary_reminder_switch.setChecked(SharedPreferencesUtils.getSedentaryReminder());
        sedentary_reminder_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Repeats the watch-type checks of the layout setup, so the suffix stripped here
                // matches what was written to tv_time.
                if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                    if (!MainActivity.kw10IsConnected||MyApplication.getZhBraceletService()==null) {
                        // Flipping the switch back from inside its own listener does not fire the
                        // listener again, because CompoundButton skips notification while it is
                        // already dispatching. The revert only restores the visual state.
                        sedentary_reminder_switch.setChecked(!isChecked);
                        Toast.makeText(SedentaryReminderActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferencesUtils.setSedentaryReminder(isChecked);
                    // With tv_time "2h", removing "h" leaves "2". The parsed hours are stored, so
                    // a shown "1h" that came from a stored 0 is saved as 1.
                    int times = Integer.parseInt(tv_time.getText().toString().replace("h", ""));
                    SharedPreferencesUtils.setSedentaryReminderTimes(times);
                    if (!isChecked) {
                        llyt_settings.setVisibility(View.INVISIBLE);
                        // The disable command still carries the current wheel window and the
                        // parsed hours.
                        setSitInfoCloseKW10(times);
                    } else {
                        llyt_settings.setVisibility(View.VISIBLE);
                        setSitInfoKW10(times);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                    if (!MainActivity.kw11IsConnected) {
                        sedentary_reminder_switch.setChecked(!isChecked);
                        Toast.makeText(SedentaryReminderActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferencesUtils.setSedentaryReminder(isChecked);
                    // tv_time for this type ends in "min", so "45min" parses to 45. Unlike the
                    // hour branch, the value is not written back to storage here.
                    int times = Integer.parseInt(tv_time.getText().toString().replace("min", ""));

                    if (!isChecked) {
                        llyt_settings.setVisibility(View.GONE);
                        setSitInfoCloseKW11(times);
                    } else {
                        llyt_settings.setVisibility(View.VISIBLE);
                        setSitInfoKW11(times);
                    }
                } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                    if (!MainActivity.kw19IsConnected) {
                        sedentary_reminder_switch.setChecked(!isChecked);
                        Toast.makeText(SedentaryReminderActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferencesUtils.setSedentaryReminder(isChecked);
                    int times = Integer.parseInt(tv_time.getText().toString().replace("min", ""));
                    if (!isChecked) {
                        llyt_settings.setVisibility(View.GONE);
                    } else {
                        llyt_settings.setVisibility(View.VISIBLE);
                    }
                    // Unlike the other types, one call covers both states: it sends the period and
                    // then the on/off flag.
                    setSitInfoByKW19(times, isChecked);
                } else {
                    if (!MainActivity.r08IsConnected) {
                        sedentary_reminder_switch.setChecked(!isChecked);
                        Toast.makeText(SedentaryReminderActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // While the device is syncing, the change is refused before anything is
                    // persisted.
                    if (MainActivity.isR08DataSyning) {
                        Toast.makeText(SedentaryReminderActivity.this, getString(R.string.device_busy), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SharedPreferencesUtils.setSedentaryReminder(isChecked);

                    if (!isChecked) {
                        llyt_settings.setVisibility(View.GONE);
                    } else {
                        llyt_settings.setVisibility(View.VISIBLE);
                        LogUtil.i("wl", "----times-----" + Integer.parseInt(tv_time.getText().toString().replace("min", "")));
                    }
                }
            }
        });

        // Restored before the listener is attached, as with the main switch.
        lunch_break_switch.setChecked(SharedPreferencesUtils.getSedentaryReminder2());
        lunch_break_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the same connection and busy checks as the last branch of the main
                // switch.
                if (!MainActivity.r08IsConnected) {
                    lunch_break_switch.setChecked(!isChecked);
                    Toast.makeText(SedentaryReminderActivity.this, getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MainActivity.isR08DataSyning) {
                    Toast.makeText(SedentaryReminderActivity.this, getString(R.string.device_busy), Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferencesUtils.setSedentaryReminder2(isChecked);
                int times = Integer.parseInt(tv_time.getText().toString().replace("min", ""));

                if (isChecked) {
                    LogUtil.i("wl","----times-----"+times);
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
            // Save is visible only for types "11", "20" and "14". The time string is rebuilt from
            // the wheel texts: wheels 09, 00, 21, 30 give "09:00,21:30", which initWheel can parse
            // back.
            case R.id.btn_save:
                if (SharedPreferencesUtils.getWatchType().equals("14")) {
                    sedentaryReminderTimeStr = hour_wheelview.getSelectionItem() + ":" + min_wheelview.getSelectionItem() + "," + hour_wheelview2.getSelectionItem() + ":" + min_wheelview2.getSelectionItem();
                    SharedPreferencesUtils.setSedentaryReminderTimeStr(sedentaryReminderTimeStr);
                    // Sends the stored interval and on/off flag, so for this type an interval
                    // picked in the dialog reaches the device only here.
                    setSitInfoByKW19(SharedPreferencesUtils.getSedentaryReminderTimes(), SharedPreferencesUtils.getSedentaryReminder());
                    finish();
                } else {
                    sedentaryReminderTimeStr = hour_wheelview.getSelectionItem() + ":" + min_wheelview.getSelectionItem() + "," + hour_wheelview2.getSelectionItem() + ":" + min_wheelview2.getSelectionItem();
                    SharedPreferencesUtils.setSedentaryReminderTimeStr(sedentaryReminderTimeStr);
                    // The stored flag picks between the enable and disable commands; both carry
                    // the new time window.
                    if (SharedPreferencesUtils.getSedentaryReminder()) {
                        setSitInfoKW10(SharedPreferencesUtils.getSedentaryReminderTimes());
                    } else {
                        setSitInfoCloseKW10(SharedPreferencesUtils.getSedentaryReminderTimes());
                    }
                    finish();
                }

                break;
            case R.id.rlyt_reminder_interval_setting:
                // Kept as a raw list; the item listener casts its entries back to String.
                List data = new ArrayList();
                // Hour intervals 1 to 4 for types "11" and "20". Each stored value maps to its
                // position, so stored 2 selects index 1.
                if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                    data.add("1h");
                    data.add("2h");
                    data.add("3h");
                    data.add("4h");
                    if (SharedPreferencesUtils.getSedentaryReminderTimes() == 1) {
                        index = 0;
                    } else if (SharedPreferencesUtils.getSedentaryReminderTimes() == 2) {
                        index = 1;
                    } else if (SharedPreferencesUtils.getSedentaryReminderTimes() == 3) {
                        index = 2;
                    } else if (SharedPreferencesUtils.getSedentaryReminderTimes() == 4) {
                        index = 3;
                    }
                } else {
                    // Minute intervals for every other type: stored 45 selects index 1. A value
                    // outside the list leaves index unchanged.
                    data.add("30min");
                    data.add("45min");
                    data.add("60min");
                    data.add("90min");
                    if (SharedPreferencesUtils.getSedentaryReminderTimes() == 30) {
                        index = 0;
                    } else if (SharedPreferencesUtils.getSedentaryReminderTimes() == 45) {
                        index = 1;
                    } else if (SharedPreferencesUtils.getSedentaryReminderTimes() == 60) {
                        index = 2;
                    } else if (SharedPreferencesUtils.getSedentaryReminderTimes() == 90) {
                        index = 3;
                    }
                }
                final TimesListAdapter adapter = new TimesListAdapter(data, index, SedentaryReminderActivity.this);
                final ListView listView = new ListView(this);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Converts 8dp to whole pixels. At density 1.33, 10.64 plus 0.5 is 11.14, which
                // the cast truncates to 11.
                int dp8 = (int) (getResources().getDisplayMetrics().density * 8 + 0.5f);
                listView.setPadding(0, dp8, 0, dp8);
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                final MaterialDialog alert = new MaterialDialog(this)
                        .setTitle(getString(R.string.reminder_interval_setting))
                        .setContentView(listView);

                // The only dialog button is labelled cancel and just dismisses; tapping a row is
                // what applies a value.
                alert.setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
                // Attached after show(); it uses the data and listView captured from this call.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        index = position;
                        // A fresh adapter marks the tapped position, and index keeps it for the
                        // next time the dialog opens.
                        TimesListAdapter adapter = new TimesListAdapter(data, position, SedentaryReminderActivity.this);
                        listView.setAdapter(adapter);
                        if (alert != null) {
                            alert.dismiss();
                        }
                        // The entry text, with its h or min suffix, becomes the display that the
                        // switch listener later parses.
                        tv_time.setText((String) data.get(position));
                        // Types "11" and "20" send the new period in hours at once, with the
                        // current wheel window and the enable flag set, then store it.
                        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                            switch (position) {
                                case 0:
                                    setSitInfoKW10(1);
                                    SharedPreferencesUtils.setSedentaryReminderTimes(1);
                                    break;
                                case 1:
                                    setSitInfoKW10(2);
                                    SharedPreferencesUtils.setSedentaryReminderTimes(2);
                                    break;
                                case 2:
                                    setSitInfoKW10(3);
                                    SharedPreferencesUtils.setSedentaryReminderTimes(3);
                                    break;
                                case 3:
                                    setSitInfoKW10(4);
                                    SharedPreferencesUtils.setSedentaryReminderTimes(4);
                                    break;
                            }
                        } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
                            // For type "13" the suffix is stripped, so "60min" gives 60, which is
                            // stored and sent at once.
                            int time = Integer.parseInt(((String) data.get(position)).replace("min", ""));
                            SharedPreferencesUtils.setSedentaryReminderTimes(time);
                            setSitInfoKW11(time);
                        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
                            // Type "14" only stores the minutes here; they are sent when Save is
                            // pressed.
                            SharedPreferencesUtils.setSedentaryReminderTimes(Integer.parseInt(((String) data.get(position)).replace("min", "")));
                        } else {
                            // Other types store the parsed minutes and log them.
                            int time = Integer.parseInt(((String) data.get(position)).replace("min", ""));
                            SharedPreferencesUtils.setSedentaryReminderTimes(time);
                            LogUtil.i("wl", "----times-----" + time);
                            if (SharedPreferencesUtils.getSedentaryReminder()) {
                                SharedPreferencesUtils.getSedentaryReminder2();
                            }
                        }
                    }
                });

        }
    }

    /**
     * Fills the four wheels and selects the stored start and end times. This must run before any
     * setSitInfo method reads the wheel selections.
     */
    private void initWheel() {
        // Expects "HH:MM,HH:MM": "09:00,21:30" yields start 9:00 and end 21:30. A value without
        // the comma or the colon throws here, because the split results are indexed directly.
        sedentaryReminderTimeStr = SharedPreferencesUtils.getSedentaryReminderTimeStr();
        startHourIndex = Integer.parseInt(sedentaryReminderTimeStr.split(",")[0].split(":")[0]);
        startMinIndex = Integer.parseInt(sedentaryReminderTimeStr.split(",")[0].split(":")[1]);
        endHourIndex = Integer.parseInt(sedentaryReminderTimeStr.split(",")[1].split(":")[0]);
        endMinIndex = Integer.parseInt(sedentaryReminderTimeStr.split(",")[1].split(":")[1]);
        WheelView.WheelViewStyle style;
        hour_wheelview.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        hour_wheelview.setSkin(WheelView.Skin.Holo);
        hour_wheelview.setWheelData(createHour());
        hour_wheelview.setWheelSize(3);
        hour_wheelview2.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        hour_wheelview2.setSkin(WheelView.Skin.Holo);
        hour_wheelview2.setWheelData(createHour());
        hour_wheelview2.setWheelSize(3);


        // Type "14" gets no real minute choice. Both minute wheels list three "00" entries and
        // select position 1, so saved times always end in :00 and the parsed start and end minutes
        // go unused.
        if (!SharedPreferencesUtils.getWatchType().equals("14")) {
            min_wheelview.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
            min_wheelview.setSkin(WheelView.Skin.Holo);
            min_wheelview.setWheelData(createMin());
            min_wheelview.setWheelSize(3);
            min_wheelview2.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
            min_wheelview2.setSkin(WheelView.Skin.Holo);
            min_wheelview2.setWheelData(createMin());
            min_wheelview2.setWheelSize(3);
        } else {
            ArrayList<String> kw19Data = new ArrayList<String>();
            kw19Data.add("00");
            kw19Data.add("00");
            kw19Data.add("00");
            min_wheelview.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
            min_wheelview.setSkin(WheelView.Skin.Holo);
            min_wheelview.setWheelData(kw19Data);
            min_wheelview.setWheelSize(3);
            min_wheelview2.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
            min_wheelview2.setSkin(WheelView.Skin.Holo);
            min_wheelview2.setWheelData(kw19Data);
            min_wheelview2.setWheelSize(3);
        }
        // One style object is shared by all four wheels.
        style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.parseColor("#00D8D8D8");
        style.selectedTextColor = 0xFF3AA4FF;
        style.textColor = Color.parseColor("#999999");
        style.textSize = 14;
        style.selectedTextZoom = 1.2f;
        style.holoBorderColor = 0xFFf2f2f2;

        hour_wheelview.setStyle(style);
        hour_wheelview.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        // Selecting by the parsed number works because each list position equals its hour value.
        hour_wheelview.setSelection(startHourIndex);

        hour_wheelview2.setStyle(style);
        hour_wheelview2.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        hour_wheelview2.setSelection(endHourIndex);

        min_wheelview.setStyle(style);
        min_wheelview.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        if (!SharedPreferencesUtils.getWatchType().equals("14")) {
            min_wheelview.setSelection(startMinIndex);
        } else {
            min_wheelview.setSelection(1);
        }

        min_wheelview2.setStyle(style);
        min_wheelview2.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        if (!SharedPreferencesUtils.getWatchType().equals("14")) {
            min_wheelview2.setSelection(endMinIndex);
        } else {
            min_wheelview2.setSelection(1);
        }

    }

    /**
     * 生成小时数据
     *
     * @return 小时数据
     */
    private ArrayList<String> createHour() {
        // Builds "00" to "23" zero-padded, so the list position equals the hour and the saved
        // string keeps two digits per field.
        ArrayList<String> hourList = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(String.valueOf(i));
            }
        }
        return hourList;
    }

    /**
     * 生成分钟数据
     *
     * @return 分钟数据
     */
    private ArrayList<String> createMin() {
        // Builds "00" to "59" the same way, so position equals minute.
        ArrayList<String> minList = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minList.add("0" + i);
            } else {
                minList.add(String.valueOf(i));
            }
        }
        return minList;
    }

    /**
     * 设置久坐数据
     */
    private void setSitInfoKW10(int period) {
        // Wheel positions are used as the numeric time: position 21 on the end hour wheel sends
        // hour 21. The period is in hours.
        int startHour = hour_wheelview.getSelection();
        int startMin = min_wheelview.getSelection();
        int endHour = hour_wheelview2.getSelection();
        int endMin = min_wheelview2.getSelection();
        SitInfo sitInfo = new SitInfo();
        sitInfo.setSitStartHour(startHour);
        sitInfo.setSitStartMin(startMin);
        sitInfo.setSitEndHour(endHour);
        sitInfo.setSitEndMin(endMin);
        sitInfo.setSitPeriod(period);
        // Marks the reminder enabled; the close variant below differs only in this flag.
        sitInfo.setSitEnable(true);
        // The command goes out only when the service exists and the connection flag is set;
        // otherwise only a toast is shown.
        if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
            MyApplication.getZhBraceletService().setSitInfo(sitInfo);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭久坐数据
     */
    private void setSitInfoCloseKW10(int period) {
        // Builds the same SitInfo as setSitInfoKW10 from the current wheels, so the disable
        // command still carries the current window.
        int startHour = hour_wheelview.getSelection();
        int startMin = min_wheelview.getSelection();
        int endHour = hour_wheelview2.getSelection();
        int endMin = min_wheelview2.getSelection();
        SitInfo sitInfo = new SitInfo();
        sitInfo.setSitStartHour(startHour);
        sitInfo.setSitStartMin(startMin);
        sitInfo.setSitEndHour(endHour);
        sitInfo.setSitEndMin(endMin);
        sitInfo.setSitPeriod(period);
        sitInfo.setSitEnable(false);
        if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
            MyApplication.getZhBraceletService().setSitInfo(sitInfo);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Values are sent as single bytes. The dialog intervals 30 to 90 and hours 0 to 23 fit in a
     * byte unchanged.
     */
    private void setSitInfoByKW19(int period, boolean isOpen) {
        int startHour = hour_wheelview.getSelection();
        min_wheelview.getSelection();
        int endHour = hour_wheelview2.getSelection();
        min_wheelview2.getSelection();
        CRPSedentaryReminderPeriodInfo crpSedentaryReminderPeriodInfo = new CRPSedentaryReminderPeriodInfo();
        crpSedentaryReminderPeriodInfo.setPeriod((byte) period);
        crpSedentaryReminderPeriodInfo.setStartHour((byte) startHour);
        crpSedentaryReminderPeriodInfo.setEndHour((byte) endHour);
        crpSedentaryReminderPeriodInfo.setSteps((byte) 100);
        // Sends only when the connection object exists and the connection flag is set; the period
        // goes out before the on/off flag.
        if (MyApplication.mCRPBleConnection != null && MainActivity.kw19IsConnected) {
            MyApplication.mCRPBleConnection.sendSedentaryReminderPeriod(crpSedentaryReminderPeriodInfo);
            MyApplication.mCRPBleConnection.sendSedentaryReminder(isOpen);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * kw11久坐设置
     *
     * @param times
     */
    private void setSitInfoKW11(int times) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("enable", true);
        params.put("start", 9);
        params.put("end", 21);
        params.put("repeat", "" + "1" + "1" + "1" + "1" + "1" + "1" + "1");
        params.put("time", times);
        params.put("threshold", 1000);


        // The map is packed into bytes before the connection is checked; a null result is not
        // sent.
        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setSedentary_pack(params);
        // Sending requires the manager's connect state to equal 3 and the kw11IsConnected flag to
        // be set; otherwise a toast is shown.
        if (!((KCTBluetoothManager.getInstance().getConnectState() == 3) && MainActivity.kw11IsConnected)) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        } else {
            if (data!=null){
                KCTBluetoothManager.getInstance().sendCommand_a2d(data);
            }

        }
    }

    /**
     * kw11关闭久坐设置
     *
     * @param times
     */
    private void setSitInfoCloseKW11(int times) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("enable", false);
        params.put("start", 9);
        params.put("end", 21);
        params.put("repeat", "" + "1" + "1" + "1" + "1" + "1" + "1" + "1");
        params.put("time", times);
        params.put("threshold", 1000);
        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setSedentary_pack(params);
        if (!((KCTBluetoothManager.getInstance().getConnectState() == 3) && MainActivity.kw11IsConnected)) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        } else {
            if (data!=null){
                KCTBluetoothManager.getInstance().sendCommand_a2d(data);
            }

        }
    }
}
