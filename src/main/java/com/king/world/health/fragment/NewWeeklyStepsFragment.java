/*
 * Shows one week of step data as a seven-column bar chart with weekly summary figures, and lets
 * the user pick the week from a three-cell grid held in a ViewFlipper, where each cell maps to a
 * start and end date. Every selection, whether a tap, a page callback from MyScrollView or a wrap
 * in next/pre, goes through chooseDate. chooseDate rewrites the tv_date header owned by the host
 * activity and passes the cell's dates to initData. initData loads local data and either shows the
 * no-data layout or builds the chart (generateLocalData), sets its viewport and fills the summary
 * (showData). Moving past either end cell, or flinging the grid, builds a new grid and adapter for
 * the neighbouring range and animates the flipper to it.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garsavan.library.system.widget.ColorArcProgressBar3;
import com.king.world.health.R;
import com.king.world.health.adapter.WeekAdapter;
import com.king.world.health.bean.WeekStepsData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.Utils;
import com.king.world.health.view.MyScrollView;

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
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 按周统计图表绘制fragment
 */
public class NewWeeklyStepsFragment extends BaseFragment implements GestureDetector.OnGestureListener {

	/**
	 * Third WeekAdapter argument for the first grid; nextDate and preDate pass 2 and 1 instead.
	 */
	private static final int DEFAULT_DATA=0;
	private ColumnChartView chart;
	private ColumnChartData data;
	private WeekStepsData weekStepsData;
	/**
	 * One entry per day; generateLocalData reads indices 0 to 6, so the list must hold at least
	 * seven entries.
	 */
	private List<WeekStepsData.StepData> stepDatas;
	private MyScrollView scrollView;
	private ViewFlipper flipper1 = null;
    private GridView gridView = null;
    private GestureDetector  gestureDetector = null;
    private WeekAdapter weekAdapter;
    
    /**
     * Index of the selected cell in the current grid, kept within 0 to 2 by next and pre; showData
     * also uses it to look up the week start for the progress bar.
     */
    private int selectPostion = 0;

    private ColorArcProgressBar3 progressBar3;
    
    private TextView tv_step;
    private TextView tv_steps;
    private TextView tv_distance;
    private TextView tv_time;
    private TextView tv_calorie;

	
	/**
	 * X-axis labels in "M/dd" form, one per column, refilled by generateLocalData on every load.
	 */
	private String[] dates = new String[7];
	
	// 图例上数字显示方式
	private boolean hasAxes = true;
	private boolean hasLabels = true;
	/**
	 * Passed to every column, so with this false the value labels show on all bars, not only a
	 * touched one.
	 */
	private boolean hasLabelForSelected = false;

	
	private LinearLayout llyt_no_data;
	
	public static NewWeeklyStepsFragment newInstance() {
		NewWeeklyStepsFragment fragment = new NewWeeklyStepsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_week_steps, null);
		return v;
	}

	 // 天数
     private String[] dayNumbers = new String[7];

	/**
	 * Builds the first grid around today's date and puts it as flipper child 0, then wires the
	 * views. The progress bar maximum of 7 matches the "n/7" text set in showData. Page callbacks
	 * from MyScrollView are routed to pre and next.
	 */
	@Override
	protected void findViews(View v) {
		gestureDetector = new GestureDetector(this);
		 flipper1 = (ViewFlipper) v.findViewById(R.id.flipper1);
         weekAdapter = new WeekAdapter(getActivity(), new Date(), DEFAULT_DATA);
         addGridView();
         dayNumbers = weekAdapter.getDayNumbers();
         gridView.setAdapter(weekAdapter);
         // Taken from the adapter so initViews loads whichever cell the adapter marks as selected.
         selectPostion = weekAdapter.getSeclection();
         gridView.setSelection(selectPostion);
         flipper1.addView(gridView, 0);
        chart = (ColumnChartView) v.findViewById(R.id.chart);
        chart.setZoomEnabled(false);
        scrollView = (MyScrollView) v.findViewById(R.id.scrollView);
        llyt_no_data = (LinearLayout) v.findViewById(R.id.llyt_no_data);
        progressBar3 = (ColorArcProgressBar3) v.findViewById(R.id.bar1);
        progressBar3.setMaxValues(7);
        progressBar3.setHintString(getString(R.string.standard));
        tv_step = (TextView) v.findViewById(R.id.tv_step);
        tv_steps = (TextView) v.findViewById(R.id.tv_steps);
        tv_distance = (TextView) v.findViewById(R.id.tv_distance);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_calorie = (TextView) v.findViewById(R.id.tv_calorie);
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
	

	/**
	 * Depends on weekAdapter and selectPostion set in findViews. Scrolling is disabled so the
	 * viewport fixed in initData stays put.
	 */
	@Override
	protected void initViews() {
		chart.setOnValueTouchListener(new ValueTouchListener());
		chart.setScrollEnabled(false);
		chooseDate(selectPostion);//加载本周数据
	}


	
	/**
	 * tv_date belongs to the activity, so the header is rewritten with the year and month of the
	 * selected week's start each time the fragment resumes or, below, is shown again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		TextView tvDate = (TextView) getActivity().findViewById(R.id.tv_date);
		tvDate.setText(DateTool.DateToStr((Date) weekAdapter.getDateMaps().get(selectPostion).get("startTime"), "yyyy/MM"));
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			TextView tvDate = (TextView) getActivity().findViewById(R.id.tv_date);
			tvDate.setText(DateTool.DateToStr((Date) weekAdapter.getDateMaps().get(selectPostion).get("startTime"), "yyyy/MM"));
		}
	}
	
	
	/**
	 * Creates a fresh three-column grid and stores it in gridView; callers must then set an
	 * adapter and add it to the flipper. Raw touches go to gestureDetector so a horizontal fling
	 * can switch ranges, while taps select a cell.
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

             public boolean onTouch(View v, MotionEvent event) {
                 return gestureDetector.onTouchEvent(event);
             }
         });
         gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 Log.i("wl", "day:"+dayNumbers[position]);
                 
                 // Updated before chooseDate because showData reads selectPostion for the progress
                 // bar date.
                 selectPostion = position;
                 chooseDate(selectPostion);
                 weekAdapter.setSeclection(position);
                 weekAdapter.notifyDataSetChanged();
             }
         });;
         gridView.setLayoutParams(params);
	}
	
	/**
	 * Dates are formatted to "yyyy-MM-dd" strings here and parsed back to milliseconds in
	 * initData.
	 */
	private void chooseDate(int postion) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		TextView tvDate = (TextView) getActivity().findViewById(R.id.tv_date);
		tvDate.setText(DateTool.DateToStr((Date) weekAdapter.getDateMaps().get(postion).get("startTime"),"yyyy/MM"));
		initData(df.format((Date) weekAdapter.getDateMaps().get(postion).get("startTime")), 
				df.format((Date) weekAdapter.getDateMaps().get(postion).get("endTime")));
	}

	/**
	 * Refills the current adapter for the given date and forces the middle cell, position 1, to be
	 * selected and loaded.
	 */
	public void chooseMonth(Date date) {
		selectPostion = 1;
		weekAdapter.chooseMonth(date, 0);
		chooseDate(selectPostion);
		weekAdapter.setSeclection(selectPostion);
		weekAdapter.notifyDataSetChanged();
	}

	/**
	 * From cell 0 or 1 this moves one cell right in the same grid. From cell 2 it wraps to 0 and
	 * nextDate builds a new grid. For example, selectPostion 2 becomes 0 and the new grid's cell 0
	 * is loaded.
	 */
	public void next() {
		if (selectPostion == 2) {
			selectPostion = 0;
			nextDate();
			return;
		}
		++selectPostion;
		chooseDate(selectPostion);
		weekAdapter.setSeclection(selectPostion);
		weekAdapter.notifyDataSetChanged();
	}

	/**
	 * Mirror of next: from cell 0 it wraps to 2 and preDate builds the earlier grid, loading its
	 * last cell.
	 */
	public void pre() {
		if (selectPostion == 0) {
			selectPostion = 2;
			preDate();
			return;
		}
		--selectPostion;
		chooseDate(selectPostion);
		weekAdapter.setSeclection(selectPostion);
		weekAdapter.notifyDataSetChanged();
	}

	/**
	 * The constructor argument reads the old adapter's cell 2 start before the field is replaced.
	 * The new adapter must be assigned before chooseDate, which reads weekAdapter's date maps. The
	 * new grid is added at index 1 and shown, then the old child at 0 is removed, so the flipper
	 * keeps one grid.
	 */
	private void nextDate() {
		addGridView();
        weekAdapter = new WeekAdapter(getActivity(), (Date) weekAdapter.getDateMaps().get(2).get("startTime"), 2);
        dayNumbers = weekAdapter.getDayNumbers();
        gridView.setAdapter(weekAdapter);
        chooseDate(selectPostion);
        flipper1.addView(gridView, 1);
        weekAdapter.setSeclection(selectPostion);
        flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
        flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
        flipper1.showNext();
        flipper1.removeViewAt(0);
	}

	/**
	 * Seeds the new adapter with cell 0's end time. With two children showing index 0,
	 * showPrevious wraps to index 1, the new grid, before the old one is removed.
	 */
	private void preDate() {
		addGridView();
		weekAdapter = new WeekAdapter(getActivity(), (Date) weekAdapter.getDateMaps().get(0).get("endTime"), 1);
        dayNumbers = weekAdapter.getDayNumbers();
        gridView.setAdapter(weekAdapter);
        chooseDate(selectPostion);
        flipper1.addView(gridView, 1);
        weekAdapter.setSeclection(selectPostion);
        flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
        flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
        flipper1.showPrevious();
        flipper1.removeViewAt(0);
	}
	
	/**
	 * A horizontal drag of more than 80 pixels switches grids. For example, x going from 300 to
	 * 200 gives 100, so the later range loads. selectPostion is kept, so the same cell position is
	 * loaded in the new grid.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getX() - e2.getX() > 80) {// Left
            nextDate();
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            preDate();
            return true;
        }
        return false;
	}

	

	/**
	 * Only flings are acted on; the remaining gesture callbacks consume nothing.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
	 * A null result or null day list shows the no-data layout and hides the scroll view. Otherwise
	 * the chart data is built before the viewport is set. An x range of -0.5 to 7.0 keeps the
	 * seven columns at 0..6 inside with margin. The top equals the week's highest count, so the
	 * tallest bar reaches the top edge.
	 */
	private void initData(String beginDate, String endDate) {
		DeviceDataController deviceDataController = new DeviceDataController();
		weekStepsData = deviceDataController.getWeekStepsDataByLocal(
				DateTool.StrToDate(beginDate, "yyyy-MM-dd").getTime(), DateTool.StrToDate(endDate, "yyyy-MM-dd").getTime(),getActivity());
		if (weekStepsData == null||weekStepsData.getStepData()==null) {
			llyt_no_data.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		} else {
			stepDatas = weekStepsData.getStepData();
			generateLocalData();
			Viewport v = new Viewport(chart.getMaximumViewport());
			v.left = -0.5f;
			v.right = 7.0f;
			v.bottom = -0.5f;
			v.top = ListMax(stepDatas);
			chart.setCurrentViewport(v);
			showData(weekStepsData);
			llyt_no_data.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the largest stepNum, or 0 for an empty list. For example, counts 3000, 8000 and 5000
	 * give 8000.
	 */
	public int ListMax(List<WeekStepsData.StepData> beanL) {
		int maxt = 0;
		try {
			int len = beanL.size();
			if (len >= 1) {
				maxt = beanL.get(0).stepNum;
			}
			for (int i = 0; i < len; i++) {
				if (beanL.get(i).stepNum > maxt) {
					maxt = beanL.get(i).stepNum;
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return maxt;
	}
	
	/**
	 * Distance and calories are divided by 1000 before formatting. For example, an average
	 * distance of 4500 shows as "4.50km", or converted by Utils.kmToMi when the unit setting is
	 * false. Calories of 123456 show as "123.5kcal".
	 */
	private void showData(WeekStepsData weekStepsData) {
		DecimalFormat df = new DecimalFormat( "0.00");
		DecimalFormat df1 = new DecimalFormat( "0.0");
		progressBar3.setContentString(weekStepsData.gettDayNum()+"/" +7);
		progressBar3.setCurrentValues(weekStepsData.gettDayNum(), (Date) weekAdapter.getDateMaps().get(selectPostion).get("startTime"));
		
		tv_step.setText(String.valueOf(weekStepsData.getSumStep()));
		tv_steps.setText(String.valueOf(weekStepsData.getAvgStep()));
		if (SharedPreferencesUtils.getUnit()) {
			tv_distance.setText(df.format((float)weekStepsData.getAvgDist()/1000) + "km");
		}else{
			tv_distance.setText(df.format(Utils.kmToMi((float)weekStepsData.getAvgDist()/1000)) + "mi");
		}
		tv_time.setText(String.valueOf(weekStepsData.getAvgTime()) + "min");
		tv_calorie.setText(df1.format((float)weekStepsData.getAvgCal()/1000) + "kcal");
	}	
	
	
	/**
	 * Builds seven columns from stepDatas, one per day, each holding a single blue subcolumn of
	 * that day's stepNum. Each stepDay in "yyyy-MM-dd" form becomes an "M/dd" label. The y axis
	 * goes on the right with labels capped at five characters.
	 */
	private void generateLocalData() {
		int numSubcolumns = 1;
		int numColumns = 7;
		SimpleDateFormat df = null;
		Calendar calendar = Calendar.getInstance();
		df = new SimpleDateFormat("M/dd");
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		for (int i = 0; i < numColumns; ++i) {

			values = new ArrayList<SubcolumnValue>();
			dates[i] = df.format(DateTool.StrToDate(stepDatas.get(i).stepDay, "yyyy-MM-dd"));
			calendar.setTime(new Date());
			
			for (int j = 0; j < numSubcolumns; ++j) {
				values.add(new SubcolumnValue(stepDatas.get(i).stepNum, Color.parseColor("#3AA4FF"))
						.setHasGradientToTransparent(false));
			}

			Column column = new Column(values);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
		}

		data = new ColumnChartData(columns);

		if (hasAxes) {
			List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
			
			for(int i=0;i<dates.length;i++){
				axisValuesX.add(new AxisValue(i).setLabel(dates[i]));
			}
			
			Axis axisX = new Axis(axisValuesX);
			data.setAxisXBottom(axisX);
			data.setAxisYRight(new Axis().setMaxLabelChars(5));

		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}
		// Each bar fills a fifth of its column slot.
		data.setFillRatio(0.2f);// 条形图宽度
		chart.setColumnChartData(data);
	}

	/**
	 * 图形可点击回调
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		/**
		 * Bar selection triggers no action here beyond the chart's own handling.
		 */
		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
		}

		@Override
		public void onValueDeselected() {
		}

	}

	
}
