/*
 * Shows today's step count, distance, calories and active time, with a line chart of the day's
 * step entries, for the connected watch. initData picks the source: the server when the user is
 * logged in, falling back to the local pedometer database when that request fails or nobody is
 * logged in. Every load ends with generateValues, generateData and resetViewport in that order,
 * because they pass numberOfPoints, randomNumbersTab and topNum along as shared fields.
 * Pull-to-refresh and the goal button first check for a connected, available wearable. A refresh
 * only broadcasts a command to the watch; refreshUI is what stops the refresh animation and
 * reloads.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.ColorArcProgressBar;
import com.king.world.health.R;
import com.king.world.health.activity.TargetListActivity;
import com.king.world.health.bean.DailyPedometerJsonData;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.bean.StepData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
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

public class DailyStepsFragment extends BaseFragment {
    private LineChartView chart;
    private LineChartData data;
    /**
     * Number of lines drawn by generateData; it must not exceed maxNumberOfLines, or it indexes
     * past the rows of randomNumbersTab.
     */
    private int numberOfLines = 1;
    private int maxNumberOfLines = 1;
    /**
     * Starts at 49 and is replaced by the size of each non-empty step list; an empty or missing
     * list keeps the previous count, so the chart still draws that many zero points.
     */
    private int numberOfPoints = 49;

    /**
     * Labels for the bottom axis, used only when hasAxes is true.
     */
    private String[] times = new String[]{"00:00", "4:00", "8:00", "12:00", "16:00", "20:00"};
    private boolean hasAxes = false;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = false;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = true;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    private boolean pointsHaveDifferentColor;
    private boolean hasGradientToTransparent = true;
    /**
     * Chart values as [line][point]; the initial 1 x 49 array is what an empty load draws, since
     * generateValues only reallocates it when step data exists.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
    private ColorArcProgressBar progressBar;
    private TextView tv_distance, tv_calorie, tv_time;
    private RefreshLayout mRefreshLayout;
    private List<StepData> stepDatas;
    private Button btn_target;
    /**
     * Highest promote number in the current step list; resetViewport uses it as the chart's top
     * edge.
     */
    private int topNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_steps, container, false);
    }

    @Override
    protected void findViews(View rootView) {
        btn_target = (Button) rootView.findViewById(R.id.btn_target);
        progressBar = (ColorArcProgressBar) rootView.findViewById(R.id.bar1);
        chart = (LineChartView) rootView.findViewById(R.id.chart);
        // The listener's callbacks are empty, so touching a point has no effect beyond the chart's
        // own handling.
        chart.setOnValueTouchListener(new ValueTouchListener());
        tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
        tv_calorie = (TextView) rootView.findViewById(R.id.tv_calorie);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The command is sent only when a remote device is set and the manager reports it
                // available; otherwise the refresh indicator is stopped here at once, because no
                // reply will call refreshUI.
                if (WearableManager.getInstance().getRemoteDevice() != null && WearableManager.getInstance().isAvailable()) {
                    refreshStepData();
                } else {
                    mRefreshLayout.finishRefresh();
                    Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Disable viewport recalculations.
        chart.setViewportCalculationEnabled(false);
        // With automatic viewport calculation off, the chart will not fit itself to new values, so
        // resetViewport must run after every data change.
        chart.setZoomEnabled(false);
        btn_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WearableManager.getInstance().getRemoteDevice() != null && WearableManager.getInstance().isAvailable()) {
                    Intent intent = new Intent(getActivity(), TargetListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a space-separated command string and broadcasts its bytes for the Bluetooth side to
     * forward to the watch. Protocol type "0" gets one query and types "1" and "2" share another;
     * any other type sends nothing. No data is read back here, and the pull-to-refresh indicator
     * is not stopped; refreshUI does that.
     */
    private void refreshStepData() {
        if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
            String cmdData = "KCT_PEDOMETER" + " " + "kct_pedometer"
                    + " " + 0 + " " + 0
                    + " " + 5 + " "
                    + "GET,2";
            Intent intent = new Intent();
            intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent.putExtra("EXTRA_DATA", cmdData.getBytes());
            getActivity().sendBroadcast(intent);
        } else if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2")) {
            String cmdData = "KCT_PEDOMETER" + " " + "kct_pedometer"
                    + " " + 0 + " " + 0
                    + " " + 6 + " "
                    + "GET,10";
            Intent intent = new Intent();
            intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent.putExtra("EXTRA_DATA", cmdData.getBytes());
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    protected void initViews() {

        initData();
    }

    private void initData() {
        // The goal is stored as a string and parsed each load; a non-numeric value makes
        // Float.parseFloat throw NumberFormatException.
        progressBar.setMaxValues(Float.parseFloat(SharedPreferencesUtils.getStepGoal()));
        if (SharedPreferencesUtils.isLogin()) {
            final DeviceDataController dataController = new DeviceDataController();
            // Requests the server record for today, keyed by the current date as "yyyy-MM-dd".
            dataController.getStepsByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    DailyPedometerJsonData pedometer = (DailyPedometerJsonData) data;
                    DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
                    DecimalFormat decimalFormat2 = new DecimalFormat("0.0");
                    if (pedometer != null) {
                        // Raw values are scaled and rounded for display: a distance of 123456
                        // gives 1.23456 and shows "1.23", calories of 45678 show "45.7", and a
                        // time of 125 shows "2" because integer division by 60 drops the
                        // remainder.
                        tv_distance.setText(decimalFormat1.format(pedometer.getDist() / 100000f));
                        tv_calorie.setText(decimalFormat2.format(pedometer.getCal() / 1000f));
                        tv_time.setText(String.valueOf(pedometer.getTime() / 60));
                        progressBar.setCurrentValues(pedometer.getStep());
                        // Stored in the field because generateValues reads stepDatas rather than
                        // taking a parameter.
                        stepDatas = pedometer.getStepData();
                        generateValues();
                        generateData();
                        resetViewport();
                        // For protocol types "1" and "2", a second request for the same day (extra
                        // argument 1) replaces the chart's step list, while the summary texts and
                        // progress bar keep the first result.
                        if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                            dataController.getStepsByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), 1, new DeviceDataController.DeviceDataCallbackListener() {
                                @Override
                                public void onSuccess(Object data) {
                                    DailyPedometerJsonData pedometer = (DailyPedometerJsonData) data;
                                    if (pedometer != null) {
                                        stepDatas = pedometer.getStepData();
                                        generateValues();
                                        generateData();
                                        resetViewport();
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    // On failure the chart is redrawn from the step list the first
                                    // request already stored.
                                    generateValues();
                                    generateData();
                                    resetViewport();
                                }
                            });

                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    //请求失败时显示本地数据
                    Pedometer p = new PedometerDao(getActivity()).getPedometersByDay(new Date());
                    if (p != null) {
                        progressBar.setCurrentValues(p.getStep());
                        DecimalFormat df = new DecimalFormat("0.00");
                        tv_distance.setText(df.format(p.getDistance() / 100000f));
                        tv_time.setText(String.valueOf(p.getCostTime()));
                        DecimalFormat df1 = new DecimalFormat("0.0");
                        tv_calorie.setText(df1.format(p.getCalories() / 1000f));
                    }

                    generateValues();
                    generateData();
                    resetViewport();
                    // The server's failure message is shown after the local values are on screen.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });

        } else {

            //未登录获取本地数据显示
            Pedometer p = new PedometerDao(getActivity()).getPedometersByDay(new Date());
            if (p != null) {
                progressBar.setCurrentValues(p.getStep());

                DecimalFormat df = new DecimalFormat("0.00");
                tv_distance.setText(df.format(p.getDistance() / 100000f));
                tv_time.setText(String.valueOf(p.getCostTime()));
                DecimalFormat df1 = new DecimalFormat("0.0");
                tv_calorie.setText(df1.format(p.getCalories() / 1000f));
            }

            generateValues();
            generateData();
            resetViewport();
        }
    }


    /**
     * Stops any pull-to-refresh animation before reloading, so the indicator ends even when the
     * reload fails.
     */
    public void refreshUI() {
        mRefreshLayout.finishRefresh();
        initData();
    }

    /**
     * 根据步数数据生成图表数值
     */
    private void generateValues() {
        // Reset every call so a smaller or empty list does not keep an old, higher top edge.
        topNum = 0;
        // Each step entry becomes one chart point, with the x index equal to the list position.
        // For promote numbers [0, 120, 80], numberOfPoints becomes 3, every row of
        // randomNumbersTab is [0, 120, 80], and topNum ends at 120. topNum starts at 0, so
        // negative values never raise it.
        if (stepDatas != null && stepDatas.size() > 0) {
            numberOfPoints = stepDatas.size();
            randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    if (topNum < stepDatas.get(j).getPromoteNum()) {
                        topNum = stepDatas.get(j).getPromoteNum();
                    }
                    randomNumbersTab[i][j] = stepDatas.get(j).getPromoteNum();
                }
            }
        } else {
            // No data: the existing array is zeroed at its current size, and topNum stays 0.
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    randomNumbersTab[i][j] = 0;
                }
            }
        }
    }

    private void resetViewport() {
        // Reset viewport height range to (0, topNum)
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = topNum;
        v.left = 0;
        // The x range spans point indices 0 to numberOfPoints - 1, matching the x values set in
        // generateData.
        v.right = numberOfPoints - 1;
        // The maximum viewport is set before the current one, so the current viewport fits inside
        // the new limits.
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    /**
     * 绘制折线等
     */
    private void generateData() {
        List<Line> lines = new ArrayList<Line>();
        // Builds one line per row of randomNumbersTab and styles it from the flag fields.
        // ChartUtils.COLORS[i] is indexed directly, so numberOfLines must also stay within that
        // array's length.
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < numberOfPoints; ++j) {
                values.add(new PointValue(j, randomNumbersTab[i][j]));
            }
            Line line = new Line(values);
            line.setColor(ChartUtils.COLORS[i]);
            line.setStrokeWidth(2);
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            line.setHasGradientToTransparent(hasGradientToTransparent);

            if (pointsHaveDifferentColor) {
                line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            }
            lines.add(line);
        }

        // A new data object replaces the old one on each call, so no points from an earlier load
        // remain.
        data = new LineChartData(lines);

        // hasAxes is false here, so the else branch runs and the chart draws without axes.
        if (hasAxes) {
            Axis axisLeft = new Axis().setHasLines(true);
            List<AxisValue> bottomAxisValues = new ArrayList<>();
            for (int i = 0; i < times.length; i++) {
                bottomAxisValues.add(new AxisValue(i).setLabel(times[i]));
            }
            Axis axisBottom = new Axis(bottomAxisValues);

            if (hasAxesNames) {
                axisBottom.setName("Axis X");
                axisLeft.setName("Axis Y");
            }

            data.setAxisXBottom(axisBottom);
            data.setAxisYLeft(null);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

    }

    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int i, int i1, PointValue pointValue) {

        }

        @Override
        public void onValueDeselected() {

        }
    }
}
