/*
 * Shows a column chart of nightly total sleep time and a detail panel for one chosen night. On
 * every resume it requests sleep records from DeviceDataController using the current "yyyy-MM"
 * string and the MONTH offset. On success it pads the list to at least seven days, builds the
 * chart with the last day selected, and scrolls to the last seven columns. Tapping a column
 * recolours it and refills the panel from the same shared list, whose indices match the chart
 * column indices.
 */
package com.king.world.health.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.bean.SleepDetails;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;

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

public class SleepDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ColumnChartView chart;
	private TextView tv_title;
	private Button btn_save;
	private LinearLayout llyt_content;
	private LinearLayout llyt_no_data;

	private ImageView iv_back;
	/**
	 * Shared by the fetch callback and the touch listener: chart column i is always built from
	 * list.get(i), so any change to this list's order or length must be followed by rebuilding the
	 * chart.
	 */
	private List<SleepDetails> list;
	private TextView tv_date;
	private TextView tv_sleep_time;
	private TextView tv_sleep_time2;
	private TextView tv_sleep_time3;
	private TextView tv_sleep_time4;
	private TextView tv_sleep_time5;
	private TextView tv_sleep_time6;

	/**
	 * Passed unchanged to getSleepsByDate together with the current month string; its meaning is
	 * decided inside that controller.
	 */
	private static final int MONTH = -3;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1 and Saturday
	 * as 7.
	 */
	public static final String[] days = { "Sun", "Mon", "Tue", "Wen", "Thu",
			"Fri", "Sat" };

	/**
	 * The value currently drawn red, kept so that the next tap can turn it back to green.
	 */
	private SubcolumnValue lastSubcolumnValue;

	private ColumnChartData data;
	private boolean hasAxes = true;
	private boolean hasAxesNames = false;
	private boolean hasLabels = true;
	private boolean hasLabelForSelected = false;

	@Override
	protected void setContentView() {
		// 设置布局
		setContentView(R.layout.activity_sleep_details);
	}

	@Override
	protected void findViews() {

		llyt_no_data = (LinearLayout) findViewById(R.id.llyt_no_data);
		llyt_content = (LinearLayout) findViewById(R.id.llyt_content);
		chart = (ColumnChartView) findViewById(R.id.chart);
		chart.setOnValueTouchListener(new ValueTouchListener());
		chart.setZoomEnabled(false);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		tv_sleep_time2 = (TextView) findViewById(R.id.tv_sleep_time2);
		tv_sleep_time3 = (TextView) findViewById(R.id.tv_sleep_time3);
		tv_sleep_time4 = (TextView) findViewById(R.id.tv_sleep_time4);
		tv_sleep_time5 = (TextView) findViewById(R.id.tv_sleep_time5);
		tv_sleep_time6 = (TextView) findViewById(R.id.tv_sleep_time6);

		iv_back = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.sleep_details));

		tv_date = (TextView) findViewById(R.id.tv_date);
		btn_save = (Button) findViewById(R.id.btn_right);
		iv_back.setOnClickListener(this);
		btn_save.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the chart and the selection reset to the latest
		// day each time.
		refreshData();
	}

	private void refreshData() {
		DeviceDataController deviceDataController = new DeviceDataController();
		String date = DateTool.DateToStr(new Date(), "yyyy-MM");
		deviceDataController.getSleepsByDate(date, MONTH,
				new DeviceDataController.DeviceDataCallbackListener() {

					@Override
					public void onSuccess(Object object) {
						// The list is changed in place below by addAll at index 0, so the
						// controller must hand back a modifiable list.
						list = (List<SleepDetails>) object;

						if (list != null && list.size() > 0) {
							llyt_no_data.setVisibility(View.GONE);
							llyt_content.setVisibility(View.VISIBLE);

							// Pads short results with zero records placed before the earliest day,
							// so the seven-column viewport below always has seven real columns.
							if (list.size() < 7) {
								List<SleepDetails> lists = new ArrayList<SleepDetails>();
								// list.size() does not change inside the loop, so it runs 7 - size
								// times. Example: with 4 records and earliest day D, the loop adds
								// D-3, D-2 and D-1 in ascending order.
								for (int i = 0; i < 7 - list.size(); i++) {
									SleepDetails details = new SleepDetails();
									// Takes list.get(0) as the earliest day, so the records are
									// expected to arrive sorted by ascending date.
									long times = DateTool.StrToDate(
											list.get(0).getSleepDay(),
											"yyyy-MM-dd").getTime();
									details.setSleepDay(DateTool.DateToStr(
											new Date(
													times
															- (7 - list.size() - i)
															* 24 * 3600 * 1000),
											"yyyy-MM-dd"));
									// Every field is set to "0" rather than left null, because
									// refreshUi and the chart call Long.parseLong and
									// Integer.parseInt on these strings.
									details.setEndSleep("0");
									details.setGood("0");
									details.setNormal("0");
									details.setPoor("0");
									details.setStartSleep("0");
									details.setSumSleepTime("0");
									lists.add(details);
								}
								list.addAll(0, lists);
							}

							// The most recent day, the last index, starts out selected.
							generateDefaultDataSelected(list, list.size() - 1);

							// 默认显示最近7天的数据
							Viewport v = new Viewport(
									chart.getMaximumViewport());
							// The window is 7.5 columns wide and ends at the last column. Example:
							// with 10 entries, left is 2.5 and right is 10.
							v.left = list.size() - 7.5f;
							v.right = list.size();
							chart.setCurrentViewport(v);

							// substring(5) drops the leading "yyyy-" and leaves "MM-dd".
							String date = list.get(list.size() - 1)
									.getSleepDay()
									.substring(
											5,
											list.get(list.size() - 1)
													.getSleepDay().length());
							tv_date.setText(date
									+ "  "
									+ getWeek(list.get(list.size() - 1)
											.getSleepDay()));
							refreshUi(list.get(list.size() - 1));
						} else {
							llyt_no_data.setVisibility(View.VISIBLE);
							llyt_content.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFail(String msg) {
						llyt_no_data.setVisibility(View.VISIBLE);
						llyt_content.setVisibility(View.GONE);
						Toast.makeText(SleepDetailsActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void refreshUi(SleepDetails sleepDetails) {
		tv_sleep_time.setText(sleepDetails.getGood());
		tv_sleep_time2.setText(sleepDetails.getNormal());
		tv_sleep_time3.setText(sleepDetails.getSumSleepTime());
		tv_sleep_time4.setText(sleepDetails.getPoor());
		// Start and end are stored as seconds and are multiplied by 1000 to get a millisecond
		// Date. A padded "0" shows the epoch time in the device's time zone.
		Date startDate = new Date(Long.parseLong(sleepDetails.getStartSleep())
				* 1000);
		tv_sleep_time5.setText(DateTool.DateToStr(startDate, "HH:mm"));
		Date endDate = new Date(Long.parseLong(sleepDetails.getEndSleep())
				* 1000);
		tv_sleep_time6.setText(DateTool.DateToStr(endDate, "HH:mm"));
	}

	/**
	 * 点选图表中的数据所触发的事件
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
			// The tapped bar turns red, and the previous bar turns green only if it is a different
			// object, so tapping the same bar twice keeps it red.
			value.setColor(ChartUtils.COLOR_RED);
			if (lastSubcolumnValue != null && lastSubcolumnValue != value) {
				lastSubcolumnValue.setColor(ChartUtils.COLOR_GREEN);
			}
			// columnIndex can be used directly as a list index because each column was created
			// from list entry i in generateDefaultDataSelected.
			String date = list
					.get(columnIndex)
					.getSleepDay()
					.substring(
							5,
							list.get(columnIndex).getSleepDay().length());
			tv_date.setText(date + "  "
					+ getWeek(list.get(columnIndex).getSleepDay()));
			lastSubcolumnValue = value;
			refreshUi(list.get(columnIndex));
		}

		@Override
		public void onValueDeselected() {
		}

	}

	/**
	 * 生成图表的数据，其中columnIndex为选中的tab的下标
	 */
	private void generateDefaultDataSelected(List<SleepDetails> localList,
			int columnIndex) {
		// One single-bar column is made per entry, with the bar height equal to getSumSleepTime
		// parsed as an int.
		int numColumns = localList.size();
		// Column can have many subcolumns, here set one by default.
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;

		// 控制x轴上面的日期显示
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();

		SleepDetails details;
		for (int i = 0; i < numColumns; ++i) {

			details = localList.get(i);
			// substring(8) keeps only the day of the month from "yyyy-MM-dd" for the x-axis label.
			axisXValues.add(new AxisValue(i).setLabel(details.getSleepDay()
					.substring(8, details.getSleepDay().length())));
			values = new ArrayList<SubcolumnValue>();

			// 判断是否获取到数据
			if (details != null) {
				// 设置选中的是哪天
				if (columnIndex == i) {
					// The assignment inside add records the initially selected value, so the first
					// tap can restore it to green.
					values.add(lastSubcolumnValue = new SubcolumnValue(
							Integer.parseInt(details.getSumSleepTime()),
							ChartUtils.COLOR_RED));
				} else {
					values.add(new SubcolumnValue(Integer.parseInt(details
							.getSumSleepTime()), ChartUtils.COLOR_GREEN));
				}
			} else if (columnIndex == i) {
				values.add(lastSubcolumnValue = new SubcolumnValue(0.0f,
						ChartUtils.COLOR_RED));
			} else {
				values.add(new SubcolumnValue(0.0f, ChartUtils.COLOR_GREEN));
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
			// The bottom axis uses the per-day labels built above, and the left axis is removed.
			data.setAxisXBottom(new Axis(axisXValues).setHasLines(true));
			data.setAxisYLeft(null);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}
		// Replaces the whole chart data, so all colours follow the columnIndex passed in and not
		// any earlier tap.
		chart.setColumnChartData(data);
	}

	/**
	 * Parses "yyyy-MM-dd" and returns the matching short name from days. If parsing fails, the
	 * exception is printed and the Calendar keeps the current time, so today's weekday name is
	 * returned.
	 */
	private String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += days[0];
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += days[1];
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += days[2];
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += days[3];
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += days[4];
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += days[5];
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += days[6];
		}
		return Week;
	}

}
