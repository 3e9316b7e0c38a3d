/*
 * Shows the health-data tab: an arc of today's steps against the stored step goal, a column chart
 * of step counts, and cards for the latest heart rate, sleep and sport records. Each resume and
 * each pull-to-refresh reaches initData. initData builds a comma-separated list of data codes from
 * the stored watch type and Bluetooth protocol, asks DeviceDataController for a HealthyData, and
 * fills every view in the callback. A pull-to-refresh with a connected device on other watch types
 * asks MainActivity to sync instead of reloading. Tapping a card opens a detail screen, with a
 * date read back from that card's date text.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.library.system.widget.ColorArcProgressBar;
import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.health.R;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.NewHeartRateActivity;
import com.king.world.health.activity.NewSleepActivity;
import com.king.world.health.activity.NewStepActivity;
import com.king.world.health.activity.SportsListActivity;
import com.king.world.health.bean.HealthyData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
* @Description: 数据
*/

public class DataFragment extends BaseFragment implements View.OnClickListener {

	/**
     * 显示标题
     */
    private TextView tv_title;

    private MaterialDialog mMaterialDialog;

    /**
     * Arc whose maximum is the stored step goal and whose current value is the day's step count
     * from HealthyData.
     */
    private ColorArcProgressBar progressBar;

    /**
     * Pull-to-refresh container. Only refreshUI calls finishRefresh on it, so a refresh that goes
     * to a MainActivity sync keeps spinning until refreshUI is called.
     */
    private RefreshLayout mRefreshLayout;

    /**
     * Scratch spannable that each show* helper rebuilds and hands to a TextView. No value in it is
     * read again later.
     */
    private SpannableString msp=null;

    /**
     * 心率布局
     */
    private RelativeLayout rlyt_heart_rate;

    /**
     * Holds the no-data string, "today,HH:mm" or "yyyy-MM-dd HH:mm:ss". onClick parses this text
     * back into a Date, so the display format and that parse pattern must stay matched.
     */
    private TextView tv_heart_rate_datetime;

    /**
     * Heart rate text such as "72bpm", with the "bpm" part shrunk by a RelativeSizeSpan.
     */
    private TextView tv_bpm;

    /**
     * 睡眠布局
     */
    private RelativeLayout rlyt_sleep;

    /**
     * Same three formats as the heart-rate date, and read back the same way by onClick.
     */
    private TextView tv_sleep_date;

    /**
     * Sleep duration from DateTool.minTimeFormat, with its "h" and "m" letters shrunk.
     */
    private TextView tv_sleep_time;

    /**
     * 跑步布局
     */
    private RelativeLayout rlyt_run;

    /**
     * Run card date. Both the getNewRuns and the getR08NewRuns branches write it, and the later
     * one wins.
     */
    private TextView tv_run_date;

    /**
     * Run distance in the "0.00km" format, written by the same two branches as the date.
     */
    private TextView tv_run_distance;

    /**
     * 骑行布局
     */
    private RelativeLayout rlyt_cycle;

    /**
     * Cycling card date, in the same formats that onClick parses.
     */
    private TextView tv_cycle_date;

    /**
     * Cycling distance in km, with two decimals.
     */
    private TextView tv_cycle_distance;

    /**
     * 爬山布局
     */
    private RelativeLayout rlyt_climbing;

    /**
     * Climbing card date, in the same formats that onClick parses.
     */
    private TextView tv_climbing_date;

    /**
     * Climbing distance in km, with two decimals.
     */
    private TextView tv_climbing_distance;

    /**
     * 走路布局
     */
    private RelativeLayout rlyt_walking;

    /**
     * Walking card date, in the same formats that onClick parses.
     */
    private TextView tv_walking_date;

    /**
     * Walking distance in km, with two decimals.
     */
    private TextView tv_walking_distance;

    /**
     * 游泳布局
     */
    private RelativeLayout rlyt_swimming;

    /**
     * Swimming card date, in the same formats that onClick parses.
     */
    private TextView tv_swimming_date;

    /**
     * Swimming distance in km, with two decimals.
     */
    private TextView tv_swimming_distance;

    /**
     * Shown together with llyt_chart after a successful load. Both are hidden on failure or when
     * the user is not logged in.
     */
    private RelativeLayout rlyt_times;

    /**
     * Column chart of step values. Zoom and scroll are turned off, so only the viewport set in
     * initData is ever shown.
     */
    private ColumnChartView chart;
    /**
     * Chart model from the last generate call, replaced whole on each call.
     */
    private ColumnChartData data;
    /**
     * Both label flags stay false, so columns draw without value labels.
     */
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    /**
     * Picks the generator in generateData. Only DEFAULT_DATA draws anything.
     */
    private int dataType = DEFAULT_DATA;

    /**
     * Step entries from the heat map "s" list, or else from the "c" list. Null when neither is
     * present, which gives an empty chart.
     */
    private List<HealthyData.StepMaps> stepDatas;

    private String[]  times=new String[49];
    private String[]  dates=new String[49];

    /**
     * Wrapper around the chart, shown or hidden together with rlyt_times.
     */
    private LinearLayout llyt_chart;

    /**
     * The only dataType case that generateData handles.
     */
    private static final int DEFAULT_DATA = 0;

	/**
	 * 计步布局
	 */
	private LinearLayout llyt_step;

	/**
	 * 是否正在刷新
	 */
	private boolean isRefreshing = false;

    /**
     * Divisor from raw dist to the kilometres shown. For example, a dist of 250000 becomes 250000
     * / 100000 = 2.5, shown as "2.50km".
     */
    private final int DISTANCE_UNIT=100000;

    /**
     * Takes no arguments, so the fragment keeps no per-instance settings.
     */
    public static DataFragment newInstance() {
		DataFragment fg = new DataFragment();
		return fg;
	}

	/**
	 * Inflates with a null parent, so the root view gets no LayoutParams from the container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_data, null);
		return v;
	}

	/**
	 * Binds every view, sets up the refresh listener, hides the sleep card for watch type "9" and
	 * makes this fragment the click handler for the step block and all cards.
	 */
	@Override
	protected void findViews(View v) {
		llyt_chart = (LinearLayout) v.findViewById(R.id.llyt_chart);
		rlyt_times = (RelativeLayout) v.findViewById(R.id.rlyt_times);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		progressBar = (ColorArcProgressBar) v.findViewById(R.id.bar1);
		mRefreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
		// On pull, a missing device just reloads server data through refreshUI, which also stops
		// the spinner. A present device goes on to refreshStepData.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Watch types "5", "8" and "10" use the static MainActivity.r08IsConnected flag.
				// All other types ask WearableManager for a remote device that is also available.
				if(SharedPreferencesUtils.getWatchType().equals("5")||
						SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
					if(!MainActivity.r08IsConnected){
						refreshUI();
						return;
					}
				}else{
					if(WearableManager.getInstance().getRemoteDevice()==null||
							!WearableManager.getInstance().isAvailable()){
						refreshUI();
						return;
					}
				}
				refreshStepData();
			}
        });

        // Grabs the chart view here, because initViews turns off its scrolling later.
        chart = (ColumnChartView) v.findViewById(R.id.chart);

        // With zoom turned off, the chart only shows the viewport that initData sets.
        chart.setZoomEnabled(false);

        rlyt_heart_rate = (RelativeLayout) v.findViewById(R.id.rlyt_heart_rate);
        rlyt_sleep = (RelativeLayout) v.findViewById(R.id.rlyt_sleep);

        rlyt_run = (RelativeLayout) v.findViewById(R.id.rlyt_run);
        rlyt_cycle = (RelativeLayout) v.findViewById(R.id.rlyt_cycle);
        rlyt_walking = (RelativeLayout) v.findViewById(R.id.rlyt_walking);
        rlyt_climbing = (RelativeLayout) v.findViewById(R.id.rlyt_climbing);
        rlyt_swimming = (RelativeLayout) v.findViewById(R.id.rlyt_swimming);

		llyt_step = (LinearLayout) v.findViewById(R.id.llyt_step);

        // Sleep visibility is chosen once per view creation, not on every reload like the sport
        // cards in initData.
        if(SharedPreferencesUtils.getWatchType().equals("9")){
            rlyt_sleep.setVisibility(View.GONE);
        }else{
            rlyt_sleep.setVisibility(View.VISIBLE);
        }

        tv_heart_rate_datetime = (TextView) v.findViewById(R.id.tv_heart_rate_datetime);
        tv_bpm = (TextView) v.findViewById(R.id.tv_bpm);

        tv_sleep_date = (TextView) v.findViewById(R.id.tv_sleep_date);
        tv_sleep_time = (TextView) v.findViewById(R.id.tv_sleep_time);

        tv_run_date = (TextView) v.findViewById(R.id.tv_run_date);
        tv_run_distance = (TextView) v.findViewById(R.id.tv_run_distance);

        tv_cycle_date = (TextView) v.findViewById(R.id.tv_cycle_date);
        tv_cycle_distance = (TextView) v.findViewById(R.id.tv_cycle_distance);

        tv_climbing_date = (TextView) v.findViewById(R.id.tv_climbing_date);
        tv_climbing_distance = (TextView) v.findViewById(R.id.tv_climbing_distance);

        tv_walking_date = (TextView) v.findViewById(R.id.tv_walking_date);
        tv_walking_distance = (TextView) v.findViewById(R.id.tv_walking_distance);

        tv_swimming_date = (TextView) v.findViewById(R.id.tv_swimming_date);
        tv_swimming_distance = (TextView) v.findViewById(R.id.tv_swimming_distance);

        // Every card routes to onClick, which switches on the view id.
        rlyt_sleep.setOnClickListener(this);
        rlyt_run.setOnClickListener(this);
		llyt_step.setOnClickListener(this);
        rlyt_heart_rate.setOnClickListener(this);
        rlyt_cycle.setOnClickListener(this);
        rlyt_walking.setOnClickListener(this);
        rlyt_climbing.setOnClickListener(this);
        rlyt_swimming.setOnClickListener(this);

	}

	/**
	 * Reloads on each resume, so data comes back fresh after returning from a detail screen. The
	 * isRefreshing guard drops a reload while one is still pending.
	 */
	@Override
	public void onResume() {
		super.onResume();
        initData();
	}

	/**
	 * Keeps the chart fixed, so the 49-slot viewport set after each load is all that shows.
	 */
	@Override
	protected void initViews() {
        chart.setScrollEnabled(false);
		tv_title.setText(getString(R.string.healthy_data));
	}

	/**
	 * Only called for a connected device. Watch types "5", "8" and "10" reload at once. Other
	 * types start a device sync on the host MainActivity, which makes getActivity() a MainActivity
	 * by requirement.
	 */
	private void refreshStepData(){
		if(SharedPreferencesUtils.getWatchType().equals("5")||SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
			refreshUI();
		}else{
			// Protocol "0" uses synData, and "1" or "2" uses synDataVersion1_1. Any other protocol
			// value starts no sync here; watch types "5", "8" and "10" only reload server data.
			if(SharedPreferencesUtils.getBtProtocolType().equals("0")){
				((MainActivity) getActivity()).synData();
			}else if(SharedPreferencesUtils.getBtProtocolType().equals("1")||SharedPreferencesUtils.getBtProtocolType().equals("2")){
				((MainActivity) getActivity()).synDataVersion1_1();
			}
		}
	}

	/**
	 * Public entry that stops the pull-to-refresh animation and reloads, for example after a sync
	 * finishes. It still reloads only if no load is pending.
	 */
	public void refreshUI() {
		mRefreshLayout.finishRefresh();
		initData();
	}

    /**
     * Loads the dashboard data once per pending request. The arc maximum is set before the login
     * check, so it follows the stored goal even when nothing is fetched.
     */
    private void initData() {
        // The step goal is stored as text and must parse as a float, or Float.parseFloat throws.
        progressBar.setMaxValues(Float.parseFloat(SharedPreferencesUtils.getStepGoal()));
        // When logged out the chart is hidden and the cards keep their current text. isRefreshing
        // is cleared only in onSuccess or onFail, so a callback that never arrives blocks later
        // loads.
        if (SharedPreferencesUtils.isLogin() && !isRefreshing) {
            isRefreshing = true;
            // Builds the request codes, starting with 1. For example, protocol "1" with watch "4"
            // gives "1,3,4,5,6,7,8,9", and protocol "0" with watch "5" gives "1,2,4,5,10".
            StringBuffer dates = new StringBuffer();
            dates.append(1);
            DeviceDataController controller = new DeviceDataController();

			// The second code is 3 only for protocol "1" or "2" on watch types other than "5", "8"
			// and "10". Every other combination sends 2.
			if(SharedPreferencesUtils.getBtProtocolType().equals("1")||SharedPreferencesUtils.getBtProtocolType().equals("2")){
                if(SharedPreferencesUtils.getWatchType().equals("5")||SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
                    dates.append(",");
                    dates.append(2);
                }else{
                    dates.append(",");
                    dates.append(3);
                }
            }else{
                dates.append(",");
                dates.append(2);
            }
            dates.append(",");
            dates.append(4);
            dates.append(",");
            dates.append(5);
            // Watch "4" shows run, cycle, climbing and walking, hides swimming and tags the run
            // card "FS08", so a tap opens sport list type 1.
            if(SharedPreferencesUtils.getWatchType().equals("4")){
                dates.append(",");
                dates.append(6);
                dates.append(",");
                dates.append(7);
                dates.append(",");
                dates.append(8);
                dates.append(",");
                dates.append(9);
                rlyt_run.setVisibility(View.VISIBLE);
                rlyt_cycle.setVisibility(View.VISIBLE);
                rlyt_climbing.setVisibility(View.VISIBLE);
                rlyt_walking.setVisibility(View.VISIBLE);
                rlyt_swimming.setVisibility(View.GONE);
				rlyt_run.setTag("FS08");
            }else if(SharedPreferencesUtils.getWatchType().equals("5")){
                dates.append(",");
                dates.append(10);
                rlyt_run.setVisibility(View.VISIBLE);
                rlyt_cycle.setVisibility(View.GONE);
                rlyt_climbing.setVisibility(View.GONE);
                rlyt_walking.setVisibility(View.GONE);
                rlyt_swimming.setVisibility(View.GONE);
                rlyt_run.setTag("KR01");
            }else if(SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10")){
                dates.append(",");
                dates.append(11);
                dates.append(",");
                dates.append(12);
                dates.append(",");
                dates.append(13);
                dates.append(",");
                dates.append(14);
                dates.append(",");
                dates.append(15);
                rlyt_run.setVisibility(View.VISIBLE);
                rlyt_cycle.setVisibility(View.VISIBLE);
                rlyt_climbing.setVisibility(View.VISIBLE);
                rlyt_walking.setVisibility(View.VISIBLE);
                rlyt_swimming.setVisibility(View.VISIBLE);
                rlyt_run.setTag("KR02");
            }else{
                rlyt_run.setVisibility(View.GONE);
                rlyt_cycle.setVisibility(View.GONE);
                rlyt_climbing.setVisibility(View.GONE);
                rlyt_walking.setVisibility(View.GONE);
                rlyt_swimming.setVisibility(View.GONE);
            }
            // The callback fills the views. A null HealthyData clears isRefreshing and leaves
            // every view and the chart as they were.
            controller.getHealthyData(dates.toString(),new DeviceDataController.DeviceDataCallbackListener() {
                @Override
                public void onSuccess(Object object) {
                    HealthyData healthyData=(HealthyData)object;
                    // Cleared first, so an exception while filling the views still leaves later
                    // loads free to run.
                    isRefreshing = false;
                    if (healthyData != null) {
                        progressBar.setCurrentValues(healthyData.getDayStep());
                        // The "s" heat map wins over the "c" one. With neither, the chart gets
                        // zero columns.
                        if (healthyData.getStepHeatMaps() != null) {
                            stepDatas = healthyData.getStepHeatMaps();
                        } else if (healthyData.getStepHeatMapc() != null) {
                            stepDatas = healthyData.getStepHeatMapc();
                        } else {
                            stepDatas = null;
                        }
                        if (healthyData.getNewHr() != null) {
                            // rTime is in seconds. The 1000L factor makes the millisecond product
                            // a long, so large timestamps don't overflow an int.
                            Date date = new Date(healthyData.getNewHr().rTime * 1000L);
                            int pRate = healthyData.getNewHr().bpm;
                            showHeartRateData(pRate, date);
                        } else {
                            showDefaultHeartRate();
                        }
                        if (healthyData.getNewSleepi() != null) {
                            Date sleepDate = new Date(healthyData.getNewSleepi().rTime * 1000L);
                            String totalSleepTime = DateTool.minTimeFormat(healthyData.getNewSleepi().duration);
                            showSleepData(sleepDate, totalSleepTime);
                        } else {
                            showDefaultSleepData();
                        }
                        // Each sport block shows "today,HH:mm" when the record falls on the
                        // current calendar day, or the full timestamp otherwise. An absent record
                        // shows the no-data text and "0km".
                        if (healthyData.getNewRuns() != null) {
                            if (DateTool.DateToStr(new Date(), "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(healthyData.getNewRuns().rTime * 1000L), "yyyy-MM-dd"))) {
                                tv_run_date.setText(getString(R.string.today) + "," + DateTool.DateToStr(new Date(healthyData.getNewRuns().rTime * 1000L), "HH:mm"));
                            } else {
                                tv_run_date.setText(DateTool.DateToStr(new Date(healthyData.getNewRuns().rTime * 1000L), "yyyy-MM-dd HH:mm:ss"));
                            }
                            // "0.00" always keeps two decimals, for example a dist of 50000 shows
                            // "0.50km".
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_run_distance.setText(df.format((float) healthyData.getNewRuns().dist / DISTANCE_UNIT) + "km");
                        } else {
                            tv_run_date.setText(getString(R.string.no_data));
                            tv_run_distance.setText("0" + "km");
                        }
                        if (healthyData.getNewBicycle() != null) {
                            if (DateTool.DateToStr(new Date(), "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(healthyData.getNewBicycle().rTime * 1000L), "yyyy-MM-dd"))) {
                                tv_cycle_date.setText(getString(R.string.today) + "," + DateTool.DateToStr(new Date(healthyData.getNewBicycle().rTime * 1000L), "HH:mm"));
                            } else {
                                tv_cycle_date.setText(DateTool.DateToStr(new Date(healthyData.getNewBicycle().rTime * 1000L), "yyyy-MM-dd HH:mm:ss"));
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_cycle_distance.setText(df.format((float) healthyData.getNewBicycle().dist / DISTANCE_UNIT) + "km");
                        } else {
                            tv_cycle_date.setText(getString(R.string.no_data));
                            tv_cycle_distance.setText("0" + "km");
                        }
                        if (healthyData.getNewMountain() != null) {
                            if (DateTool.DateToStr(new Date(), "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(healthyData.getNewMountain().rTime * 1000L), "yyyy-MM-dd"))) {
                                tv_climbing_date.setText(getString(R.string.today) + "," + DateTool.DateToStr(new Date(healthyData.getNewMountain().rTime * 1000L), "HH:mm"));
                            } else {
                                tv_climbing_date.setText(DateTool.DateToStr(new Date(healthyData.getNewMountain().rTime * 1000L), "yyyy-MM-dd HH:mm:ss"));
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_climbing_distance.setText(df.format((float) healthyData.getNewMountain().dist/DISTANCE_UNIT) + "km");
                        } else {
                            tv_climbing_date.setText(getString(R.string.no_data));
                            tv_climbing_distance.setText("0" + "km");
                        }
                        if (healthyData.getNewWalk() != null) {
                            if (DateTool.DateToStr(new Date(), "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(healthyData.getNewWalk().rTime * 1000L), "yyyy-MM-dd"))) {
                                tv_walking_date.setText(getString(R.string.today) + "," + DateTool.DateToStr(new Date(healthyData.getNewWalk().rTime * 1000L), "HH:mm"));
                            } else {
                                tv_walking_date.setText(DateTool.DateToStr(new Date(healthyData.getNewWalk().rTime * 1000L), "yyyy-MM-dd HH:mm:ss"));
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_walking_distance.setText(df.format((float)healthyData.getNewWalk().dist/DISTANCE_UNIT) + "km");
                        } else {
                            tv_walking_date.setText(getString(R.string.no_data));
                            tv_walking_distance.setText("0" + "km");
                        }
                        // Overwrites the run card filled from getNewRuns. When this record is
                        // absent, only watch "5" resets the card, so other types keep the
                        // getNewRuns values.
                        if(healthyData.getR08NewRuns()!=null){
                            if (DateTool.DateToStr(new Date(), "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(healthyData.getR08NewRuns().rTime * 1000L), "yyyy-MM-dd"))) {
                                tv_run_date.setText(getString(R.string.today) + "," + DateTool.DateToStr(new Date(healthyData.getR08NewRuns().rTime * 1000L), "HH:mm"));
                            } else {
                                tv_run_date.setText(DateTool.DateToStr(new Date(healthyData.getR08NewRuns().rTime * 1000L), "yyyy-MM-dd HH:mm:ss"));
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_run_distance.setText(df.format((float)healthyData.getR08NewRuns().dist/DISTANCE_UNIT) + "km");
                        }else{
                            if(SharedPreferencesUtils.getWatchType().equals("5")){
                                tv_run_date.setText(getString(R.string.no_data));
                                tv_run_distance.setText("0" + "km");
                            }
                        }
                        if (healthyData.getNewSwim() != null) {
                            if (DateTool.DateToStr(new Date(), "yyyy-MM-dd").equals(DateTool.DateToStr(new Date(healthyData.getNewSwim().rTime * 1000L), "yyyy-MM-dd"))) {
                                tv_swimming_date.setText(getString(R.string.today) + "," + DateTool.DateToStr(new Date(healthyData.getNewSwim().rTime * 1000L), "HH:mm"));
                            } else {
                                tv_swimming_date.setText(DateTool.DateToStr(new Date(healthyData.getNewSwim().rTime * 1000L), "yyyy-MM-dd HH:mm:ss"));
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_swimming_distance.setText(df.format((float)healthyData.getNewSwim().dist/DISTANCE_UNIT) + "km");
                        } else {
                            tv_swimming_date.setText(getString(R.string.no_data));
                            tv_swimming_distance.setText("0" + "km");
                        }

                        // Runs after all texts are set, because showDistance rebuilds each span
                        // from the view's current text.
                        showDistance(tv_run_distance);
                        showDistance(tv_cycle_distance);
                        showDistance(tv_climbing_distance);
                        showDistance(tv_walking_distance);
                        showDistance(tv_run_distance);
                        showDistance(tv_swimming_distance);

                        // Rebuilds the columns from stepDatas as chosen above.
                        generateData();//生成图表数据

                        // Always shows 49 column slots, whatever the data size, so fewer entries
                        // leave space on the right. A left edge of -0.5 keeps column 0, centred at
                        // x = 0, unclipped.
                        Viewport viewport = new Viewport(chart.getMaximumViewport());
                        viewport.left=-0.5f;
                        viewport.right=49;
                        chart.setCurrentViewport(viewport);

                        rlyt_times.setVisibility(View.VISIBLE);
                        llyt_chart.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFail(String errerMsg) {
                    isRefreshing = false;
                    rlyt_times.setVisibility(View.GONE);
                    llyt_chart.setVisibility(View.GONE);
                }
            });
        } else {
            rlyt_times.setVisibility(View.GONE);
            llyt_chart.setVisibility(View.GONE);
        }
    }

    /**
     * Empty state for the heart-rate card. It uses a 0.7 ratio on "bpm", where real values use
     * 0.6.
     */
    private void showDefaultHeartRate() {

        // This shows a zero value, and the span shrinks the three characters starting at the first
        // "b".
        String bpmText = "0bpm";
        msp = new SpannableString(bpmText);
        msp.setSpan(
                new RelativeSizeSpan(0.7f),
                bpmText.indexOf("b"),
                bpmText.indexOf("b") + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_bpm.setText(msp);
        tv_heart_rate_datetime.setText(getString(R.string.no_data));
    }

    /**
     * Shrinks "bpm" after the number. For example, 72 gives "72bpm": indexOf("b") is 2, so the
     * span covers 2 to 5. The rate has no "b" in it, so the first "b" is always the unit.
     */
    private void showHeartRateData(int pRate, Date date) {
        String bpmText = pRate + "bpm";
        msp = new SpannableString(bpmText);
        msp.setSpan(
                new RelativeSizeSpan(0.6f),
                bpmText.indexOf("b"),
                bpmText.indexOf("b") + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_bpm.setText(msp);
        // Compares dates as day strings, so "today" means the same calendar date in the default
        // time zone.
        if (DateTool.DateToStr(new Date(), "yyyy-MM-dd").equals(DateTool.DateToStr(date, "yyyy-MM-dd"))) {
            tv_heart_rate_datetime.setText(getString(R.string.today) + "," + DateTool.DateToStr(date, "HH:mm"));
        } else {
            tv_heart_rate_datetime.setText(DateTool.DateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Shrinks everything from the first "k" to the end. For example, "2.50km" gets a span from 4
     * to 6. Every text set in onSuccess ends in "km", and a missing "k" would give a -1 start that
     * setSpan rejects.
     */
    private void showDistance(TextView textView) {
        String text = textView.getText().toString();
        msp = new SpannableString(text);
        msp.setSpan(
                new RelativeSizeSpan(0.6f),
                text.indexOf("k"),
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(msp);
    }

    /**
     * Shrinks the first "h" and the first "m" of the formatted duration by one character each.
     * Both letters must be present, since setSpan rejects a -1 start.
     */
    private void showSleepData(Date date, String totalSleepTime) {
        msp = new SpannableString(totalSleepTime);
        msp.setSpan(
                new RelativeSizeSpan(0.6f),
                totalSleepTime.indexOf("h"),
                totalSleepTime.indexOf("h") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(
                new RelativeSizeSpan(0.6f),
                totalSleepTime.indexOf("m"),
                totalSleepTime.indexOf("m") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_sleep_time.setText(msp);
        // Same day check and formats as the heart-rate card, so onClick can parse the text back.
        if (DateTool.DateToStr(new Date(), "yyyy-MM-dd").equals(DateTool.DateToStr(date, "yyyy-MM-dd"))) {
            tv_sleep_date.setText(getString(R.string.today) + "," + DateTool.DateToStr(date, "HH:mm"));
        } else {
            tv_sleep_date.setText(DateTool.DateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Restyles whatever text tv_sleep_time already holds, whether the layout default or the last
     * shown duration, so it must contain "h" and "m". Only the date switches to the no-data text.
     */
    private void showDefaultSleepData() {

        String totalSleepTime = tv_sleep_time.getText().toString();
        msp = new SpannableString(totalSleepTime);
        msp.setSpan(
                new RelativeSizeSpan(0.6f),
                totalSleepTime.indexOf("h"),
                totalSleepTime.indexOf("h") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(
                new RelativeSizeSpan(0.6f),
                totalSleepTime.indexOf("m"),
                totalSleepTime.indexOf("m") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_sleep_time.setText(msp);
        tv_sleep_date.setText(getString(R.string.no_data));
    }

    /**
     * Each card opens its detail screen with a "date" extra. No data or a "today" text gives the
     * current moment. Any other text is parsed with the same full pattern used to display it.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The step block opens its screen with no extras.
            case R.id.llyt_step:
                intent = new Intent(getActivity(), NewStepActivity.class);
                startActivity(intent);
                break;
            case R.id.rlyt_sleep:
                intent = new Intent(getActivity(), NewSleepActivity.class);
                // A no-data card falls back to the current date, like a "today" card.
                if (tv_sleep_date.getText().toString().equals(getString(R.string.no_data))) {
                    intent.putExtra("date", new Date());
                } else if (tv_sleep_date.getText().toString().contains(getString(R.string.today))) {
                    intent.putExtra("date", new Date());
                } else {
                    intent.putExtra("date", DateTool.StrToDate(tv_sleep_date.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
                }
                startActivity(intent);
                break;
            case R.id.rlyt_run:
                intent = new Intent(getActivity(), SportsListActivity.class);
                // The run card's type depends on the tag set in initData: "KR01" (watch "5") gives
                // 5, otherwise 1. Cycling, climbing, walking and swimming pass 2, 3, 4 and 6.
                if(rlyt_run.getTag().equals("KR01")){
                    intent.putExtra("type", 5);
                }else{
                    intent.putExtra("type", 1);
                }
                if (tv_run_date.getText().toString().equals(getString(R.string.no_data))) {
                    intent.putExtra("date", new Date());
                } else if (tv_run_date.getText().toString().contains(getString(R.string.today))) {
                    intent.putExtra("date", new Date());
                } else {
                    // Parses the full "yyyy-MM-dd HH:mm:ss" text that onSuccess writes for records
                    // not from today.
                    intent.putExtra("date", DateTool.StrToDate(tv_run_date.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
                }
                startActivity(intent);
                break;
            case R.id.rlyt_heart_rate:
                intent = new Intent(getActivity(), NewHeartRateActivity.class);
                if (tv_heart_rate_datetime.getText().toString().equals(getString(R.string.no_data))) {
                    intent.putExtra("date", new Date());
                } else if (tv_heart_rate_datetime.getText().toString().contains(getString(R.string.today))) {
                    intent.putExtra("date", new Date());
                } else {
                    intent.putExtra("date", DateTool.StrToDate(tv_heart_rate_datetime.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
                }
                startActivity(intent);
                break;
            case R.id.rlyt_cycle:
                intent = new Intent(getActivity(), SportsListActivity.class);
                intent.putExtra("type", 2);
                if (tv_cycle_date.getText().toString().equals(getString(R.string.no_data))) {
                    intent.putExtra("date", new Date());
                } else if (tv_cycle_date.getText().toString().contains(getString(R.string.today))) {
                    intent.putExtra("date", new Date());
                } else {
                    intent.putExtra("date", DateTool.StrToDate(tv_cycle_date.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
                }
                startActivity(intent);
                break;
            case R.id.rlyt_climbing:
                intent = new Intent(getActivity(), SportsListActivity.class);
                intent.putExtra("type", 3);
                if (tv_climbing_date.getText().toString().equals(getString(R.string.no_data))) {
                    intent.putExtra("date", new Date());
                } else if (tv_climbing_date.getText().toString().contains(getString(R.string.today))) {
                    intent.putExtra("date", new Date());
                } else {
                    intent.putExtra("date", DateTool.StrToDate(tv_climbing_date.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
                }
                startActivity(intent);
                break;
            case R.id.rlyt_walking:
                intent = new Intent(getActivity(), SportsListActivity.class);
                intent.putExtra("type", 4);
                if (tv_walking_date.getText().toString().equals(getString(R.string.no_data))) {
                    intent.putExtra("date", new Date());
                } else if (tv_walking_date.getText().toString().contains(getString(R.string.today))) {
                    intent.putExtra("date", new Date());
                } else {
                    intent.putExtra("date", DateTool.StrToDate(tv_walking_date.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
                }
                startActivity(intent);
                break;
            case R.id.rlyt_swimming:
                intent = new Intent(getActivity(), SportsListActivity.class);
                intent.putExtra("type", 6);
                if (tv_swimming_date.getText().toString().equals(getString(R.string.no_data))) {
                    intent.putExtra("date", new Date());
                } else if (tv_swimming_date.getText().toString().contains(getString(R.string.today))) {
                    intent.putExtra("date", new Date());
                } else {
                    intent.putExtra("date", DateTool.StrToDate(tv_swimming_date.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
                }
                startActivity(intent);
                break;
        }
    }

	/**
	 * Only DEFAULT_DATA builds columns. Any other dataType leaves the chart's current data in
	 * place.
	 */
	private void generateData() {
		switch (dataType) {
		case DEFAULT_DATA:
			generateDefaultData();
			break;
		default:
			break;
		}
	}

	/**
	 * 柱状图默认数据
	 */
	private void generateDefaultData() {

		// One column per step entry, each with a single subcolumn whose height is pNum. For
		// example, 30 entries give 30 columns at x = 0 to 29 inside the fixed 49-slot viewport.
		int numSubcolumns = 1;

		int numColumns = 0;

		// A null or empty list leaves numColumns at 0, so the chart gets an empty ColumnChartData
		// rather than failing.
		if(stepDatas!=null&&stepDatas.size()>0){
			numColumns = stepDatas.size();
		}
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		for (int i = 0; i < numColumns; ++i) {

			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				values.add(new SubcolumnValue(stepDatas.get(i).pNum, ChartUtils.COLOR_BLUE).setHasGradientToTransparent(false));
			}

			Column column = new Column(values);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
		}

		// A fill ratio of 0.6 makes each bar take 60% of its slot width.
		data = new ColumnChartData(columns);
		data.setFillRatio(0.6f);

		// Replaces the chart's whole data set. initData sets the viewport only after this, because
		// a new data set recalculates the viewport.
		chart.setColumnChartData(data);

	}

    /**
     * Builds 49 zero-height blue columns, one per viewport slot, with a thin 0.2 fill ratio, as a
     * flat placeholder chart.
     */
    private void generateLocalData() {


        int numSubcolumns = 1;

        // Matches the 49-slot width that initData gives the viewport.
        int numColumns = 49;
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {

            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(0, ChartUtils.COLOR_BLUE).setHasGradientToTransparent(false));
            }

            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }

        data = new ColumnChartData(columns);
        data.setFillRatio(0.2f);

        chart.setColumnChartData(data);

    }


}
