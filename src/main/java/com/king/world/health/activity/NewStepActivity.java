/*
 * Shows step counts in three tabs (day, week and month fragments) and passes swipes and
 * date-picker choices on to whichever of those fragments the support FragmentManager currently
 * holds. setContentView first loads the step days of three consecutive months from local storage
 * into the public dateList and monthStepsDataMap, then builds the tabs. findViews wires the clicks
 * and relies on tabView, which setContentView assigns. showPosition, updated by tab clicks,
 * decides whether the date picker offers days and which fragment type gets the chosen date.
 */
package com.king.world.health.activity;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.library.system.widget.TabView;
import com.garsavan.library.system.widget.TabViewChild;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.bean.MonthStepsData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.fragment.NewDailyStepFragment;
import com.king.world.health.fragment.NewMonthStepsFragment;
import com.king.world.health.fragment.NewWeeklyStepsFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.view.ChooseDatePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewStepActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TabView tabView;
    private ImageView iv_back;
    private TextView tv_date;
    private ImageView iv_right_date;
    private ChooseDatePopupWindow mDatePopupWindow;
    /**
     * True only while tab 0 (day) is selected; handed to ChooseDatePopupWindow when it is built.
     */
    private boolean hasDay;

    private GestureDetector mGestureDetector; // 声明检测手势事件
    /**
     * Public so other code can read it; each initData call clears it and then refills it with one
     * Date per stored step day, in the order previous, current, next month.
     */
    public List<Date> dateList = new ArrayList<>();
    /**
     * Keyed by zero-padded "yyyy-MM" strings; never cleared, so entries from earlier initData
     * calls stay, and a reload of the same month replaces its entry.
     */
    public Map<String,MonthStepsData> monthStepsDataMap = new HashMap<>();
    /**
     * Index of the last clicked tab: 0 day, 1 week, 2 month; starts at 0 to match
     * setTabViewDefaultPosition(0).
     */
    private int showPosition = 0;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_sleep);
        tabView = (TabView)findViewById(R.id.tabView);
        // Runs before the fragments are created and attached, so dateList and monthStepsDataMap
        // are already filled with today's three-month window.
        initData();
        List<TabViewChild> tabViewChildList = new ArrayList<TabViewChild>();
        TabViewChild tabViewChild01 = new TabViewChild(
                R.mipmap.bar_track_p,
                R.mipmap.bar_track_d,
                getString(R.string.day),
                NewDailyStepFragment.newInstance());
        TabViewChild tabViewChild02 = new TabViewChild(
                R.mipmap.bar_health_p,
                R.mipmap.bar_health_d,
                getString(R.string.week),
                NewWeeklyStepsFragment.newInstance());
        TabViewChild tabViewChild03 = new TabViewChild(
                R.mipmap.bar_device_p,
                R.mipmap.bar_device_d,
                getString(R.string.month),
                NewMonthStepsFragment.newInstance());
        // The add order fixes the tab positions 0, 1, 2 that showPosition is compared against in
        // onClick.
        tabViewChildList.add(tabViewChild01);
        tabViewChildList.add(tabViewChild02);
        tabViewChildList.add(tabViewChild03);
        tabView.setShowText(true);
        tabView.setTabViewDefaultPosition(0);
        tabView.setTabViewChild(tabViewChildList, getSupportFragmentManager());
        // Fed only from onTouchEvent, so it sees only touches that reach the activity itself.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that drifts more than 100 px vertically is consumed without paging.
                if (Math.abs(e1.getRawY() - e2.getRawY()) > 100) { // 限制上下内滑距离
                    return true;
                }
                // Horizontal speeds below 150 px/s are consumed without paging.
                if (Math.abs(velocityX) < 150) { // 相应滑动的速度
                    return true;
                }
                // A leftward swipe of more than 200 px pages forward, e.g. start x 600, end x 300
                // gives 300 > 200 and calls next(); a rightward one pages back.
                if (e1.getRawX() - e2.getRawX() > 200) { // 下一页
                    next();
                    return true;
                } else if (e2.getRawX() - e1.getRawX() > 200) { // 上一页
                    pre();
                    return true;
                }
                // Reached when the horizontal travel is 200 px or less in either direction.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    /**
     * 下一页
     */
    private void next() {
        LogUtil.i("wl", "下一页");
        // Calls next() on every daily and weekly fragment the manager holds, not only the visible
        // tab; month fragments get no paging.
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (getSupportFragmentManager().getFragments().get(i) instanceof NewDailyStepFragment)
                ((NewDailyStepFragment) getSupportFragmentManager().getFragments().get(i)).next();
            else if (getSupportFragmentManager().getFragments().get(i) instanceof NewWeeklyStepsFragment)
                ((NewWeeklyStepsFragment) getSupportFragmentManager().getFragments().get(i)).next();
        }
    }

    /**
     * 上一页
     */
    private void pre() {
        LogUtil.i("wl", "上一页");
        // Same dispatch as next(), calling pre() instead.
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (getSupportFragmentManager().getFragments().get(i) instanceof NewDailyStepFragment)
                ((NewDailyStepFragment) getSupportFragmentManager().getFragments().get(i)).pre();
            else if (getSupportFragmentManager().getFragments().get(i) instanceof NewWeeklyStepsFragment)
                ((NewWeeklyStepsFragment) getSupportFragmentManager().getFragments().get(i)).pre();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored; the activity always returns the superclass
        // result.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void findViews() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_right_date = (ImageView)findViewById(R.id.iv_right_date);
        iv_right_date.setOnClickListener(this);
        // This is the only place showPosition changes, so it follows tab clicks rather than any
        // other change of tab.
        tabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView iv, TextView tv) {
                showPosition = position;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right_date:
            case R.id.tv_date:
                // Only the day tab gets a picker with day selection; week and month pick without
                // days.
                if (showPosition == 0) {
                    hasDay = true;
                } else {
                    hasDay = false;
                }
                //选择日期弹出框
                mDatePopupWindow = new ChooseDatePopupWindow(this, hasDay, new ChooseDatePopupWindow.OnSaveClickListener() {
                    @Override
                    public void onSave(Date date) {
                        LogUtil.i("wl","切换日期"+date.toString());
                        // Month tab: the label shows only the year, and initData(date) rebuilds
                        // dateList around the chosen month before the month fragments are told.
                        if (showPosition == 2) {
                            tv_date.setText(DateTool.DateToStr(date, "yyyy"));
                            initData(date);
                            // getFragments() is checked for null on every pass before its size is
                            // read.
                            for (int i = 0;getSupportFragmentManager().getFragments()!=null && i < getSupportFragmentManager().getFragments().size(); i++) {
                                if (getSupportFragmentManager().getFragments().get(i) instanceof NewMonthStepsFragment)
                                    ((NewMonthStepsFragment) getSupportFragmentManager().getFragments().get(i)).chooseYearAndMonth(date);
                            }
                        }else if(showPosition == 1){
                            // Week tab: year and month label, passed to each weekly fragment's
                            // chooseMonth.
                            tv_date.setText(DateTool.DateToStr(date, "yyyy/MM"));
                            for (int i = 0;getSupportFragmentManager().getFragments()!=null && i < getSupportFragmentManager().getFragments().size(); i++) {
                                if (getSupportFragmentManager().getFragments().get(i) instanceof NewWeeklyStepsFragment)
                                    ((NewWeeklyStepsFragment) getSupportFragmentManager().getFragments().get(i)).chooseMonth(date);
                            }
                        } else {
                            // Day tab, the remaining case for any showPosition other than 1 or 2.
                            tv_date.setText(DateTool.DateToStr(date, "yyyy/MM"));
                            for (int i = 0;getSupportFragmentManager().getFragments()!=null && i < getSupportFragmentManager().getFragments().size(); i++) {
                                if (getSupportFragmentManager().getFragments().get(i) instanceof NewDailyStepFragment)
                                    ((NewDailyStepFragment) getSupportFragmentManager().getFragments().get(i)).chooseDate(date);
                            }
                        }
                        // Dismissed only after every matching fragment has been updated.
                        mDatePopupWindow.dismiss();
                    }
                });
                // Anchored at the top-left corner, offset 0,0, using rlyt_content as the parent
                // view.
                mDatePopupWindow.showAtLocation((View) findViewById(R.id.rlyt_content),
                        Gravity.LEFT | Gravity.TOP, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the stored step data for the month before, the month of and the month after the
     * current system date. Keys are zero-padded "yyyy-MM", so for month 9 the lookups end in
     * "-08", "-09" and "-10".
     */
    private void initData() {
        dateList.clear();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, matching the key format.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A fresh controller on each call; only its local lookup is used here.
        DeviceDataController controller = new DeviceDataController();
        //上个月
        if (month == 1) {
            // January wraps to December of the previous year.
            MonthStepsData monthStepsData = controller.getMonthStepsDataByLocal((year - 1) + "-12", this);
            // A null result is neither stored in the map nor added to dateList, so missing months
            // just leave gaps.
            if(monthStepsData!=null){
                monthStepsDataMap.put((year - 1) + "-12",monthStepsData);
                List<MonthStepsData.StepDay> list = monthStepsData.gettDayArr();
                if(list!=null && list.size()>0){
                for (MonthStepsData.StepDay stepDay : list) {
                    // stepDay holds seconds since the epoch; multiplying by the long literal 1000l
                    // gives milliseconds in long arithmetic, avoiding int overflow.
                    dateList.add(new Date(stepDay.stepDay * 1000l));
                }
                }
            }
        } else {
            // Values below 10 get a leading "0", e.g. month 3 looks up "…-02" and month 11 looks
            // up "…-10".
            MonthStepsData monthStepsData = controller.getMonthStepsDataByLocal(year + "-" + (month - 1 >= 10 ? (month - 1) : ("0" + (month - 1))), this);
            if(monthStepsData!=null){
                monthStepsDataMap.put(year + "-" + ((month - 1) >= 10 ? (month - 1) : ("0" + (month - 1))),monthStepsData);
                List<MonthStepsData.StepDay> list = monthStepsData.gettDayArr();
                if(list!=null && list.size()>0) {
                    for (MonthStepsData.StepDay stepDay : list) {
                        dateList.add(new Date(stepDay.stepDay * 1000l));
                    }
                }
            }
        }
        //当前月
        MonthStepsData monthStepsData = controller.getMonthStepsDataByLocal(year + "-" + (month >= 10 ? month : ("0" + month)), this);
        if(monthStepsData!=null){
            monthStepsDataMap.put(year + "-" + (month >= 10 ? month : ("0" + month)),monthStepsData);
            List<MonthStepsData.StepDay> list = monthStepsData.gettDayArr();
            if(list!=null && list.size()>0){
            for (MonthStepsData.StepDay stepDay : list) {
                dateList.add(new Date(stepDay.stepDay * 1000l));
            }
            }
        }
        //下一个月
        if (month == 12) {
            MonthStepsData monthStepsData1 = controller.getMonthStepsDataByLocal((year + 1) + "-01", this);
            if(monthStepsData1!=null){
                monthStepsDataMap.put((year + 1) + "-01",monthStepsData1);
                List<MonthStepsData.StepDay> list = monthStepsData1.gettDayArr();
                if(list!=null && list.size()>0){
                    for (MonthStepsData.StepDay stepDay : list) {
                        dateList.add(new Date(stepDay.stepDay * 1000l));
                    }
                }
            }
        } else {
            // For months 1 to 11 the next month stays in the same year, e.g. month 8 gives "-09"
            // and month 9 gives "-10".
            MonthStepsData monthStepsData1 = controller.getMonthStepsDataByLocal(year + "-" + (month + 1 >= 10 ? (month + 1) : ("0" + (month + 1))), this);
            if(monthStepsData1!=null){
                monthStepsDataMap.put(year + "-" + (month + 1 >= 10 ? (month + 1) : ("0" + (month + 1))),monthStepsData1);
                List<MonthStepsData.StepDay> list = monthStepsData1.gettDayArr();
                if(list!=null && list.size()>0){
                    for (MonthStepsData.StepDay stepDay : list) {
                        dateList.add(new Date(stepDay.stepDay * 1000l));
                    }
                }
            }
        }
    }

    /**
     * Same three-month load as initData(), but centred on the month of d instead of today; called
     * when a date is saved on the month tab.
     */
    private void initData(Date d) {
        dateList.clear();
        // Parses the formatted text, so "09" becomes 9 and the padding below restores "09" in the
        // key.
        int month = Integer.parseInt(DateTool.DateToStr(d, "MM"));
        int year = Integer.parseInt(DateTool.DateToStr(d, "yyyy"));
        DeviceDataController controller = new DeviceDataController();
        //上个月
        if (month == 1) {
            // January wraps back to December of the previous year, exactly as in initData().
            MonthStepsData monthStepsData = controller.getMonthStepsDataByLocal((year - 1) + "-12", this);
            if(monthStepsData!=null){
                monthStepsDataMap.put((year - 1) + "-12",monthStepsData);
                List<MonthStepsData.StepDay> list = monthStepsData.gettDayArr();
                if(list!=null && list.size()>0){
                    for (MonthStepsData.StepDay stepDay : list) {
                        dateList.add(new Date(stepDay.stepDay * 1000l));
                    }
                }
            }
        } else {
            MonthStepsData monthStepsData = controller.getMonthStepsDataByLocal(year + "-" + (month - 1 >= 10 ? (month - 1) : ("0" + (month - 1))), this);
            // As before, an absent month adds nothing to either collection.
            if(monthStepsData!=null){
                monthStepsDataMap.put(year + "-" + ((month - 1) >= 10 ? (month - 1) : ("0" + (month - 1))),monthStepsData);
                List<MonthStepsData.StepDay> list = monthStepsData.gettDayArr();
                if(list!=null && list.size()>0) {
                    for (MonthStepsData.StepDay stepDay : list) {
                        dateList.add(new Date(stepDay.stepDay * 1000l));
                    }
                }
            }
        }
        //当前月
        MonthStepsData monthStepsData = controller.getMonthStepsDataByLocal(year + "-" + (month >= 10 ? month : ("0" + month)), this);
        // An empty or null day list still stores the month in the map but adds no dates.
        if(monthStepsData!=null){
            monthStepsDataMap.put(year + "-" + (month >= 10 ? month : ("0" + month)),monthStepsData);
            List<MonthStepsData.StepDay> list = monthStepsData.gettDayArr();
            if(list!=null && list.size()>0){
                for (MonthStepsData.StepDay stepDay : list) {
                    dateList.add(new Date(stepDay.stepDay * 1000l));
                }
            }
        }
        //下一个月
        if (month == 12) {
            // December wraps forward to January of the following year.
            MonthStepsData monthStepsData1 = controller.getMonthStepsDataByLocal((year + 1) + "-01", this);
            if(monthStepsData1!=null){
                monthStepsDataMap.put((year + 1) + "-01",monthStepsData1);
                List<MonthStepsData.StepDay> list = monthStepsData1.gettDayArr();
                if(list!=null && list.size()>0){
                    for (MonthStepsData.StepDay stepDay : list) {
                        dateList.add(new Date(stepDay.stepDay * 1000l));
                    }
                }
            }
        } else {
            // Months 1 to 11 stay in the same year.
            MonthStepsData monthStepsData1 = controller.getMonthStepsDataByLocal(year + "-" + (month + 1 >= 10 ? (month + 1) : ("0" + (month + 1))), this);
            if(monthStepsData1!=null){
                monthStepsDataMap.put(year + "-" + (month + 1 >= 10 ? (month + 1) : ("0" + (month + 1))),monthStepsData1);
                List<MonthStepsData.StepDay> list = monthStepsData1.gettDayArr();
                if(list!=null && list.size()>0){
                    for (MonthStepsData.StepDay stepDay : list) {
                        dateList.add(new Date(stepDay.stepDay * 1000l));
                    }
                }
            }
        }
    }
}
