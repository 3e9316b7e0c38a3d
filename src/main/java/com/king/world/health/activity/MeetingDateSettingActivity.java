/*
 * Lets the user pick a meeting date from a popup and an hour and minute from two wheels, then
 * stores the combined moment in SharedPreferencesUtils as epoch milliseconds. initData seeds the
 * date label and the wheels from the stored time, or from now. The wheel listeners keep the hour
 * and min strings current. Save rebuilds a date from the day of mDate plus those strings and
 * refuses any time at or before now with a toast.
 */
package com.king.world.health.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.ChooseDatePopupWindow;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 会议时间设置
 */
public class MeetingDateSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button btn_cancel, btn_save;
    private TextView tv_title, tv_date;

    private WheelView hour_wheelview;
    private WheelView min_wheelview;
    private RelativeLayout rlyt_date;

    private ChooseDatePopupWindow chooseDatePopupWindow;
    /**
     * Only the year, month and day of mDate are used on save; the time of day comes from hour and
     * min.
     */
    private Date mDate;
    /**
     * Wheel texts for the chosen time. initData first sets them zero-padded from mDate; the
     * listeners then overwrite them with the wheel's unpadded item text.
     */
    private String hour, min;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_meeting_date_setting);
    }


    @Override
    protected void findViews() {
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_save = findViewById(R.id.btn_save);
        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);
        tv_title.setText(getString(R.string.meeting_reminder));
        rlyt_date = findViewById(R.id.rlyt_date);

        btn_save.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        rlyt_date.setOnClickListener(this);
        // initView must run first, because initData sets wheel selections and needs the wheels
        // found and filled.
        initView();
        initData();

    }

    private void initData() {
        // A stored value of 0 or less means no meeting is saved, so the wheels start at the
        // current time.
        if (SharedPreferencesUtils.getMeetingTime() > 0) {
            mDate=new Date(SharedPreferencesUtils.getMeetingTime());

        } else {
            mDate = new Date();
        }
        tv_date.setText(DateTool.DateToStr(mDate,"yyyy-MM-dd"));
       hour = DateTool.DateToStr(mDate,"HH");
       min = DateTool.DateToStr(mDate,"mm");
        // Parsing drops the leading zero, so "09" becomes 9, and position 9 on the unpadded hour
        // wheel shows "9".
        hour_wheelview.setSelection(Integer.parseInt(hour));
        min_wheelview.setSelection(Integer.parseInt(min));
    }

    private void initView() {
        hour_wheelview = (WheelView) findViewById(R.id.hour_wheelview);
        min_wheelview = (WheelView) findViewById(R.id.min_wheelview);

        //设置滚轮的内容适配器
        hour_wheelview.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        //设置样式
        hour_wheelview.setSkin(WheelView.Skin.Holo); // 设置皮肤样式
        //设置WheelView要显示的数据
        hour_wheelview.setWheelData(createHour());  // 数据集合
        hour_wheelview.setWheelSize(5); // 可见的数量


        //滚轮内容适配器
        min_wheelview.setWheelAdapter(new ArrayWheelAdapter(this));
        //roll的样式
        min_wheelview.setSkin(WheelView.Skin.Holo);
        //设置roll中的数据
        min_wheelview.setWheelData(createMin());
        min_wheelview.setWheelSize(5); // 可见的数量

        //设置样式
        WheelView.WheelViewStyle wheel_style = new WheelView.WheelViewStyle();
        wheel_style.backgroundColor = Color.parseColor("#ffffff"); // 背景颜色
        wheel_style.selectedTextColor = 0xff1b1b1b; // 选中文本颜色
        wheel_style.textColor = Color.parseColor("#999999"); // 未选中文本颜色
        wheel_style.selectedTextZoom = 1.2f; // 选中文本放大倍数
        wheel_style.holoBorderColor = 0xfff2f2f2;  // 边框颜色

        //设置WheelView的风格样式
        hour_wheelview.setStyle(wheel_style);
        //设置roll的风格样式
        min_wheelview.setStyle(wheel_style);

        // hour and min change only through these listeners and initData, so save uses whatever was
        // written last.
        hour_wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                hour=hour_wheelview.getSelectionItem().toString();
            }
        });
        min_wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                min=min_wheelview.getSelectionItem().toString();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                // Parsing each date field as an int strips leading zeros, so month "03" becomes 3.
                // The text is then parsed back with a pattern whose single-letter M and d match
                // unpadded month and day.
                String timeString=Integer.parseInt(DateTool.DateToStr(mDate,"yyyy"))+"-"+Integer.parseInt(DateTool.DateToStr(mDate,"MM"))+"-"+Integer.parseInt(DateTool.DateToStr(mDate,"dd"))+" "+hour+":"+min;
                Date date = DateTool.StrToDate(timeString,"yyyy-M-d HH:mm");
                // A time equal to or before now is refused, and the screen stays open without
                // saving.
                if (System.currentTimeMillis() >= date.getTime()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferencesUtils.setMeetingTime(date.getTime());
                finish();
                break;
            case R.id.rlyt_date:
                chooseDatePopupWindow = new ChooseDatePopupWindow(this, true,
                        new ChooseDatePopupWindow.OnSaveClickListener() {
                            @Override
                            public void onSave(Date date) {
                                // Only the picked date replaces mDate; the wheels keep their
                                // current time.
                                mDate = date;
                                chooseDatePopupWindow.dismiss();
                                tv_date.setText(DateTool.DateToStr(date, "yyyy-MM-dd"));
                            }
                        });
                chooseDatePopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.LEFT | Gravity.TOP,
                        0, 0);
                break;
        }
    }


    /**
     * Builds unpadded "0" to "23", so item n is at position n and the hour parsed in initData can
     * serve as the position.
     */
    private ArrayList<String> createHour() {
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < 24; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private ArrayList<String> createMin() {
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < 60; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }


}
