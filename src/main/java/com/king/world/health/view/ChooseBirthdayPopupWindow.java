/*
 * Lets the user pick a birth date on three wheels (year, month, day) in a full-screen focusable
 * popup, then hands the chosen date to an OnSaveClickListener. initWheel restores the three wheel
 * positions from a comma-separated index string in SharedPreferencesUtils and sizes the day list
 * to the restored month. It also installs listeners that keep the day list matched to the month
 * and, for February, to leap years. Saving writes the current indices back to the same preference
 * before building a yyyy-MM-dd string. isInitDate, cleared by the handler one second after setup,
 * stops the month listener from rebuilding the day list while the restored positions settle.
 */
package com.king.world.health.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.bean.SpecialCalendar;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChooseBirthdayPopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView tv_title;
    private WheelView yearWheelView;
    private WheelView monthWheelView;
    private WheelView dayWheelView;

    private Button btn_cancel;
    private Button btn_save;

    /**
     * Positions, not values, in the year, month and day lists; these are what gets persisted and
     * restored, and a year position maps to a year relative to the current one, as createYear
     * builds its list.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    /**
     * Set from the restored year in initWheel when it is in the year list, and updated by the
     * year listener.
     */
    private boolean isLeapYear = false;//是否为闰年
    /**
     * True from the start of initWheel until message 101 arrives; while set, month selections only
     * record their index.
     */
    private boolean isInitDate = false;//是否为初始化日期

    /**
     * Receives the parsed date; the popup does not dismiss itself after saving.
     */
    public interface OnSaveClickListener {
        void onSave(Date date);
    }

    public ChooseBirthdayPopupWindow(Activity context, final OnSaveClickListener onSaveClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_profile_birthday, null);

        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_left);
        btn_save = (Button) mMenuView.findViewById(R.id.btn_right);
        tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
        tv_title.setText(context.getString(R.string.birthday));
        btn_save.setText(context.getString(R.string.ok));

        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });

        //保存按钮
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, tapping save does nothing, not even persisting the indices.
                if(onSaveClickListener!=null){
                    // Stored as year, month and day positions joined by commas, such as "85,2,14",
                    // the same format initWheel splits and parses.
                    SharedPreferencesUtils.setAgeIndex(yearIndex+","+monthIndex+","+dayIndex);

                    String year = yearWheelView.getSelectionItem().toString();
                    String month = monthWheelView.getSelectionItem().toString();
                    // Single-digit values get a leading zero so the string matches yyyy-MM-dd:
                    // month 3 and day 7 become "03" and "07".
                    if(Integer.parseInt(month)<10){
                        month = "0"+month;
                    }
                    String day = dayWheelView.getSelectionItem().toString();
                    if(Integer.parseInt(day)<10){
                        day = "0"+day;
                    }
                    String strDate = new StringBuffer().append(year).append("-").append(month).append("-").append(day).toString();
                    Date date = DateTool.StrToDate(strDate,"yyyy-MM-dd");
                    onSaveClickListener.onSave(date);
                }
            }
        });

        //初始化滑轮控件
        initWheel(mMenuView, context);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景

        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Same outside-tap rule as the update popup, measured against pop_layout: a release
            // above its top edge dismisses, and every touch is consumed.
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * 日期初始化
     *
     * @param view
     * @param context
     */
    private void initWheel(View view, Context context) {
        // Set before any listener is installed, so the month wheel's first selections do not
        // replace the day list built below.
        isInitDate = true;
        String ageIndex = SharedPreferencesUtils.getAgeIndex();
        // Expects three comma-separated integers; parseInt on each part means the preference must
        // already hold a value in that form.
        String[] strs = ageIndex.split(",");

        //从偏好设置里面拿到索引位置
        yearIndex = Integer.parseInt(strs[0]);
        monthIndex = Integer.parseInt(strs[1]);
        dayIndex = Integer.parseInt(strs[2]);

        //年
        yearWheelView = (WheelView) view.findViewById(R.id.year_wheelview);
        yearWheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        yearWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        yearWheelView.setWheelData(createYear()); // 数据集合
        yearWheelView.setWheelSize(5);

        WheelView.WheelViewStyle yearStyle = new WheelView.WheelViewStyle();
        yearStyle.backgroundColor = Color.parseColor("#00D8D8D8");
        yearStyle.selectedTextColor = 0xff1b1b1b;
        yearStyle.textColor = Color.parseColor("#999999");
        yearStyle.textSize = 14;
        yearStyle.selectedTextZoom = 1.2f;
        yearStyle.holoBorderColor = 0xfff2f2f2;
        yearWheelView.setStyle(yearStyle);
        yearWheelView.setExtraText("", Color.parseColor("#ffffff"), 40, 70);

        //设置初始位置索引
        yearWheelView.setSelection(yearIndex);

        yearWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                yearIndex = position;
                // Maps the position back to a year by rebuilding the list; position 0 is the
                // current year minus 120.
                int year = Integer.parseInt(createYear().get(position));
                int month = Integer.parseInt(monthWheelView.getSelectionItem().toString());//选中的月份
                // Gregorian rule: divisible by 4 but not by 100, or divisible by 400, so a century
                // year not divisible by 400 is common. Only February needs a new day list when the
                // year changes; other months keep theirs.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    //闰年
                    isLeapYear = true;
                    //选择年后选择了月份，如果选择的是2月，日份需要重新定义
                    if (month == 2) {
                        dayWheelView.setWheelData(getDays29());
                    }
                } else {
                    //平年
                    isLeapYear = false;
                    //选择年后选择了月份，如果选择的是2月，日份需要重新定义
                    if (month == 2) {
                        dayWheelView.setWheelData(getDays28());
                    }
                }
            }
        });

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based.
        int curMonth = calendar.get(Calendar.MONTH);

        //月
        monthWheelView = (WheelView) view.findViewById(R.id.month_wheelview);
        monthWheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        monthWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        monthWheelView.setWheelData(createMonth()); // 数据集合
        monthWheelView.setWheelSize(5);
        monthWheelView.setStyle(yearStyle);
        monthWheelView.setExtraText("", Color.parseColor("#ffffff"), 40, 70);

        //设置初始位置索引
        monthWheelView.setSelection(monthIndex);

        monthWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                monthIndex = position;
                // During setup only the index is recorded, so the day list built from the restored
                // month and the restored day position are kept.
                if(isInitDate){
                    return;
                }
                // Position 0 is January, so position 1 gives month 2 and takes the February
                // branch.
                int month = Integer.parseInt(createMonth().get(position));
                switch (month) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        // Each branch installs a fresh adapter before setting the day list for
                        // that month length.
                        dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
                        dayWheelView.setWheelData(getDays31());
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
                        dayWheelView.setWheelData(getDays30());
                        break;
                    case 2:
                        // Uses the leap flag last set by initWheel or by the year listener.
                        if (isLeapYear) {
                            dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
                            dayWheelView.setWheelData(getDays29());
                        } else {
                            dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
                            dayWheelView.setWheelData(getDays28());
                        }
                        break;
                }
            }
        });

        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        //日
        dayWheelView = (WheelView) view.findViewById(R.id.day_wheelview);
        dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        dayWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤

        // The first day list is sized by the restored month. For February, the restored year
        // decides between 28 and 29 days; a stored year index outside the year list (setUserInfo
        // stores a negative one past 60 years) leaves that to the year listener.
        ArrayList<String> years = createYear();
        // The bounds check keeps get from throwing for an index outside 0 to 119.
        if (yearIndex >= 0 && yearIndex < years.size()) {
            isLeapYear = new SpecialCalendar().isLeapYear(Integer.parseInt(years.get(yearIndex)));
        }
        // monthIndex is zero-based, so adding one gives the month number; an index outside 0 to 11
        // matches no case and sets no day list here.
        switch (monthIndex + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayWheelView.setWheelData(getDays31());
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayWheelView.setWheelData(getDays30());
                break;
            case 2:
                if (isLeapYear) {
                    dayWheelView.setWheelData(getDays29());
                } else {
                    dayWheelView.setWheelData(getDays28());
                }
                break;
        }
        dayWheelView.setWheelSize(5);
        dayWheelView.setStyle(yearStyle);
        dayWheelView.setExtraText("", Color.parseColor("#ffffff"), 40, 70);

        //设置初始位置索引
        dayWheelView.setSelection(dayIndex);

        dayWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                dayIndex = position;
            }
        });

        //延迟1s时间再将日期初始化状态置为false
        handler.sendEmptyMessageDelayed(101,1000);
    }

    //年集合
    private ArrayList<String> createYear() {
        // Holds the 120 years before the current one: for current year Y, index 0 is Y minus 120
        // and index 119 is Y minus 1, so the current year itself is not offered.
        ArrayList<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 120; i++) {
            list.add(String.valueOf(year - 120 + i));
        }
        return list;
    }

    //月集合
    private ArrayList<String> createMonth() {
        // Strings "1" to "12"; position plus one is the month number.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add(String.valueOf(i + 1));
        }
        return list;
    }

    //28天日集合
    private ArrayList<String> getDays28() {
        // Each getDays method builds a fresh list of day numbers from 1 up to its count.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 28; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    //29天日集合
    private ArrayList<String> getDays29() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 29; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    //30天日集合
    private ArrayList<String> getDays30() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    //31天日集合
    private ArrayList<String> getDays31() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Created with the popup on the constructing thread's looper; message 101, sent 1000 ms after
     * initWheel, ends the setup phase by clearing isInitDate.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==101){
                isInitDate=false;
            }
        }
    };

}
