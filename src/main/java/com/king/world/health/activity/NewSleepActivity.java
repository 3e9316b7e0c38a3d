/*
 * Sleep screen with day, week and month tabs, each a fragment, plus a date picker and horizontal
 * swipes for paging. When the screen is set up, initData loads locally stored data for the
 * previous, current and next calendar month into monthSleepDataHashMap, keyed "yyyy-MM", and
 * appends each month's quality entries to mSleepQualities. showPosition is updated by tab clicks
 * and decides which fragment gets the picked date and how the header date is formatted. Swipes
 * call next or pre on every day or week fragment the fragment manager holds. A one-time mask
 * overlay stays up until tapped, with its state kept in shared preferences.
 */
package com.king.world.health.activity;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.library.system.widget.TabView;
import com.garsavan.library.system.widget.TabViewChild;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.bean.MonthSleepData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.fragment.DailySleepFragment;
import com.king.world.health.fragment.MonthSleepFragment;
import com.king.world.health.fragment.WeekSleepFragment;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.ChooseDatePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSleepActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TabView tabView;


    private ImageView iv_back;
    private ImageView iv_right_date;
    private TextView tv_date;
    private ChooseDatePopupWindow mDatePopupWindow;
    
    /**
     * True only while the day tab is selected; set again each time the picker opens and passed to
     * it.
     */
    private boolean hasDay;
    
    /**
     * Detects flings in the touches that onTouchEvent passes in.
     */
    private GestureDetector mGestureDetector;

    /**
     * Quality entries from every loaded month, in the order previous, current, next.
     */
    public List<MonthSleepData.SleepQuality> mSleepQualities = new ArrayList<>();
    /**
     * Keyed "yyyy-MM" with a zero-padded month; only months that have local data get an entry.
     */
    public Map<String, MonthSleepData> monthSleepDataHashMap = new HashMap<String, MonthSleepData>();

    /**
     * First-visit overlay that covers the screen until tapped.
     */
    private LinearLayout llyt_mask5;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_new_sleep);
		tabView = findViewById(R.id.tabView);

        llyt_mask5 = findViewById(R.id.llyt_mask5);
        //第一次进入显示蒙板
        if(SharedPreferencesUtils.getMask5Status()){
            llyt_mask5.setVisibility(View.VISIBLE);
        }
        llyt_mask5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setMask5Status(false);
                llyt_mask5.setVisibility(View.GONE);
            }
        });
        
        // Runs before the tabs and their fragments are created.
        initData();


        List<TabViewChild> tabViewChildList = new ArrayList<TabViewChild>();
        // The order tabs are added in sets the positions showPosition uses: 0 day, 1 week, 2
        // month.
        TabViewChild tabViewChild1 = new TabViewChild(R.mipmap.bar_track_p, R.mipmap.bar_track_d, getString(R.string.day), DailySleepFragment.newInstance());
        TabViewChild tabViewChild2 = new TabViewChild(R.mipmap.bar_health_p, R.mipmap.bar_health_d, getString(R.string.week), WeekSleepFragment.newInstance());
        TabViewChild tabViewChild3 = new TabViewChild(R.mipmap.bar_device_p, R.mipmap.bar_device_d, getString(R.string.month), MonthSleepFragment.newInstance());

        tabViewChildList.add(tabViewChild1);
        tabViewChildList.add(tabViewChild2);
        tabViewChildList.add(tabViewChild3);

        tabView.setShowText(true);
        // Starts on the day tab, matching showPosition's initial 0.
        tabView.setTabViewDefaultPosition(0);
        tabView.setTabViewChild(tabViewChildList, getSupportFragmentManager());

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float upPointXX;//获取抬起时的x点
                float upPointYY;//获取抬起时的y点
                float touchDownXX;//按下时x点
                float touchDownYY;//按下时的y点

                touchDownXX = e1.getRawX();
                touchDownYY = e1.getRawY();
                upPointXX = e2.getRawX();
                upPointYY = e2.getRawY();
                float breadth = 200;//向左、右滑 的间距
                float breadthY = 100;//上下滑 的间距
                float qrt = velocityX;//滑动冲量
                float breadth_qrt = 150;//冲量阀值
                if (Math.abs(touchDownYY - upPointYY) > breadthY) { //Y轴上下滑
                    return true;
                }
                if (Math.abs(qrt) < breadth_qrt) {//X轴左右滑 冲量小
                    return true;
                }

                if (touchDownXX - upPointXX > breadth) {//向左滑
                    next();
                    return true;
                }
                    
                if(upPointXX - touchDownXX > breadth){//向右滑
                    pre();
                    return true;
                }

                // A fling that passes both filters but travels 200 px or less sideways falls
                // through to the default, which returns false.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });



    }

    /**
     * Calls next on every DailySleepFragment or WeekSleepFragment the fragment manager holds, not
     * only the visible one; the month fragment is never paged. The fragment list is fetched again
     * on every iteration.
     */
    private void next(){
        LogUtil.i("wl","下一页");
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            //监听当前加载的fragment
            if(getSupportFragmentManager().getFragments().get(i) instanceof DailySleepFragment){
                ((DailySleepFragment) getSupportFragmentManager().getFragments().get(i)).next();
            }else if(getSupportFragmentManager().getFragments().get(i) instanceof WeekSleepFragment){
                ((WeekSleepFragment) getSupportFragmentManager().getFragments().get(i)).next();
            }
        }
    }

    /**
     * Same as next but calls pre, for a rightward swipe.
     */
    private void pre(){
        LogUtil.i("wl","上一页");
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            //监听当前加载的fragment
            if(getSupportFragmentManager().getFragments().get(i) instanceof DailySleepFragment){
                ((DailySleepFragment) getSupportFragmentManager().getFragments().get(i)).pre();
            }else if(getSupportFragmentManager().getFragments().get(i) instanceof WeekSleepFragment){
                ((WeekSleepFragment) getSupportFragmentManager().getFragments().get(i)).pre();
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeds each touch to the gesture detector and ignores its result; the default handling
        // decides the return value. Activity.onTouchEvent only receives touches no view consumed,
        // so swipes over such views don't page.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
	protected void findViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_right_date = findViewById(R.id.iv_right_date);
        iv_right_date.setOnClickListener(this);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);

        tabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView imageView, TextView textView) {
                showPosition = position;
            }
        });

	}



	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回按钮
                finish();

                break;
            case R.id.iv_right_date:
            case R.id.tv_date://日期按钮
                // The picker is opened with true only on the day tab.
                if(showPosition==0){
                    hasDay = true;
                }else {
                    hasDay = false;
                }
                mDatePopupWindow = new ChooseDatePopupWindow(this, hasDay, new ChooseDatePopupWindow.OnSaveClickListener() {
                    @Override
                    public void onSave(Date date) {
                        LogUtil.i("wl","切换日期"+date.toString());
                            // Sends the picked date by tab: the month tab shows the year and calls
                            // MonthSleepFragment.chooseYearAndMonth, and the week tab shows
                            // year/month and calls WeekSleepFragment.chooseMonth.
                            if (showPosition == 2) {
                                tv_date.setText(DateTool.DateToStr(date, "yyyy"));
                                //选择月份
                                for (int j = 0; getSupportFragmentManager().getFragments() != null && j < getSupportFragmentManager().getFragments().size(); j++) {
                                    //监听当前加载的fragment
                                    if (getSupportFragmentManager().getFragments().get(j) instanceof MonthSleepFragment) {
                                        ((MonthSleepFragment) getSupportFragmentManager().getFragments().get(j)).chooseYearAndMonth(date);
                                    }
                                }
                            } else if (showPosition == 1) {
                                tv_date.setText(DateTool.DateToStr(date, "yyyy/MM"));
                                for (int j = 0; getSupportFragmentManager().getFragments() != null && j < getSupportFragmentManager().getFragments().size(); j++) {
                                    //监听当前加载的fragment
                                    if (getSupportFragmentManager().getFragments().get(j) instanceof WeekSleepFragment) {
                                        ((WeekSleepFragment) getSupportFragmentManager().getFragments().get(j)).chooseMonth(date);
                                    }
                                }
                            } else {
                                // The day tab also shows only year/month in the header, while the
                                // full date goes to DailySleepFragment.chooseDate.
                                tv_date.setText(DateTool.DateToStr(date, "yyyy/MM"));
                                //选择日期
                                for (int j = 0; getSupportFragmentManager().getFragments() != null && j < getSupportFragmentManager().getFragments().size(); j++) {
                                    //监听当前加载的fragment
                                    if (getSupportFragmentManager().getFragments().get(j) instanceof DailySleepFragment) {
                                        ((DailySleepFragment) getSupportFragmentManager().getFragments().get(j)).chooseDate(date);
                                    }
                                }
                            }
                        // Dismissed only after the date has been sent to the fragments.
                        mDatePopupWindow.dismiss();
                    }
                });
                // Shown at the top-left of the rlyt_content layout with no offset.
                mDatePopupWindow.showAtLocation((View) findViewById(R.id.rlyt_content),  Gravity.LEFT | Gravity.TOP, 0, 0);

                break;

            default:
                break;
        }

    }
    /**
     * Index of the last tapped tab, 0 at start; only tab clicks change it.
     */
    private int showPosition = 0;

    /**
     * Loads stored MonthSleepData for three months in a row around today by key "yyyy-MM" and
     * skips months with no local data. The year wraps: in January the previous key is (year-1)-12,
     * in December the next key is (year+1)-01, and otherwise month 9 gives keys year-08, year-09
     * and year-10.
     */
    private void initData() {
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int year  = Calendar.getInstance().get(Calendar.YEAR);

        DeviceDataController controller = new DeviceDataController();

        if (month == 1){
            int last_year = year - 1;
            final String last_date = last_year + "-12";

            MonthSleepData last_sleep_data =  controller.getMonthSleepsDataByLocal(last_date,this);
            if (last_sleep_data!= null){
                monthSleepDataHashMap.put(last_year + "-12", last_sleep_data);
                List<MonthSleepData.SleepQuality> sleepQualityArr = last_sleep_data.getQualityArr();
                // getQualityArr must return a non-null list here, because addAll on null throws
                // NullPointerException.
                mSleepQualities.addAll(sleepQualityArr);
            }


        }else{
            int last_month = month - 1;
            // Months below 10 get a leading zero, so month 3 becomes "03" and matches the stored
            // key format.
            final String last_date = year + "-" + (last_month < 10? "0"+last_month:last_month);

            MonthSleepData last_sleep_data =  controller.getMonthSleepsDataByLocal(last_date,this);
            if (last_sleep_data!= null) {
                monthSleepDataHashMap.put(year + "-" + (last_month < 10? "0"+last_month:last_month), last_sleep_data);
                List<MonthSleepData.SleepQuality> sleepQualityArr = last_sleep_data.getQualityArr();
                mSleepQualities.addAll(sleepQualityArr);
            }
        }

        //当前时间
        final String date = year + "-" + (month < 10? "0"+month:month);

        MonthSleepData current_sleep_data =  controller.getMonthSleepsDataByLocal(date,this);
        if (current_sleep_data!= null) {
            monthSleepDataHashMap.put(year + "-" + (month < 10? "0"+month:month),current_sleep_data);
            List<MonthSleepData.SleepQuality> sleepQualityArr = current_sleep_data.getQualityArr();
            mSleepQualities.addAll(sleepQualityArr);
        }

        if (month == 12){
            int next_year = year + 1;
            final String next_date = next_year + "-01";

            MonthSleepData next_sleep_data =  controller.getMonthSleepsDataByLocal(next_date,this);
            if (next_sleep_data!= null){
                monthSleepDataHashMap.put(next_year + "-01", next_sleep_data);
                List<MonthSleepData.SleepQuality> sleepQualityArr = next_sleep_data.getQualityArr();
                mSleepQualities.addAll(sleepQualityArr);
            }

        }else{
            int next_month = month  + 1;
            // Despite its name, last_date here holds the next month's key.
            final String last_date = year + "-" + (next_month < 10? "0"+next_month:next_month);

            MonthSleepData next_sleep_data =  controller.getMonthSleepsDataByLocal(last_date,this);
            if (next_sleep_data!= null) {
                monthSleepDataHashMap.put(year + "-" + (next_month < 10? "0"+next_month:next_month),next_sleep_data);
                List<MonthSleepData.SleepQuality> sleepQualityArr = next_sleep_data.getQualityArr();
                mSleepQualities.addAll(sleepQualityArr);
            }
        }

    }

}
