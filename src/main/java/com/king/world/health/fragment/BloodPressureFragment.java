/*
 * Shows stored blood-pressure readings from DeviceDataController: the latest Sbp/Dbp values go
 * into text views, two arc bars and a level marker, and the day's readings are drawn as two line
 * series. initViews and reFresh go through showData(), which starts from the newest reading. The
 * date picker goes through showData(Date), which starts from the chosen day's list. Both then run
 * generateValues, generateData and resetViewport in that order, sharing bloodPressures,
 * numberOfPoints and randomNumbersTab. The tv_datetime label is both output and input: later
 * queries and the record screen parse the day back out of its text.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.library.system.widget.BloodColorArcProgressBar;
import com.garsavan.library.system.widget.ColorArcProgressBar;
import com.garsavan.library.utils.DisplayUtil;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.BloodPressureRecordActivity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.LanguageUtil;
import com.king.world.health.utils.MyBigDecimal;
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

public class BloodPressureFragment extends BaseFragment {

    private ColorArcProgressBar bar1;
    private BloodColorArcProgressBar bar2;
    private TextView tv_datetime, tv_data_source;
    private TextView tv_blood_high, tv_blood_low;
    private TextView tv_high_pressure, tv_low_pressure;
    private ImageView iv_level;
    private TextView tv_last_datetime;
    private LinearLayout llyt_level;
    private Date mDate;
    private BloodPressure bloodPressure;
    private LineChartView chart;
    private LineChartData data;
    private int numberOfLines = 2;
    private int maxNumberOfLines = 2;
    /**
     * Overwritten by generateValues with the size of bloodPressures; generateData loops up to this
     * count and indexes randomNumbersTab with it, so the two must be updated in the same pass.
     */
    private int numberOfPoints = 7;
    /**
     * Chart y-values, row 0 Sbp and row 1 Dbp, one column per reading; replaced with a freshly
     * sized array on every load that has readings.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
    private boolean hasAxes = true;
    /**
     * While false, the axis names set in generateData are never applied.
     */
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = true;
    private boolean hasLabels = true;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    /**
     * Defaults to false and is never set here, so the per-point colour from ChartUtils.COLORS is
     * skipped.
     */
    private boolean pointsHaveDifferentColor;
    private boolean hasGradientToTransparent = true;
    private boolean isMaxHeart = false;
    private boolean isMinHeart = false;
    private int maxHr = 0;
    private int minHr = 0;

    private LinearLayout llyt_no_data;
    private TextView tv_test_time1, tv_test_time2;
    private DeviceDataController mDeviceDataController;
    private List<BloodPressure> bloodPressures;
    private RelativeLayout rlyt_record, rlyt_title;
    private RefreshLayout mRefreshLayout;
    private MyScrollView scrollView;
    private ChooseDatePopupWindow mDatePopupWindow;

    public static BloodPressureFragment newInstance() {
        BloodPressureFragment fragment = new BloodPressureFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so it is returned detached and the fragment host
        // attaches it.
        View view = inflater.inflate(R.layout.fragment_blood_pressure, null);
        return view;
    }

    @Override
    protected void findViews(View view) {

        tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
        tv_data_source = (TextView) view.findViewById(R.id.tv_data_source);
        tv_blood_high = (TextView) view.findViewById(R.id.tv_blood_high);
        tv_blood_low = (TextView) view.findViewById(R.id.tv_blood_low);
        tv_high_pressure = (TextView) view.findViewById(R.id.tv_high_pressure);
        tv_low_pressure = (TextView) view.findViewById(R.id.tv_low_pressure);
        iv_level = (ImageView) view.findViewById(R.id.iv_level);
        tv_last_datetime = (TextView) view.findViewById(R.id.tv_last_datetime);
        llyt_level = (LinearLayout) view.findViewById(R.id.llyt_level);
        bar1 = (ColorArcProgressBar) view.findViewById(R.id.bar1);
        bar2 = (BloodColorArcProgressBar) view.findViewById(R.id.bar2);

        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        llyt_no_data = (LinearLayout) view.findViewById(R.id.llyt_no_data);
        chart = (LineChartView) view.findViewById(R.id.chart);
        // The listener's callbacks are empty, so touching a point currently has no effect.
        chart.setOnValueTouchListener(new ValueTouchListener());
        // Automatic viewport calculation is turned off so the fixed 40–200 range set by
        // resetViewport is not replaced by one fitted to the data.
        chart.setViewportCalculationEnabled(false);
        chart.setZoomEnabled(false);
        tv_test_time1 = (TextView) view.findViewById(R.id.tv_test_time1);
        tv_test_time2 = (TextView) view.findViewById(R.id.tv_test_time2);
        rlyt_record = (RelativeLayout) view.findViewById(R.id.rlyt_record);
        rlyt_title = (RelativeLayout) view.findViewById(R.id.rlyt_title);

        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // 设置是否可以加载更多
        mRefreshLayout.setEnableLoadMore(false);
        // A pull-to-refresh goes through reFreshData, which either starts a watch sync or reloads
        // stored data.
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

        // Refresh is enabled only while the scroll view is at the very top, so pulling down inside
        // scrolled content scrolls instead of triggering a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() == 0) {
                    mRefreshLayout.setEnableRefresh(true);
                } else {
                    mRefreshLayout.setEnableRefresh(false);
                }
            }
        });

        rlyt_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day is taken by parsing tv_datetime back with the same language-dependent
                // pattern it was written with; any change to the label format must be mirrored
                // here, in showData() and in reFresh.
                Intent intent = new Intent(getActivity(), BloodPressureRecordActivity.class);
                if (LanguageUtil.isZh(getActivity())) {
                    intent.putExtra("times", DateTool.StrToDate(tv_datetime.getText().toString(), "yyyy年MM月dd日").getTime());
                } else {
                    intent.putExtra("times", DateTool.StrToDate(tv_datetime.getText().toString(), "yyyy-MM-dd").getTime());
                }
                startActivity(intent);
            }
        });

        rlyt_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On save, the picked date is written to the label first and then showData(date)
                // reloads that day, after which the popup is dismissed.
                mDatePopupWindow = new ChooseDatePopupWindow(getActivity(), true,
                        new ChooseDatePopupWindow.OnSaveClickListener() {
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
                // 从顶部弹出
                mDatePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rlyt_content), Gravity.LEFT | Gravity.TOP, 0, 0);
            }
        });
    }

    @Override
    protected void initViews() {
        // The source label is set before the data so both reflect the same stored state on first
        // display.
        showDataSources();
        showData();
    }

    private void showDataSources() {
        // When no device name is stored, the label keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getDeviceName()))
            tv_data_source.setText(getString(R.string.data_source) + SharedPreferencesUtils.getDeviceName());
    }

    /**
     * Loads the newest stored reading and the readings of its day; when there is none, it shows
     * today's date with the no-data panel and hides the scroll view.
     */
    private void showData() {
        mDeviceDataController = new DeviceDataController();
        // Null means no reading is stored and selects the no-data branch below.
        bloodPressure = mDeviceDataController.getLastBloodPressure(getActivity());
        if (bloodPressure != null) {
            tv_blood_high.setText(String.valueOf(bloodPressure.getSbp()));
            tv_blood_low.setText(String.valueOf(bloodPressure.getDbp()));
            tv_high_pressure.setText(String.valueOf(bloodPressure.getSbp()));
            tv_low_pressure.setText(String.valueOf(bloodPressure.getDbp()));
            bar1.setCurrentValues(bloodPressure.getSbp());
            bar2.setCurrentValues(bloodPressure.getDbp());
            // Copying the current params keeps the marker's width and height; only its left margin
            // is changed below.
            ViewGroup.MarginLayoutParams layoutParams1 = new ViewGroup.MarginLayoutParams(iv_level.getLayoutParams());
            int level1 = 0;
            double ratio1 = 0;
            // Sbp bands: under 90 is level 1, 90–139 level 2, 140–159 level 3, 160–179 level 4,
            // 180–250 level 5; ratio1 is the distance to the band's upper bound over the divisor,
            // to two decimals. Example: Sbp 120 gives level 2 and ratio1 (140 − 120) / 40 = 0.5.
            // Values above 250 leave level 0 and ratio 0.
            if (bloodPressure.getSbp() < 90) {
                level1 = 1;
                ratio1 = MyBigDecimal.div(90 - bloodPressure.getSbp(),20,2) ;
            } else if (bloodPressure.getSbp() < 140) {
                level1 = 2;
                ratio1 = MyBigDecimal.div(140 - bloodPressure.getSbp(),40,2) ;
            } else if (bloodPressure.getSbp() < 160) {
                level1 = 3;
                ratio1 = MyBigDecimal.div(160 - bloodPressure.getSbp(),40,2) ;
            } else if (bloodPressure.getSbp() < 180) {
                level1 = 4;
                ratio1 = MyBigDecimal.div(180 - bloodPressure.getSbp(),40,2) ;
            } else if (bloodPressure.getSbp() <= 250) {
                level1 = 5;
                ratio1 = MyBigDecimal.div(250 - bloodPressure.getSbp(),70,2) ;
            }

            int level2 = 0;
            double ratio2 = 0;
            // Dbp bands: under 60 is level 1, 60–89 level 2, 90–99 level 3, 100–109 level 4,
            // 110–120 level 5. Example: Dbp 80 gives level 2 and ratio2 (90 − 80) / 30 = 0.33.
            // Values above 120 leave level 0.
            if (bloodPressure.getDbp() < 60) {
                level2 = 1;
                ratio2 = MyBigDecimal.div(60 - bloodPressure.getDbp(),20,2);
            } else if (bloodPressure.getDbp() < 90) {
                level2 = 2;
                ratio2 = MyBigDecimal.div(90 - bloodPressure.getDbp(),30,2);
            } else if (bloodPressure.getDbp() < 100) {
                level2 = 3;
                ratio2 = MyBigDecimal.div(100 - bloodPressure.getDbp(),10,2);
            } else if (bloodPressure.getDbp() < 110) {
                level2 = 4;
                ratio2 = MyBigDecimal.div(110 - bloodPressure.getDbp(),10,2);
            } else if (bloodPressure.getDbp() <= 120) {
                level2 = 5;
                ratio2 = MyBigDecimal.div(120 - bloodPressure.getDbp(),10,2);
            }

            // The higher of the two levels places the marker, and a tie uses Dbp. The track is cut
            // into five 61 dp steps (305 × 0.2), and the marker sits ratio × 61 dp back from the
            // end of its level's step. Example: Sbp 120 and Dbp 80 tie at level 2, so the margin
            // is 2 × 61 − 0.33 × 61 ≈ 101.9 dp.
            if (level1 > level2) {
                layoutParams1.setMargins(DisplayUtil.dip2px(getActivity(), (float) (level1 * 305 * 0.2f - ratio1 * 61)), 0, 0, 0);
            } else {
                layoutParams1.setMargins(DisplayUtil.dip2px(getActivity(), (float) (level2 * 305 * 0.2f - ratio2 * 61)), 0, 0, 0);
            }
            // The margins are rewrapped as LinearLayout.LayoutParams, keeping the left margin just
            // computed.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(layoutParams1);
            iv_level.setLayoutParams(layoutParams2);
            // mDate and the date label follow the reading's own day, not today.
            mDate = new Date(bloodPressure.getStartTime());
            if (LanguageUtil.isZh(getActivity())) {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy年MM月dd日"));
            } else {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd"));
            }
            // This label always uses the numeric pattern, whatever the language.
            tv_last_datetime.setText(getString(R.string.last_test_date) + DateTool.DateToStr(new Date(bloodPressure.getStartTime()), "yyyy-MM-dd HH:mm"));

            // The day is taken from the label text just written, so the query uses the day as
            // displayed rather than the reading's exact timestamp.
            if (LanguageUtil.isZh(getActivity())) {
                bloodPressures = mDeviceDataController.getBloodPressuresByDay(getActivity(), DateTool.StrToDate(tv_datetime.getText().toString(), "yyyy年MM月dd日").getTime(), 0);
            } else {
                bloodPressures = mDeviceDataController.getBloodPressuresByDay(getActivity(), DateTool.StrToDate(tv_datetime.getText().toString(), "yyyy-MM-dd").getTime(), 0);
            }

            // The first and last entries of the list give the earliest and latest test times shown
            // under the chart; if the list is empty, both labels keep their previous text.
            if (bloodPressures != null && bloodPressures.size() >= 1) {
                tv_test_time1.setText(DateTool.DateToStr(new Date(bloodPressures.get(0).getStartTime()), "HH:mm:ss"));
                tv_test_time2.setText(DateTool.DateToStr(new Date(bloodPressures.get(bloodPressures.size() - 1).getStartTime()), "HH:mm:ss"));
            }
            // generateValues must run first because generateData reads the randomNumbersTab and
            // numberOfPoints it sets; the viewport is set last, after the data.
            generateValues();
            generateData();
            resetViewport();
            llyt_no_data.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            // With no stored reading, the label shows today so the date picker and the record
            // screen still get a parseable date.
            mDate = new Date();
            if (LanguageUtil.isZh(getActivity())) {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy年MM月dd日"));
            } else {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd"));
            }
            llyt_no_data.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        // Ends any pull-to-refresh animation; this runs on every load, including the first one
        // from initViews.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Shows the chosen day: the reading displayed is the last entry of that day's list, not the
     * newest overall. mDate and tv_datetime are left to the caller. When the day is empty, only
     * the panels switch, and the numbers, bars and marker keep their previous values.
     */
    private void showData(Date date) {
        mDeviceDataController = new DeviceDataController();

        bloodPressures = mDeviceDataController.getBloodPressuresByDay(getActivity(), date.getTime(), 0);
        if (bloodPressures != null && bloodPressures.size() > 0) {
            // The last element is taken as the day's latest reading, the same entry used for
            // tv_test_time2 below.
            bloodPressure = bloodPressures.get(bloodPressures.size() - 1);

            tv_blood_high.setText(String.valueOf(bloodPressure.getSbp()));
            tv_blood_low.setText(String.valueOf(bloodPressure.getDbp()));
            tv_high_pressure.setText(String.valueOf(bloodPressure.getSbp()));
            tv_low_pressure.setText(String.valueOf(bloodPressure.getDbp()));
            bar1.setCurrentValues(bloodPressure.getSbp());
            bar2.setCurrentValues(bloodPressure.getDbp());
            ViewGroup.MarginLayoutParams layoutParams1 = new ViewGroup.MarginLayoutParams(iv_level.getLayoutParams());
            int level1 = 0;
            double ratio1 = 0;
            if (bloodPressure.getSbp() < 90) {
                level1 = 1;
                ratio1 = MyBigDecimal.div(90 - bloodPressure.getSbp(),20,2);
            } else if (bloodPressure.getSbp() < 140) {
                level1 = 2;
                ratio1 = MyBigDecimal.div(140 - bloodPressure.getSbp(),40,2);
            } else if (bloodPressure.getSbp() < 160) {
                level1 = 3;
                ratio1 = MyBigDecimal.div(160 - bloodPressure.getSbp(),40,2);
            } else if (bloodPressure.getSbp() < 180) {
                level1 = 4;
                ratio1 = MyBigDecimal.div(180 - bloodPressure.getSbp(),40,2);
            } else if (bloodPressure.getSbp() <= 250) {
                level1 = 5;
                ratio1 = MyBigDecimal.div(250 - bloodPressure.getSbp(),70,2);
            }

            int level2 = 0;
            double ratio2 = 0;
            if (bloodPressure.getDbp() < 60) {
                level2 = 1;
                ratio2 = MyBigDecimal.div(60 - bloodPressure.getDbp(),20,2);
            } else if (bloodPressure.getDbp() < 90) {
                level2 = 2;
                ratio2 = MyBigDecimal.div(90 - bloodPressure.getDbp(),30,2);
            } else if (bloodPressure.getDbp() < 100) {
                level2 = 3;
                ratio2 = MyBigDecimal.div(100 - bloodPressure.getDbp(),10,2);
            } else if (bloodPressure.getDbp() < 110) {
                level2 = 4;
                ratio2 = MyBigDecimal.div(110 - bloodPressure.getDbp(),10,2);
            } else if (bloodPressure.getDbp() <= 120) {
                level2 = 5;
                ratio2 = MyBigDecimal.div(120 - bloodPressure.getDbp(),10,2);
            }

            if (level1 > level2) {
                layoutParams1.setMargins(DisplayUtil.dip2px(getActivity(), (float) (level1 * 305 * 0.2f - ratio1 * 61)), 0, 0, 0);
            } else {
                layoutParams1.setMargins(DisplayUtil.dip2px(getActivity(), (float) (level2 * 305 * 0.2f - ratio2 * 61)), 0, 0, 0);
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(layoutParams1);
            iv_level.setLayoutParams(layoutParams2);
            // As in showData(), the last-test label uses a fixed numeric pattern whatever the
            // language.
            tv_last_datetime.setText(getString(R.string.last_test_date) + DateTool.DateToStr(new Date(bloodPressure.getStartTime()), "yyyy-MM-dd HH:mm"));

            // Always true here because the enclosing check already requires a non-empty list.
            if (bloodPressures != null && bloodPressures.size() >= 1) {
                tv_test_time1.setText(DateTool.DateToStr(new Date(bloodPressures.get(0).getStartTime()), "HH:mm:ss"));
                tv_test_time2.setText(DateTool.DateToStr(new Date(bloodPressures.get(bloodPressures.size() - 1).getStartTime()), "HH:mm:ss"));
            }
            // Same order as in showData(): values, then chart data, then viewport.
            generateValues();
            generateData();
            resetViewport();
            llyt_no_data.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            // The no-data panel replaces the scroll view, but the chart keeps its previous data
            // because generateData is not called.
            llyt_no_data.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    private void reFreshData() {
        // When the matching watch is connected, only the sync is started here. The data is not
        // reloaded and finishRefresh is not called in that branch. For watch types other than the
        // three checked, the stored data is reloaded.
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
            reFresh();
        }
    }

    /**
     * Resets the label to today and then reloads; showData() replaces that label with the newest
     * reading's day whenever a reading exists.
     */
    public void reFresh() {
        mDate = new Date();
        if (LanguageUtil.isZh(getActivity())) {
            tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy年MM月dd日"));
        } else {
            tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd"));
        }

        showDataSources();
        showData();
    }

    /**
     * Both callbacks are empty; the listener is only registered so the chart has one.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        }

        @Override
        public void onValueDeselected() {
        }
    }

    /**
     * Fixes the y range to 40–200 and the x range to 0 through max(10, reading count). Example: 4
     * readings give right = 10, so points sit at x 0–3 with space to the right; 15 readings give
     * right = 15.
     */
    private void resetViewport() {
        if (bloodPressures != null && bloodPressures.size() > 0) {
            final Viewport v = new Viewport(chart.getMaximumViewport());
            v.bottom = 40;
            v.top = 200;
            v.left = 0;
            v.right = bloodPressures.size() < 10 ? 10 : bloodPressures.size();

            // The maximum and current viewports are set to the same rectangle, which together with
            // zoom being disabled keeps the chart from panning.
            chart.setMaximumViewport(v);
            chart.setCurrentViewport(v);
        }
    }

    private void generateValues() {
        if (bloodPressures != null && bloodPressures.size() > 0) {
            // Each reading becomes one column; the array is reallocated so a shorter day leaves no
            // stale columns from an earlier load.
            numberOfPoints = bloodPressures.size();
            randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    // Row 0 takes each reading's Sbp and row 1 its Dbp, in list order, so x = j
                    // lines up with the j-th reading for both series.
                    if (i == 0) {
                        if (j < bloodPressures.size()) {
                            randomNumbersTab[i][j] = (float) bloodPressures.get(j).getSbp();
                        } else {
                            randomNumbersTab[i][j] = 0;
                        }
                    } else if (i == 1) {
                        if (j < bloodPressures.size()) {
                            randomNumbersTab[i][j] = (float) bloodPressures.get(j).getDbp();
                        } else {
                            randomNumbersTab[i][j] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one Line per row of randomNumbersTab with x = column index, styles it, attaches a
     * left Y axis and hands the result to the chart; with no readings the chart data is cleared.
     */
    private void generateData() {
        if (bloodPressures != null && bloodPressures.size() > 0) {
            List<Line> lines = new ArrayList<Line>();
            for (int i = 0; i < numberOfLines; ++i) {
                List<PointValue> values = new ArrayList<PointValue>();
                Line line = new Line(values);
                if (i == 0) {
                    for (int j = 0; j < numberOfPoints; ++j) {
                        PointValue pointValue = new PointValue(j, randomNumbersTab[i][j]);
                        // Above 12 points the markers are hidden, leaving a plain line; labels are
                        // off on every point in both cases.
                        if (numberOfPoints > 12) {
                            pointValue.setHasLabel(false);
                            pointValue.setHasPoint(false);
                        } else {
                            pointValue.setHasLabel(false);
                            pointValue.setHasPoint(true);
                        }
                        values.add(pointValue);
                    }
                    // The Sbp series is drawn in orange and the Dbp series in blue.
                    line.setColor(Color.parseColor("#FFA14A"));
                } else if (i == 1) {
                    for (int j = 0; j < numberOfPoints; ++j) {
                        PointValue pointValue = new PointValue(j, randomNumbersTab[i][j]);
                        if (numberOfPoints > 12) {
                            pointValue.setHasLabel(false);
                            pointValue.setHasPoint(false);
                        } else {
                            pointValue.setHasLabel(false);
                            pointValue.setHasPoint(true);
                        }
                        values.add(pointValue);
                    }
                    line.setColor(Color.parseColor("#00BBFF"));
                }

                // Shared styling for both series: thin stroke, circle markers of radius 4,
                // straight segments and a fill that fades to transparent.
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
                    // The modulo wraps the index so it stays within ChartUtils.COLORS.
                    line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            }

            data = new LineChartData(lines);

            if (hasAxes) {
                List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
                List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
                for (int i = 0; i < 5; i++) {
                    AxisValue value = new AxisValue(i);
                    axisValuesY.add(value.setLabel(String.valueOf((i + 1) * 40)));
                }
                Axis axisX = new Axis(axisValuesX);
                // The left axis is built with its own values and grid lines, in grey text over
                // light grey lines.
                Axis axisY = new Axis().setHasLines(true);
                axisY.setTextColor(Color.parseColor("#BDBDBD"));
                axisY.setLineColor(Color.parseColor("#EBEBEB"));
                axisX.setMaxLabelChars(5);
                axisY.setMaxLabelChars(3);

                if (hasAxesNames) {
                    axisX.setName("Axis X");
                    axisY.setName("Axis Y");
                }

                // No bottom axis is set, so only the left Y axis is drawn; the test-time labels
                // outside the chart take the place of x labels.
                data.setAxisXBottom(null);
                data.setAxisYLeft(axisY);
            } else {
                data.setAxisXBottom(null);
                data.setAxisYLeft(null);
            }
            // A negative-infinity base value moves the bottom of the filled area toward the
            // chart's lower edge instead of a fixed value.
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            chart.setLineChartData(data);
        } else {
            // Clears the chart when the list is null or empty.
            chart.setLineChartData(null);
        }
    }
}
