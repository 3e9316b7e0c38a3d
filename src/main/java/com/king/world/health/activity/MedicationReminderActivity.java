/*
 * Lets the user turn a medication reminder on or off, choose how often it repeats, and set a start
 * and end time of day, then sends these settings to a connected bracelet as a MedicalInfo. The
 * settings are kept in SharedPreferencesUtils: an on/off flag, an interval in hours, and the time
 * window as an "HH:mm,HH:mm" string that initWheel reads back into four wheels. Only watch types
 * "11" and "20" get the interval list, the time window and the save button, and only they send
 * anything. The switch, an interval pick and the save button all end in setMedicalInfoKW10 or
 * setMedicalInfoCloseKW10. Both read the wheels' current positions, so initWheel must have run
 * first.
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
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药提醒界面
 */
public class MedicationReminderActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_time, tv_reminder;
    private RelativeLayout rlyt_reminder_interval_setting;
    private LinearLayout llyt_settings, llyt_lunch;

    /**
     * The layout is shared with the sedentary reminder screen, so sedentary_reminder_switch is the
     * medication on/off switch here. lunch_break_switch is looked up, but its row is hidden for
     * the supported watch types.
     */
    private Switch sedentary_reminder_switch, lunch_break_switch;
    private Button btn_right;
    /**
     * Position highlighted in the interval dialog, updated when an item is picked. It starts at 0
     * for each new activity instance, not at the stored interval.
     */
    private int index = 0;

    private LinearLayout llyt_set_times;
    private Button btn_save;

    private WheelView hour_wheelview;
    private WheelView min_wheelview;

    private WheelView hour_wheelview2;
    private WheelView min_wheelview2;
    /**
     * Start and end of the reminder window as "HH:mm,HH:mm", for example "08:30,20:00". It is
     * written on save and parsed by initWheel.
     */
    private String medicationReminderTimeStr;
    /**
     * Parsed hour and minute values, used directly as wheel positions because the item at position
     * n on each wheel shows n.
     */
    private int startHourIndex,startMinIndex,endHourIndex,endMinIndex;

    @Override
    protected void setContentView() {
        // Reuses the sedentary reminder layout; findViews relabels its title and switch text.
        setContentView(R.layout.activity_sedentary_reminder);
    }



    @Override
    protected void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.medication_reminder));
        tv_time = findViewById(R.id.tv_time);
        tv_reminder = findViewById(R.id.tv_reminder);
        tv_reminder.setText(getString(R.string.open_medication_reminder));
        btn_right = findViewById(R.id.btn_right);
        rlyt_reminder_interval_setting = findViewById(R.id.rlyt_reminder_interval_setting);
        llyt_settings = findViewById(R.id.llyt_settings);
        llyt_lunch = findViewById(R.id.llyt_lunch);
        hour_wheelview = findViewById(R.id.hour_wheelview);
        hour_wheelview2 = findViewById(R.id.hour_wheelview2);
        min_wheelview = findViewById(R.id.min_wheelview);
        min_wheelview2 = findViewById(R.id.min_wheelview2);
        btn_save = findViewById(R.id.btn_save);
        llyt_set_times = findViewById(R.id.llyt_set_times);

        // The settings panel shows only while the stored reminder flag is on. INVISIBLE keeps its
        // space here, while turning the switch off later uses GONE and collapses it.
        if (SharedPreferencesUtils.getMedicationReminder()) {
            llyt_settings.setVisibility(View.VISIBLE);
        } else {
            llyt_settings.setVisibility(View.INVISIBLE);
        }

        sedentary_reminder_switch = findViewById(R.id.sedentary_reminder_switch);
        lunch_break_switch = findViewById(R.id.lunch_break_switch);

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rlyt_reminder_interval_setting.setOnClickListener(this);

        // The watch type is compared as a string. For "11" and "20", the interval text falls back
        // to 4 when the stored interval is 0, so "4h" shows until an interval is chosen.
        if (SharedPreferencesUtils.getWatchType().equals("11")||SharedPreferencesUtils.getWatchType().equals("20")){
            tv_time.setText((SharedPreferencesUtils.getMedicationReminderTimes()!=0?SharedPreferencesUtils.getMedicationReminderTimes():4 )+"h");
            llyt_lunch.setVisibility(View.GONE);
            llyt_set_times.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
        }else {
            llyt_set_times.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }
        // The switch is set from the stored flag before the listener is attached, so restoring it
        // sends nothing to the bracelet.
        sedentary_reminder_switch.setChecked(SharedPreferencesUtils.getMedicationReminder());
        sedentary_reminder_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For other watch types the listener has no effect, so the switch change is
                // neither stored nor sent.
                if (SharedPreferencesUtils.getWatchType().equals("11")||SharedPreferencesUtils.getWatchType().equals("20")){

                    // With no service or no connection, the switch is flipped back and nothing is
                    // stored, which keeps the switch in line with the saved flag.
                    if (!MainActivity.kw10IsConnected || MyApplication.getZhBraceletService() == null) {
                        sedentary_reminder_switch.setChecked(!isChecked);
                        Toast.makeText(MedicationReminderActivity.this, MedicationReminderActivity.this.getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                        SharedPreferencesUtils.setMedicationReminder(isChecked);
                        // Recovers the interval from the displayed text, so "6h" becomes 6. This
                        // relies on tv_time always holding a number followed by h.
                        int times = Integer. parseInt(tv_time.getText().toString().replace("h",""));
                        // Turning off hides the panel and still sends the current window and
                        // interval, with the enable flag false.
                        if (!isChecked) {
                            llyt_settings.setVisibility(View.GONE);
                            setMedicalInfoCloseKW10(times);
                        } else {
                            llyt_settings.setVisibility(View.VISIBLE);
                            setMedicalInfoKW10(times);
                        }
                }
            }
        });

        btn_save.setOnClickListener(this);

        // Runs last so the wheels hold the saved window before any send reads their positions.
        initWheel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                // Selection items are zero-padded strings, so positions 8 and 5 give "08:05". The
                // saved string can then be parsed back by initWheel.
                medicationReminderTimeStr=hour_wheelview.getSelectionItem()+":"+min_wheelview.getSelectionItem()+","+hour_wheelview2.getSelectionItem()+":"+min_wheelview2.getSelectionItem();
                SharedPreferencesUtils.setMedicationReminderTimeStr(medicationReminderTimeStr);
                // Sends using the stored flag and stored interval, not the switch or tv_time. The
                // screen then closes whether or not the send went out.
                if (SharedPreferencesUtils.getMedicationReminder()){
                    setMedicalInfoKW10(SharedPreferencesUtils.getMedicationReminderTimes());
                }else {
                    setMedicalInfoCloseKW10(SharedPreferencesUtils.getMedicationReminderTimes());
                }
                finish();
                break;
            case R.id.rlyt_reminder_interval_setting:
                // The four options exist only for watch types "11" and "20"; for any other type
                // the dialog opens with an empty list.
                final List<String> list = new ArrayList<>();
                if (SharedPreferencesUtils.getWatchType().equals("11")||SharedPreferencesUtils.getWatchType().equals("20")){
                    list.add("4h");
                    list.add("6h");
                    list.add("8h");
                    list.add("12h");
                }
                TimesListAdapter timesListAdapter = new TimesListAdapter(list, index,MedicationReminderActivity.this);
                final ListView listView = new ListView(MedicationReminderActivity.this);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Converts 8dp to pixels with rounding: at density 2.0, 8*2+0.5 = 16.5, which
                // truncates to 16.
                int paddingTopBottom = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
                listView.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
                listView.setDividerHeight(0);
                listView.setAdapter(timesListAdapter);
                final MaterialDialog alert = new MaterialDialog(MedicationReminderActivity.this)
                        .setTitle(getString(R.string.reminder_interval_setting)).setContentView(listView);
                // The dialog's only button is labelled cancel and just dismisses it.
                alert.setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                       alert.dismiss();
                    }
                });
                alert.show();

                // The listener is attached after show and captures list, listView and alert from
                // this call.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        MedicationReminderActivity.this.index=position;
                        // A new adapter is built with the picked position so the highlight moves,
                        // though the dialog is dismissed right after.
                        TimesListAdapter timesListAdapter = new TimesListAdapter(list, position,MedicationReminderActivity.this);
                        listView.setAdapter(timesListAdapter);
                        if (null != alert) {
                            alert.dismiss();
                        }
                        tv_time.setText(list.get(position));
                        // Positions 0 to 3 map to 4, 6, 8 and 12 hours, matching the list order.
                        // The interval is sent with the reminder enabled, then stored.
                        if (SharedPreferencesUtils.getWatchType().equals("11")||SharedPreferencesUtils.getWatchType().equals("20")){
                            switch (position){
                                case 0:
                                    setMedicalInfoKW10(4);
                                    SharedPreferencesUtils.setMedicationReminderTimes(4);
                                    break;
                                case 1:
                                    setMedicalInfoKW10(6);
                                    SharedPreferencesUtils.setMedicationReminderTimes(6);
                                    break;
                                case 2:
                                    setMedicalInfoKW10(8);
                                    SharedPreferencesUtils.setMedicationReminderTimes(8);
                                    break;
                                case 3:
                                    setMedicalInfoKW10(12);
                                    SharedPreferencesUtils.setMedicationReminderTimes(12);
                                    break;
                            }
                        }

                    }
                });
                break;
        }
    }

    private void initWheel(){
        medicationReminderTimeStr= SharedPreferencesUtils.getMedicationReminderTimeStr();
        // Expects "H:M,H:M". A missing comma or colon throws ArrayIndexOutOfBoundsException, and
        // non-numeric parts throw NumberFormatException. For example, "08:30,20:00" yields 8, 30,
        // 20 and 0.
        startHourIndex=Integer.parseInt(medicationReminderTimeStr.split(",")[0].split(":")[0]);
        startMinIndex=Integer.parseInt(medicationReminderTimeStr.split(",")[0].split(":")[1]);

        endHourIndex=Integer.parseInt(medicationReminderTimeStr.split(",")[1].split(":")[0]);
        endMinIndex=Integer.parseInt(medicationReminderTimeStr.split(",")[1].split(":")[1]);
        //设置滚轮的内容适配器
        hour_wheelview.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        //设置样式
        hour_wheelview.setSkin(WheelView.Skin.Holo); // Holo皮肤
        //设置WheelView要显示的数据
        hour_wheelview.setWheelData(createHour());  // 数据集合

        // Three rows are visible on each wheel.
        hour_wheelview.setWheelSize(3);

        hour_wheelview2.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        //设置样式
        hour_wheelview2.setSkin(WheelView.Skin.Holo); // Holo皮肤
        //设置WheelView要显示的数据
        hour_wheelview2.setWheelData(createHour());  // 数据集合
        hour_wheelview2.setWheelSize(3);
        //滚轮内容适配器
        min_wheelview.setWheelAdapter(new ArrayWheelAdapter(this));
        //roll的样式
        min_wheelview.setSkin(WheelView.Skin.Holo);
        //设置roll中的数据
        min_wheelview.setWheelData(createMin());
        //设置可见的item数量
        min_wheelview.setWheelSize(3);


        //滚轮内容适配器
        min_wheelview2.setWheelAdapter(new ArrayWheelAdapter(this));
        //roll的样式
        min_wheelview2.setSkin(WheelView.Skin.Holo);
        //设置roll中的数据
        min_wheelview2.setWheelData(createMin());
        //设置可见的item数量
        min_wheelview2.setWheelSize(3);

        //设置样式
        WheelView.WheelViewStyle wheel_style = new WheelView.WheelViewStyle();
        // Alpha 00 makes the background fully transparent; the same style object is shared by all
        // four wheels.
        wheel_style.backgroundColor = Color.parseColor("#00D8D8D8"); //背景
        wheel_style.selectedTextColor = 0xff3aa4ff; // 选中文本颜色
        wheel_style.textColor = Color.parseColor("#999999"); // 未选中颜色
        wheel_style.textSize = 14;   //文本大小
        wheel_style.selectedTextZoom = 1.2f; // 选中文本放大倍数
        wheel_style.holoBorderColor = 0xfff2f2f2;  // 边框颜色

        //设置WheelView的风格样式
        hour_wheelview.setStyle(wheel_style);
        //设置条目上下文字(可以理解为给指定条目填充文字)
        hour_wheelview.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        //设置显示默认选中的条目
        hour_wheelview.setSelection(startHourIndex);  //默认选中条目的下标

        //设置WheelView的风格样式
        hour_wheelview2.setStyle(wheel_style);
        //设置条目上下文字(可以理解为给指定条目填充文字)
        hour_wheelview2.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        //设置显示默认选中的条目
        hour_wheelview2.setSelection(endHourIndex);  //默认选中条目的下标
        //设置roll的风格样式
        min_wheelview.setStyle(wheel_style);
        //设置条目上下文字
        min_wheelview.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        //设置默认选中项
        min_wheelview.setSelection(startMinIndex);  //默认选中条目的下标


        //设置roll的风格样式
        min_wheelview2.setStyle(wheel_style);
        //设置条目上下文字
        min_wheelview2.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
        //设置默认选中项
        min_wheelview2.setSelection(endMinIndex);  //默认选中条目的下标
    }


    /**
     * Builds "00" to "23" so that item n sits at position n. Both setSelection in initWheel and
     * getSelection in setMedicalInfoKW10 rely on that.
     */
    private ArrayList<String> createHour(){
        ArrayList<String> list = new ArrayList();
        for (int i=0;i<24;i++){
            if(i<10){
                list.add("0"+i);
            }else{
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    /**
     * Same as createHour, for minutes "00" to "59".
     */
    private ArrayList<String> createMin(){
        ArrayList<String> list = new ArrayList();
        for (int i=0;i<60;i++){
            if(i<10){
                list.add("0"+i);
            }else{
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    /**
     * Wheel positions equal the displayed hour and minute values, so they are sent as they are.
     * Positions 8, 30, 20 and 0 send a window from 8:30 to 20:00 with the given period in hours.
     */
    private void setMedicalInfoKW10(int period) {
        int medicalStartHour=hour_wheelview.getSelection();
        int medicalStartMin=min_wheelview.getSelection();
        int medicalEndHour=hour_wheelview2.getSelection();
        int medicalEndMin=min_wheelview2.getSelection();
        MedicalInfo medicalInfo = new MedicalInfo();
        medicalInfo.setMedicalStartHour(medicalStartHour);
        medicalInfo.setMedicalStartMin(medicalStartMin);
        medicalInfo.setMedicalEndHour(medicalEndHour);
        medicalInfo.setMedicalEndMin(medicalEndMin);
        medicalInfo.setMedicalPeriod(period);
        medicalInfo.setMedicalEnable(true);
        // Checks the connection again because the interval dialog and the save button call this
        // without checking first.
        if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
            MyApplication.getZhBraceletService().setMedicalInfo(medicalInfo);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same four times and period from the wheels, with the reminder disabled. It
     * sends only when the service exists and is connected; otherwise it shows a toast.
     */
    private void setMedicalInfoCloseKW10(int period) {
        int medicalStartHour=hour_wheelview.getSelection();
        int medicalStartMin=min_wheelview.getSelection();
        int medicalEndHour=hour_wheelview2.getSelection();
        int medicalEndMin=min_wheelview2.getSelection();
        MedicalInfo medicalInfo = new MedicalInfo();
        medicalInfo.setMedicalStartHour(medicalStartHour);
        medicalInfo.setMedicalStartMin(medicalStartMin);
        medicalInfo.setMedicalEndHour(medicalEndHour);
        medicalInfo.setMedicalEndMin(medicalEndMin);
        medicalInfo.setMedicalPeriod(period);
        medicalInfo.setMedicalEnable(false);
        if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
            MyApplication.getZhBraceletService().setMedicalInfo(medicalInfo);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }
}
