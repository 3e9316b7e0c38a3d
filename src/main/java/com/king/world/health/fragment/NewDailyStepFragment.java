/*
 * Shows one day's step record: totals in an arc and text views, a column chart, and a list page
 * that slides over the chart, all under a one-week date strip held in a ViewFlipper. findViews
 * binds views and builds the first week grid from today's week state, and initViews then loads
 * today through initData. Tapping a cell, flinging the strip, or the scroll view's page callbacks
 * change selectPostion or the week fields (currentYear, currentMonth, currentWeek, currentNum),
 * and each path ends in initData for the newly selected day. preDate and nextDate step currentWeek
 * and let getCurrent carry it into a neighbouring month before a new DateAdapter is built. The up
 * and down arrows animate the list page for 500 ms and use mHandler to swap arrow visibility once
 * the slide ends.
 */
package com.king.world.health.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garsavan.library.system.widget.ColorArcProgressBar3;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.adapter.DateAdapter;
import com.king.world.health.adapter.StepsListAdapter;
import com.king.world.health.bean.DailyStepsData;
import com.king.world.health.bean.SpecialCalendar;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.Utils;
import com.king.world.health.view.MyScrollView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 每日步数
 */
public class NewDailyStepFragment extends BaseFragment implements
        GestureDetector.OnGestureListener {
    /**
     * Takes no arguments; views are bound in findViews and the first data load happens in
     * initViews.
     */
    public static NewDailyStepFragment newInstance() {
        return new NewDailyStepFragment();
    }


    /**
     * Used once at setup: initDate derives today's week from it and the first DateAdapter receives
     * it, while adapters built during paging get null instead.
     */
    private Date mDate;
    private ViewFlipper flipper1 = null;
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    /**
     * year_c, month_c and day_c are parsed from currentDate in initDate and copied into
     * currentYear, currentMonth and currentDay, which paging may later move.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Week row of the day within its month as computed in initDate, before getCurrent may move it
     * into the next month.
     */
    private int week_c = 0;
    /**
     * Number of week rows in the month of the date passed to initDate, taken from
     * getWeeksOfMonth().
     */
    private int week_num = 0;
    private String currentDate = "";

    private int daysOfMonth = 0; // 某月的天数
    private int dayOfWeek = 0; // 具体某一天是星期几
    private int weeksOfMonth = 0;// 一个月有几个星期
    /**
     * Created anew by each initDate call; getWeeksOfMonth and getLastDayOfWeek call into it, so
     * initDate has to run before them.
     */
    private SpecialCalendar sc = null;
    private boolean isLeapyear = false; // 是否为闰年
    /**
     * Index 0 to 6 of the selected cell in the shown week row; it indexes dayNumbers and the
     * adapter's year and month lookups.
     */
    private int selectPostion = 0;
    private int currentYear;
    private int currentMonth;
    private int currentDay ;
    private DateAdapter dateAdapter;
    /**
     * Day-of-month strings of the seven cells, refreshed from each new DateAdapter and combined
     * with the adapter's year and month at selectPostion to build the day passed to initData.
     */
    private String[] dayNumbers = new String[7];
    private TextView tvDate;

    /**
     * 是否具有标签
     */
    private boolean hasLabels = false;
    /**
     * 是否具有标签为选中
     */
    private boolean hasLabelForSelected = false;
    /**
     * 数据源
     */
    private ColumnChartData data;
    private static final int DEFAULT_DATA = 0;
    /**
     * 数据类型
     */
    private int dataType = DEFAULT_DATA;

    /**
     * Zoom and scroll are turned off in findViews, so the visible range is only what initData
     * sets.
     */
    private ColumnChartView chart; // 柱形图控件
    /**
     * Shown in place of the scroll view when no record exists for the chosen day.
     */
    private LinearLayout llyt_no_data;
    private TextView tv_step;
    private TextView tv_distance;
    private TextView tv_time;
    private TextView tv_calorie;
    private ColorArcProgressBar3 progressBar3;
    private ListView mListView;
    /**
     * 1-based week row of currentMonth shown in the strip; preDate and nextDate step it by one and
     * getCurrent moves it into a neighbouring month when it leaves range.
     */
    private int currentWeek;
    /**
     * Week-row count of currentMonth, recomputed whenever getCurrent changes the month.
     */
    private int currentNum;
    private MyScrollView scrollView;
    /**
     * Lower page holding the list; the arrows slide it in and out.
     */
    private LinearLayout llyt_down_page;
    private ImageView iv_up;
    private ImageView iv_down;
    private int cPage = 0;//当前页  0表示图表， 1表示list

    /**
     * List-page rows, each a map with keys time and step; created in initViews, and initData must
     * not run before that because initStepDatas clears it.
     */
    private List<Map<String, String>> mList;
    private StepsListAdapter mStepsListAdapter;
    private DailyStepsData dailyStepsData;
    /**
     * Set by initData to 0 when the day is read by time range and to 1 when it is read by date.
     */
    private int mType;

    private String mDateStr;
    /**
     * stepDatas feeds the chart, one column per entry, and stepDatasList feeds the list page; both
     * must be non-null for the detailed view.
     */
    private List<DailyStepsData.StepData> stepDatas;
    private List<DailyStepsData.StepData> stepDatasList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_daily_step, null);

        return view;
    }

    /**
     * Binds views and builds the first week strip; initDate runs first because the DateAdapter
     * below needs currentYear, currentMonth and currentWeek.
     */
    @Override
    protected void findViews(View view) {
        mDate = new Date();
        initDate(mDate);

        chart = (ColumnChartView) view.findViewById(R.id.chart);
        chart.setZoomEnabled(false);//禁止缩放
        chart.setScrollEnabled(false);//禁止手指操作和动画
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        llyt_no_data = (LinearLayout) view.findViewById(R.id.llyt_no_data);
        tv_step = (TextView) view.findViewById(R.id.tv_step);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_calorie = (TextView) view.findViewById(R.id.tv_calorie);
        progressBar3 = (ColorArcProgressBar3) view.findViewById(R.id.bar1);
        // The goal is stored as a string and becomes the arc's maximum; text that is not a number
        // makes Float.parseFloat throw here.
        float stepGoal = Float.parseFloat(SharedPreferencesUtils
                .getStepGoal());
        progressBar3.setMaxValues(stepGoal);
        mListView = (ListView) view.findViewById(R.id.listView);

        llyt_down_page = (LinearLayout) view.findViewById(R.id.llyt_down_page);
        iv_up = (ImageView) view.findViewById(R.id.iv_up);
        iv_down = (ImageView) view.findViewById(R.id.iv_down);

        // This fragment is the gesture listener; only onFling acts, and the other callbacks return
        // false or do nothing.
        gestureDetector = new GestureDetector(this);
        flipper1 = (ViewFlipper) view.findViewById(R.id.flipper1);
        // The last argument is true only when currentWeek is 1; the selected cell then starts on
        // the position the adapter reports for today.
        dateAdapter = new DateAdapter(this.getActivity(), mDate,
                currentYear, currentMonth, currentWeek, currentWeek == 1
        );
        addGridView(); // 添加一个gridView
        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);
        selectPostion = dateAdapter.getTodayPosition();
        gridView.setSelection(selectPostion);
        // The flipper holds one grid at a time: preDate and nextDate add the new grid at index 1
        // and remove index 0 after switching.
        flipper1.addView(gridView, 0);

        // These callbacks move the selection by one day, not by a week.
        scrollView.setOnPageChange(new MyScrollView.OnPageChange() {

            @Override
            public void prePage() {

                pre();
            }

            @Override
            public void nextPage() {

                next();
            }
        });


        iv_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the list page: it slides up from one full own height below over 500 ms,
                // and message 1 after the same delay swaps the arrows, so they change only once
                // the slide ends.
                cPage = 1;
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                ta.setDuration(500);

                llyt_down_page.startAnimation(ta);
                llyt_down_page.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 500);


            }
        });
        iv_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the list page: it slides down by its own height while set GONE, the down
                // arrow hides at once, and message 2 shows the up arrow after 500 ms.
                cPage = 0;
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
                ta.setDuration(500);
                llyt_down_page.startAnimation(ta);
                llyt_down_page.setVisibility(View.GONE);
                iv_down.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(2, 500);

            }
        });
    }

    /**
     * Sets arrow visibility from cPage and writes the current month into the activity's tv_date
     * label, then creates mList before loading today, since initData may fill it.
     */
    @Override
    protected void initViews() {

        if (cPage == 0) {
            iv_up.setVisibility(View.VISIBLE);
            iv_down.setVisibility(View.GONE);
        } else {
            iv_up.setVisibility(View.GONE);
            iv_down.setVisibility(View.VISIBLE);
        }
        ((TextView) getActivity().findViewById(R.id.tv_date))
                .setText(DateTool.DateToStr(new Date(), "yyyy/MM"));

        mList = new ArrayList<Map<String, String>>();
        initData(new Date());
    }

    /**
     * 接收选择的日期
     *
     * @param date
     */
    public void chooseDate(Date date) {

        // initDate rebuilds the week state, the existing adapter is pointed at this date's month
        // and at currentWeek, the date's cell is selected, and only then is that day's data
        // loaded.
        initDate(date);
        int year = Integer.parseInt(DateTool.DateToStr(date, "yyyy"));
        int month = Integer.parseInt(DateTool.DateToStr(date, "M"));
        int day = Integer.parseInt(DateTool.DateToStr(date, "d"));
        selectPostion = dateAdapter.getTodayPosition(year,
                month, day);
        dateAdapter.getCalendar(year, month);
        dateAdapter.getWeek(year, month, currentWeek);
        gridView.setSelection(selectPostion);
        dateAdapter.notifyDataSetChanged();
        initData(date);

    }

    /**
     * 初始化当前日期周
     *
     * @param date
     */
    private void initDate(Date date) {

        // The unpadded pattern makes split yield plain numbers: month 3 day 5 gives "3" and "5".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        currentYear = year_c;
        currentMonth = month_c;
        currentDay = day_c;
        sc = new SpecialCalendar();
        // getCalendar fills daysOfMonth and dayOfWeek, which getWeeksOfMonth() and the row
        // calculation below read, so it has to run first.
        getCalendar(year_c, month_c);
        week_num = getWeeksOfMonth();
        currentNum = week_num; // 当前周的个数
        // 把星期天转化为每周最后一天
        if (dayOfWeek == 7) {
            // dayOfWeek 7 means the first row is full, so rows are plain blocks of seven: day 8
            // gives (7 / 7) + 1 = 2.
            week_c = ((day_c - 1) / 7) + 1; // 当前周
        } else {
            // Otherwise the first row holds 7 - dayOfWeek days. With dayOfWeek 3 it holds days 1
            // to 4; day 11 gives 11 - 4 = 7, divisible, so row 2; day 12 gives 8, so 8 / 7 + 2 =
            // 3.
            if (day_c <= 7 - dayOfWeek) {
                week_c = 1;
            } else {
                if ((day_c - (7 - dayOfWeek)) % 7 == 0) {
                    week_c = ((day_c - (7 - dayOfWeek)) / 7) + 1;
                } else {
                    week_c = ((day_c - (7 - dayOfWeek)) / 7) + 2;
                }
            }
        }
        currentWeek = week_c;
        // getCurrent may move a day in the month's last partial row into row 1 of the next month.
        getCurrent();

    }

    /**
     * Restores the activity's shared date label from the adapter's year and month at the selected
     * cell, zero-padding the month so 3 prints as 03.
     */
    @Override
    public void onResume() {

        super.onResume();
        ((TextView) getActivity().findViewById(R.id.tv_date)).setText(dateAdapter.getCurrentYear(selectPostion) + "/"
                + (dateAdapter.getCurrentMonth(selectPostion) < 10 ? ("0" + dateAdapter.getCurrentMonth(selectPostion)) : dateAdapter.getCurrentMonth(selectPostion)));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Refreshes only when becoming visible; the label belongs to the activity, not to this
        // fragment.
        if (!hidden) {
            ((TextView) getActivity().findViewById(R.id.tv_date)).setText(dateAdapter.getCurrentYear(selectPostion) + "/"
                    + (dateAdapter.getCurrentMonth(selectPostion) < 10 ? ("0" + dateAdapter.getCurrentMonth(selectPostion)) : dateAdapter.getCurrentMonth(selectPostion)));

        }
    }

    /**
     * Loads one day's record and fills totals, chart and list, or shows the empty layout when the
     * controller returns null; mDateStr is kept because showData passes it to the arc.
     */
    private void initData(Date date) {

        mDateStr = DateTool.DateToStr(date, "yyyy-MM-dd");
        LogUtil.i("wl", "--选择日期---" + mDateStr);
        DeviceDataController controller = new DeviceDataController();
        // && binds tighter than ||, so the range query is used when the protocol type is neither 1
        // nor 2 and the watch type is neither 11 nor 20, or whenever the watch type is 5, 8 or 10;
        // every other case queries by date.
        if (!SharedPreferencesUtils.getBtProtocolType().equals("1")&&
                !SharedPreferencesUtils.getBtProtocolType().equals("2") &&
                !SharedPreferencesUtils.getWatchType().equals("11")&&
                !SharedPreferencesUtils.getWatchType().equals("20") ||
                SharedPreferencesUtils.getWatchType().equals("5") ||
                SharedPreferencesUtils.getWatchType().equals("8") ||
                SharedPreferencesUtils.getWatchType().equals("10")) {
            mType = 0;
            // The end of the range is the last millisecond before the day after the selected day.
            long todayStartTime = DateTool.StrToDate(mDateStr,
                    "yyyy-MM-dd").getTime();
            // Adding a calendar day instead of a fixed 86,400,000 ms keeps the range right on
            // clock-change days; on an ordinary day the end is start + 86,399,999.
            Calendar nextDay = Calendar.getInstance();
            nextDay.setTimeInMillis(todayStartTime);
            nextDay.add(Calendar.DAY_OF_MONTH, 1);
            long nextStartTime = nextDay.getTimeInMillis() - 1;

            dailyStepsData = controller.getDailyStepsDataByLocal(todayStartTime,
                    nextStartTime, getActivity());
        } else {
            mType = 1;
            dailyStepsData = controller
                    .getDailyStepsDataByLocal(DateTool.StrToDate(mDateStr,
                            "yyyy-MM-dd"), getActivity());
        }
        if (dailyStepsData != null) {
            showData(dailyStepsData);
            //根据是否有日步数细节数据加载本地数据
            stepDatas = dailyStepsData.getStepData();
            stepDatasList = dailyStepsData.getStepDataList();
            // The detailed view needs both lists; if either is null the chart gets 49 zero columns
            // and the list view keeps its current adapter.
            if (stepDatas != null && stepDatasList != null) {
                generateDefaultData();
                initStepDatas();
            } else {
                generateLocalData();
            }

            // Fixes the visible x range to -0.5 through 49, the span of the 49 columns
            // generateLocalData builds, with half a column of margin on the left.
            Viewport v = new Viewport(chart.getMaximumViewport());
            float v2 = (float) (-0.5);
            v.left = v2;
            float v3 = (float) 49.0;
            v.right = v3;
            chart.setCurrentViewport(v);

            llyt_no_data.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // The arrows follow cPage so an open list page keeps its matching arrow after a day
            // change.
            if (cPage == 0) {
                iv_up.setVisibility(View.VISIBLE);
                iv_down.setVisibility(View.GONE);
            } else {
                iv_up.setVisibility(View.GONE);
                iv_down.setVisibility(View.VISIBLE);

            }
        } else {
            // Hiding the scroll view hides chart and list, and both arrows go so the list page
            // cannot be toggled without a record.
            llyt_no_data.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            iv_up.setVisibility(View.GONE);
            iv_down.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化手环类型步数细节的数据
     */
    private void initDefaultStepData() {

        // Appends to mList without clearing it, so rows already there stay ahead of these 24, each
        // with step "0".
        for (int i = 0; i < 24; i++) {
            // 01:00 到 23:00，最后一项为 00:00
            int hour = i + 1;
            if (hour == 24) {
                hour = 0;
            }
            StringBuffer sb = new StringBuffer();
            // Hours under 10 get a leading zero: 5 becomes 05:00.
            sb.append(hour < 10 ? ("0" + hour) : hour).append(":00");
            Map<String, String> map = new HashMap<String, String>();
            String time = sb.toString();
            String step = "0";
            map.put("time", time);
            map.put("step", step);
            mList.add(map);
        }
        mStepsListAdapter = new StepsListAdapter(mList, getActivity());
        mListView.setAdapter(mStepsListAdapter);
        mStepsListAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化计步器分段数据
     */
    private void initStepDatas() {

        // Each segment becomes one row under the keys "time" and "step", the same keys
        // initDefaultStepData uses. Only the shown day's segments are listed.
        mList.clear();
        // iTime is copied as given and pNum becomes its decimal string, so the list shows whatever
        // time text the data carries.
        for (int i = 0; i < stepDatasList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            String time = stepDatasList.get(i).iTime;
            int step = stepDatasList.get(i).pNum;
            map.put("time", time);
            map.put("step", String.valueOf(step));
            mList.add(map);
        }
        // Each call replaces the adapter with a new one over the refilled list.
        mStepsListAdapter = new StepsListAdapter(mList, getActivity());
        mListView.setAdapter(mStepsListAdapter);
        mStepsListAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the day's totals into the arc and the four text views; watch type 14 truncates
     * decimals and every other type rounds half up.
     */
    private void showData(DailyStepsData dailyStepsData) {

        // Distance uses two decimals: 1236 / 1000 = 1.236 shows as 1.24 with HALF_UP and 1.23 with
        // DOWN.
        DecimalFormat df = new DecimalFormat("0.00");
        if (SharedPreferencesUtils.getWatchType().equals("14")) {
            df.setRoundingMode(RoundingMode.DOWN);
        } else {
            df.setRoundingMode(RoundingMode.HALF_UP);
        }
        // Calories use one decimal: 12360 / 1000 = 12.36 shows as 12.4 with HALF_UP and 12.3 with
        // DOWN.
        DecimalFormat df2 = new DecimalFormat("0.0");
        if (SharedPreferencesUtils.getWatchType().equals("14")) {
            df2.setRoundingMode(RoundingMode.DOWN);
        } else {
            df2.setRoundingMode(RoundingMode.HALF_UP);
        }


        progressBar3.setCurrentValues(dailyStepsData.getcStep(), DateTool.StrToDate(mDateStr, "yyyy-MM-dd"));
        tv_step.setText(dailyStepsData.getcStep() + "");
        // true selects kilometres; false converts the same kilometre value with Utils.kmToMi
        // before formatting.
        if (SharedPreferencesUtils.getUnit()) {
            tv_distance.setText(df.format(dailyStepsData.getDist()
                    / 1000.0F) + "km");
        } else {
            tv_distance.setText(df.format(Utils.kmToMi(dailyStepsData.getDist()
                    / 1000.0F)) + "mi");
        }
        // Time is shown unformatted with a min suffix.
        tv_time.setText(dailyStepsData.getTime() + "min");
        tv_calorie.setText(df2.format(dailyStepsData.getCal()
                / 1000.0F) + "kcal");

    }

    /**
     * Week-row count for any month, used by getCurrent after it changes month; it reads the first
     * weekday fresh rather than from the fields, and it also overwrites weeksOfMonth.
     */
    public int getWeeksOfMonth(int year, int month) {

        int mo = month;
        int y = year;
        int firstDayWeek = getWhichDayOfWeek(y, mo);// 这个月第一天是星期几
        // A first weekday of 7 adds nothing: 30 days with weekday 7 give 30, so 5 rows; 30 days
        // with weekday 6 give 36, so 6 rows.
        int days = sc.getDaysOfMonth(sc.isLeapYear(y), mo)
                + (firstDayWeek == 7 ? 0 : firstDayWeek);// 加上第一天是星期几,前几个月的总天数
        if (days % 7 == 0) {// 总和%7刚好为0，说明这个月有days/7个星期
            weeksOfMonth = days / 7;
        } else {
            weeksOfMonth = (days / 7) + 1;// 不为0则表示在原有的基础上加1周，例如35天。
        }
        return weeksOfMonth;
    }

    public int getWhichDayOfWeek(int year, int month) {

        int days = sc.getWeekdayOfMonth(year, month);// 这个月第一天是星期几
        return days;
    }

    public int getLastDayOfWeek(int year, int month) {

        // Passes the month's own day count; getCurrent compares the result with 6, and any other
        // value makes the month's last row count as row 1 of the next month.
        int preMonthRealDays = sc.getDaysOfMonth(sc.isLeapYear(year), month);
        int days = sc.getWeekDayOfLastMonth(year, month, preMonthRealDays);
        return days;
    }

    /**
     * Sets the three fields that getWeeksOfMonth() and initDate read, so it must run first for the
     * same month.
     */
    public void getCalendar(int year, int month) {

        isLeapyear = sc.isLeapYear(year); // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
    }

    public int getWeeksOfMonth() {

        // A first weekday of 7 counts as 0. Example: 31 days with weekday 3 give 34, 34 / 7 = 4
        // with a remainder, so 5 rows; 28 days with weekday 7 give exactly 4.
        int firstDayWeek = dayOfWeek;
        if (firstDayWeek == 7) {
            firstDayWeek = 0;
        }
        int days = this.daysOfMonth + firstDayWeek;// 加上第一天是星期几,前几个月的总天数
        if (days % 7 == 0) {// 总和%7刚好为0，说明这个月有days/7个星期
            weeksOfMonth = days / 7;
        } else {
            weeksOfMonth = (days / 7) + 1;// 不为0则表示在原有的基础上加1周，例如35天。
        }
        return weeksOfMonth;
    }

    /**
     * 下一天
     */
    public void next() {

        // Moving past the last cell wraps to cell 0 of the next week; selectPostion is set before
        // nextDate because nextDate reads it for the label, the highlight and the day it loads.
        if (selectPostion == 6) {// 本周最后一天，翻到下一周
            this.selectPostion = 0;
            nextDate();
        } else {
            // Within the week only the highlight, the shared label and the loaded day change; the
            // grid and the week fields stay.
            this.selectPostion = selectPostion + 1;
            ((TextView) getActivity().findViewById(R.id.tv_date)).setText(dateAdapter.getCurrentYear(selectPostion) + "/"
                    + (dateAdapter.getCurrentMonth(selectPostion) < 10 ? ("0" + dateAdapter.getCurrentMonth(selectPostion)) : dateAdapter.getCurrentMonth(selectPostion)));
            dateAdapter.setSeclection(selectPostion);
            dateAdapter.notifyDataSetChanged();

            // The day is rebuilt from the adapter's year and month plus dayNumbers, parsed with
            // the unpadded yyyy-M-d pattern.
            initData(DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion) + "-"
                    + dateAdapter.getCurrentMonth(selectPostion) + "-"
                    + dayNumbers[selectPostion], "yyyy-M-d"));

        }

    }

    /**
     * 上一天
     */
    public void pre() {

        // Moving before cell 0 wraps to cell 6 of the previous week, set before preDate reads it.
        if (selectPostion == 0) {// 本周第一天，翻到上一周
            selectPostion = 6;
            preDate();
        } else {
            selectPostion = selectPostion - 1;

            ((TextView) getActivity().findViewById(R.id.tv_date)).setText(dateAdapter.getCurrentYear(selectPostion) + "/"
                    + (dateAdapter.getCurrentMonth(selectPostion) < 10 ? ("0" + dateAdapter.getCurrentMonth(selectPostion)) : dateAdapter.getCurrentMonth(selectPostion)));
            dateAdapter.setSeclection(selectPostion);
            dateAdapter.notifyDataSetChanged();

            initData(DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion) + "-"
                    + dateAdapter.getCurrentMonth(selectPostion) + "-"
                    + dayNumbers[selectPostion], "yyyy-M-d"));
        }
    }

    private void addGridView() {

        LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each call makes a new grid and stores it in gridView; the caller adds it to the flipper,
        // and the old grid stays there until removeViewAt(0).
        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // Touches go to gestureDetector so a fling on the strip changes week, while a tap still
        // selects a cell.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 点击每一项触发
                Log.i("wl", "day:" + dayNumbers[position]);
                // The tapped cell becomes the selection, and the label, the highlight and the
                // loaded day all follow from it.
                selectPostion = position;
                ((TextView) getActivity().findViewById(R.id.tv_date)).setText(dateAdapter.getCurrentYear(selectPostion) + "/"
                        + (dateAdapter.getCurrentMonth(selectPostion) < 10 ? ("0" + dateAdapter.getCurrentMonth(selectPostion)) : dateAdapter.getCurrentMonth(selectPostion)));
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();

                initData(DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion) + "-"
                        + dateAdapter.getCurrentMonth(selectPostion) + "-"
                        + dayNumbers[selectPostion], "yyyy-M-d"));
            }
        });
        gridView.setLayoutParams(vl);

    }

    public void getCurrent() {

        // Brings currentWeek back into currentMonth's range with carry: month 12 with currentWeek
        // past currentNum becomes month 1 of the next year, row 1.
        if (this.currentWeek > this.currentNum) { // 滑动超过本月份最后那周，月份需要调整
            if (this.currentMonth + 1 <= 12) {
                this.currentMonth++;
            } else {
                this.currentMonth = 1;
                currentYear++;
            }
            this.currentWeek = 1;
            this.currentNum = getWeeksOfMonth(currentYear, this.currentMonth);
        } else if (this.currentWeek == this.currentNum) { // 看看是否需要更新当前月
            // On the last row, a last-day value other than 6 means that row is shown as row 1 of
            // the next month.
            int lastDay = getLastDayOfWeek(currentYear, this.currentMonth);
            if (lastDay != 6) {
                if (this.currentMonth + 1 <= 12) {
                    this.currentMonth++;
                } else {
                    this.currentMonth = 1;
                    currentYear++;
                }
                this.currentWeek = 1;
                this.currentNum = getWeeksOfMonth(currentYear, this.currentMonth);
            }
        } else if (this.currentWeek < 1) {
            // 如果本月来到了第一周就要向前一个月，月份需要改变
            if (this.currentMonth - 1 >= 1) {
                this.currentMonth--;
            } else {
                this.currentMonth = 12;
                currentYear--;
            }
            // Stepping back lands on the previous month's last row when its last-day value is 6,
            // otherwise on the row before it, since that partial row is shown as row 1 of the
            // following month.
            this.currentNum = getWeeksOfMonth(currentYear, this.currentMonth);
            this.currentWeek = getLastDayOfWeek(currentYear, this.currentMonth) == 6 ? this.currentNum
                    : this.currentNum - 1;
        }

    }

    /**
     * 手势判断
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // e1 is where the fling began: a move of more than 80 px to the left shows the next week,
        // more than 80 px to the right the previous one; shorter flings return false.
        if (e1.getX() - e2.getX() > 80) {
            nextDate();
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            preDate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    private void preDate() {

        // currentWeek drops by one and getCurrent fixes month and year before the new adapter is
        // made; selectPostion keeps its cell index, and that cell's day is loaded at the end.
        addGridView(); // 添加一个gridView
        currentWeek--;
        getCurrent();
        dateAdapter = new DateAdapter(this.getActivity(), null,
                currentYear, currentMonth, currentWeek, currentWeek == 1);
        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);
        ((TextView) getActivity().findViewById(R.id.tv_date)).setText(dateAdapter.getCurrentYear(selectPostion) + "/"
                + (dateAdapter.getCurrentMonth(selectPostion) < 10 ? ("0" + dateAdapter.getCurrentMonth(selectPostion)) : dateAdapter.getCurrentMonth(selectPostion)));
        LogUtil.i("wl", "-----onFling----" + dateAdapter.getCurrentYear(selectPostion) + "年"
                + dateAdapter.getCurrentMonth(selectPostion) + "月" + dayNumbers[selectPostion]
                + "日");
        // Adding at index 1, switching, then removing index 0 leaves exactly one grid in the
        // flipper.
        flipper1.addView(gridView, 1);
        dateAdapter.setSeclection(selectPostion);
        flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_in));
        flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_out));
        flipper1.showPrevious();
        flipper1.removeViewAt(0);

        initData(DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion) + "-"
                + dateAdapter.getCurrentMonth(selectPostion) + "-"
                + dayNumbers[selectPostion], "yyyy-M-d"));
    }

    /**
     * Mirrors preDate: currentWeek rises by one, the left-push animations are used and showNext
     * switches to the new grid.
     */
    private void nextDate() {

        addGridView(); // 添加一个gridView
        currentWeek++;
        getCurrent();
        dateAdapter = new DateAdapter(this.getActivity(), null,
                currentYear, currentMonth, currentWeek, currentWeek == 1);
        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);
        ((TextView) getActivity().findViewById(R.id.tv_date)).setText(dateAdapter.getCurrentYear(selectPostion) + "/"
                + (dateAdapter.getCurrentMonth(selectPostion) < 10 ? ("0" + dateAdapter.getCurrentMonth(selectPostion)) : dateAdapter.getCurrentMonth(selectPostion)));
        LogUtil.i("wl", "---onFling---" + dateAdapter.getCurrentYear(selectPostion) + "年"
                + dateAdapter.getCurrentMonth(selectPostion) + "月" + dayNumbers[selectPostion]
                + "日");
        flipper1.addView(gridView, 1);
        dateAdapter.setSeclection(selectPostion);
        flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_in));
        flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_out));
        flipper1.showNext();
        flipper1.removeViewAt(0);

        initData(DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion) + "-"
                + dateAdapter.getCurrentMonth(selectPostion) + "-"
                + dayNumbers[selectPostion], "yyyy-M-d"));
    }

    private void generateDefaultData() {

        // One single-subcolumn bar per stepDatas entry with height pNum; a null or empty list
        // gives a chart with no columns, and fill ratio 0.6 makes each bar 60% of its slot.
        int numSubcolumns = 1;
        int numColumns = 0;
        if (stepDatas != null && stepDatas.size() > 0) {
            numColumns = stepDatas.size();
        }

        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {

            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(stepDatas.get(i).pNum, Color.parseColor("#3AA4FF")).setHasGradientToTransparent(false));
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }

        data = new ColumnChartData(columns);

        data.setFillRatio((float) 0.6);
        chart.setColumnChartData(data);
    }

    private void generateLocalData() {

        // Placeholder chart of 49 columns, each with two zero-height subcolumns in two colours,
        // matching the 49-slot range initData sets.
        int numSubcolumns = 2;
        int numColumns = 49;
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {

            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                if (j == 0) {
                    values.add(new SubcolumnValue((float) 0, Color.parseColor("#3AA4FF")).setHasGradientToTransparent(false));
                } else if (j == 1) {
                    values.add(new SubcolumnValue((float) 0, Color.parseColor("#60C49D")).setHasGradientToTransparent(false));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        data.setFillRatio((float) 0.6);
        chart.setColumnChartData(data);
    }

    /**
     * Finishes the arrow swap after the 500 ms slide: message 1, sent on opening, shows only the
     * down arrow; message 2, sent on closing, shows the up arrow, the down arrow having been
     * hidden at the tap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    iv_up.setVisibility(View.GONE);
                    iv_down.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    iv_up.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
