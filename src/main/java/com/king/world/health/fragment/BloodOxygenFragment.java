/*
 * Shows a blood-oxygen screen with a gauge pointer, the current value with a hypoxia or normal
 * label, the first and last test times of a day, and a line chart of that day's readings. Data
 * comes from DeviceDataController in one of two ways: showData() loads the newest reading and its
 * day, and showData(Date) loads a day picked in the date popup. Both fill the shared bloodOxygens
 * list, then run generateValues, generateData and resetViewport in that order, because each step
 * reads what the one before it set. The date title's text also holds state: it is parsed back with
 * the locale's pattern to query a day or to open the record screen.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.BloodOxygenRecordActivity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.LanguageUtil;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.ChooseDatePopupWindow;
import com.king.world.health.view.MyScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 血氧界面
 */
public class BloodOxygenFragment extends BaseFragment {

    private RefreshLayout mRefreshLayout;
    private ImageView iv_pointer;
    private TextView tv_datetime;
    private TextView tv_data_source;
    private TextView tv_last_datetime;

    private MyScrollView scrollView;//scrollView
    private LinearLayout llyt_no_data;//没有数据时的提示
    private RelativeLayout rlyt_record;//查看测量记录

    private LineChartView chart;//血氧曲线图
    private LineChartData data;//曲线图的数据
    /**
     * numberOfLines is how many lines generateData builds, and maxNumberOfLines is the row count
     * of randomNumbersTab; both are 1, so only row 0 is ever filled or drawn.
     */
    private int numberOfLines = 1;//线的数量
    private int maxNumberOfLines = 1;
    /**
     * Starts at 7 only to size the constructor's array; generateValues resets it to the day's
     * reading count before any chart is built.
     */
    private int numberOfPoints = 7;//点的数量

    /**
     * Indexed [line][point]. The constructor makes a 1x7 array, and generateValues replaces it
     * with a 1xN array for N readings.
     */
    float[][] randomNumbersTab;//曲线图的数组
    private boolean hasAxes = true;//轴
    private boolean hasAxesNames = false;//轴的名字
    private boolean hasLines = true;//线
    private boolean hasPoints = true;//点
    private ValueShape shape = ValueShape.CIRCLE;//形状
    private boolean isFilled = true;//是否从下往上绘制填充区域
    private boolean hasLabels = true;//数值
    private boolean isCubic = false;//贝塞尔曲线
    private boolean hasLabelForSelected = false;//只有在点选中的时候才显示数值
    /**
     * Left false by default, so generateData never gives points their own colors.
     */
    private boolean pointsHaveDifferentColor;//点的颜色各不相同
    private boolean hasGradientToTransparent = true;//是否由深到透明的显示阴影。

    private DeviceDataController mDeviceDataController;
    /**
     * The reading shown in the value, state and pointer: the newest reading overall in showData(),
     * or the last element of the day's list in showData(Date).
     */
    private BloodOxygen bloodOxygen;
    /**
     * The readings of the day being shown. It is shared by generateValues, generateData and
     * resetViewport, and each of them does nothing when it is null or empty.
     */
    private List<BloodOxygen> bloodOxygens;
    private RelativeLayout rlyt_title;
    private ChooseDatePopupWindow mDatePopupWindow;
    private TextView tv_test_time1;
    private TextView tv_test_time2;
    private Date mDate;
    private TextView tv_value;
    private TextView tv_state;

    public BloodOxygenFragment() {
        // Placeholder array so the field is never null before the first load replaces it.
        randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static BloodOxygenFragment newInstance() {
        BloodOxygenFragment fragment = new BloodOxygenFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blood_oxygen, null);
        return rootView;
    }

    @Override
    protected void findViews(View view) {
        iv_pointer = (ImageView) view.findViewById(R.id.iv_pointer);
        tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
        tv_data_source = (TextView) view.findViewById(R.id.tv_data_source);
        tv_last_datetime = (TextView) view.findViewById(R.id.tv_last_datetime);
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        llyt_no_data = (LinearLayout) view.findViewById(R.id.llyt_no_data);
        chart = (LineChartView) view.findViewById(R.id.chart);
        // Both callbacks of this listener are empty, so selecting a point triggers no fragment
        // code.
        chart.setOnValueTouchListener(new ValueTouchListener());
        // Disable viewport recalculations, the viewport is set in resetViewport().
        chart.setViewportCalculationEnabled(false);
        chart.setZoomEnabled(false);

        tv_test_time1 = (TextView) view.findViewById(R.id.tv_test_time1);
        tv_test_time2 = (TextView) view.findViewById(R.id.tv_test_time2);

        rlyt_record = (RelativeLayout) view.findViewById(R.id.rlyt_record);
        rlyt_title = (RelativeLayout) view.findViewById(R.id.rlyt_title);
        tv_value = (TextView) view.findViewById(R.id.tv_value);
        tv_state = (TextView) view.findViewById(R.id.tv_state);

        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used; the load-more listener below is empty.
        mRefreshLayout.setEnableLoadMore(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reFreshData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is allowed only while the scroll view is at its top, so a
                // downward drag elsewhere scrolls the content instead of starting a refresh.
                mRefreshLayout.setEnableRefresh(scrollView.getScrollY() == 0);
            }
        });

        rlyt_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BloodOxygenRecordActivity.class);
                if (LanguageUtil.isZh(getActivity())) {
                    // The title text is parsed back with the same pattern used when it was set, so
                    // the patterns here, in onSave and in showData must stay identical; a mismatch
                    // would make the parse fail. The day's start is passed as milliseconds under
                    // "times".
                    intent.putExtra("times", DateTool.StrToDate(tv_datetime.getText().toString(), "yyyy年MM月dd日").getTime());
                } else {
                    intent.putExtra("times", DateTool.StrToDate(tv_datetime.getText().toString(), "yyyy-MM-dd").getTime());
                }
                startActivity(intent);
            }
        });
        rlyt_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each click. On save it rewrites the title in the
                // locale's format, loads that day through showData(Date), and then dismisses
                // itself.
                mDatePopupWindow = new ChooseDatePopupWindow(getActivity(), true, new ChooseDatePopupWindow.OnSaveClickListener() {
                    @Override
                    public void onSave(Date date) {
                        LogUtil.i("wl", "切换日期" + date.toString());
                        if (LanguageUtil.isZh(getActivity())) {
                            tv_datetime.setText(DateTool.DateToStr(date, "yyyy年MM月dd日"));
                        } else {
                            tv_datetime.setText(DateTool.DateToStr(date, "yyyy-MM-dd"));
                        }
                        showData(date);
                        mDatePopupWindow.dismiss();
                    }
                });
                // Anchored at offset 0,0 top-left on the hosting activity's rlyt_content view, so
                // that activity's layout must contain a view with this id.
                mDatePopupWindow.showAtLocation((View) getActivity().
                        findViewById(R.id.rlyt_content), Gravity.LEFT | Gravity.TOP, 0, 0);
            }
        });
    }

    @Override
    protected void initViews() {
        // The source label is filled first, then the newest reading and its day are loaded.
        showDataSources();
        showData();
    }

    /**
     * 旋转指针
     * @param degrees 旋转的度数：
     */
    private void rotateImage(float degrees) {
        // Pivots on the image center and always starts from 0, so each call sets an absolute angle
        // from the image's drawn orientation rather than adding to the last rotation.
        Animation myAnimation_Rotate = new RotateAnimation(0, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Rotate.setFillAfter(true);
        // A zero duration with fillAfter set makes the pointer jump to the angle and stay there.
        myAnimation_Rotate.setDuration(0);
        myAnimation_Rotate.setRepeatCount(0);
        myAnimation_Rotate.setInterpolator(new LinearInterpolator());
        myAnimation_Rotate.setDetachWallpaper(true);
        iv_pointer.startAnimation(myAnimation_Rotate);
    }

    private void showDataSources() {
        // The label is set only when a device name is stored; otherwise it keeps whatever text it
        // already has.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getDeviceName())) {
            tv_data_source.setText(getString(R.string.data_source) + SharedPreferencesUtils.getDeviceName());
        }
    }

    private void showData() {
        mDeviceDataController = new DeviceDataController();
        // The newest stored reading decides which day is shown; null means no readings at all.
        bloodOxygen = mDeviceDataController.getLastBloodOxygen(getActivity());
        if (null != bloodOxygen) {
            tv_value.setText(bloodOxygen.getValue() + "%");
            // Readings below 95 are labelled hypoxia, and 95 or above normal.
            if (bloodOxygen.getValue() < 95) {
                tv_state.setText(getString(R.string.hypoxia));
            } else {
                tv_state.setText(getString(R.string.normal2));
            }
            // Maps the value to a pointer angle of (value − 86) × 2.2 degrees. For example, 86
            // gives 0, 95 gives 19.8 and 98 gives 26.4, while values under 86 turn the pointer the
            // other way.
            float f = (float) (bloodOxygen.getValue() - 86) * 2.2f;
            rotateImage(f);

            // The title shows only the reading's day, while the line below it shows the full date
            // and minute.
            mDate = new Date(bloodOxygen.getStartTime());
            if (LanguageUtil.isZh(getActivity())) {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy年MM月dd日"));
            } else {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd"));
            }
            tv_last_datetime.setText(getString(R.string.last_test_date) + DateTool.DateToStr(new Date(bloodOxygen.getStartTime()), "yyyy-MM-dd HH:mm"));

            if (LanguageUtil.isZh(getActivity())) {
                // The day is taken by parsing the title just written, so the query runs for the
                // newest reading's day; the final argument is passed through as 0.
                bloodOxygens = mDeviceDataController.getBloodOxygensByDay(getActivity(), DateTool.StrToDate(tv_datetime.getText().toString(), "yyyy年MM月dd日").getTime(), 0);
            } else {
                bloodOxygens = mDeviceDataController.getBloodOxygensByDay(getActivity(), DateTool.StrToDate(tv_datetime.getText().toString(), "yyyy-MM-dd").getTime(), 0);
            }
            // Both time labels are set whenever the day has a reading; with one, both show its time.
            if (null != bloodOxygens && bloodOxygens.size() >= 1) {
                tv_test_time1.setText(DateTool.DateToStr(new Date(bloodOxygens.get(0).getStartTime()), "HH:mm:ss"));
                tv_test_time2.setText(DateTool.DateToStr(new Date(bloodOxygens.get(bloodOxygens.size() - 1).getStartTime()), "HH:mm:ss"));
            }
            // Order matters: values are copied from bloodOxygens, lines are built from those
            // values, and the viewport is sized from the list length.
            generateValues();
            generateData();
            resetViewport();
            llyt_no_data.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            // With no readings, the title shows today and the no-data panel replaces the scroll
            // view; the chart and labels keep their earlier content.
            mDate = new Date();
            if (LanguageUtil.isZh(getActivity())) {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy年MM月dd日"));
            } else {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd"));
            }
            llyt_no_data.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        // Ends the spinner whether or not data was found. This is needed when reFreshData reloads
        // directly, because nothing else stops the refresh in that case.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    private void showData(Date date) {
        mDeviceDataController = new DeviceDataController();
        // Uses the picked date's milliseconds as given, with 0 passed through as the final
        // argument.
        bloodOxygens = mDeviceDataController.getBloodOxygensByDay(getActivity(), date.getTime(), 0);
        if (null != bloodOxygens && bloodOxygens.size() > 0) {
            // The last element of the day's list is treated as the reading to display, and the
            // first and last elements give the two time labels.
            bloodOxygen = bloodOxygens.get(bloodOxygens.size() - 1);
            tv_value.setText(bloodOxygen.getValue() + "%");
            if(bloodOxygen.getValue() < 95) {
                tv_state.setText(getString(R.string.hypoxia));
            }else{
                tv_state.setText(getString(R.string.normal2));
            }

            float f = (float) (bloodOxygen.getValue() - 86) * 2.2f;
            rotateImage(f);

            tv_last_datetime.setText(getString(R.string.last_test_date) + DateTool.DateToStr(new Date(bloodOxygen.getStartTime()), "yyyy-MM-dd HH:mm"));

            if (null != bloodOxygens && bloodOxygens.size() >= 1) {
                tv_test_time1.setText(DateTool.DateToStr(new Date(bloodOxygens.get(0).getStartTime()), "HH:mm:ss"));
                tv_test_time2.setText(DateTool.DateToStr(new Date(bloodOxygens.get(bloodOxygens.size() - 1).getStartTime()), "HH:mm:ss"));
            }
            generateValues();
            generateData();
            resetViewport();
            llyt_no_data.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            // For an empty day, the content is hidden; the pointer, value and time labels keep
            // their previous state, but the title already shows the picked day.
            llyt_no_data.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * 下拉刷新时调用：已连接则同步手表数据，否则刷新界面
     */
    private void reFreshData() {
        // For watch type strings "11" or "20" the static kw10IsConnected flag is checked, and for
        // "14" kw19IsConnected. A connected watch triggers the matching sync call on MainActivity,
        // otherwise the screen reloads from stored data. Any other type only stops the spinner.
        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            if (MainActivity.kw10IsConnected) {
                ((MainActivity) getActivity()).synKW10Data();
            } else {
                reFresh();
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
            if (MainActivity.kw19IsConnected) {
                ((MainActivity) getActivity()).synKW19Data();
            } else {
                reFresh();
            }
        } else {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Public so other code can reload the screen. It sets the title to today, but showData() then
     * overwrites the title with the newest reading's day when a reading exists.
     */
    public void reFresh() {
        mDate = new Date();
        if (LanguageUtil.isZh(getActivity())) {
            tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy年MM月dd日"));
        } else {
            tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd"));
        }
        // reset viewport and reload data
        showDataSources();
        showData();
    }

    private void resetViewport() {
        // Reset viewport height range to (0,100)
        if (null != bloodOxygens && bloodOxygens.size() > 0) {
            // Copies the current maximum viewport and overrides every edge, fixing the height at
            // 0..100.
            final Viewport v = new Viewport(chart.getMaximumViewport());
            v.bottom = 0;
            v.top = 100;
            v.left = 0;
            // The width is at least 10 units. For example, 4 readings span x 0..3 inside a 0..10
            // window, while 15 readings give a 0..15 window.
            v.right = bloodOxygens.size() < 10 ? 10 : bloodOxygens.size();
            chart.setMaximumViewport(v);
            chart.setCurrentViewport(v);
        }
    }


    /**
     * Copies each reading's value into row 0 in list order, so point j of the chart is the j-th
     * reading the controller returned.
     */
    private void generateValues() {
        if (null != bloodOxygens && bloodOxygens.size() > 0) {
            numberOfPoints = bloodOxygens.size();
            randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    if (i == 0) {
                        if (j < bloodOxygens.size()) {
                            randomNumbersTab[i][j] = (float) bloodOxygens.get(j).getValue();
                        } else {
                            randomNumbersTab[i][j] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成数据
     */
    private void generateData() {
        if (null != bloodOxygens && bloodOxygens.size() > 0) {
            List<Line> lines = new ArrayList<Line>();
            for (int i = 0; i < numberOfLines; ++i) {
                List<PointValue> values = new ArrayList<PointValue>();
                Line line = new Line(values);
                if (i == 0) {
                    for (int j = 0; j < numberOfPoints; ++j) {
                        // x is the reading's position in the list, not its time, so readings are
                        // drawn evenly spaced however far apart they were taken.
                        PointValue pointValue = new PointValue(j, randomNumbersTab[i][j]);
                        // Above 12 readings the point markers are hidden and only the line is
                        // drawn; for example, 13 readings show no dots. Per-point labels are off
                        // in both branches.
                        if (numberOfPoints > 12) {
                            pointValue.setHasLabel(false);
                            pointValue.setHasPoint(false);
                        } else {
                            pointValue.setHasLabel(false);
                            pointValue.setHasPoint(true);
                        }
                        values.add(pointValue);
                    }
                    line.setColor(Color.parseColor("#45A5F7"));
                }
                line.setStrokeWidth(1);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setPointRadius(4);
                line.setHasGradientToTransparent(hasGradientToTransparent);
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            }
            data = new LineChartData(lines);
            if (hasAxes) {
                List<AxisValue> axisXValues = new ArrayList<AxisValue>();
                List<AxisValue> axisYValues = new ArrayList<AxisValue>();
                for (int i = 0; i < 5; i++) {
                    AxisValue value = new AxisValue(i);
                    axisYValues.add(value.setLabel(String.valueOf((i + 1) * 40)));
                }
                Axis axisX = new Axis(axisXValues);
                // The Y axis gets grid lines and light grey text and line colors.
                Axis axisY = new Axis().setHasLines(true);
                axisY.setTextColor(Color.parseColor("#BDBDBD"));
                axisY.setLineColor(Color.parseColor("#EBEBEB"));
                axisX.setMaxLabelChars(5);
                axisY.setMaxLabelChars(3);
                if (hasAxesNames) {
                    axisX.setName("Axis X");
                    axisY.setName("Axis Y");
                }
                // No bottom axis is set in either branch, so the chart shows no X labels.
                data.setAxisXBottom(null);
                data.setAxisYLeft(axisY);
            } else {
                data.setAxisXBottom(null);
                data.setAxisYLeft(null);
            }
            // Sets the line's base value to negative infinity before the data is handed to the
            // chart.
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            chart.setLineChartData(data);
        } else {
            // Passing null clears the chart's data.
            chart.setLineChartData(null);
        }
    }

    /**
     * Both callbacks are empty, so touching a point has no effect beyond the chart's own
     * behaviour.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        }

        @Override
        public void onValueDeselected() {
        }

    }

}
