/*
 * Shows a week-by-week sleep summary as a three-column grid of week ranges inside a ViewFlipper,
 * above a stacked column chart with one bar per day. Tapping a cell, paging the scroll view or
 * flinging the grid changes selectPostion and calls chooseDate. chooseDate writes the month to the
 * activity's tv_date label and has initData load that range's local sleep data, fill the averages
 * and redraw the chart. selectPostion, weekAdapter and dayNumbers are shared by all these paths.
 * Paging past either edge builds a new adapter and grid and flips them in.
 */
package com.king.world.health.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.king.world.health.R;
import com.king.world.health.adapter.WeekAdapter;
import com.king.world.health.bean.WeekSleepData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.MyBigDecimal;
import com.king.world.health.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 睡眠
 */
public class WeekSleepFragment extends BaseFragment implements
		OnGestureListener {
	/**
	 * Between transitions it holds one grid: nextDate and preDate add the new grid at index 1,
	 * flip to it, then remove index 0.
	 */
	private ViewFlipper flipper1 = null;
	private GridView gridView = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Kept in 0..2 by next and pre, and used as the index into weekAdapter.getDateMaps().
	 */
	private int selectPostion = 0;
	/**
	 * Replaced from the adapter each time a new adapter is built; the click listener reads it to
	 * log the tapped cell.
	 */
	private String[] dayNumbers = new String[7];
	private WeekAdapter weekAdapter;

	private ColumnChartView chart;
	private ColumnChartData data;

	private boolean hasAxes = true;
	private boolean hasLabels = false;
	private boolean hasLabelForSelected = false;
	private int dataType = DEFAULT_DATA;
	private static final int DEFAULT_DATA = 0;
	/**
	 * Y-axis labels sit at axis values 0..6, and each bar height is hours times 0.5, so label "2i
	 * h" lines up with height i; for example 8 hours gives 4, which sits at "8h".
	 */
	private String[] times = new String[] { "0", "2h", "4h", "6h", "8h", "10h",
			"12h" };
	/**
	 * Refilled by generateLocalData with an M/dd label for each of the seven columns.
	 */
	private String[] dates = new String[7];
	private TextView tv_asleep_time, tv_wake_up_time, tv_sleep_time;
	private MyScrollView scrollView;
	private LinearLayout llyt_no_data;
	/**
	 * generateLocalData reads entries 0 to 6, so each loaded range needs at least seven records.
	 */
	List<WeekSleepData.SleepInfo> sleepInfos;
	public static WeekSleepFragment newInstance() {

		WeekSleepFragment fragment = new WeekSleepFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_week_sleep, null);
		return view;
	}

	/**
	 * 添加GridView
	 */
	private void addGridView() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each call makes a new grid and overwrites the field, so nextDate and preDate call this
		// before building their adapter.
		gridView = new GridView(getActivity());

		gridView.setNumColumns(3);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);

		// Touches go to the GestureDetector so that a horizontal fling on the grid reaches
		// onFling.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 将该Touch事件交给GestureDetector处理
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String scheduleDay = dayNumbers[position];
				Log.i("wl", "day:" + scheduleDay);

				// The field, the adapter highlight and the loaded data are updated together so all
				// three point to the tapped cell.
				selectPostion = position;
				weekAdapter.setSeclection(selectPostion);
				weekAdapter.notifyDataSetChanged();
				chooseDate(selectPostion);
			}
		});
		gridView.setLayoutParams(params);
	}

	@Override
	protected void findViews(View v) {
		// Must exist before the grid is added, because the grid's touch listener calls it.
		gestureDetector = new GestureDetector(this);

		flipper1 = (ViewFlipper) v.findViewById(R.id.flipper1);
		weekAdapter = new WeekAdapter(getActivity(), new Date(), 0);

		addGridView();
		// The adapter is created before the grid gets it, and its initial selection becomes
		// selectPostion.
		dayNumbers = weekAdapter.getDayNumbers();
		gridView.setAdapter(weekAdapter);// 设置菜单Adapter
		selectPostion = weekAdapter.getSeclection();
		gridView.setSelection(selectPostion);
		flipper1.addView(gridView, 0);

		chart = (ColumnChartView) v.findViewById(R.id.chart);
		chart.setZoomEnabled(false);
		tv_asleep_time = (TextView) v.findViewById(R.id.tv_asleep_time);
		tv_wake_up_time = (TextView) v.findViewById(R.id.tv_wake_up_time);
		tv_sleep_time = (TextView) v.findViewById(R.id.tv_sleep_time);
		scrollView = (MyScrollView) v.findViewById(R.id.scrollView);
		llyt_no_data = (LinearLayout) v.findViewById(R.id.llyt_no_data);
		// Scroll-view paging moves the selection one cell, wrapping into a new set of weeks at the
		// edges.
		scrollView.setOnPageChange(new MyScrollView.OnPageChange() {
			
			@Override
			public void prePage() {
				pre();
			}
			
			@Override
			public void nextPage() {
				next();
			}
		});
	}

	@Override
	protected void initViews() {
		chart.setOnValueTouchListener(new ValueTouchListener());
		chart.setScrollEnabled(false);
		// Loads the initially selected range once the listeners are set.
		chooseDate(selectPostion);
	}

	@Override
	public void onResume() {
		super.onResume();
		// tv_date is in the activity's layout; it is reset here because other fragments may share
		// the label.
		TextView date = (TextView) getActivity().findViewById(R.id.tv_date);
		date.setText(DateTool.DateToStr(
				(Date) ((Map) weekAdapter.getDateMaps().get(selectPostion))
						.get("startTime"), "yyyy/MM"));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			TextView date = (TextView) getActivity().findViewById(
					R.id.tv_date);
			date.setText(DateTool.DateToStr(
					(Date) ((Map) weekAdapter.getDateMaps().get(selectPostion))
							.get("startTime"), "yyyy/MM"));
		}
	}

	public void next() {
		// At the last cell, selection wraps to 0 and the following weeks are loaded. Otherwise it
		// steps forward, for example 1 to 2 followed by chooseDate(2).
		if (selectPostion == 2) {
			selectPostion = 0;
			nextDate();
		} else {
			selectPostion++;
			chooseDate(selectPostion);
			weekAdapter.setSeclection(selectPostion);
			weekAdapter.notifyDataSetChanged();
		}
	}

	public void pre() {
		// Mirror of next: from cell 0, selection wraps to 2 and the earlier weeks are loaded.
		if (selectPostion == 0) {
			selectPostion = 2;
			preDate();
		} else {
			selectPostion--;
			chooseDate(selectPostion);
			weekAdapter.setSeclection(selectPostion);
			weekAdapter.notifyDataSetChanged();
		}
	}

	private void nextDate() {
		addGridView();
		// The right side is evaluated with the old adapter, so the new range is built from the
		// startTime of the outgoing cell 2, with mode 2.
		weekAdapter = new WeekAdapter(getActivity(), (Date) ((Map) weekAdapter
				.getDateMaps().get(2)).get("startTime"), 2);
		dayNumbers = weekAdapter.getDayNumbers();
		gridView.setAdapter(weekAdapter);
		// Uses the current selectPostion. next sets it to 0 first, while onFling leaves it as it
		// was.
		chooseDate(selectPostion);
		flipper1.addView(gridView, 1);
		weekAdapter.setSeclection(selectPostion);
		flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_left_in));
		flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_left_out));
		// Showing the next child and then removing index 0 leaves only the new grid in the
		// flipper.
		flipper1.showNext();
		flipper1.removeViewAt(0);
	}

	private void preDate() {
		addGridView();
		weekAdapter = new WeekAdapter(getActivity(), (Date) ((Map) weekAdapter
				.getDateMaps().get(0)).get("endTime"), 1);
		dayNumbers = weekAdapter.getDayNumbers();
		gridView.setAdapter(weekAdapter);
		chooseDate(selectPostion);
		flipper1.addView(gridView, 1);
		weekAdapter.setSeclection(selectPostion);
		flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_right_in));
		flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_right_out));
		flipper1.showPrevious();
		flipper1.removeViewAt(0);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		// A fling of more than 80 pixels to the left loads later weeks, and to the right earlier
		// ones. For example, x going from 300 to 200 gives 100 > 80, so nextDate runs.
		if (e1.getX() - e2.getX() > 80) {
			nextDate();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			preDate();
			return true;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;

	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 选择时期
	 * 
	 * @param select
	 */
	private void chooseDate(int select) {
		// Dates go out as yyyy-MM-dd strings and initData parses them back, so the time of day is
		// dropped from both bounds.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);

		TextView date = (TextView) getActivity().findViewById(R.id.tv_date);
		date.setText(DateTool.DateToStr(
				(Date) ((Map) weekAdapter.getDateMaps().get(select)).get("startTime"),
				"yyyy/MM"));

		initData(format.format((Date) ((Map) weekAdapter.getDateMaps().get(select))
				.get("startTime")), format.format((Date) ((Map) weekAdapter
				.getDateMaps().get(select)).get("endTime")));
	}

	/**
	 * 选择某个月
	 * 
	 * @param date
	 */
	public void chooseMonth(Date date) {

		// After jumping to a month, the middle cell is selected and loaded.
		selectPostion = 1;
		weekAdapter.chooseMonth(date, 0);
		chooseDate(selectPostion);
		weekAdapter.setSeclection(selectPostion);
		weekAdapter.notifyDataSetChanged();
	}

	private void initData(String start, String end) {
		// The range bounds are passed as epoch milliseconds to the local query.
		DeviceDataController controller = new DeviceDataController();
		WeekSleepData data = controller.getWeekSleepsDataByLocal(
				DateTool.StrToDate(start, "yyyy-MM-dd").getTime(),
				DateTool.StrToDate(end, "yyyy-MM-dd").getTime(), getActivity());

		// With no result or no sleep array, the placeholder is shown and the scroll view is
		// hidden.
		if (data == null || data.getSleepArr() == null) {
			llyt_no_data.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			sleepInfos = data.getSleepArr();
			tv_asleep_time.setText(data.getAvgStart());
			tv_wake_up_time.setText(data.getAvgEnd());
			tv_sleep_time.setText(DateTool.minTimeFormat(data.getAvgDuration()));
			generateLocalData();
			// 设置可见范围
			Viewport v = new Viewport(chart.getMaximumViewport());
			v.left = -0.5f;
			v.right = 7;
			v.bottom = -0.5f;
			v.top = 6;
			chart.setCurrentViewport(v);
			llyt_no_data.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据本地睡眠数据生成柱状图
	 */
	private void generateLocalData() {
		int columnNum = 7;// 每天一根
		int subColumnNum = 3;// 清醒、浅睡、深睡
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> subcolumnValues;
		Column column;
		Calendar instance = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format1 = new SimpleDateFormat("M/dd");
		for (int i = 0; i < columnNum; i++) {
			subcolumnValues = new ArrayList<SubcolumnValue>();
			// rTime is multiplied by 1000L as a long, turning seconds into milliseconds without
			// int overflow.
			dates[i] = format1.format(new Date(sleepInfos.get(i).rTime * 1000L));
			instance.setTime(new Date());
			// Three stacked subcolumns per day in order: awake, light sleep, then deep sleep.
			for (int j = 0; j < subColumnNum; ++j) {
				switch (j) {
				case 0:
					// The awake value over 60 is halved to fit the axis; for example 90 gives 1.5,
					// which is drawn as 0.75, below the "2h" mark.
					float v1 = (float) MyBigDecimal.div(
							(sleepInfos.get(i).awakeSleep), 60, 2);
					subcolumnValues.add(new SubcolumnValue(v1 * 0.5f, Color
							.parseColor("#F8CA72"))
							.setHasGradientToTransparent(false));
					break;
				case 1:
					float v2 = (float) MyBigDecimal.div(
							(sleepInfos.get(i).lightSleep), 60, 2);
					subcolumnValues.add(new SubcolumnValue(v2 * 0.5f, Color
							.parseColor("#C8C7FF"))
							.setHasGradientToTransparent(false));
					break;
				case 2:
					float v3 = (float) MyBigDecimal.div(
							(sleepInfos.get(i).deepSleep), 60, 2);
					subcolumnValues.add(new SubcolumnValue(v3 * 0.5f, Color
							.parseColor("#726FFF"))
							.setHasGradientToTransparent(false));
					break;
				}
			}
			// Labels stay off because hasLabels and hasLabelForSelected are false.
			column = new Column(subcolumnValues);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
		}

		// Sets the field; initData's local variable of the same name is separate.
		data = new ColumnChartData(columns);

		if (hasAxes) {
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			// X axis values 0..6 match the column indices and carry the M/dd labels.
			for (int i = 0; i < dates.length; i++) {
				axisValues.add(new AxisValue(i).setLabel(dates[i]));
			}
			List<AxisValue> axisValues2 = new ArrayList<AxisValue>();
			for (int i = 0; i < times.length; i++) {
				axisValues2.add(new AxisValue(i).setLabel(times[i]));
			}
			data.setAxisXBottom(new Axis(axisValues));
			data.setAxisYLeft(new Axis(axisValues2));
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}

		// Each bar fills 40% of its slot width.
		data.setFillRatio(0.4f);

		chart.setColumnChartData(data);

	}

	/**
	 * Value touches are accepted but have no effect.
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
		}

		@Override
		public void onValueDeselected() {

		}

	}
}
