/*
 * Shows today's walking figures and a week of daily step counts. onResume and refreshUI both read
 * today's Pedometer record through PedometerDao and set the arc's maximum to the saved step goal.
 * When a record exists they set the arc's progress to its step count, fill in distance, time and
 * calories, and call generateDefaultData. That method looks up a record for each day from Monday
 * to Sunday of the current week and draws one column per day on the chart. Tapping the chart opens
 * the step details screen for a logged-in user, and the up arrow asks another fragment held by the
 * activity to move to its next page.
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

import com.garsavan.library.system.widget.ArcProgress;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.StepDetailsActivity;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.text.DecimalFormat;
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

public class WalkDataFragment extends BaseFragment {
    /**
     * Column labels are indexed by loop position in generateDefaultData, so index 0 labels the
     * Monday column and index 6 the Sunday column.
     */
    public final static String[] days = new String[]{"Mon", "Tue", "Wen",
            "Thu", "Fri", "Sat", "Sun"};
    private ArcProgress mArcProgress;
    private ColumnChartView chart;
    private ColumnChartData data;
    /**
     * Chart option flags read only by generateDefaultData. With these values, every bar shows its
     * value label, not just the selected one, and the bottom axis is attached without a name.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLabels = true;
    private boolean hasLabelForSelected = false;
    /**
     * Replaced with a new instance on each refreshUI or onResume call. generateDefaultData builds
     * its own local instance instead of using this field.
     */
    private PedometerDao dao;
    private TextView tv_distance, tv_time, tv_calorie, tv_distance_unit;
    private ImageView iv_up;

    public static WalkDataFragment newInstance() {
        return new WalkDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walk_data, container, false);
    }

    @Override
    protected void findViews(View view) {
        mArcProgress = view.findViewById(R.id.arc_progress);

        chart = view.findViewById(R.id.chart);
        // Touching a column shows a toast through ValueTouchListener, and zooming is turned off
        // for the chart.
        chart.setOnValueTouchListener(new ValueTouchListener());
        chart.setZoomEnabled(false);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_time = view.findViewById(R.id.tv_time);
        tv_calorie = view.findViewById(R.id.tv_calorie);
        tv_distance_unit = view.findViewById(R.id.tv_distance_unit);
        iv_up = view.findViewById(R.id.iv_up);
        iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Takes the second fragment held by the activity's fragment manager and asks
                    // it for its next page. If there are fewer than two fragments, or the second
                    // is not a TestFragment, the thrown exception is caught and only its stack
                    // trace is printed.
                    TestFragment fragment = (TestFragment) getActivity().getSupportFragmentManager().getFragments().get(1);
                    fragment.nextPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step details screen opens only for a logged-in user. Otherwise a short
                // not-logged-in toast appears and nothing else happens.
                if (SharedPreferencesUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), StepDetailsActivity.class);

                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.not_login), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void initViews() {
        // generateDefaultData draws into chart, so chart must already have been assigned by
        // findViews when this runs.
        generateDefaultData();
    }

    /**
     * Reloads the goal and today's record and redraws the chart. Unlike onResume, when no record
     * exists for today the text views and the chart keep whatever they showed before.
     */
    public void refreshUI() {
        // The step goal is stored as a string, so a value that is not a whole number makes
        // parseInt throw NumberFormatException.
        mArcProgress.setMax(Integer.parseInt(SharedPreferencesUtils.getStepGoal()));
        mArcProgress.setBottomText(getString(R.string.target) + " " + SharedPreferencesUtils.getStepGoal()
                + getString(R.string.step));
        dao = new PedometerDao(getActivity());
        Pedometer pedometer = dao.getPedometersByDay(new Date());
        if (pedometer != null) {
            mArcProgress.setProgress(pedometer.getStep());
            // The distance is stored in centimetres: 250000 shows "2.50" with the km unit, and 8000
            // shows "80.0" with the m unit.
            if (pedometer.getDistance() > 10000) {
                DecimalFormat df = new DecimalFormat("0.00");
                tv_distance.setText(df.format(pedometer.getDistance() / 100000f));
                tv_distance_unit.setText(getString(R.string.km));
            } else {
                tv_distance.setText(String.valueOf(pedometer.getDistance() / 100f));
                tv_distance_unit.setText(getString(R.string.m));
            }

            // Values below 10 show a fixed short label. Otherwise the value is split by 60, so 75
            // shows "01:15" and 600 shows "10:00".
            if (pedometer.getCostTime() < 10) {
                tv_time.setText("<10m");
            } else {
                tv_time.setText(String.format("%02d:%02d", pedometer.getCostTime() / 60, pedometer.getCostTime() % 60));
            }
            DecimalFormat df = new DecimalFormat("0.0");
            // Calories are divided by 1000 and rounded to one decimal, so 12345 shows "12.3".
            tv_calorie.setText(df.format(pedometer.getCalories() / 1000f));

            generateDefaultData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same display steps as refreshUI, except that a missing record for today resets
        // the ring, distance, time and calories to zero before the chart is rebuilt.
        mArcProgress.setMax(Integer.parseInt(SharedPreferencesUtils.getStepGoal()));
        mArcProgress.setBottomText(getString(R.string.target) + SharedPreferencesUtils.getStepGoal()
                + getString(R.string.step));
        dao = new PedometerDao(getActivity());
        Pedometer pedometer = dao.getPedometersByDay(new Date());
        if (pedometer != null) {
            mArcProgress.setProgress(pedometer.getStep());
            if (pedometer.getDistance() > 10000) {
                DecimalFormat df = new DecimalFormat("0.00");
                tv_distance.setText(df.format(pedometer.getDistance() / 100000f));
                tv_distance_unit.setText(getString(R.string.km));
            } else {
                tv_distance.setText(String.valueOf(pedometer.getDistance() / 100f));
                tv_distance_unit.setText(getString(R.string.m));
            }

            if (pedometer.getCostTime() < 10) {
                tv_time.setText("<10分钟");
            } else {
                tv_time.setText(String.format("%02d:%02d", pedometer.getCostTime() / 60, pedometer.getCostTime() % 60));
            }
            DecimalFormat df = new DecimalFormat("0.0");
            tv_calorie.setText(df.format(pedometer.getCalories() / 1000f));

            generateDefaultData();
        } else {
            // No record for today: the ring is emptied and distance is shown as zero in the metre
            // unit.
            mArcProgress.setProgress(0);
            tv_distance.setText(String.valueOf(0f));
            tv_distance_unit.setText(getString(R.string.m));
            tv_time.setText("<10分钟");
            tv_calorie.setText("0.0");
            generateDefaultData();
        }
        LogUtil.i("wl", "3333333333333333333333");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("wl", "44444444444444444444444");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one column per weekday with the step count stored for that day.
     */
    private void generateDefaultData() {

        // Each of the seven passes adds one column holding a single green subcolumn, plus one axis
        // label at the same index.
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<>();
        // 取得日历类并修改其日期
        Calendar cal = Calendar.getInstance();
        // With Monday as the first day of the week, the seven dates set below all fall in the
        // Monday-to-Sunday week that contains today.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        PedometerDao dao = new PedometerDao(getActivity());
        for (int i = 0; i < 7; ++i) {
            axisValues.add(new AxisValue(i).setLabel(days[i]));

            values = new ArrayList<>();
            switch (i) {
                case 0:
                    // Setting DAY_OF_WEEK keeps cal in its current week. That week is set to start
                    // on Monday, so the Sunday column reads the Sunday after this Monday.
                    cal.set(Calendar.DAY_OF_WEEK, 2);//修改日期为星期一
                    LogUtil.i("wl", "周一日期：" + df.format(cal.getTime()));
                    break;
                case 1:
                    cal.set(Calendar.DAY_OF_WEEK, 3);//修改日期为星期二
                    LogUtil.i("wl", "周二日期：" + df.format(cal.getTime()));
                    break;
                case 2:
                    cal.set(Calendar.DAY_OF_WEEK, 4);//修改日期为星期三
                    LogUtil.i("wl", "周三日期：" + df.format(cal.getTime()));
                    break;
                case 3:
                    cal.set(Calendar.DAY_OF_WEEK, 5);//修改日期为星期四
                    LogUtil.i("wl", "周四日期：" + df.format(cal.getTime()));
                    break;
                case 4:
                    cal.set(Calendar.DAY_OF_WEEK, 6);//修改日期为星期五
                    LogUtil.i("wl", "周五日期：" + df.format(cal.getTime()));
                    break;
                case 5:
                    cal.set(Calendar.DAY_OF_WEEK, 7);//修改日期为星期六
                    LogUtil.i("wl", "周六日期：" + df.format(cal.getTime()));
                    break;
                case 6:
                    cal.set(Calendar.DAY_OF_WEEK, 1);//修改日期为星期日
                    LogUtil.i("wl", "周日日期：" + df.format(cal.getTime()));
                    break;
                default:
                    break;
            }
            // The calendar is formatted as a yyyy-MM-dd string and passed through DateTool, so
            // only the calendar date, not the current time of day, is carried into the lookup.
            Pedometer pedometer = dao.getPedometersByDay(DateTool.StrToDate(df.format(cal.getTime()), "yyyy-MM-dd"));
            // A day with no stored record still gets a column of height 0, so the chart always has
            // seven columns.
            if (pedometer != null) {
                values.add(new SubcolumnValue(pedometer.getStep(), ChartUtils.COLOR_GREEN));
            } else {
                values.add(new SubcolumnValue(0, ChartUtils.COLOR_GREEN));
            }

            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }

        data = new ColumnChartData(columns);

        // hasAxes is never changed here, so this branch runs and the bottom axis carries the
        // weekday labels with grid lines. The left axis is set to null in both branches, so no
        // value scale is drawn.
        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            axisY.setMaxLabelChars(5);
            if (hasAxesNames) {
                axisX.setName(getString(R.string.date));
                axisY.setName(getString(R.string.sport_steps));
            }
            data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            data.setAxisYLeft(null);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // Replaces the chart's whole data set, so each call redraws all seven columns from fresh
        // database reads.
        chart.setColumnChartData(data);
    }

    /**
     * On value click listener will pop-up a small toast with the clicked value.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            // Shows the string form of the selected subcolumn value in a short toast. Deselecting
            // a value does nothing.
            Toast.makeText(getActivity(), "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }


    }
}
