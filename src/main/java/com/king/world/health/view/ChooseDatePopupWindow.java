/*
 * Shows a full-screen dimmed popup with year, month and optional day wheels, and hands the chosen
 * calendar date to a caller-supplied listener. The constructor inflates the layout and wires
 * cancel, save and outside-touch dismissal. It then calls initWheel, which fills the wheels,
 * preselects today and arms a one-second timer. The year and month listeners share isLeapYear and
 * isShowDay to keep the day wheel's length in step with the month, and the month listener does
 * nothing while isInitDate is true. Save reads the selections, stores their positions in
 * preferences and builds a Date.
 */
package com.king.world.health.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChooseDatePopupWindow extends PopupWindow
{
	private View mMenuView;
	private WheelView yearWheelView,monthWheelView,dayWheelView;
	private Button btn_cancel,btn_save;
	private TextView tv_title;
	/**
	 * Wheel positions, not values: yearIndex 59 is the last (current) year, monthIndex 0 is
	 * January, and dayIndex 0 is day 1.
	 */
	private int yearIndex,monthIndex,dayIndex;
	private boolean isShowDay;
	/**
	 * Set only by the year listener, and read wherever February has to choose between 29 and 28
	 * days.
	 */
	private boolean isLeapYear = false;// 是否为闰年
	/**
	 * True from the start of initWheel until message 101 arrives about a second later. While it is
	 * set, the month listener returns early, so month selections reported during setup do not
	 * rebuild the day wheel.
	 */
	private boolean isInitDate = false;// 是否加载日期
	/**
	 * Handles only message 101, which clears isInitDate; every other code is ignored.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 101:
					isInitDate = false;
					break;
				default:
					break;
			}
		}
	};

	public interface OnSaveClickListener
	{
		void onSave(Date date);
	}
	/**
	 * isShowDay decides whether the day wheel is built at all; when false, dayWheelView stays null
	 * and save substitutes day 7. With a null listener, pressing save has no effect.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public ChooseDatePopupWindow(Activity context, boolean isShowDay, final OnSaveClickListener onSaveClickListener)
	{
		super(context);
		this.isShowDay=isShowDay;
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.popup_profile_birthday, null);
		btn_cancel=mMenuView.findViewById(R.id.btn_left);
		btn_save=mMenuView.findViewById(R.id.btn_right);
		tv_title=mMenuView.findViewById(R.id.tv_title);
		tv_title.setText(context.getString(R.string.date));
		btn_save.setText(context.getString(R.string.ok));
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (onSaveClickListener != null)
				{
					// Positions are joined as year,month,day, e.g. "59,2,4" for the current year,
					// March, day 5.
					SharedPreferencesUtils.setAgeIndex(yearIndex+","+monthIndex+","+dayIndex);
					String year=yearWheelView.getSelectionItem().toString();
					String month=monthWheelView.getSelectionItem().toString();
					String day;
					if(isShowDay){
						day=dayWheelView.getSelectionItem().toString();
					}else{
						// Without a day wheel, the date is pinned to the seventh of the chosen
						// month.
						day="07";
					}
					// Single-digit month and day get a leading zero to fit yyyy-MM-dd, so year Y,
					// month "3", day "5" becomes Y-03-05. The listener is called, but the popup is
					// left open.
					Date date= DateTool.StrToDate(year+"-"+(Integer.parseInt(month)<10?"0"+month:month)+"-"+
							(Integer.parseInt(day)<10?"0"+day:day),"yyyy-MM-dd");
					onSaveClickListener.onSave(date);
				}
			}
		});
		// 初始化WheelView数据
		initWheel(mMenuView,context);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw=new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Compared in mMenuView's coordinates: a release above the top of pop_layout, in
				// the dimmed area, closes the popup. Returning true consumes every touch that
				// reaches the root view.
				int height=mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initWheel(View rootView,final Context context) {
		isInitDate = true;
		Calendar calendar = Calendar.getInstance();
		// 59 is the last position of the 60-year list from createYear, so the wheel opens on the
		// current year.
		int year =59;
		// Calendar.MONTH is zero-based, matching the month wheel's positions directly; the
		// day-list switch below adds 1 to get the calendar month 1 to 12.
		int month =calendar.get(Calendar.MONTH);
		int day =calendar.get(Calendar.DAY_OF_MONTH);
		yearIndex=year;
		monthIndex=month;
		// Day of month is 1-based, so the 15th becomes position 14.
		dayIndex=day-1;

		yearWheelView=rootView.findViewById(R.id.year_wheelview);
		yearWheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
		yearWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
		yearWheelView.setWheelData(createYear()); // 数据集合
		yearWheelView.setWheelSize(5);

		WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
		style.backgroundColor = Color.parseColor("#00D8D8D8");
		style.selectedTextColor = 0xff1b1b1b;
		style.textColor = Color.parseColor("#999999");
		style.textSize = 14;
		style.selectedTextZoom = 1.2f;
		style.holoBorderColor = 0xfff2f2f2;
		yearWheelView.setStyle(style);
		yearWheelView.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
		yearWheelView.setSelection(yearIndex);
		yearWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener()
		{
			@Override
			public void onItemSelected(int position, Object o)
			{
				yearIndex=position;
				// The year list is rebuilt to map the position back to a year; position 59 maps to
				// the current year.
				int _year = Integer.parseInt((String)createYear().get(position));
				int _month = Integer.parseInt(monthWheelView.getSelectionItem().toString());
				// Without a day wheel, the leap flag is never refreshed and the handler stops
				// here.
				if(!isShowDay){
					return;
				}
				// 判断闰年
				if (((_year % 4 == 0) && (_year % 100 != 0)) || (_year % 400 == 0)) {
					isLeapYear = true;
					if(_month==2){
						dayWheelView.setWheelData(getDays29());
					}
				} else {
					isLeapYear = false;
					if(_month==2){
						dayWheelView.setWheelData(getDays28());
					}
				}
			}
		});

		monthWheelView=rootView.findViewById(R.id.month_wheelview);
		monthWheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
		monthWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
		monthWheelView.setWheelData(createMonth()); // 数据集合
		monthWheelView.setWheelSize(5);
		monthWheelView.setStyle(style);
		monthWheelView.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
		monthWheelView.setSelection(monthIndex);
		monthWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener()
		{
			@Override
			public void onItemSelected(int position, Object o)
			{
				monthIndex=position;
				// Skips the rebuild while setup is still inside its one-second window.
				if(isInitDate){
					return;
				}
				if(!isShowDay){
					return;
				}
				int _month=Integer.parseInt((String)createMonth().get(position));
				switch (_month){
					case 1:
					case 3:
					case 5:
					case 7:
					case 8:
					case 10:
					case 12:{
						// Each month change swaps in a fresh adapter and a list of 31, 30, 29 or
						// 28 days. February's length follows the flag last set by the year wheel.
						dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
						dayWheelView.setWheelData(getDays31());
					}break;
					case 4:
					case 6:
					case 9:
					case 11:{
						dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
						dayWheelView.setWheelData(getDays30());
					}break;
					case 2:{
						if(isLeapYear){
							dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
							dayWheelView.setWheelData(getDays29());
						}else{
							dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
							dayWheelView.setWheelData(getDays28());
						}
					}break;
				}


			}
		});
		if(isShowDay){
			dayWheelView=rootView.findViewById(R.id.day_wheelview);
			dayWheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
			dayWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
			// month+1 turns the zero-based Calendar month into 1 to 12 to pick the list length for
			// today's month.
			switch (month+1){
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					dayWheelView.setWheelData(getDays31());
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					dayWheelView.setWheelData(getDays30());
					break;
				case 2:{
					if(isLeapYear){
						dayWheelView.setWheelData(getDays29());
					}else{
						dayWheelView.setWheelData(getDays28());
					}
				}break;
			}
			dayWheelView.setWheelSize(5);
			dayWheelView.setStyle(style);
			dayWheelView.setExtraText("", Color.parseColor("#ffffff"), 40, 70);
			dayWheelView.setSelection(dayIndex);
			dayWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
				@Override
				public void onItemSelected(int position, Object o) {
					dayIndex=position;
				}
			});
			dayWheelView.setVisibility(View.VISIBLE);
		}

		// Clears isInitDate after 1000 ms through the handler; until then, month changes leave the
		// day wheel untouched.
		handler.sendEmptyMessageDelayed(101, 1000);

	}

	/**
	 * 初始化数据
	 */
	private ArrayList<String> createYear()
	{
		ArrayList<String> list=new ArrayList<String>();
		Calendar calendar= Calendar.getInstance();
		int year=calendar.get(Calendar.YEAR);
		// Sixty years ending at the current one: for current year Y, the list runs from Y-59 up to
		// Y, so position 59 is Y.
		int allyear=year-59;
		for (int i=0; i < 60; i++)
		{
			list.add(String.valueOf(allyear+i));
		}
		return list;
	}
	private ArrayList<String> createMonth()
	{
		ArrayList<String> list=new ArrayList<String>();
		for (int i=0; i < 12; i++)
		{
			list.add(String.valueOf(i+1));
		}
		return list;
	}
	/**
	 * Each day list holds the strings "1" up to the month length, so position p is day p+1.
	 */
	private ArrayList<String> getDays29() {
		ArrayList<String> list=new ArrayList<String>();
		for (int i=0; i < 29; i++)
		{
			list.add(String.valueOf(i+1));
		}
		return list;
	}
	private ArrayList<String> getDays28() {
		ArrayList<String> list=new ArrayList<String>();
		for (int i=0; i < 28; i++)
		{
			list.add(String.valueOf(i+1));
		}
		return list;
	}
	private ArrayList<String> getDays30() {
		ArrayList<String> list=new ArrayList<String>();
		for (int i=0; i < 30; i++)
		{
			list.add(String.valueOf(i+1));
		}
		return list;
	}
	private ArrayList<String> getDays31() {
		ArrayList<String> list=new ArrayList<String>();
		for (int i=0; i < 31; i++)
		{
			list.add(String.valueOf(i+1));
		}
		return list;
	}

}
