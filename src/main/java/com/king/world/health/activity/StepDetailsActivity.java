/*
 * Shows a column chart of daily step counts fetched through DeviceDataController, with a distance,
 * step, calorie and derived count summary for whichever day is selected. On each resume,
 * refreshData loads the records, pads short lists out to seven days, builds the chart with the
 * newest day in red, scrolls the view to the last days and fills the summary for that day.
 * Touching a column recolours it through ValueTouchListener. The listener uses the
 * lastSubcolumnValue field, shared with generateDefaultDataSelected, to turn the previous pick
 * back to green, then refreshes the date and summary from the same list.
 */
package com.king.world.health.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.bean.PedometerJsonData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.database.PedometerStatisticsDao;
import com.king.world.health.utils.DateTool;

import java.text.DecimalFormat;
import java.text.ParseException;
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

/**
 * 计步详情
 *
 */
public class StepDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	private ImageView iv_back;
	private TextView tv_title,tv_distance,tv_steps,tv_calories,tv_times,tv_date;
	private Button btn_save;
	
	private ColumnChartView chart;

	private ColumnChartData data;
	private boolean hasAxes = true;
	private boolean hasAxesNames = false;
	private boolean hasLabels = true;
	private boolean hasLabelForSelected = false;

	/**
	 * Records behind the chart; column i of the chart is list.get(i), and the touch listener
	 * relies on that to look up a touched day.
	 */
	private List<PedometerJsonData> list;
	private PedometerStatisticsDao dao = null;
	private static final int MONTH = -3;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
	 * index 6.
	 */
	public static final String[] days = { "Sun", "Mon", "Tue", "Wen", "Thu",
			"Fri", "Sat" };

	private LinearLayout llyt_no_data, llyt_content;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_step_details);
	}

	@Override
	protected void findViews() {
		llyt_no_data = findViewById(R.id.llyt_no_data);
		llyt_content = findViewById(R.id.llyt_content);
		
		chart = (ColumnChartView) findViewById(R.id.chart);
		chart.setOnValueTouchListener(new ValueTouchListener());
		// Zoom is turned off so pinching cannot change the seven-day width that refreshData sets
		// on the viewport.
		chart.setZoomEnabled(false);
		
		tv_steps = findViewById(R.id.tv_steps);
		tv_distance = findViewById(R.id.tv_distance);
		tv_times = findViewById(R.id.tv_times);
		tv_calories = findViewById(R.id.tv_calories);
		iv_back = findViewById(R.id.iv_left);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.step_details));
		
		tv_date = findViewById(R.id.tv_date);
		btn_save = findViewById(R.id.btn_right);
		
		iv_back.setOnClickListener(this);
		
		btn_save.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rebuilds the chart and summary every time the screen comes back to the
		// foreground.
		refreshData();
	}
	
	private void refreshData(){
		new DeviceDataController().getPedometersByDate(DateTool.DateToStr(
				new Date(), "yyyy-MM"), MONTH,
				new DeviceDataController.DeviceDataCallbackListener() {
					
					@Override
					public void onSuccess(Object object) {
						// The callback hands back an untyped Object; it is cast to the record list
						// and kept in the field so later touches can look days up by column index.
						list = (List<PedometerJsonData>) object;
						
						if(list != null && list.size() > 0){
							llyt_no_data.setVisibility(View.GONE);
							llyt_content.setVisibility(View.VISIBLE);

							// Pad with empty days before the first entry so at least a week is shown
							if (list.size() < 7) {
								List<PedometerJsonData> list1 = new ArrayList<PedometerJsonData>();
								for (int i = 0; i < 7 - list.size(); i++) {
									PedometerJsonData data = new PedometerJsonData();
									// Start times are in seconds (they are multiplied by 1000
									// before becoming a Date), so each pad lies whole days of
									// 86400 seconds before the first record. With 4 records, i =
									// 0..2 gives 3, 2 and 1 days earlier, so the pads stay in date
									// order.
									data.setStartTime(String
											.valueOf(Long.parseLong(list.get(0)
													.getStartTime())
													- (7 - list.size() - i) * 24 * 3600));
									data.setCal("0");
									data.setStep("0");
									data.setDist("0");
									list1.add(data);
								}
								// Inserting at index 0 puts the pads ahead of the real records, so
								// the newest record stays last.
								list.addAll(0, list1);
							}
							
							// Selecting the last index makes the newest day red and stores its bar
							// in lastSubcolumnValue for the touch listener.
							generateDefaultDataSelected(list, list.size()-1);
							
							Viewport v = new Viewport(chart.getMaximumViewport());
							
							// With 10 columns the window spans 2.5 to 10, so roughly the last
							// seven columns are visible and older days are reached by scrolling.
							v.left = list.size()-7.5f;
							v.right = list.size();
							chart.setCurrentViewport(v);
							
							// The header shows the newest day as MM-dd followed by its weekday
							// name, the same format the touch listener uses for a picked column.
							String date = DateTool.DateToStr(new Date(Long.parseLong(list.get(list.size()-1).getStartTime())*1000),"MM-dd");
							tv_date.setText(date+"  "+getWeek(DateTool.DateToStr(new Date(Long.parseLong(list.get(list.size()-1).getStartTime())*1000),"yyyy-MM-dd")));
							refreshUi(list.get(list.size()-1));
						}else{
							// A null or empty result shows the no-data panel instead of the chart.
							llyt_no_data.setVisibility(View.VISIBLE);
							llyt_content.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onFail(String msg) {
						llyt_no_data.setVisibility(View.VISIBLE);
						llyt_content.setVisibility(View.GONE);
						Toast.makeText(StepDetailsActivity.this,msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			finish();
		}
	}
	
	/**
	 * Fields are numeric strings. Distance is divided by 100000 and calories by 1000, both shown
	 * to two decimals: dist 250000 gives 2.50 and cal 12340 gives 12.34. The last figure is steps
	 * divided by 150 in integer division, so 4500 gives 30 and 149 gives 0. A non-numeric field
	 * throws NumberFormatException.
	 */
	private void refreshUi(PedometerJsonData data) {
		DecimalFormat df = new DecimalFormat("0.00");
		tv_distance.setText(df.format(Float.parseFloat(data.getDist()) / (1000 * 100)));
		tv_steps.setText(data.getStep());
		tv_calories.setText(df.format(Float.parseFloat(data.getCal()) / 1000));
		tv_times.setText(""+Integer.parseInt(data.getStep()) / 150);
	}

	/**
	 * Builds the same chart as generateDefaultDataSelected but with every bar green, leaving
	 * lastSubcolumnValue untouched.
	 */
	private void generateDefaultData(List<PedometerJsonData> list) {
		int numSubcolumns = 1;
		int numColumns = list.size();

		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;

		SimpleDateFormat sdf = new SimpleDateFormat("dd");

		for (int i = 0; i < numColumns; ++i) {
			PedometerJsonData data = list.get(i);

			// X-axis labels are the day of the month taken from each record's start time.
			axisValues
					.add(new AxisValue(i).setLabel(sdf
							.format(new Date(Long.parseLong(data.getStartTime())*1000))));

			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				if(data != null)
					values.add(new SubcolumnValue(Float.parseFloat(data.getStep()),
							ChartUtils.COLOR_GREEN));
				else
					values.add(new SubcolumnValue(0,
							ChartUtils.COLOR_GREEN));
			}

			Column column = new Column(values);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
		}

		data = new ColumnChartData(columns);

		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);
			axisY.setMaxLabelChars(5);
			if (hasAxesNames) {
				axisX.setName(getString(R.string.date));
				axisY.setName(getString(R.string.sport_steps));
			}
			// Only the bottom axis with day labels is attached; the left axis is set to null, so
			// no y axis is drawn.
			data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
			data.setAxisYLeft(null);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}

		chart.setColumnChartData(data);
	}
	
	/**
	 * Builds one column per record, each with a single bar of its step count. The bar at
	 * selectedPosition is red and saved in lastSubcolumnValue, and all others are green. Replacing
	 * the chart data drops any earlier selection, so the saved bar belongs to the data just built.
	 */
	private void generateDefaultDataSelected(List<PedometerJsonData> list,int selectedPosition) {
		int numSubcolumns = 1;
		int numColumns = list.size();

		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;

		SimpleDateFormat sdf = new SimpleDateFormat("dd");

		for (int i = 0; i < numColumns; ++i) {
			PedometerJsonData data = list.get(i);

			axisValues
					.add(new AxisValue(i).setLabel(sdf
							.format(new Date(Long.parseLong(data.getStartTime())*1000))));

			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				if(data != null){
					if(selectedPosition == i ){
						values.add((lastSubcolumnValue = new SubcolumnValue(Float.parseFloat(data.getStep()),
								ChartUtils.COLOR_RED)));
					}else{
						values.add(new SubcolumnValue(Float.parseFloat(data.getStep()),
								ChartUtils.COLOR_GREEN));
					}
				}else {
					if(selectedPosition == i){
						values.add((lastSubcolumnValue = new SubcolumnValue(0,
								ChartUtils.COLOR_RED)));
					}else{
						values.add(new SubcolumnValue(0,
								ChartUtils.COLOR_GREEN));
					}
				}
			}

			Column column = new Column(values);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
		}

		data = new ColumnChartData(columns);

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

		chart.setColumnChartData(data);
	}

	/**
	 * Takes a yyyy-MM-dd string and returns a day name from days. Each DAY_OF_WEEK value from 1 to
	 * 7 matches exactly one branch, so one name is returned.
	 */
	private String getWeek(String timeString) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		try {
			ca.setTime(sdf.parse(timeString));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String week = "";

		if (ca.get(Calendar.DAY_OF_WEEK) == 1) {
			week += days[0];
		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 2) {
			week += days[1];

		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 3) {
			week += days[2];

		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 4) {
			week += days[3];

		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 5) {
			week += days[4];

		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 6) {
			week += days[5];

		}
		if (ca.get(Calendar.DAY_OF_WEEK) == 7) {
			week += days[6];

		}
		return week;
	}
	
	/**
	 * The bar currently drawn red; generateDefaultDataSelected sets it and the touch listener
	 * swaps it.
	 */
	private SubcolumnValue lastSubcolumnValue;

	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
			value.setColor(ChartUtils.COLOR_RED);
			// The identity check keeps a repeated touch on the same bar red instead of turning it
			// green again.
			if(lastSubcolumnValue != null && lastSubcolumnValue != value){
				lastSubcolumnValue.setColor(ChartUtils.COLOR_GREEN);
			}
			
			String date = DateTool.DateToStr(new Date(Long.parseLong(list.get(columnIndex).getStartTime())*1000),"MM-dd");
			tv_date.setText(date+"  "+getWeek(DateTool.DateToStr(new Date(Long.parseLong(list.get(columnIndex).getStartTime())*1000),"yyyy-MM-dd")));
			
			lastSubcolumnValue = value;
			// columnIndex matches the list index because the columns were built in list order.
			refreshUi(list.get(columnIndex));
		}

		/**
		 * Nothing happens on deselect, so the last picked bar stays red.
		 */
		@Override
		public void onValueDeselected() {

		}

	}

}
