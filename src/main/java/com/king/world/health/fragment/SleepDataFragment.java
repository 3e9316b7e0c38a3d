/*
 * Shows the sleep record stored for the current day, plus a column chart of stored sleep minutes
 * for each day of the current Monday-to-Sunday week. Each onResume calls refreshUI, which first
 * builds the SleepDao and fills the text views from today's record, then rebuilds the chart by
 * querying that same DAO once per weekday. The two arrow images turn pages on another fragment
 * held by the activity. Tapping the chart opens the sleep details screen, but only when a user is
 * logged in.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.SleepDetailsActivity;
import com.king.world.health.bean.SleepInfo;
import com.king.world.health.database.SleepDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class SleepDataFragment extends BaseFragment {

    private ImageView ic_up, iv_down;

    private ColumnChartView chart;

    private TextView tv_count, tv_sleep_time,tv_sleep_time2,tv_sleep_time3,tv_sleep_time4,tv_sleep_time5;

    /**
     * Rebuilt from scratch on every refresh and then handed to the chart, so it never holds
     * columns from an earlier week.
     */
    private ColumnChartData data;

    /**
     * Created in initData and reused by generateDefaultData, so initData must run first or the
     * weekly queries would hit a null DAO.
     */
    private SleepDao dao;
    private SleepInfo sleepInfo;

    /**
     * Chart options read by generateDefaultData: whether to draw axes, whether to name them,
     * whether each column shows its value label, and whether labels appear only on the selected
     * column.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLabels = true;
    private boolean hasLabelForSelected = false;

    /**
     * {"Sun","Mon","Tue","Wen","Thu","Fri","Sat"}
     **/
    public static final String[] days = {"Sun", "Mon", "Tue", "Wen", "Thu", "Fri", "Sat"};

    public static SleepDataFragment newInstance() {
        return new SleepDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_sleep_data, container, false);
        return mView;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Wires up every view and listener once per created view; the data itself is filled later by
     * refreshUI, on each resume.
     */
    @Override
    protected void findViews(View mView) {
        chart = (ColumnChartView) mView.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());
        chart.setZoomEnabled(false);

        tv_sleep_time = (TextView) mView.findViewById(R.id.tv_sleep_time);
        tv_sleep_time2 = (TextView) mView.findViewById(R.id.tv_sleep_time2);
        tv_sleep_time3 = (TextView) mView.findViewById(R.id.tv_sleep_time3);
        tv_sleep_time4 = (TextView) mView.findViewById(R.id.tv_sleep_time4);
        tv_sleep_time5 = (TextView) mView.findViewById(R.id.tv_sleep_time5);
        tv_count = (TextView) mView.findViewById(R.id.tv_count);
        iv_down = (ImageView) mView.findViewById(R.id.iv_down);
        ic_up = (ImageView) mView.findViewById(R.id.ic_up);
        // Asks the fragment at index 1 of the activity's fragment list to show its previous page.
        // Any exception here, for example a ClassCastException when that entry is not a
        // TestFragment or an IndexOutOfBoundsException with fewer than two fragments, is only
        // printed, so the click then has no effect.
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    ((TestFragment)(getActivity().getSupportFragmentManager().getFragments().get(1))).lastPage();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // Mirror of the down arrow: the same fragment lookup, but calling nextPage, with the same
        // catch-and-print behaviour.
        ic_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    ((TestFragment)(getActivity().getSupportFragmentManager().getFragments().get(1))).nextPage();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Login gates the details screen; logged-out users get a short toast instead of
        // navigation.
        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.isLogin()){
                    Intent sleepIntent = new Intent(getActivity(), SleepDetailsActivity.class);
                    startActivity(sleepIntent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.not_login), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }


    /**
     * Order matters: initData creates the DAO that generateDefaultData then reads seven times.
     */
    public void refreshUI(){

        initData();
        generateDefaultData();

    }

    /**
     * When no record exists for today the text views are left untouched, so they keep whatever an
     * earlier refresh or the layout put there.
     */
    private void initData() {
        dao = new SleepDao(getActivity());
        sleepInfo= dao.getSleepInfoByDay(new Date());
        if(sleepInfo!=null){
            tv_sleep_time.setText(sleepInfo.getSleepTime());
            tv_sleep_time2.setText(sleepInfo.getDeepSleepTime());
            tv_sleep_time3.setText(sleepInfo.getShallowSleepTime());
            tv_sleep_time4.setText(DateTool.DateToStr(sleepInfo.getSleepStartTime(), "HH:mm"));
            tv_sleep_time5.setText(DateTool.DateToStr(sleepInfo.getSleepEndTime(), "HH:mm"));
            tv_count.setText(String.valueOf(sleepInfo.getCount()));
        }

    }

    /**
     * 生成数据
     */
    private void generateDefaultData() {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // Starts from now, so the chart always covers the week that contains today. Setting
        // DAY_OF_WEEK moves within that week, which runs Monday to Sunday whatever the locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Builds exactly seven single-value columns, index 0 for Monday through index 6 for
        // Sunday. The label uses (i + 1) % 7, so i = 0 gives days[1] "Mon" and i = 6 wraps to
        // days[0] "Sun".
        for (int i = 0; i < 7; ++i) {
            values = new ArrayList<SubcolumnValue>();
            // columns run Monday..Sunday, while days[] starts with Sunday
            axisValues.add(new AxisValue(i).setLabel(days[(i + 1) % 7]));
            // Values 2 to 7 are Calendar.MONDAY to Calendar.SATURDAY, and 1 is Calendar.SUNDAY.
            // Because the week starts on Monday, setting 1 in the last case lands on the Sunday
            // that ends this week, not the one before it.
            switch (i){
                case 0:
                    calendar.set(Calendar.DAY_OF_WEEK, 2);
                    LogUtil.i("wl", "周一日期："+simpleDateFormat.format(calendar.getTime()));
                    break;
                case 1:
                    calendar.set(Calendar.DAY_OF_WEEK, 3);
                    LogUtil.i("wl", "周二日期："+simpleDateFormat.format(calendar.getTime()));
                    break;
                case 2:
                    calendar.set(Calendar.DAY_OF_WEEK, 4);
                    LogUtil.i("wl", "周三日期："+simpleDateFormat.format(calendar.getTime()));
                    break;
                case 3:
                    calendar.set(Calendar.DAY_OF_WEEK, 5);
                    LogUtil.i("wl", "周四日期："+simpleDateFormat.format(calendar.getTime()));
                    break;
                case 4:
                    calendar.set(Calendar.DAY_OF_WEEK, 6);
                    LogUtil.i("wl", "周五日期："+simpleDateFormat.format(calendar.getTime()));
                    break;
                case 5:
                    calendar.set(Calendar.DAY_OF_WEEK, 7);
                    LogUtil.i("wl", "周六日期："+simpleDateFormat.format(calendar.getTime()));
                    break;
                case 6:
                    calendar.set(Calendar.DAY_OF_WEEK, 1);
                    LogUtil.i("wl", "周日日期："+simpleDateFormat.format(calendar.getTime()));
                    break;
            }
            // Formatting with yyyy-MM-dd drops the time of day, so the query receives only the
            // calendar date. This local variable shadows the sleepInfo field, leaving today's
            // record in the field unchanged.
            SleepInfo sleepInfo = dao.getSleepInfoByDay(DateTool.StrToDate(simpleDateFormat.format(calendar.getTime()),"yyyy-MM-dd"));
            // A day with no record still gets a column, of height 0, so the chart always keeps
            // seven slots.
            if(sleepInfo==null) {
                values.add(new SubcolumnValue(0, ChartUtils.COLOR_GREEN));
            }else {
                values.add(new SubcolumnValue(sleepInfo.getMinute(), ChartUtils.COLOR_GREEN));
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);

        }

        data = new ColumnChartData(columns);
        if (hasAxes) {
            Axis axisX = new Axis(axisValues).setHasLines(true);
            Axis axisY = new Axis().setHasLines(true);
            // Caps Y-axis labels at three characters, enough for minute totals up to 999, such as
            // 480 for eight hours.
            axisY.setMaxLabelChars(3);
            if (hasAxesNames) {
                axisX.setName(getString(R.string.date));
                axisY.setName("");
            }
            data.setAxisXBottom(axisX);
           data.setAxisYLeft(axisY);

        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // Replaces the chart's previous data in one step, so a refresh redraws the whole week.
        chart.setColumnChartData(data);

    }




    /**
     * Only reacts to a selected value by toasting its string form; deselection is ignored.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            Toast.makeText(getActivity(), "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }

    }

}
