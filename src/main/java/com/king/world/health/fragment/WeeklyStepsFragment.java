/*
 * Shows the current Sunday-to-Saturday week of step counts as a seven-column chart, with average
 * steps, distance, calories and time beneath it. When the user is logged in, initData asks
 * DeviceDataController for the week's range. A successful reply fills stepDatas and the chart
 * through generateDefaultData. A failed reply, or a logged-out user, rebuilds the week from
 * PedometerDao records in generateLocalData instead. Pull-to-refresh broadcasts a pedometer
 * command to a connected wearable, and refreshUI ends the refresh and reloads. The times and dates
 * arrays hold the X-axis labels for the server and local paths.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.bean.Pedometer;
import com.king.world.health.bean.StepData;
import com.king.world.health.bean.WeeklyPedometerJsonData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.database.PedometerDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class WeeklyStepsFragment extends BaseFragment {
    private ColumnChartView chart;
    private ColumnChartData data;
    /**
     * Nothing in this class reassigns these flags, so axes and labels are always on, axis names
     * off, and labels appear on every column rather than only the selected one.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLabels = true;
    private boolean hasLabelForSelected = false;
    /**
     * Picks the branch in generateData; DEFAULT_DATA is the only case handled there.
     */
    private int dataType = DEFAULT_DATA;

	/**
	 * Assigned only from a non-null server reply; a null reply leaves the previous list in place
	 * for the next chart build.
	 */
	private List<StepData> stepDatas ;
	private TextView tv_aver_steps;
	private TextView tv_distance;
	private TextView tv_calorie;
	private TextView tv_time;

    private RefreshLayout mRefreshLayout;
    
    private static final int DEFAULT_DATA = 0;
    /**
     * Server-path axis labels, one per day string in stepDatas; with room for seven, the reply
     * must hold at most seven entries.
     */
    private String[] times = new String[7];
    /**
     * Local-path axis labels, holding the day of month ("dd") for Sunday through Saturday.
     */
    private String[] dates = new String[7];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weekly_steps, container, false);

	}

	@Override
	protected void findViews(View view) {
		// initViews attaches listeners to this chart, so findViews must have run first.
		chart = (ColumnChartView) view.findViewById(R.id.chart);

        
        chart.setZoomEnabled(false);
		
		tv_aver_steps = (TextView) view.findViewById(R.id.tv_aver_steps);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		tv_calorie = (TextView) view.findViewById(R.id.tv_calorie);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The request is sent only when a remote device exists and is available; otherwise
                // the user just sees a toast.
                if (WearableManager.getInstance().getRemoteDevice() != null && WearableManager.getInstance().isAvailable()) {
                    refreshStepData();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                }
            }
        });
	}

	@Override
	protected void initViews() {
		chart.setOnValueTouchListener(new ValueTouchListener());

        //not scroll
        chart.setScrollEnabled(false);

		initData();
	}

	private void refreshStepData(){
        // Protocol type "0" sends one command form, and "1" or "2" send another with different
        // trailing fields; any other value sends nothing. The command is a space-separated string
        // passed as bytes in the EXTRA_DATA broadcast extra.
        if (SharedPreferencesUtils.getBtProtocolType().equals("0")){
            String cmd = "KCT_PEDOMETER" + " " + "kct_pedometer"
                    + " " + 0 + " " + 0 + " " + 5 + " " + "GET,2";

            Intent intent = new Intent();
            intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent.putExtra("EXTRA_DATA", cmd.getBytes());
            getActivity().sendBroadcast(intent);
        } else if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2")){
            String stepData = "KCT_PEDOMETER" + " " + "kct_pedometer"
                    + " " + 0 + " " + 0 + " " + 6 + " " + "GET,10";

            Intent stepIntent = new Intent();
            stepIntent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            stepIntent.putExtra("EXTRA_DATA", stepData.getBytes());
            getActivity().sendBroadcast(stepIntent);
        }
    }

    /**
     * Stops the pull-to-refresh indicator, then reloads through the same path as the first load.
     */
    public void refreshUI() {
        mRefreshLayout.finishRefresh();
        initData();
    }

	private void initData() {
        if (SharedPreferencesUtils.isLogin() == true){
            Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
            // Setting DAY_OF_WEEK resolves within the week defined by the calendar's first day of
            // the week, which is fixed to Sunday here.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            String startDate = DateTool.DateToStr(cal.getTime(), "yyyy-MM-dd");
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            String endDate = DateTool.DateToStr(cal.getTime(), "yyyy-MM-dd");
            // The result arrives in a callback, so the chart and texts update after this method
            // returns.
            new DeviceDataController().getStepsByWeek(startDate, endDate, new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object entity) {
                    WeeklyPedometerJsonData pedomData = (WeeklyPedometerJsonData)entity;
                    DecimalFormat myformat = new DecimalFormat("0.00");
                    DecimalFormat saport_format = new DecimalFormat("0.0");
                    if (pedomData!=null){
                        tv_aver_steps.setText(String.valueOf(pedomData.getAvgStep()));
                        // Distance is divided by 100000 and shown with two decimals; for example,
                        // 250000 becomes "2.50km".
                        tv_distance.setText(myformat.format(pedomData.getAvgDist()/100000f)+"km");
                        // Calories are divided by 1000 and shown with one decimal; for example,
                        // 123456 becomes "123.5kcal".
                        tv_calorie.setText(saport_format.format(pedomData.getAvgCal()/1000f)+"kcal");
                        tv_time.setText(pedomData.getAvgTime()/60+"min");
                        stepDatas = pedomData.getStepData();
                    }
                    // Runs even when pedomData is null, so the chart is rebuilt from whatever
                    // stepDatas already held.
                    generateData();//生成柱状图数据
                    Viewport tempViewport = new Viewport(chart.getMaximumViewport());
                    // With columns centred at x = 0..6, a left edge of -0.5 and a right edge of 7
                    // keep all seven columns in view. This runs after the chart data is set, since
                    // the maximum viewport it copies comes from that data.
                    tempViewport.left = -0.5f;
                    tempViewport.right = 7;
                    chart.setCurrentViewport(tempViewport);
                }

                @Override
                public void onFail(String info) {
                    // If the server fails, the chart falls back to the week's locally stored
                    // records.
                    generateLocalData();//生成柱状图数据
                    Viewport tempViewport = new Viewport(chart.getMaximumViewport());
                    tempViewport.left = -0.5f;
                    tempViewport.right = 7;
                    chart.setCurrentViewport(tempViewport);
                }
            });
        }else{
            generateLocalData();
            Viewport tempViewport = new Viewport(chart.getMaximumViewport());
            tempViewport.left = -0.5f;
            tempViewport.right = 7;
            chart.setCurrentViewport(tempViewport);
        }
	}

	private void generateData() {
		switch (dataType) {
		case (DEFAULT_DATA):
			generateDefaultData();
			break;
		}
	}
	


    private void generateDefaultData() {
    	int numSubcolumns = 1;
    	// With no server data, no columns are built, yet the axis below still gets seven labels
    	// from times.
    	int numColumns = 0;
    	if(stepDatas!=null && stepDatas.size()>0) {
    		numColumns = stepDatas.size();
    		for (int i = 0; i < stepDatas.size(); ++i) {
        		times[i] = stepDatas.get(i).getStepDay();
        	}
    	}
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {

            values = new ArrayList<SubcolumnValue>();
            // numSubcolumns is 1, so each column holds a single value: that day's step count.
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(stepDatas.get(i).getStepNum(), ChartUtils.COLOR_ORANGE).setHasGradientToTransparent(true));
            }

            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }

        data = new ColumnChartData(columns);

        if (hasAxes) {
            List<AxisValue> axisList = new ArrayList<AxisValue>();
            // Always adds seven axis values, whatever the column count, using the labels left in
            // times.
            for (int i = 0; i < times.length; i++) {
        		axisList.add(new AxisValue(i).setLabel(times[i]));
			}
            Axis axisX = new Axis(axisList);
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }
            data.setAxisXBottom(axisX);
            // The left axis is cleared, so only the bottom date axis is drawn.
            data.setAxisYLeft(null);
            
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // Columns fill 20% of each slot, so they are drawn as narrow bars.
        data.setFillRatio(0.2f);
        
        chart.setColumnChartData(data);

    }
	

    private void generateLocalData() {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        PedometerDao dao = new PedometerDao(getActivity());
        List<Pedometer> pedometerList = new ArrayList<>();
        // Each pass moves the same calendar to the i-th weekday, from Sunday (i = 0) to Saturday
        // (i = 6), within the week that contains today.
        for (int i = 0; i < 7; i++) {
			values = new ArrayList<SubcolumnValue>();
			switch (i) {
			case 0:
				cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				LogUtil.i("wl", "周日日期："+format.format(cal.getTime()));
				break;
			case 1:
				cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				LogUtil.i("wl", "周一日期："+format.format(cal.getTime()));
				break;
			case 2:
				cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
				LogUtil.i("wl", "周二日期："+format.format(cal.getTime()));
				break;
			case 3:
				cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
				LogUtil.i("wl", "周三日期："+format.format(cal.getTime()));
				break;
			case 4:
				cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
				LogUtil.i("wl", "周四日期："+format.format(cal.getTime()));
				break;
			case 5:
				cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
				LogUtil.i("wl", "周五日期："+format.format(cal.getTime()));
				break;
			case 6:
				cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
				LogUtil.i("wl", "周六日期："+format.format(cal.getTime()));
				break;

			default:
				break;
			}
			dates[i] = dateFormat.format(cal.getTime());
			
			// The day is formatted as yyyy-MM-dd and passed back through DateTool, so the lookup
			// gets that day's date without today's clock time.
			Pedometer pedometer = dao.getPedometersByDay(DateTool.StrToDate(format.format(cal.getTime()), "yyyy-MM-dd"));
			Calendar curCal= Calendar.getInstance();
			curCal.setTime(new Date());
			// only days up to today count
			if (pedometer != null && curCal.get(Calendar.DAY_OF_WEEK) > i) {
				pedometerList.add(pedometer);
				values.add(new SubcolumnValue(pedometer.getStep(), ChartUtils.COLOR_ORANGE).setHasGradientToTransparent(true));
			} else {
				values.add(new SubcolumnValue(0, ChartUtils.COLOR_ORANGE).setHasGradientToTransparent(true));
			}
			
			 Column column = new Column(values);
             column.setHasLabels(hasLabels);
             column.setHasLabelsOnlyForSelected(hasLabelForSelected);
             columns.add(column);
		}
       

        data = new ColumnChartData(columns);

        if (hasAxes) {
            List<AxisValue> axisList = new ArrayList<AxisValue>();
            for (int i = 0; i < dates.length; i++) {
        		axisList.add(new AxisValue(i).setLabel(dates[i]));
			}
            Axis axisX = new Axis(axisList);
            Axis axisY = new Axis().setHasLines(true);
            // Limits Y-axis labels to five characters, so a value such as 12000 still fits.
            axisY.setMaxLabelChars(5);
            if (hasAxesNames) {

                axisX.setName(getString(R.string.date));
                axisY.setName(getString(R.string.sport_steps));
            }
            data.setAxisXBottom(new Axis(axisList));
            data.setAxisYLeft(null);
            
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setFillRatio(0.2f);
        
        chart.setColumnChartData(data);
        
        // Totals come only from counted days, the same records that gave the chart its non-zero
        // columns.
        int steps = 0;
		int distance = 0;
		int calorie = 0;
		for (int i = 0; i < pedometerList.size(); i++) {
			steps += pedometerList.get(i).getStep();
			distance += pedometerList.get(i).getDistance();
			calorie += pedometerList.get(i).getCalories();
		}

		DecimalFormat myformat = new DecimalFormat("0.00");
		DecimalFormat saport_format = new DecimalFormat("0.0");
		Calendar calendar = Calendar.getInstance();
	 	calendar.setTime(new Date());
	 	// The divisor is the larger of the record count and the days elapsed this week, so days
	 	// with no record still count toward the average, and the divisor is at least 1. For
	 	// example, on a Wednesday (4) with two records totalling 3000 steps, the average is 3000 /
	 	// 4 = 750.
	 	int days = calendar.get(Calendar.DAY_OF_WEEK);
		int total = pedometerList.size();
	 	if(days > total){
	 		total = days;
	 	}

		// Integer division, so the step average is truncated; for example, 3001 / 4 shows as 750.
		tv_aver_steps.setText(String.valueOf(steps / total));

		// Uses the same units as the server path, averaged over the same divisor; for example,
		// 400000 over 4 days shows "1.00km".
		tv_distance.setText(myformat.format(distance / 100000f / total) + "km");
		tv_calorie.setText(saport_format.format(calorie / 1000f / total) + "kcal");
    }
    

    /**
     * A tap on a column shows the selected value in a toast; deselecting does nothing.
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
