/*
 * Shows today's step count, distance, active time and calories for a paired watch, with a column
 * chart of step entries and a city-and-weather strip that is also sent to one watch family.
 * Resume, pull-down, the refresh icon and refreshUI all reach initData. initData queries today's
 * data locally through DeviceDataController, fills the ring and text views, redraws the chart and
 * closes the dialog and refresh spinner. The watch type and Bluetooth protocol type stored in
 * SharedPreferencesUtils choose both the connection check and the sync call into MainActivity.
 * Location is geocoded and looked up for weather on a worker thread, and mHandler brings the
 * outcome back as message 1 (weather ready) or 2 (no location or weather).
 */
package com.king.world.health.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crrepa.ble.conn.bean.CRPFutureWeatherInfo;
import com.crrepa.ble.conn.bean.CRPTodayWeatherInfo;
import com.garsavan.library.system.widget.ColorArcProgressBar;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.AddDeviceActivity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.NewStepActivity;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.DailyStepsData;
import com.king.world.health.bean.Weather;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.controller.LocationController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.Utils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

@SuppressWarnings({"FieldCanBeLocal", "unused", "deprecation", "MalformedFormatString", "ResultOfMethodCallIgnored"})
public class StepsDataFragment extends BaseFragment implements View.OnClickListener {
    // Column chart of today's step entries; zooming is turned off here and scrolling in initViews,
    // so the viewport set at the end of initData is what the user sees.
    private ColumnChartView chart;
    private ColumnChartData data;
    // Both label flags stay false, so no column in either chart form draws value labels.
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    // Selects the branch taken in generateData; DEFAULT_DATA is the only value it handles.
    private int dataType = DEFAULT_DATA;
    private static final int DEFAULT_DATA = 0;
    private String[] times = new String[49];
    private String[] dates = new String[49];
    private ColorArcProgressBar progressBar;
    private boolean isRefreshing = false;
    // A new dialog is stored here on every refresh; initData dismisses it after the local query,
    // so it stays up across any sync started in between.
    private MaterialDialog mMaterialDialog;

    // Result of today's local query; null makes initData show zero totals and the empty
    // placeholder chart.
    private DailyStepsData dailyStepsData;
    private List<DailyStepsData.StepData> stepDatas;
    private TextView tv_distance;
    private TextView tv_distance_unit;
    private TextView tv_time;
    private TextView tv_calorie;
    private TextView tv_city;
    private TextView tv_temperature;
    private TextView tv_weather;
    private TextView tv_data_source;
    private TextView tv_title;
    // city and code are written on the location worker thread and read on the UI side by mHandler
    // after message 1 is posted.
    private String city;
    private String code;

    private RelativeLayout include_title_bar;
    private ImageView iv_no_hot_data;
    private TextView tv_no_data;
    private RefreshLayout mRefreshLayout;
    private ImageView iv_connect_status;
    private ImageView iv_refresh;
    private ImageView iv_record;
    // Records which local query form initData used: 0 for the range from start of day to now, 1
    // for the date-only query.
    private int mType;
    // Weather list from the last successful lookup; entry 0 feeds the temperature and weather
    // text, and the whole list, capped at seven entries, feeds the forecast sent to the watch.
    private List<Weather> weathers;
    private ImageView iv_address;

    private final int DISTANCE_UNIT = 100000;

    public static StepsDataFragment newInstance() {
        StepsDataFragment fragment = new StepsDataFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // resolved against the container.
        View mView = inflater.inflate(R.layout.fragment_step_data, null);
        return mView;
    }

    @Override
    protected void findViews(View mView) {
        progressBar = mView.findViewById(R.id.bar1);

        chart = (ColumnChartView) mView.findViewById(R.id.chart);
        chart.setZoomEnabled(false);

        include_title_bar = (RelativeLayout) mView.findViewById(R.id.include_title_bar);
        include_title_bar.setBackgroundColor(getResources().getColor(R.color.progress_bg_default));
        iv_no_hot_data = mView.findViewById(R.id.iv_no_hot_data);
        tv_no_data = mView.findViewById(R.id.tv_no_data);

        tv_distance = mView.findViewById(R.id.tv_distance);
        tv_distance_unit = mView.findViewById(R.id.tv_distance_unit);
        tv_time = mView.findViewById(R.id.tv_time);
        tv_calorie = mView.findViewById(R.id.tv_calorie);
        tv_city = mView.findViewById(R.id.tv_city);
        tv_temperature = mView.findViewById(R.id.tv_temperature);
        tv_weather = mView.findViewById(R.id.tv_weather);
        tv_data_source = mView.findViewById(R.id.tv_data_source);
        tv_title = mView.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.step_counter));

        // Both calls use text views found just above, so they must stay after those lookups or
        // they would touch null fields.
        setFont();
        showDataSources();

        iv_connect_status = mView.findViewById(R.id.iv_connect_status);
        iv_refresh = mView.findViewById(R.id.iv_refresh);
        iv_record = mView.findViewById(R.id.iv_record);
        iv_address = mView.findViewById(R.id.iv_address);


        mRefreshLayout = mView.findViewById(R.id.refreshLayout);
        // 禁止上拉加载更多
        mRefreshLayout.setEnableLoadMore(false);
        // A pull-down runs the same path as the refresh icon; the spinner it starts is stopped by
        // finishRefresh at the end of initData.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshStepData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });


        // The progress ring and the record icon both open NewStepActivity; see onClick.
        progressBar.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        iv_connect_status.setOnClickListener(this);
        tv_temperature.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Today's data is queried again on every resume, so steps synced while another screen was
        // open appear on return.
        initData();
    }

    @Override
    protected void initViews() {
        chart.setScrollEnabled(false);

        // Sets the connection icon once at setup; the location and weather lookup also starts here
        // and again on each refreshUI.
        if (isConnect()) {
            iv_connect_status.setImageResource(R.mipmap.ped_btn_connect_in);
        } else {
            iv_connect_status.setImageResource(R.mipmap.ped_btn_connect_out);
        }
        getLocation();
    }

    private void showDataSources() {
        // Without a stored device name the label keeps whatever text it had; isAdded guards
        // getString, which needs the fragment attached to a context.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getDeviceName())) {
            return;
        }
        if (isAdded()) {
            tv_data_source.setText(getString(R.string.data_source) + SharedPreferencesUtils.getDeviceName());
        }
    }

    // Watch types 11 and 20 use the KW10 flag, type 13 uses the KW11 flag and type 14 uses the KW19
    // flag. Every other type is treated as connected only when WearableManager has a remote device
    // and reports itself available.
    private boolean isConnect() {
        boolean isConnect = false;
        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            if (MainActivity.kw10IsConnected) {
                isConnect = true;
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
            if (MainActivity.kw11IsConnected) {
                isConnect = true;
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
            if (MainActivity.kw19IsConnected) {
                isConnect = true;
            }
        } else {
            if (WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()) {
                isConnect = false;
            } else {
                isConnect = true;
            }
        }
        return isConnect;
    }

    /**
     * 下拉刷新
     */
    private void refreshStepData() {
        // A new dialog is built on every call and replaces the stored reference, so only the
        // latest one is dismissed by initData.
        mMaterialDialog = new MaterialDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_item, null);
        mMaterialDialog.setView(view).show();
        // Types 11/20, 13 and 14 sync through their own MainActivity method when their connected
        // flag is set. Every other type not listed here goes through WearableManager and picks a
        // sync by protocol type: "0" uses synData, "1" or "2" synDataVersion1_1. Each disconnected
        // case, and an unknown protocol type, falls back to refreshUI so the dialog is still
        // closed.
        if (SharedPreferencesUtils.getWatchType().equals("5")
                || SharedPreferencesUtils.getWatchType().equals("8")
                || SharedPreferencesUtils.getWatchType().equals("10")) {
            refreshUI();
        } else if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            if (MainActivity.kw10IsConnected) {
                ((MainActivity) getActivity()).synKW10Data();
            } else {
                refreshUI();
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("13")) {
            if (MainActivity.kw11IsConnected) {
                ((MainActivity) getActivity()).synKW11Data();
            } else {
                refreshUI();
            }
        } else if (SharedPreferencesUtils.getWatchType().equals("14")) {
            if (MainActivity.kw19IsConnected) {
                ((MainActivity) getActivity()).synKW19Data();
            } else {
                refreshUI();
            }
        } else {
            if (WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()) {
                refreshUI();
            } else {
                if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                    ((MainActivity) getActivity()).synData();
                } else if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                    ((MainActivity) getActivity()).synDataVersion1_1();
                } else {
                    refreshUI();
                }
            }
        }
    }


    // Public entry that redraws the connection icon, reloads today's data and restarts the
    // location and weather lookup; changeConnectStatus below updates only the icon.
    public void refreshUI() {
        if (isConnect()) {
            iv_connect_status.setImageResource(R.mipmap.ped_btn_connect_in);
        } else {
            iv_connect_status.setImageResource(R.mipmap.ped_btn_connect_out);
        }
        initData();
        //刷新城市和天气
        getLocation();
    }

    public void changeConnectStatus() {
        if (isConnect()) {
            iv_connect_status.setImageResource(R.mipmap.ped_btn_connect_in);
        } else {
            iv_connect_status.setImageResource(R.mipmap.ped_btn_connect_out);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The step goal set next as the ring maximum is parsed with parseFloat, while showData
        // parses the same preference with parseInt, so it must be a whole-number string such as
        // "8000"; "8000.5" passes here and throws there.
        showDataSources();

        //设置进度条的总步数进度
        progressBar.setMaxValues(Float.parseFloat(SharedPreferencesUtils.getStepGoal()));
        //首先查询今天的数据，不然也没办法更新进度条，更新界面的其它数据

        String time = DateTool.DateToStr(new Date(), "yyyy-MM-dd");

        LogUtil.i("wl", "--选择日期---" + time);

        DeviceDataController mDeviceDataController = new DeviceDataController();

        // Protocol types 1 or 2, or watch types 11, 20 or 13, use the date-only query, except that
        // watch types 5, 8 and 10 inside that group still use the range from the start of today to
        // now. Every other combination also takes the range, e.g. type 14 with protocol "0".
        if (SharedPreferencesUtils.getBtProtocolType().equals("1")
                || SharedPreferencesUtils.getBtProtocolType().equals("2")
                || SharedPreferencesUtils.getWatchType().equals("11")
                || SharedPreferencesUtils.getWatchType().equals("20")
                || SharedPreferencesUtils.getWatchType().equals("13")) {

            if (SharedPreferencesUtils.getWatchType().equals("5")
                    || SharedPreferencesUtils.getWatchType().equals("8")
                    || SharedPreferencesUtils.getWatchType().equals("10")) {
                mType = 0;
                dailyStepsData = mDeviceDataController.getDailyStepsDataByLocal(DateTool.StrToDate(time, "yyyy-MM-dd").getTime(), System.currentTimeMillis(), getActivity());
            } else {
                mType = 1;
                dailyStepsData = mDeviceDataController.getDailyStepsDataByLocal(DateTool.StrToDate(time, "yyyy-MM-dd"), getActivity());
            }
        } else {
            mType = 0;
            dailyStepsData = mDeviceDataController.getDailyStepsDataByLocal(DateTool.StrToDate(time, "yyyy-MM-dd").getTime(), System.currentTimeMillis(), getActivity());
        }

        // The sync dialog opened by refreshStepData is closed here, after the local query. Types
        // 5, 8 and 10 start no sync and reload local data at once.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        // Data with a step list draws one column per entry; data without a list shows its totals
        // but the empty placeholder chart; no data shows zero totals and the placeholder.
        if (null != dailyStepsData) {
            showData(dailyStepsData);
            stepDatas = dailyStepsData.getStepData();
            if (stepDatas != null) {
                generateDefaultData();
            } else {
                generateLocalData();
            }
        } else {
            generateLocalData();
            showDefaultData();
        }
        // The viewport runs from -0.5 to 49 whichever chart form was built, matching the 49
        // placeholder columns and leaving half a column of room before the first one.
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.left = -0.5f;
        v.right = 49;
        chart.setCurrentViewport(v);
        // Ends the pull-down spinner for every caller, including onResume where none was running.
        mRefreshLayout.finishRefresh();
    }


    /**
     * 更新首页数据
     *
     * @param dailyStepsData
     */
    private void showData(DailyStepsData dailyStepsData) {
        // Watch type 14 truncates instead of rounding half up: a distance of 1239 shows 1.23
        // rather than 1.24, and calories of 12390 show 12.3 rather than 12.4.
        DecimalFormat format = new DecimalFormat("0.00");
        if (SharedPreferencesUtils.getWatchType().equals("14")) {
            format.setRoundingMode(RoundingMode.DOWN);
        } else {
            format.setRoundingMode(RoundingMode.HALF_UP);
        }
        DecimalFormat format2 = new DecimalFormat("0.0");
        if (SharedPreferencesUtils.getWatchType().equals("14")) {
            format2.setRoundingMode(RoundingMode.DOWN);
        } else {
            format2.setRoundingMode(RoundingMode.HALF_UP);
        }
        progressBar.setCurrentValues(dailyStepsData.getcStep());
        if (SharedPreferencesUtils.getUnit()) {
            // Distance is divided by 1000 and shown in km with two decimals, e.g. 5678 gives
            // "5.68"; when getUnit is false the km value goes through Utils.kmToMi first and the
            // label reads mi.
            tv_distance.setText(format.format(dailyStepsData.getDist() / 1000f));
            tv_distance_unit.setText("km");
        } else {
            tv_distance.setText(format.format(Utils.kmToMi((float) (dailyStepsData.getDist() / 1000f))));
            tv_distance_unit.setText("mi");
        }
        // Active time is shown as the raw value; calories are divided by 1000 with one decimal,
        // e.g. 45678 gives "45.7".
        tv_time.setText(String.valueOf(dailyStepsData.getTime()));
        tv_calorie.setText(String.valueOf(format2.format(dailyStepsData.getCal() / 1000f)));

        //发送广播更新通知栏数据(MTK)
        Intent intent = new Intent();
        // Broadcasts today's steps and goal with a fixed battery value of 100; getActivity() is
        // dereferenced, so the fragment must be attached, and the goal must parse as an int.
        intent.setAction("com.jalrarel.ACTOIN_UPDATE_NOTIFICATION");
        intent.putExtra("step", dailyStepsData.getcStep());
        intent.putExtra("battery", 100);
        intent.putExtra("targetSteps", Integer.parseInt(SharedPreferencesUtils.getStepGoal()));
        getActivity().sendBroadcast(intent);
    }

    /**
     * 没有数据时显示的数据
     */
    private void showDefaultData() {
        // Only the ring, distance, time and calorie texts are reset; the distance unit label keeps
        // its last value.
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        DecimalFormat format2 = new DecimalFormat("0.0");
        format2.setRoundingMode(RoundingMode.HALF_UP);
        progressBar.setCurrentValues(0);
        tv_distance.setText("0.00");
        tv_time.setText("0");
        tv_calorie.setText("0.0");
    }

    private void setFont() {
        try {
            // The font is loaded from assets on every findViews; a missing or unreadable file is
            // caught and the default typeface stays.
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Avenir Next Condensed.ttc");
            tv_distance.setTypeface(typeFace);
            tv_time.setTypeface(typeFace);
            tv_calorie.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The connection icon opens AddDeviceActivity only when isConnect reports no link, so
        // tapping it while connected does nothing.
        switch (v.getId()) {
            case R.id.bar1:
            case R.id.iv_record:  //跳到记录页面
                startActivity(new Intent(getActivity(), NewStepActivity.class));
                break;
            case R.id.iv_connect_status:
                if (!isConnect()) {
                    startActivity(new Intent(getActivity(), AddDeviceActivity.class));
                }
                break;
            case R.id.iv_refresh:
                refreshStepData();
                break;
            case R.id.tv_temperature:
                if (weathers == null || weathers.isEmpty()) {
                    break;
                }
                // Toggles units by testing the current text for the Celsius sign, using only the
                // first weather entry; with no weather loaded the tap is ignored.
                if (tv_temperature.getText().toString().contains("℃")) {
                    tv_temperature.setText(weathers.get(0).getfHigh() + "℉" + " / " + weathers.get(0).getfLow() + "℉");
                } else {
                    tv_temperature.setText(weathers.get(0).getcHigh() + "℃" + " / " + weathers.get(0).getcLow() + "℃");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 生成数据
     */
    private void generateData() {
        // Only DEFAULT_DATA is handled, so any other dataType builds nothing.
        switch (dataType) {
            case DEFAULT_DATA:
                generateDefaultData();
                break;
        }
    }


    // One single-subcolumn blue column per StepData, with pNum as its height, at fill ratio 0.6;
    // an empty list gives a visible chart with no columns. The no-data image and text are hidden
    // first.
    private void generateDefaultData() {
        iv_no_hot_data.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        int numSubcolumns = 1;
        int numColumns = 0;
        if (stepDatas != null && stepDatas.size() > 0) {
            numColumns = stepDatas.size();
        }
        List<Column> columns = new ArrayList<Column>();

        for (int i = 0; i < numColumns; ++i) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(stepDatas.get(i).pNum, ChartUtils.COLOR_BLUE).setHasGradientToTransparent(false));
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        data.setFillRatio((0.6f));
        chart.setColumnChartData(data);
    }


    // Placeholder for missing data: 49 zero-height columns at fill ratio 0.2 are set on the chart,
    // but the chart is hidden and the no-data image and text are shown.
    private void generateLocalData() {
        iv_no_hot_data.setVisibility(View.VISIBLE);
        tv_no_data.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
        int numSubcolumns = 1;
        int numColumns = 0;
        numColumns = 49;
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<String> mLableList = new ArrayList<String>();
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
        data.setFillRatio((0.2f));
        chart.setColumnChartData(data);


    }

    // Every callback is empty, so location updates delivered to this listener have no effect on
    // the screen.
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

        }
    };

    // Reads the best cached position synchronously; with none, including when permission is
    // missing, message 2 is posted at once. Geocoding and the weather request run on a new worker
    // thread because they can block on the network.
    private void getLocation() {
        Location location = getLastKnownLocation();
        if (location == null) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        new Thread() {
            @Override
            public void run() {
                super.run();
                String address = getAddress(lat, lng);
                // getAddress returns "locality/countryCode" on success; its failure text has no
                // slash, so split yields one part and message 2 is posted. A locality that itself
                // contains a slash yields more than two parts and takes the same path.
                String[] strs = address.split("/");
                if (strs == null || strs.length != 2) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    city = strs[0];
                    code = strs[1];
                    // Weather is requested for today's date; message 1 is posted only for a
                    // non-empty list, so an empty successful result leaves the previous city and
                    // weather text on screen.
                    new LocationController().getWeatherByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), city, code, new LocationController.LocationCallbackListener() {
                        @Override
                        public void onSuccess(Object mObject) {
                            weathers = (List<Weather>) mObject;
                            if (weathers != null && weathers.size() > 0) {
                                mHandler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            mHandler.sendEmptyMessage(2);
                        }
                    });
                }

                // Logged right after the request starts, so city may still hold a value from an
                // earlier run when this one could not parse the address.
                LogUtil.i("wl", "当前位置：" + city);
            }
        }.start();
    }


    // Without ACCESS_COARSE_LOCATION it asks for it with request code 200 and returns null;
    // onRequestPermissionsResult retries getLocation on grant. With permission it scans every
    // enabled provider and keeps the position with the smallest accuracy radius, e.g. 15 m beats
    // 40 m.
    private Location getLastKnownLocation() {
        Location location = null;
        try {
            try {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                List<String> providers = locationManager.getProviders(true);
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 没有获取定位权限，申请权限
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 200);

                } else {
                    // 取精度最高的最后已知位置
                    for (String provider : providers) {
                        Location l = locationManager.getLastKnownLocation(provider);
                        if (l == null) {
                            continue;
                        }
                        if (location == null || l.getAccuracy() < location.getAccuracy()) {
                            location = l;
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            // Returning from finally means the method yields whatever position was found so far
            // even if something escapes the inner catch.
            return location;
        }
    }

    // Bound to the looper of the thread that constructs the fragment; the worker thread in
    // getLocation and the weather callback post here so the views are updated on that thread.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // View updates are guarded by isAdded, but both watch sends below run even
                    // when detached; setTodayWeatherKW19 reads tv_city, so it has to run after the
                    // city text is set.
                    if (isAdded()) {
                        tv_city.setText(city);
                        tv_city.setTextColor(getResources().getColor(R.color.text_blue_new));
                        iv_address.setImageResource(R.mipmap.ped_icon_address);
                        tv_temperature.setText(weathers.get(0).getcHigh() + "℃" + " / " + weathers.get(0).getcLow() + "℃");

                        tv_weather.setText(weathers.get(0).getWeather(getActivity()));
                    }
                    setWeekWeatherKW19();
                    setTodayWeatherKW19();
                }
                break;
                case 2: {
                    showDefaultWeather();
                }
                break;
                default:
                    break;
            }
        }
    };

    // Shows the unknown-location label and clears temperature and weather; isAdded guards it
    // because the message can arrive after the fragment is detached.
    private void showDefaultWeather() {
        if (isAdded()) {
            iv_address.setImageResource(R.mipmap.ped_icon_no_address);
            tv_city.setText(getString(R.string.unknown_location));
            tv_city.setTextColor(getResources().getColor(R.color.text_gray_new));
            tv_temperature.setText("");
            tv_weather.setText("");
        }
    }

    private void setTodayWeatherKW19() {
        // Sends only the city text currently shown with a fixed temperature of 22, and only when
        // the connection object exists and the KW19 flag is set.
        CRPTodayWeatherInfo mCRPTodayWeatherInfo = new CRPTodayWeatherInfo();
        mCRPTodayWeatherInfo.setCity(tv_city.getText().toString());
        mCRPTodayWeatherInfo.setTemp(22);
        if (MyApplication.mCRPBleConnection != null && MainActivity.kw19IsConnected) {
            MyApplication.mCRPBleConnection.sendTodayWeather(mCRPTodayWeatherInfo);
        }
    }


    private void setWeekWeatherKW19() {
        // Builds forecast entries from weathers, mapping each condition code by fixed code groups
        // to a weather id from 0 to 7; highs and lows must be integer strings or parseInt throws.
        // The i >= 7 check comes before the add, so indexes 0 to 6 are kept. A code in no group
        // returns at once and nothing is sent.
        final CRPFutureWeatherInfo mCRPFutureWeatherInfo = new CRPFutureWeatherInfo();
        // 天气数据
        List<CRPFutureWeatherInfo.FutureBean> mFutureBeanList = new ArrayList<>();
        if (weathers != null && weathers.size() > 0) {
            for (int i = 0; i < weathers.size(); i++) {
                CRPFutureWeatherInfo.FutureBean mFutureBean = new CRPFutureWeatherInfo.FutureBean();
                mFutureBean.setHighTemperature(Integer.parseInt(weathers.get(i).getcHigh()));
                mFutureBean.setLowTemperature(Integer.parseInt(weathers.get(i).getcLow()));
                if (weathers.get(i).getCode().equals("27") || weathers.get(i).getCode().equals("28")
                        || weathers.get(i).getCode().equals("33") || weathers.get(i).getCode().equals("34") || weathers.get(i).getCode().equals("44")) {
                    mFutureBean.setWeatherId(0);
                } else if (weathers.get(i).getCode().equals("20")) {
                    mFutureBean.setWeatherId(1);
                } else if (weathers.get(i).getCode().equals("26")) {
                    mFutureBean.setWeatherId(2);
                } else if (weathers.get(i).getCode().equals("3") || weathers.get(i).getCode().equals("4") || weathers.get(i).getCode().equals("8")
                        || weathers.get(i).getCode().equals("9") || weathers.get(i).getCode().equals("10") ||
                        weathers.get(i).getCode().equals("11") || weathers.get(i).getCode().equals("12") || weathers.get(i).getCode().equals("38") ||
                        weathers.get(i).getCode().equals("39") || weathers.get(i).getCode().equals("40") || weathers.get(i).getCode().equals("45")
                        || weathers.get(i).getCode().equals("47")) {
                    mFutureBean.setWeatherId(3);
                } else if (weathers.get(i).getCode().equals("5") || weathers.get(i).getCode().equals("6") ||
                        weathers.get(i).getCode().equals("7") || weathers.get(i).getCode().equals("13") || weathers.get(i).getCode().equals("14") ||
                        weathers.get(i).getCode().equals("15") || weathers.get(i).getCode().equals("16") ||
                        weathers.get(i).getCode().equals("18") || weathers.get(i).getCode().equals("41") || weathers.get(i).getCode().equals("43")
                        || weathers.get(i).getCode().equals("46")) {
                    mFutureBean.setWeatherId(4);
                } else if (weathers.get(i).getCode().equals("29") || weathers.get(i).getCode().equals("30") ||
                        weathers.get(i).getCode().equals("31") || weathers.get(i).getCode().equals("32")) {
                    mFutureBean.setWeatherId(5);
                } else if (weathers.get(i).getCode().equals("19")) {
                    mFutureBean.setWeatherId(6);
                } else if (weathers.get(i).getCode().equals("21")) {
                    mFutureBean.setWeatherId(7);
                } else {
                    return;
                }
                if (i >= 7) {
                    break;
                }
                mFutureBeanList.add(mFutureBean);
            }
        }
        // Sent only when the connection object exists and the KW19 flag is set; the log line reads
        // entry 0 of the built list.
        if (MyApplication.mCRPBleConnection != null && MainActivity.kw19IsConnected) {
            mCRPFutureWeatherInfo.setFuture(mFutureBeanList);
            LogUtil.i("wl", "cHigh:" + mCRPFutureWeatherInfo.getFuture().get(0).getHighTemperature() + "--cLow:" + mCRPFutureWeatherInfo.getFuture().get(0).getLowTemperature());
            MyApplication.mCRPBleConnection.sendFutureWeather(mCRPFutureWeatherInfo);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 200 matches the request made in getLastKnownLocation; a grant reruns getLocation,
        // while a denial leaves the default weather already shown by message 2.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }
        }
    }

    // Called on the worker thread from getLocation, since Geocoder.getFromLocation can block; it
    // asks for one address. An empty list or any exception falls through to the fallback text.
    public String getAddress(double latitude, double longitude) {
        Geocoder mGeocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> mAddressList = null;
        try {
            mAddressList = mGeocoder.getFromLocation(latitude, longitude, 1);
            if (mAddressList.size() > 0) {
                Address mAddress = mAddressList.get(0);
                return mAddress.getLocality() + "/" + mAddress.getCountryCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "获取失败";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
