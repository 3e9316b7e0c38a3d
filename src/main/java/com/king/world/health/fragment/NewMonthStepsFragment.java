/*
 * Shows step statistics for one month, picked from a calendar, in the host NewStepActivity.
 * findViews stores the current month and year in oldMonth and oldYear, sets the progress bar's
 * maximum, rebuilds the month grid through initDate and fills the figures through showData.
 * showData only reads the host's monthStepsDataMap. initData loads a month from local storage into
 * that map and adds its days to the host's dateList, which the calendar cells use to draw a marker
 * dot. A click on a day in the shown month displays that month and then preloads a neighbouring
 * month, next or previous depending on how it compares with oldMonth and oldYear. Every method
 * that touches the host casts getActivity() to NewStepActivity.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarView;
import com.garsavan.library.system.widget.ColorArcProgressBar3;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.NewStepActivity;
import com.king.world.health.adapter.MonthAdapter;
import com.king.world.health.bean.MonthStepsData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.Utils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All gesture callbacks below return false or do nothing, so the detector fed from the grid's
 * touches never claims a gesture.
 */
public class NewMonthStepsFragment extends BaseFragment implements GestureDetector.OnGestureListener {

    private ViewFlipper flipper1 = null;
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    /**
     * Set from the adapter in initDate and then passed to gridView.setSelection.
     */
    private int selectPostion = 0;
    /**
     * Replaced by the adapter's array in each initDate call; the grid click handler indexes it by
     * the clicked position.
     */
    private String[] dayNumbers = new String[7];
    private String[] dates = new String[]{"2017-12-01", "2017-12-03", "2017-12-04"};
    private TextView tv_step;
    private TextView tv_steps;
    private TextView tv_distance;
    private TextView tv_time;
    private TextView tv_calorie;
    /**
     * Month of the last displayed month, as 1 to 12; together with oldYear it decides which
     * neighbour a calendar click preloads.
     */
    private int oldMonth;
    private int oldYear;
    private ColorArcProgressBar3 progressBar3;
    private LinearLayout llyt_no_data;
    private ScrollView scrollView;
    private CalendarDateView mCalendarDateView;
    private MonthAdapter monthAdapter;


    public static NewMonthStepsFragment newInstance() {
        NewMonthStepsFragment fragment = new NewMonthStepsFragment();
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_month_steps, null);
        return view;
    }

    @Override
    protected void findViews(View view) {
        gestureDetector = new GestureDetector(this);
        flipper1 = (ViewFlipper) view.findViewById(R.id.flipper1);

        // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 form used by every other
        // method here.
        oldMonth=Calendar.getInstance().get(Calendar.MONTH)+1;
        oldYear=Calendar.getInstance().get(Calendar.YEAR);
        mCalendarDateView= (CalendarDateView) view.findViewById(R.id.calendarDateView);
        progressBar3 = (ColorArcProgressBar3) view.findViewById(R.id.bar1);
        // The bar's maximum is the number of days in the current month, for example 30 for month
        // 4, which matches the "days/length" text showData writes.
        progressBar3.setMaxValues(getDaysByYearMonth(oldYear,oldMonth));
        progressBar3.setHintString(getString(R.string.standard));
        tv_step= (TextView) view.findViewById(R.id.tv_step);
        tv_steps= (TextView) view.findViewById(R.id.tv_steps);
        tv_distance= (TextView) view.findViewById(R.id.tv_distance);
        tv_time= (TextView) view.findViewById(R.id.tv_time);
        tv_calorie= (TextView) view.findViewById(R.id.tv_calorie);
        scrollView= (ScrollView) view.findViewById(R.id.scrollView);
        llyt_no_data= (LinearLayout) view.findViewById(R.id.llyt_no_data);
        // The grid and year label are rebuilt first; showData then fills the figures from whatever
        // the host has already stored for this month.
        initDate(oldMonth,oldYear);
        showData(oldMonth,oldYear);
    }

    @Override
    protected void initViews() {
        // Needs mCalendarDateView, which is assigned in findViews. Each cell shows its day number
        // and shows a dot only when a date in the host's dateList matches it.
        mCalendarDateView.setAdapter(new CaledarAdapter() {
            @Override public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {


                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_month_sleep, null);
                }
                ImageView ivQuality = (ImageView) convertView.findViewById(R.id.iv_sleep_quality);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText(bean.day + "");

                // Cells with a nonzero mothFlag get the grey text and the others get the dark
                // text.
                if (bean.mothFlag != 0) {
                    tv.setTextColor(0xff9299a1);
                } else {
                    tv.setTextColor(0xff444444);
                }

                ivQuality.setImageResource(R.drawable.shape_point_quality3);
                // The dot is hidden before the dateList check because convertView may be a
                // recycled cell that still shows an earlier dot.
                ivQuality.setVisibility(View.INVISIBLE);
                if(((NewStepActivity)getActivity()).dateList!=null){
                    for(Date date:((NewStepActivity)getActivity()).dateList){
                        // Both sides are compared without leading zeros, so month 3 day 5 must
                        // match as "<year>-3-5". The pattern "yyyy-M-d" produces that form, while
                        // "yyyy-MM-dd" would never match.
                        if(DateTool.DateToStr(date, "yyyy-M-d").equals(bean.year+"-"+bean.moth+"-"+bean.day)){
                            ivQuality.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                return convertView;
            }
        }, new Date(),false);
        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {


            @Override public void onItemClick(View v, int position, CalendarBean bean,int type) {
                // type 2: click outside the current month, ignored
                if(type== 2){
                    return;
                }
                // showData runs before any preloading and reads only the map, so a month that was
                // never loaded shows zeros.
                showData(bean.moth,bean.year);
                initDate(bean.moth,bean.year);
                // Going forward preloads the month after the clicked one. Any other case,
                // including clicking the same month again, preloads the month before it. For
                // example, coming from 12 of one year and clicking month 1 of the next year
                // preloads month 2, and clicking month 1 coming from month 2 wraps month 0 to 12
                // of the previous year.
                if(bean.year>oldYear || (bean.year==oldYear && bean.moth>oldMonth)){
                    int month=bean.moth+1;
                    int year=bean.year;
                    if(month>12){
                        year++;
                        month=1;
                    }
                    showMonth(month,year);
                    LogUtil.i("wl","-------切换月份-------"+year+"---"+month);
                }else {
                    int month=bean.moth-1;
                    int year=bean.year;
                    if(month==0){
                        year--;
                        month=12;
                    }
                    showMonth(month,year);
                    LogUtil.i("wl","-------切换月份-------"+year+"---"+month);
                }
                // These are updated only after the direction test, so the next click is compared
                // with this one.
                oldMonth=bean.moth;
                oldYear=bean.year;
            }
        });
    }

    /**
     * Jumps straight to the month of the given date. "MM" parses to 1 to 12, the same form as
     * oldMonth. A new adapter, rendering cells the same way as the one in initViews, is then set
     * with this date as the calendar's starting point.
     */
    public void chooseYearAndMonth(Date date){
        oldYear=Integer.parseInt(DateTool.DateToStr(date, "yyyy"));
        oldMonth=Integer.parseInt(DateTool.DateToStr(date, "MM"));;
        initDate(oldMonth,oldYear);
        showData(oldMonth,oldYear);
        // This cell rendering repeats the one in initViews, so a change to how cells are drawn
        // must be made in both places.
        mCalendarDateView.setAdapter(new CaledarAdapter() {
            @Override public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {


                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_month_sleep, null);
                }
                ImageView ivQuality = (ImageView) convertView.findViewById(R.id.iv_sleep_quality);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText(bean.day + "");

                if (bean.mothFlag != 0) {
                    tv.setTextColor(0xff9299a1);
                } else {
                    tv.setTextColor(0xff444444);
                }

                ivQuality.setImageResource(R.drawable.shape_point_quality3);
                ivQuality.setVisibility(View.INVISIBLE);
                if(((NewStepActivity)getActivity()).dateList!=null){
                    for(Date date:((NewStepActivity)getActivity()).dateList){
                        if(DateTool.DateToStr(date, "yyyy-M-d").equals(bean.year+"-"+bean.moth+"-"+bean.day)){
                            ivQuality.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                return convertView;
            }
        }, date,false);

    }




    @Override
    public void onResume() {
        super.onResume();
        // tv_date belongs to the host activity's layout, so it is rewritten with this fragment's
        // year on resume and again when the fragment is unhidden.
        TextView tv_date= (TextView) getActivity().findViewById(R.id.tv_date);
        tv_date.setText(String.valueOf(oldYear));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            TextView tv_date= (TextView) getActivity().findViewById(R.id.tv_date);
            tv_date.setText(String.valueOf(oldYear));
        }
    }

    /**
     * The day is set to 1 before the month changes, so a current day such as the 31st cannot spill
     * into the next month. Rolling DATE by -1 from day 1 wraps to the last day of the same month
     * without changing the month; for month 2 of a leap year this returns 29.
     */
    private int getDaysByYearMonth(int year, int month) {

        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Writes the year into the host's tv_date, builds a new MonthAdapter given only the month, and
     * puts a newly made GridView into the flipper.
     */
    private void initDate(int moth,int year) {
        TextView tv_date= (TextView) getActivity().findViewById(R.id.tv_date);
        tv_date.setText(String.valueOf(year));
        monthAdapter = new MonthAdapter(getActivity(),moth , 0);
        addGridView();
        // dayNumbers is refreshed after the adapter is built so the grid's click handler indexes
        // the new month's day array.
        dayNumbers = monthAdapter.getDayNumbers();
        gridView.setAdapter(monthAdapter);
        selectPostion = monthAdapter.getSeclection();
        gridView.setSelection(selectPostion);
        // The flipper is cleared first so it only ever holds the newest grid.
        flipper1.removeAllViews();
        flipper1.addView(gridView, 0);
    }

    private void showMonth(int moth,int year){
        // The month is zero-padded, so month 3 gives "<year>-03". This builds the same "yyyy-MM"
        // key that showData looks up.
        String moth_string=moth<10?("0"+moth):moth+"";
        String date=year+"-"+moth_string;
        initData(date);
    }



    /**
     * Loads a month from local storage. A null result changes nothing. Otherwise the data is
     * stored in the host's map under yearMonth, and each recorded day is appended to the host's
     * dateList. Loading the same month again appends its days again, which leaves the dots
     * unchanged because a cell only needs one match.
     */
    private void initData(String yearMonth){
        MonthStepsData monthStepsData=new DeviceDataController().getMonthStepsDataByLocal(yearMonth,getActivity());
        if(monthStepsData!=null){
            ((NewStepActivity)getActivity()).monthStepsDataMap.put(yearMonth,monthStepsData);
            if(monthStepsData.gettDayArr()!=null&&monthStepsData.gettDayArr().size()>0){
                for(MonthStepsData.StepDay stepDay:monthStepsData.gettDayArr()){
                    ((NewStepActivity)getActivity()).dateList.add(new Date(stepDay.stepDay*1000L));
                }
            }
        }
    }

    private void showData(int moth,int year){
        String moth_string=moth<10?("0"+moth):moth+"";
        String date=year+"-"+moth_string;
        MonthStepsData monthStepsData=((NewStepActivity)getActivity()).monthStepsDataMap.get(date);
        if(monthStepsData!=null){
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            DecimalFormat decimalFormat_1=new DecimalFormat("0.0");
            // The text is recorded days over month length, for example 12 recorded days in month 4
            // gives "12/30". The bar also receives the first day of the month as a Date.
            progressBar3.setContentString(monthStepsData.gettDayNum()+"/"+getDaysByYearMonth(year,moth));
            progressBar3.setCurrentValues(monthStepsData.gettDayNum(), DateTool.StrToDate(year+"-"+moth_string+"-01", "yyyy-MM-dd"));
            tv_step.setText(String.valueOf(monthStepsData.getSumStep()));
            tv_steps.setText(String.valueOf(monthStepsData.getAvgStep()));
            if(SharedPreferencesUtils.getUnit()){
                // The average distance is divided by 1000 and shown with two decimals in km, for
                // example 2340 becomes "2.34km". When the unit preference is false, the km value
                // is converted with Utils.kmToMi and shown in mi.
                tv_distance.setText(decimalFormat.format(monthStepsData.getAvgDist()/1000f)+"km");
            }else {
                tv_distance.setText(decimalFormat.format(Utils.kmToMi(monthStepsData.getAvgDist()/1000f))+"mi");
            }
            tv_time.setText(String.valueOf(monthStepsData.getAvgTime())+"min");
            // Calories are divided by 1000 and shown with one decimal, for example 15600 becomes
            // "15.6kcal".
            tv_calorie.setText(decimalFormat_1.format(monthStepsData.getAvgCal()/1000f)+"kcal");
            llyt_no_data.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }else {
            // With no stored data, every figure shows zero in the current unit. The visibility of
            // llyt_no_data and scrollView is left as it was.
            progressBar3.setContentString("0/"+getDaysByYearMonth(year,moth));
            progressBar3.setCurrentValues(0f, DateTool.StrToDate(year+"-"+moth_string+"-01", "yyyy-MM-dd"));
            tv_step.setText("0");
            tv_steps.setText("0");
            tv_distance.setText(SharedPreferencesUtils.getUnit()?"0km":"0mi");
            tv_time.setText("0min");
            tv_calorie.setText("0kcal");
        }
    }

    /**
     * Builds a three-column grid with a transparent selector. Every touch on it is first passed to
     * gestureDetector, and the detector's result becomes the touch listener's return value.
     */
    private void addGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a grid item only logs the day number at that position.
                Log.i("wl", "day:" + dayNumbers[position]);
            }
        });
        gridView.setLayoutParams(params);
    }

    /**
     * Finds the given month name in R.array.month and returns its 1-based index. A name that is
     * not in the array also returns 1, because monthNum stays 0 before the increment.
     */
    private int getMonthByStr(String month){
        int monthNum=0;
        String[] months=getResources().getStringArray(R.array.month);
        for(int i=0;i<months.length;i++){
            if(month.equals(months[i])){
                monthNum=i;
                break;
            }
        }
        return ++monthNum;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
