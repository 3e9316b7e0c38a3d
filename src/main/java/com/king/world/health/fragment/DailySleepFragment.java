/*
 * Shows one day's sleep record under a swipeable strip of the seven days of a week. findViews
 * reads the start date from the host activity's intent, works out which week of the month it falls
 * in, and binds a DateAdapter to a seven-column GridView held in a ViewFlipper. A tap on the
 * strip, a page gesture on the scroll view or a fling across the strip picks a day. That day's
 * Date is built from the adapter's year and month and the dayNumbers entry at selectPostion, then
 * passed to initData. initData loads the stored record and fills the histogram and text views, or
 * shows the empty layout. currentYear, currentMonth, currentWeek and currentNum are shared state
 * that preDate, nextDate and getCurrent move together, and the adapter is rebuilt after each
 * change.
 */
package com.king.world.health.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.adapter.DateAdapter;
import com.king.world.health.bean.DailySleeepData;
import com.king.world.health.bean.SpecialCalendar;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.CustomHistogram;
import com.king.world.health.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnGestureListener so that touches on the strip, passed through gestureDetector, reach
 * onFling.
 */
public class DailySleepFragment extends BaseFragment implements OnGestureListener {

	private TextView tvDate;
	/**
	 * currentYear, currentMonth and currentWeek name the week the strip shows; getCurrent keeps
	 * currentWeek within 1..currentNum, the week count of currentMonth.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int currentWeek;
	private int currentNum;
	private ViewFlipper flipper1 = null;
	private GridView gridView = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Parsed from the start date by initDate; week_c is that date's week within its month.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private int week_c = 0;
	private int week_num = 0;
	private String currentDate = "";
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 某月第一天是星期几
	private int weeksOfMonth = 0;// 一个月的总周数

	private SpecialCalendar sc = null;

	private DateAdapter dateAdapter;

	private boolean isLeapyear = false; // 是否为闰年
	/**
	 * Column 0..6 of the selected day; preDate and nextDate keep it, so a fling lands on the same
	 * weekday column of the new week.
	 */
	private int selectPostion = 0;
	/**
	 * Day-of-month strings for the seven columns, re-read from the adapter each time it is rebuilt
	 * and indexed by selectPostion.
	 */
	private String[] dayNumbers = new String[7];// 保存当前周每一天的天数值

	private Date mDate;
	private CustomHistogram customHistogram;

	private TextView tv_sleep_time;
	private TextView tv_deep_time;
	private TextView tv_light_time;
	private TextView tv_wake_up_time;
	private TextView tv_sleep_quality;
	private TextView tv_sleep_quality_tip;
	private TextView tv_start_sleep;
	private TextView tv_start_sleep_tip;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private SpannableString msp = null;
	private MyScrollView scrollView;
	private LinearLayout llyt_no_data;
	//1:普通数据  2：新数据
	private int watchType;
	
	/**
	 * Takes no arguments; the start date comes from the activity's intent in findViews.
	 */
	public static DailySleepFragment newInstance() {

		DailySleepFragment fragment = new DailySleepFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the root's layout_* attributes are not applied from the container.
		return inflater.inflate(R.layout.fragment_daily_sleep, null);
	}

	@Override
	protected void findViews(View v) {
		// Expects the activity's intent to carry a Date under the "date" extra.
		mDate=(Date)getActivity().getIntent().getSerializableExtra("date");

		// Must run before the adapter is built, since it sets currentYear, currentMonth and
		// currentWeek.
		initDate(mDate);

		gestureDetector = new GestureDetector(this);
		flipper1 = (ViewFlipper) v.findViewById(R.id.flipper1);

		dateAdapter = new DateAdapter(getActivity(), mDate, currentYear, currentMonth,
				currentWeek, currentWeek == 1);

		// Creates the gridView field that the adapter is attached to below, so it must come first.
		addGridView();

		dayNumbers = dateAdapter.getDayNumbers();

		gridView.setAdapter(dateAdapter);
		selectPostion = dateAdapter.getTodayPosition();
		gridView.setSelection(selectPostion);

		// The flipper holds one grid at index 0; preDate and nextDate add the new grid at 1 and
		// then remove index 0.
		flipper1.addView(gridView, 0);

		customHistogram = (CustomHistogram) v
				.findViewById(R.id.customHistogram);
		tv_sleep_time = (TextView) v.findViewById(R.id.tv_sleep_time);
		tv_deep_time = (TextView) v.findViewById(R.id.tv_deep_time);
		tv_light_time = (TextView) v.findViewById(R.id.tv_light_time);
		tv_wake_up_time = (TextView) v.findViewById(R.id.tv_wake_up_time);
		tv_sleep_quality = (TextView) v.findViewById(R.id.tv_sleep_quality);
		tv_sleep_quality_tip = (TextView) v.findViewById(R.id.tv_sleep_quality_tip);
		tv_start_sleep = (TextView) v.findViewById(R.id.tv_start_sleep);
		tv_start_sleep_tip = (TextView) v.findViewById(R.id.tv_start_sleep_tip);
		tv_start_time = (TextView) v.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) v.findViewById(R.id.tv_end_time);
		scrollView = (MyScrollView) v.findViewById(R.id.scrollView);
		llyt_no_data = (LinearLayout) v.findViewById(R.id.llyt_no_data);
		// Page gestures on the scroll view step one day back or forward through pre and next.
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
		// Both branches load the start date; the watch-type rules are applied inside initData.
		if(SharedPreferencesUtils.getWatchType().equals("4")) {
			initData(mDate);
		}else{
			initData(mDate);
		}

	}

	/**
	 * The header is set from the date as passed, before any watch-type shift below.
	 */
	private void initData(Date date){
		((TextView)getActivity().findViewById(R.id.tv_date))
				.setText(DateTool.DateToStr(date, "yyyy/MM"));
		DeviceDataController dc = new DeviceDataController();
		DailySleeepData bean;
		watchType = 1;
		if(SharedPreferencesUtils.getWatchType().equals("4")
				||SharedPreferencesUtils.getWatchType().equals("1")
				||SharedPreferencesUtils.getWatchType().equals("7")
				||SharedPreferencesUtils.getWatchType().equals("11")
				||SharedPreferencesUtils.getWatchType().equals("20")){
			watchType = 2;
			if(SharedPreferencesUtils.getWatchType().equals("4")){
				// Type "4" reads the record stored one day earlier: 86,400,000 ms are taken off,
				// so choosing day D reads the key for D minus one.
				date = new Date(date.getTime() - 24*60*60*1000);
			}
		}
		bean = dc.getDailySleepsDataByLocal(DateTool.DateToStr(
				date, "yyyy-MM-dd"), watchType,getActivity());
		if (bean != null) {
			if(watchType == 2){
				// For the newer record format, the histogram's full height is sleep duration plus
				// awake time.
				customHistogram.setMaxTimes(bean.getsDuration()+bean.getAwakeSleep());
			}else{
				// Example: sDuration 420, deep 150, light 230, awake 30 gives 420 >= 410, so the
				// max is 420; with awake 50 the sum is 430, so the max becomes 470.
				if (bean.getsDuration() >= bean.getDeepSleep()
						+ bean.getLightSleep()+bean.getAwakeSleep()) {
					customHistogram.setMaxTimes(bean.getsDuration());
				} else {
					customHistogram.setMaxTimes(bean.getsDuration()+bean.getAwakeSleep());
				}
			}
			customHistogram.setSleepDatas(bean.getQualityArr());
			// Start and end are seconds; multiplying by 1000L does the arithmetic in long, so a
			// value near 1.7 billion converts without int overflow.
			tv_start_time.setText(DateTool.DateToStr(
					new Date(bean.getStartSleep() * 1000L), "HH:mm"));
			tv_end_time.setText(DateTool.DateToStr(
					new Date(bean.getEndSleep() * 1000L), "HH:mm"));
			// Text must be set before showSleepData, which restyles whatever text the view holds.
			tv_sleep_time.setText(DateTool.minTimeFormat(bean.getsDuration()));
			tv_deep_time.setText(DateTool.minTimeFormat(bean.getDeepSleep()));
			tv_light_time.setText(DateTool.minTimeFormat(bean.getLightSleep()));
			tv_wake_up_time.setText(DateTool.minTimeFormat(bean.getAwakeSleep()));
			showSleepData(tv_sleep_time);
			showSleepData(tv_deep_time);
			showSleepData(tv_light_time);
			showSleepData(tv_wake_up_time);
			// Quality 0, 1, 2 map to mode3, mode2, mode1 in reverse order; any other value leaves
			// the previous day's text in place.
			switch (bean.getsQuality()) {
				case 0:
					tv_sleep_quality
							.setText(getString(R.string.sleep_quality_mode3));
					tv_sleep_quality_tip
							.setText(getString(R.string.sleep_quality_mode3_tip));
					break;
				case 1:
					tv_sleep_quality
							.setText(getString(R.string.sleep_quality_mode2));
					tv_sleep_quality_tip
							.setText(getString(R.string.sleep_quality_mode2_tip));
					break;
				case 2:
					tv_sleep_quality
							.setText(getString(R.string.sleep_quality_mode1));
					tv_sleep_quality_tip
							.setText(getString(R.string.sleep_quality_mode1_tip));
					break;
			}

			switch (bean.gettQuality()) {
				case 0:
					tv_start_sleep.setText(getString(R.string.start_sleep_mode1));
					tv_start_sleep_tip.setText(getString(R.string.start_sleep_mode1_tip));
					break;
				case 1:
					tv_start_sleep.setText(getString(R.string.start_sleep_mode2));
					tv_start_sleep_tip.setText(getString(R.string.start_sleep_mode2_tip));
					break;
				case 2:
					tv_start_sleep.setText(getString(R.string.start_sleep_mode3));
					tv_start_sleep_tip.setText(getString(R.string.start_sleep_mode3_tip));
					break;
			}
			// Record found: hide the empty layout and show the data; otherwise the reverse,
			// leaving the old values in the hidden views.
			llyt_no_data.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}else{		
			llyt_no_data.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		((TextView)getActivity().findViewById(R.id.tv_date))
				.setText(dateAdapter.getCurrentYear(selectPostion) + "/"
						+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? "0"
						+ dateAdapter.getCurrentMonth(selectPostion)
						: dateAdapter.getCurrentMonth(selectPostion)));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only when the fragment is shown again, so the header matches this fragment's selection.
		if(!hidden) {
			((TextView)getActivity().findViewById(R.id.tv_date))
					.setText(dateAdapter.getCurrentYear(selectPostion) + "/"
							+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? "0"
							+ dateAdapter.getCurrentMonth(selectPostion)
							: dateAdapter.getCurrentMonth(selectPostion)));
		}
	}

	/**
	 * Moves one column right within the week; from column 6 it wraps to column 0 and nextDate
	 * loads the following week.
	 */
	public void next() {
		if (selectPostion == 6) {
			selectPostion = 0;
			nextDate();
		} else {
			selectPostion++;
			((TextView)getActivity().findViewById(R.id.tv_date))
					.setText(dateAdapter.getCurrentYear(selectPostion) + "/"
							+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? "0"
							+ dateAdapter.getCurrentMonth(selectPostion)
							: dateAdapter.getCurrentMonth(selectPostion)));
			dateAdapter.setSeclection(selectPostion);
			dateAdapter.notifyDataSetChanged();

			// The parts are not padded, so the "yyyy-M-d" pattern is used to parse strings such as
			// a year followed by "-3-7".
			Date date = DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion)
					+ "-" + (dateAdapter.getCurrentMonth(selectPostion)) + "-"
					+ dayNumbers[selectPostion], "yyyy-M-d");

			initData(date);
		}
	}

	/**
	 * Mirror of next: moves one column left, and from column 0 it wraps to column 6 of the
	 * previous week through preDate.
	 */
	public void pre() {
		if (selectPostion == 0) {
			selectPostion = 6;
			preDate();
		} else {
			selectPostion--;
			((TextView)getActivity().findViewById(R.id.tv_date))
					.setText(dateAdapter.getCurrentYear(selectPostion) + "/"
							+ (dateAdapter.getCurrentMonth(selectPostion) < 10 ? "0"
							+ dateAdapter.getCurrentMonth(selectPostion)
							: dateAdapter.getCurrentMonth(selectPostion)));
			dateAdapter.setSeclection(selectPostion);
			dateAdapter.notifyDataSetChanged();

			Date date = DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion)
					+ "-" + (dateAdapter.getCurrentMonth(selectPostion)) + "-"
					+ dayNumbers[selectPostion], "yyyy-M-d");

			initData(date);
		}
	}

	private void preDate() {
		addGridView(); // 添加一个gridView
		// getCurrent then moves the week into range, possibly rolling back into the previous month
		// or year.
		currentWeek--;
		getCurrent();
		dateAdapter = new DateAdapter(getActivity(), mDate, currentYear, currentMonth,
				currentWeek, currentWeek == 1);

		dayNumbers = dateAdapter.getDayNumbers();
		gridView.setAdapter(dateAdapter);

		LogUtil.i(
				"wl",
				"-----onFling----"
						+ dateAdapter.getCurrentYear(selectPostion)
						+ "年"
						+ dateAdapter.getCurrentMonth(selectPostion)
						+ "月"
						+ dayNumbers[selectPostion] + "日");

		// With the old grid at 0 and the new one at 1, showPrevious wraps to index 1; removing
		// index 0 leaves only the new grid.
		flipper1.addView(gridView, 1);
		dateAdapter.setSeclection(selectPostion);

		flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_right_in));
		flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_right_out));

		// Runs after the animations are set, so the right-push animation plays for this switch.
		flipper1.showPrevious();
		flipper1.removeViewAt(0);

		Date date = DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion)
				+ "-" + (dateAdapter.getCurrentMonth(selectPostion)) + "-"
				+ dayNumbers[selectPostion], "yyyy-M-d");

		initData(date);
	}

	/**
	 * Mirror of preDate: steps forward one week and rebuilds the adapter; selectPostion is kept,
	 * or set to 0 by next.
	 */
	private void nextDate() {
		addGridView(); // 添加一个gridView
		currentWeek++;
		getCurrent();

		dateAdapter = new DateAdapter(getActivity(), mDate, currentYear, currentMonth,
				currentWeek, currentWeek == 1);

		dayNumbers = dateAdapter.getDayNumbers();
		gridView.setAdapter(dateAdapter);

		LogUtil.i(
				"wl",
				"---onFling---"
						+ dateAdapter.getCurrentYear(selectPostion)
						+ "年"
						+ dateAdapter.getCurrentMonth(selectPostion)
						+ "月"
						+ dayNumbers[selectPostion] + "日");
		flipper1.addView(gridView, 1);
		dateAdapter.setSeclection(selectPostion);

		flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_left_in));
		flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_left_out));

		// showNext from index 0 moves to the new grid at 1 before the old one is removed.
		flipper1.showNext();
		flipper1.removeViewAt(0);

		Date date = DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion)
				+ "-" + (dateAdapter.getCurrentMonth(selectPostion)) + "-"
				+ dayNumbers[selectPostion], "yyyy-M-d");

		initData(date);
	}

	/**
	 * Resets the week state to the week that holds the given date.
	 */
	private void initDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);

		currentYear = year_c;
		currentMonth = month_c;
		currentDay = day_c;

		sc = new SpecialCalendar();

		getCalendar(year_c, month_c);
		week_num = getWeeksOfMonth();
		currentNum = week_num;
		// When the month starts on weekday 7 it starts a full week: day 8 gives (8-1)/7+1 = 2.
		if (dayOfWeek == 7) {
			week_c = (currentDay - 1) / 7 + 1;
		} else {
			// Otherwise the first week holds 7 - dayOfWeek days. With dayOfWeek 3 it holds days
			// 1..4. Day 11 gives 7, which divides by 7, so week 2. Day 12 gives 8, so 8/7+2 = week
			// 3.
			if (currentDay <= (7 - dayOfWeek)) {
				week_c = 1;
			} else {
				if ((currentDay - (7 - dayOfWeek)) % 7 == 0) {
					week_c = (currentDay - (7 - dayOfWeek)) / 7 + 1;
				} else {
					week_c = (currentDay - (7 - dayOfWeek)) / 7 + 2;
				}
			}
		}
		currentWeek = week_c;

		// Can roll the state into the next month when the date sits in a last week that does not
		// end on weekday 6.
		getCurrent();

	}

	/**
	 * Shrinks the first "h" and first "m" to 70% size, as in "7h30m". The text must contain both
	 * letters, since indexOf returns -1 otherwise and setSpan rejects that.
	 */
	private void showSleepData(TextView tv) {
		String sleep_time = tv.getText().toString();
		msp = new SpannableString(sleep_time);
		msp.setSpan(new RelativeSizeSpan(0.7f), sleep_time.indexOf("h"),
				sleep_time.indexOf("h") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new RelativeSizeSpan(0.7f), sleep_time.indexOf("m"),
				sleep_time.indexOf("m") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(msp);
	}

	/**
	 * Weekday 7 is counted as zero leading slots, and the week count is the ceiling of (days +
	 * offset) / 7. Example: 31 days starting on weekday 3 gives 34, so 5 weeks. It also overwrites
	 * the weeksOfMonth field.
	 */
	public int getWeeksOfMonth(int dateyear, int datemonth) { // 某一月中的周数
		int dayofweek = getWhichDayOfWeek(dateyear, datemonth); // 获得一月中的第一天是星期几
		int daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(dateyear), datemonth); // 获得月天数
		dayofweek = dayofweek == 7 ? 0 : dayofweek;
		if (((daysOfMonth + dayofweek) % 7) == 0) {
			weeksOfMonth = (daysOfMonth + dayofweek) / 7;
		} else {
			weeksOfMonth = (daysOfMonth + dayofweek) / 7 + 1;
		}
		return weeksOfMonth;
	}

	public int getWhichDayOfWeek(int dateyear, int datemonth) { // 月的第一天从星期几开始
		return sc.getWeekdayOfMonth(dateyear, datemonth);
	}

	/**
	 * getCurrent compares this weekday with 6 to decide whether a month's last week belongs to it
	 * or to the next month.
	 */
	public int getLastDayOfWeek(int dateyear, int datemonth) { // 月的最后一天星期几结束
		return sc.getWeekDayOfLastMonth(dateyear, datemonth,
				sc.getDaysOfMonth(sc.isLeapYear(dateyear), datemonth));
	}

	/**
	 * Fills daysOfMonth and dayOfWeek, which the no-argument getWeeksOfMonth and initDate read, so
	 * it must be called first.
	 */
	public void getCalendar(int year, int month) { // 获得某月的天数与几个周
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);// 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
	}

	/**
	 * Same formula as the two-argument version, but it reads the fields set by getCalendar.
	 */
	public int getWeeksOfMonth() { // 某一月中的周数
		int firstDayOfWeek = dayOfWeek == 7 ? 0 : dayOfWeek;
		if (((daysOfMonth + firstDayOfWeek) % 7) == 0) {
			weeksOfMonth = (daysOfMonth + firstDayOfWeek) / 7;
		} else {
			weeksOfMonth = (daysOfMonth + firstDayOfWeek) / 7 + 1;
		}
		return weeksOfMonth;
	}

	/**
	 * Only onFling acts; the other callbacks do nothing or return false.
	 */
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
	 * 添加GridView
	 */
	private void addGridView() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		gridView = new GridView(getActivity());
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		// A transparent selector leaves the adapter's own selection styling as the only highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		// Touches go through the gesture detector, which calls onFling for swipes.
		gridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i("wl", "day:" + dayNumbers[position]);
				// A tap selects that column and loads its day's record.
				selectPostion = position;
				dateAdapter.setSeclection(position);
				dateAdapter.notifyDataSetChanged();

				Date date = DateTool.StrToDate(dateAdapter.getCurrentYear(selectPostion)
						+ "-" + (dateAdapter.getCurrentMonth(selectPostion)) + "-"
						+ dayNumbers[selectPostion], "yyyy-M-d");

				initData(date);
			}
		});
		gridView.setLayoutParams(params);
	}

	public void getCurrent() {
		// Moves currentWeek into range and rolls the month and year when it falls outside. Past
		// the last week, or on the last week when the month's last day is not weekday 6, it
		// becomes week 1 of the next month, with December rolling to January of the next year.
		// Below week 1 it lands on the previous month's last week when that month ends on weekday
		// 6, and otherwise on its second-to-last week, currentNum - 1.
		if (currentWeek > currentNum) { // 跨月后周数初始化
			// Past the last week, December rolls to January of the next year.
			if (currentMonth + 1 <= 12) {
				currentMonth++;
			} else {
				currentMonth = 1;
				currentYear++;
			}
			currentWeek = 1;
			currentNum = getWeeksOfMonth(currentYear, currentMonth);
		} else if (currentWeek == currentNum) {
			if (getLastDayOfWeek(currentYear, currentMonth) != 6) {
				if (currentMonth + 1 <= 12) {
					currentMonth++;
				} else {
					currentMonth = 1;
					currentYear++;
				}
				currentWeek = 1;
				currentNum = getWeeksOfMonth(currentYear, currentMonth);
			}
		} else if (currentWeek < 1) {
			if (currentMonth - 1 >= 1) {
				currentMonth--;
			} else {
				currentMonth = 12;
				currentYear--;
			}
			currentNum = getWeeksOfMonth(currentYear, currentMonth);
			// Example: if the previous month has 5 weeks and ends on weekday 3, this lands on week
			// 4. Its week 5 is shown as week 1 of the following month.
			currentWeek = getLastDayOfWeek(currentYear, currentMonth) == 6 ? currentNum
					: currentNum - 1;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Only horizontal travel counts. A start x of 300 and end x of 150 gives 150 > 80, so next
		// week; a rightward swipe of more than 80 px goes to the previous week.
		if (e1.getX() - e2.getX() > 80) {
			nextDate();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			preDate();
			return true;
		}

		return false;
	}

	/**
	 * Jumps to an arbitrary date by recomputing the week state, then retargets the existing
	 * adapter instead of building a new one.
	 */
	public void chooseDate(Date date) {
		initDate(date);
		
		int year = Integer.parseInt(DateTool.DateToStr(date, "yyyy"));
		int month = Integer.parseInt(DateTool.DateToStr(date, "M"));
		int day = Integer.parseInt(DateTool.DateToStr(date, "d"));

		// The column of the chosen date within its week becomes the selection.
		selectPostion = dateAdapter.getTodayPosition(year, month, day);

		// Points the adapter at the chosen month and at the week initDate computed, before the
		// grid is redrawn.
		dateAdapter.getCalendar(year, month);
		dateAdapter.getWeek(year, month, currentWeek);
		
		gridView.setSelection(selectPostion);
		dateAdapter.notifyDataSetChanged();

		initData(date);
	}
}
