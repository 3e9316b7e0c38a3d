/*
 * Draws a month calendar of sleep quality for a NewSleepActivity host and shows three day counters
 * for the chosen month. Each calendar cell gets a coloured dot when the activity's shared
 * mSleepQualities list holds an entry whose timestamp falls on that cell's date. The counters come
 * from the activity's monthSleepDataHashMap, keyed by "yyyy-MM". findViews builds the MonthAdapter
 * grid and shows the current month, and initViews installs the cell adapter and the click handler.
 * Clicking a day moves to that month and loads one neighbouring month from local storage into the
 * shared map and list, while oldMonth/oldYear track which month is on screen.
 */
package com.king.world.health.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarView;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.NewSleepActivity;
import com.king.world.health.adapter.MonthAdapter;
import com.king.world.health.bean.MonthSleepData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every gesture callback below returns false, so the detector fed by the grid's touch listener
 * reports no touch as handled.
 */
public class MonthSleepFragment extends BaseFragment implements GestureDetector.OnGestureListener {


    public static MonthSleepFragment newInstance() {
        return new MonthSleepFragment();
    }


    private ViewFlipper flipper1 = null;
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    private int selectPostion = 0;
    /**
     * Month as 1-12 and year of the month last shown; the click handler compares against them to
     * pick which neighbour to load, and the activity's tv_date label is set from oldYear.
     */
    private int oldMonth;
    private int oldYear;
    /**
     * Replaced by MonthAdapter.getDayNumbers each time the grid is rebuilt; the grid click handler
     * indexes it by the clicked position.
     */
    private String[] dayNumbers = new String[7];
    private MonthAdapter monthAdapter;
    private CalendarDateView mCalendarDateView;
    private TextView tv_days1, tv_days2, tv_days3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_month_sleep, null);
    }

    @Override
    protected void findViews(View view) {
        gestureDetector = new GestureDetector(this);
        flipper1 = view.findViewById(R.id.flipper1);

        // Calendar.MONTH is zero-based, so adding 1 gives months 1-12; for example, a raw value of
        // 2 becomes month 3.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        monthAdapter = new MonthAdapter(getActivity(), month, 0);

        addGridView();
        dayNumbers = monthAdapter.getDayNumbers();
        gridView.setAdapter(monthAdapter);
        int dayOfWeek = monthAdapter.getSeclection();
        selectPostion = dayOfWeek;
        gridView.setSelection(dayOfWeek);
        // The grid becomes child 0 of the flipper; initDate later clears the flipper and puts a
        // fresh grid in the same slot.
        flipper1.addView(gridView, 0);


        mCalendarDateView = view.findViewById(R.id.calendarDateView);
        tv_days1 = view.findViewById(R.id.tv_days1);
        tv_days2 = view.findViewById(R.id.tv_days2);
        tv_days3 = view.findViewById(R.id.tv_days3);

        oldMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        oldYear = Calendar.getInstance().get(Calendar.YEAR);
        // initDate rebuilds the grid and writes the year label; showData only reads the cache, so
        // a month not loaded yet shows 0 days in all three counters.
        initDate(oldMonth, oldYear);
        showData(oldMonth, oldYear);


    }

    @Override
    protected void initViews() {

        //设置适配器
        mCalendarDateView.setAdapter(new CaledarAdapter() {
            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {

                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_month_sleep, null);
                }

                ImageView iv_sleep_quality = convertView.findViewById(R.id.iv_sleep_quality);
                TextView textView = (TextView) convertView.findViewById(R.id.text);



                textView.setText(bean.day + "");

                //非本月的颜色
                if (bean.mothFlag != 0) {
                    textView.setTextColor(0xff9299a1);
                } else {
                    textView.setTextColor(Color.DKGRAY);
                }
                iv_sleep_quality.setVisibility(View.INVISIBLE);

                if (((NewSleepActivity) getActivity()).mSleepQualities != null) {
                    for (MonthSleepData.SleepQuality quality : ((NewSleepActivity) getActivity()).mSleepQualities) {

                        // The 1000L literal makes the product a long, so turning seconds into
                        // milliseconds does not overflow an int.
                        Date date = new Date(quality.rTime * 1000L);

                        // Both sides are unpadded, so month 3 day 5 gives a string ending in
                        // "-3-5" on each side; if several entries fall on the same day, the last
                        // one sets the image.
                        if (DateTool.DateToStr(date, "yyyy-M-d").equals(bean.year + "-" + bean.moth + "-" + bean.day)) {
                            iv_sleep_quality.setVisibility(View.VISIBLE);
                            // Quality 0, 1 and 2 pick quality3, quality2 and quality1 drawables in
                            // reverse order; any other value leaves the dot visible with whatever
                            // image the view already had.
                            switch (quality.sQuality) {
                                case 0:
                                    iv_sleep_quality.setImageResource(R.drawable.shape_point_quality3);
                                    break;
                                case 1:
                                    iv_sleep_quality.setImageResource(R.drawable.shape_point_quality2);
                                    break;
                                case 2:
                                    iv_sleep_quality.setImageResource(R.drawable.shape_point_quality1);
                                    break;
                            }

                        }
                    }
                }

                return convertView;
            }
        }, new Date(), false);


        //点击回调
        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, CalendarBean bean, int type) {
                // Clicks with type 2 change nothing, not even oldMonth/oldYear.
                if (type == 2) return;

                // Counters are filled before showMonth runs, so they only reflect months already
                // in the cache.
                showData(bean.moth, bean.year);

                initDate(bean.moth, bean.year);

                //比较
                if (bean.year > oldYear || (bean.year == oldYear && bean.moth > oldMonth)) {
                    int month = bean.moth + 1;
                    int year = bean.year;
                    if (month > 12) {
                        month = 1;
                        year = year + 1;
                    }
                    showMonth(month, year);
                    LogUtil.i("wl", "-------切换月份-------" + year + "---" + month);
                } else {
                    int month = bean.moth - 1;
                    int year = bean.year;
                    if (month == 0) {
                        month = 12;
                        year = year - 1;
                    }
                    showMonth(month, year);
                    LogUtil.i("wl", "-------切换月份-------" + year + "---" + month);
                }
                // Updated after the comparison, since the comparison needs the month shown before
                // the click.
                oldMonth = bean.moth;
                oldYear = bean.year;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The year label belongs to the activity, so it is rewritten each time this fragment is
        // shown again.
        TextView tvDate = getActivity().findViewById(R.id.tv_date);
        tvDate.setText(String.valueOf(oldYear));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            TextView tvDate = getActivity().findViewById(R.id.tv_date);
            tvDate.setText(String.valueOf(oldYear));
        }

    }

    /**
     * Builds a new three-column grid on every call; touches go to gestureDetector, and item clicks
     * only log the matching dayNumbers entry.
     */
    private void addGridView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return MonthSleepFragment.this.gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("wl", "day:" + dayNumbers[position]);

            }
        });
        gridView.setLayoutParams(params);

    }

    /**
     * Only the month reaches MonthAdapter; the year is used just for the label. Clearing the
     * flipper first keeps exactly one grid in it.
     */
    private void initDate(int month, int year) {

        TextView tvDate = getActivity().findViewById(R.id.tv_date);
        tvDate.setText(String.valueOf(year));

        monthAdapter = new MonthAdapter(getActivity(), month, 0);

        addGridView();
        dayNumbers = monthAdapter.getDayNumbers();
        gridView.setAdapter(monthAdapter);
        int dayOfWeek = monthAdapter.getSeclection();
        selectPostion = dayOfWeek;
        gridView.setSelection(dayOfWeek);
        flipper1.removeAllViews();
        flipper1.addView(gridView, 0);

    }


    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    //选择年月
    public void chooseYearAndMonth(Date date) {
        String year = DateTool.DateToStr(date, "yyyy");
        oldYear = Integer.parseInt(year);

        String month = DateTool.DateToStr(date, "MM");
        oldMonth = Integer.parseInt(month);

        initDate(oldMonth, oldYear);

        showData(oldMonth, oldYear);

        mCalendarDateView.setAdapter(new CaledarAdapter() {
            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {

                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_month_sleep, null);
                }

                ImageView iv_sleep_quality = convertView.findViewById(R.id.iv_sleep_quality);
                TextView textView = (TextView) convertView.findViewById(R.id.text);


                textView.setText(bean.day + "");

                //非本月的颜色
                if (bean.mothFlag != 0) {
                    textView.setTextColor(0xff9299a1);
                } else {
                    textView.setTextColor(Color.DKGRAY);
                }
                iv_sleep_quality.setVisibility(View.INVISIBLE);
                if (((NewSleepActivity) getActivity()).mSleepQualities != null) {
                    for (MonthSleepData.SleepQuality quality : ((NewSleepActivity) getActivity()).mSleepQualities) {

                        Date date = new Date(quality.rTime * 1000L);

                        if (DateTool.DateToStr(date, "yyyy-M-d").equals(bean.year + "-" + bean.moth + "-" + bean.day)) {
                            iv_sleep_quality.setVisibility(View.VISIBLE);
                            switch (quality.sQuality) {
                                case 0:
                                    iv_sleep_quality.setImageResource(R.drawable.shape_point_quality3);
                                    break;
                                case 1:
                                    iv_sleep_quality.setImageResource(R.drawable.shape_point_quality2);
                                    break;
                                case 2:
                                    iv_sleep_quality.setImageResource(R.drawable.shape_point_quality1);
                                    break;
                            }

                        }
                    }
                }

                return convertView;
            }
        }, date, false);


    }


    /**
     * Zero-pads the month so it matches the cache keys; for example, month 3 of year Y gives
     * "Y-03".
     */
    private void showMonth(int month, int year) {
        String betDate = year + "-" + (month < 10 ? ("0" + month) : month);
        //根据选中的月份进行展示某月数据
        initData(betDate);
    }

    /**
     * Reads the month from local storage, caches it under betDate and appends its quality entries
     * to the list the cell adapters scan. addAll does not check for repeats, so loading the same
     * month twice adds its entries again.
     */
    private void initData(String betDate) {
        MonthSleepData monthSleepData = new DeviceDataController().getMonthSleepsDataByLocal(betDate, getActivity());
        if (monthSleepData != null) {
            ((NewSleepActivity) getActivity()).monthSleepDataHashMap.put(betDate, monthSleepData);
            List<MonthSleepData.SleepQuality> sleepQualities = monthSleepData.getQualityArr();
            ((NewSleepActivity) getActivity()).mSleepQualities.addAll(sleepQualities);
        }
    }

    /**
     * Reads the cache only and never loads data; a missing month shows "0" for all three counters.
     */
    private void showData(int month, int year) {
        String betDate = year + "-" + (month < 10 ? ("0" + month) : month);
        MonthSleepData monthSleepData = ((NewSleepActivity) getActivity()).monthSleepDataHashMap.get(betDate);
        if (monthSleepData != null) {
            tv_days1.setText(monthSleepData.getExcelNum() + getString(R.string.days));
            tv_days2.setText(monthSleepData.getFineNum() + getString(R.string.days));
            tv_days3.setText(monthSleepData.getNormalNum() + getString(R.string.days));
        } else {
            tv_days1.setText("0" + getString(R.string.days));
            tv_days2.setText("0" + getString(R.string.days));
            tv_days3.setText("0" + getString(R.string.days));
        }

    }

    /**
     * Searches the month-name array linearly and returns a 1-based index; for example, the third
     * name gives 3, and a name that is not found gives 1, the same as the first name.
     */
    private int getMonthByStr(String str) {
        String[] months = getResources().getStringArray(R.array.month);

        int position = 0;
        for (int i = 0; i < months.length; i++) {
            if (str.equals(months[i])) {
                position = i;
                break;
            }
        }
        return position + 1;
    }
}
