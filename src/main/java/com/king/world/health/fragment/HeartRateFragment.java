/*
 * Shows one day of stored heart-rate readings as a list and a line chart, and asks the watch to
 * sync when the user pulls down to refresh. findViews wires the list header (date, chart, source
 * and tip labels) and the refresh layout, then loads the latest stored day through initData;
 * picking a date in the popup reloads through initData(Date). Both paths end in showData or
 * showDefaultData, which fill bpmDatas for the list and bpmChatDatas for the chart, then call
 * generateValues, generateData and resetViewport in that order, because each step reads fields the
 * one before it sets. A receiver registered from onResume to onPause, and onHiddenChanged, call
 * reFresh to reload the local data.
 */
package com.king.world.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.adapter.HeartRateListAdapter;
import com.king.world.health.bean.HeartRateData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.ChooseDatePopupWindow;
import com.king.world.health.view.MyListView;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Acts as its own click listener for the record icon and the "more record" text. initViews
 * dereferences iv_record and tv_more_record, which findViews assigns, so findViews has to run
 * first.
 */
public class HeartRateFragment extends BaseFragment implements View.OnClickListener{

	private ImageView iv_record;
	private TextView tv_more_record;
	private TextView tv_date;
	private TextView tv_datetime;
	private TextView tv_bpm;
	private TextView tv_test_time1;
	private TextView tv_test_time2;
	private int pPage = 0;
	/**
	 * Page counter, set back to 1 by reFresh and advanced by loadMore only while hasMore is true.
	 */
	private int cPage = 1;
	private int sort = 2;
	private RefreshLayout mRefreshLayout;
	/**
	 * Set by showData from the loaded record's page fields; loadMore reads it to decide whether to
	 * advance cPage or just stop the load-more indicator.
	 */
	private boolean hasMore;
	private MyListView listView;
	private HeartRateListAdapter adapter;
	private ChooseDatePopupWindow mDatePopupWindow;
    /**
     * Rows shown by the list adapter, which is built over this list; the code updates it only with
     * clear/addAll followed by notifyDataSetChanged.
     */
    private List<HeartRateData.BpmData> bpmDatas;
    private LinearLayout llyt_no_data;
    private LinearLayout llyt_content;
    private RelativeLayout rlyt_title;
    private LinearLayout llyt_no_heart_rate;
    private TextView tv_data_source;
    private TextView tv_kw10_tip;	//同步数据的提示
    
    private LineChartView chart;
    private Button btn_test; //测试心率

    private LineChartData data;
    
    private boolean pointsHaveDifferentColor;		//点是否使用不同的颜色

    private int numberOfLines = 1;		//线条个数
    private int maxNumberOfLines = 1;	//线条最大个数
    private int numberOfPoints = 7;		//数据点个数

    /**
     * Chart values indexed [line][point], holding bpm values; generateValues resizes it to
     * numberOfPoints before filling it.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    private boolean hasAxes = true;		//是否将轴显示
    private boolean hasAxesNames = false;		//是否将x轴和y轴命名
    private boolean hasLines = true;   //是否显示线条
    private boolean hasPoints = true;		//是否显示点
    private ValueShape shape = ValueShape.CIRCLE;	//点形状
    private boolean isFilled = true;		//线下区域是否填充
    private boolean hasLabels = true;		//是否将点标值
    private boolean isCubic = false;		//是否在仅直线和曲线之间切换
    private boolean hasLabelForSelected = false;		//是否只显示选中的点的label
    private boolean hasGradientToTransparent = true;
    /**
     * Together with isMinHeart, this lets generateData label only the first point equal to the
     * maximum and the first equal to the minimum; reFresh clears both.
     */
    private boolean isMaxHeart = false;	//是否最大的heart已经标记在点上
    private boolean isMinHeart = false;	//是否最小的heart已经标记在点上
    /**
     * Highest and lowest bpm in bpmChatDatas, computed by generateValues; a zero in either turns
     * off all point labels in generateData.
     */
    private int maxHr = 0;	//最大的heart，默认0
    private int minHr = 0; //最小的heart，默认0

    /**
     * Chart copy of bpmDatas in reversed order; when there is no data, it holds one empty BpmData
     * so the chart methods still have a point to draw.
     */
    private List<HeartRateData.BpmData> bpmChatDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate, container,false);
    }

    protected void findViews(View rootView) {
        bpmDatas = new ArrayList<HeartRateData.BpmData>();
        btn_test = rootView.findViewById(R.id.btn_test);
        // The manual test button is shown only when the stored watch type string is "9".
        if(SharedPreferencesUtils.getWatchType().equals("9")){
            btn_test.setVisibility(View.VISIBLE);
        }else{
            btn_test.setVisibility(View.GONE);
        }
        llyt_no_data = rootView.findViewById(R.id.llyt_no_data);
        llyt_content = rootView.findViewById(R.id.llyt_content);
        rlyt_title = rootView.findViewById(R.id.rlyt_title);
        listView = (MyListView) rootView.findViewById(R.id.listView);

        // The header is inflated without a parent and added with addHeaderView, so the date, chart
        // and time labels scroll together with the reading rows.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_head_heart_rate, null);
        llyt_no_heart_rate = view.findViewById(R.id.llyt_no_heart_rate);
        tv_date = view.findViewById(R.id.tv_date);
        tv_test_time1 = view.findViewById(R.id.tv_test_time1);
        tv_test_time2 = view.findViewById(R.id.tv_test_time2);;
        tv_data_source = view.findViewById(R.id.tv_data_source);

        tv_kw10_tip = view.findViewById(R.id.tv_kw10_tip);
        // Sync tip for watch types "11" and "20"; reFresh repeats this check so the tip follows a
        // change of watch type.
        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            tv_kw10_tip.setVisibility(View.VISIBLE);
        } else {
            tv_kw10_tip.setVisibility(View.GONE);
        }

        // Automatic viewport calculation is turned off below, so resetViewport must set the
        // visible range explicitly after every data change.
        chart = (LineChartView) view.findViewById(R.id.chart);
        // 图表中点被选中的监听事件
        chart.setOnValueTouchListener(new ValueTouchListener());
        // 禁用视口重新计算，xy轴范围变化时使用
        // 使用后setViewport, setCurrentViewport, setViewportCalculationEnabled为固定值
        chart.setViewportCalculationEnabled(false);
        // 是否允许图表在识别到触摸动作时的缩放
        chart.setZoomEnabled(false);

        listView.addHeaderView(view);
        adapter = new HeartRateListAdapter(bpmDatas,getActivity());
        listView.setAdapter(adapter);
        tv_date.setText(DateTool.DateToStr(new Date(),"yyyy-MM-dd"));

        iv_record = (ImageView) rootView.findViewById(R.id.iv_record);
        tv_more_record = (TextView) rootView.findViewById(R.id.tv_more_record);
        tv_datetime = rootView.findViewById(R.id.tv_datetime);
        tv_bpm = rootView.findViewById(R.id.tv_bpm);

        showDataSources();

        listView.setOnFlingListener(new MyListView.OnFlingListener() {
            @Override
            public void onLeftFling() {

            }

            @Override
            public void onRightFling() {

            }
        });


        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-up loading is switched off here; pull-down goes to reFreshData, which starts a
        // watch sync when a device is connected and otherwise reloads local data.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reFreshData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        // Runs after mRefreshLayout is assigned, because initData calls finishRefresh and
        // finishLoadMore on it.
        initData();

        btn_test.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                // The button's own label is the toggle state: if it reads the test text, a test
                // starts and the label flips to the stop text, and the reverse.
                if(btn_test.getText().toString().equals(getString(R.string.test_heart_rate))){
                    btn_test.setText(getString(R.string.stop_test_heart_rate));
                    isStartMeasuringHeartRate(true);
                }else{
                    btn_test.setText(getString(R.string.test_heart_rate));
                    isStartMeasuringHeartRate(false);
                }
            }

        });
    }

    protected void initViews(){
        iv_record.setOnClickListener(this);
        tv_more_record.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.king.world.wt.device.SEND_HEART_RATE");
        // From API 33 the flags overload is used; RECEIVER_EXPORTED lets the heart-rate broadcast
        // reach this receiver even when it comes from another app.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(reFreshReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(reFreshReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is only active while the
        // fragment is resumed.
        if(reFreshReceiver != null){
            getActivity().unregisterReceiver(reFreshReceiver);
        }

    }

    /**
     * 当 Fragment 调用 hide()、show() 时会触发此生命周期
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reload when the fragment is shown again through show(), since it is not recreated.
        if(!hidden) {
            reFresh();
        }
    }

    /**
     * 监听蓝牙上传同步的心率数据
     */
    private BroadcastReceiver reFreshReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action; the check keeps onReceive limited to it.
            if ("com.king.world.wt.device.SEND_HEART_RATE".equals(intent.getAction())) {
                reFresh();
            }
        }
    };


    /**
     * Chooses a sync path by watch type: "11"/"20" and "14" check MainActivity's connection flags,
     * and other types check the wearable manager and then the stored protocol type ("0" or
     * "1"/"2"). Whenever the watch is not reachable, it falls back to reFresh, which reads local
     * data.
     */
    private void reFreshData() {
        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            //先判断当前是否已经连接
            if (MainActivity.kw10IsConnected) {
                ((MainActivity) getActivity()).synKW10Data();
            } else {
                reFresh();
            }

        } else if(SharedPreferencesUtils.getWatchType().equals("14")) {
            if (MainActivity.kw19IsConnected) {
                ((MainActivity) getActivity()).synKW19Data();
            } else {
                reFresh();
            }
        }else {

            // No remote device, or a manager that is not available, means nothing can be synced,
            // so the stored data is reloaded.
            if (WearableManager.getInstance().getRemoteDevice() == null ||(!WearableManager.getInstance().isAvailable())){
                reFresh();
            }else {

                //协议0
                if (SharedPreferencesUtils.getBtProtocolType().equals("0")){
                    ((MainActivity) getActivity()).synData();
                    //协议1、2
                }else if(SharedPreferencesUtils.getBtProtocolType().equals("1")
                        || SharedPreferencesUtils.getBtProtocolType().equals("2")){
                    ((MainActivity) getActivity()).synDataVersion1_1();
                }
            }
        }
    }

    /**
     * 数据更新
     */
    public void reFresh(){
        if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
            tv_kw10_tip.setVisibility(View.VISIBLE);
        } else {
            tv_kw10_tip.setVisibility(View.GONE);
        }

        // Resetting the label flags lets the next generateData mark max and min again; the list is
        // emptied before the reload so old rows do not stay visible.
        isMaxHeart = false;
        isMinHeart = false;
        bpmDatas.clear();
        adapter.notifyDataSetChanged();

        cPage = 1;
        initData();
    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {

        // Advances the page only when the last load reported more pages; otherwise the load-more
        // indicator is just closed.
        if(hasMore){
            cPage++;
            initData();
        }else{
            mRefreshLayout.finishLoadMore();
        }

    }

    private void showDataSources() {
        // getString needs the fragment to be attached, hence isAdded; with no stored device name,
        // the label keeps its current text.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getDeviceName()) && isAdded()) {
            tv_data_source.setText(getString(R.string.data_source) + SharedPreferencesUtils.getDeviceName());
        }
    }

    private void initData() {
        showDataSources();
        // Loads the most recent stored day. On null, both indicators are finished here because
        // showDefaultData does not finish them, and a placeholder dated today is shown.
        HeartRateData heartRateData = new DeviceDataController().getHeartRateLocalByLastDate(getActivity());
        if (heartRateData != null) {
            showData(heartRateData,true);
        } else {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            showDefaultData(new HeartRateData(),true);
        }
    }

    private void initData(Date date) {
        showDataSources();
        tv_date.setText(DateTool.DateToStr(date, "yyyy-MM-dd"));
        // Formatting with yyyy-MM-dd and parsing back drops the time of day, so rTime is the
        // chosen day's start in seconds (a pick at 14:30 becomes 00:00 of that day).
        Date date1 = DateTool.StrToDate(tv_date.getText().toString(), "yyyy-MM-dd");
        long rTime = date1.getTime()/1000;
        HeartRateData heartRateData = new DeviceDataController().getHeartRateLocalByDate(getActivity(),rTime);
        if (heartRateData != null) {
            showData(heartRateData,true);
        } else {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            showDefaultData(new HeartRateData(),date,true);
        }
    }

    private void showData(HeartRateData data,boolean isfirstData) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        if (data != null) {
            // More pages exist when the total exceeds the current one; for example, sPage 3 and
            // cPage 1 give hasMore true, and sPage 1 and cPage 1 give false.
            if(data.getsPage()>data.getcPage()){
                hasMore = true;
            }else{
                hasMore = false;
            }
            bpmDatas.clear();
            bpmDatas.addAll(data.getBpmData());
            adapter.notifyDataSetChanged();
        }

        if (bpmDatas != null && bpmDatas.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            llyt_no_data.setVisibility(View.GONE);
            rlyt_title.setVisibility(View.VISIBLE);
            llyt_no_heart_rate.setVisibility(View.GONE);

            bpmChatDatas = new ArrayList<>();
            bpmChatDatas.addAll(bpmDatas);
            // Reversing puts the list's first entry, which is shown as the latest reading and as
            // the right-hand time label, at the last x position of the chart.
            Collections.reverse(bpmChatDatas);

            // rTime is in seconds; multiplying by 1000L forces long arithmetic for the millisecond
            // Date, so large second values cannot overflow an int.
            tv_test_time1.setText(DateTool.DateToStr(new Date(bpmDatas.get(bpmDatas.size() -1).rTime*1000L),"HH:mm:ss"));
            tv_test_time2.setText(DateTool.DateToStr(new Date(bpmDatas.get(0).rTime*1000L),"HH:mm:ss"));
            // Only a first load overwrites the top summary (date-time, date, bpm) with entry 0.
            if (isfirstData) {
                tv_datetime.setText(DateTool.DateToStr(new Date(bpmDatas.get(0).rTime*1000L),"yyyy-MM-dd HH:mm:ss"));
                tv_date.setText(DateTool.DateToStr(new Date(bpmDatas.get(0).rTime*1000L),"yyyy-MM-dd"));
                tv_bpm.setText(String.valueOf(bpmDatas.get(0).bpm));
            }
            // The order matters: generateValues sizes numberOfPoints and fills randomNumbersTab,
            // generateData reads them, and resetViewport sizes the x range from bpmChatDatas.
            generateValues();
            generateData();
            resetViewport();
        }else{
            showDefaultData(data,isfirstData);
        }

    }

    /**
     * Replaces the chart data with a single empty BpmData and shows the no-heart-rate notice.
     * Unlike the dated overload, this one leaves bpmDatas and the list as they are.
     */
    private void showDefaultData(HeartRateData data,boolean isfirstData) {
        if (bpmChatDatas != null) {
            bpmChatDatas.clear();
            HeartRateData.BpmData bpmData = data.new BpmData();
            bpmChatDatas.add(bpmData);
        } else {
            bpmChatDatas = new ArrayList<HeartRateData.BpmData>();
            HeartRateData.BpmData bpmData = data.new BpmData();
            bpmChatDatas.add(bpmData);
        }

        if (isfirstData) {
            tv_datetime.setText("--");
            tv_date.setText(DateTool.DateToStr(new Date(),"yyyy-MM-dd"));
            tv_bpm.setText("0");
        }

        // showData hides this notice again once readings exist.
        llyt_no_heart_rate.setVisibility(View.VISIBLE);

        tv_test_time1.setText("00:00");
        tv_test_time2.setText("00:00");
        generateValues();
        generateData();
        resetViewport();
    }

    private void showDefaultData(HeartRateData data,Date date,boolean isfirstData) {
        if (bpmChatDatas != null) {
            bpmChatDatas.clear();
            HeartRateData.BpmData bpmData = data.new BpmData();
            bpmChatDatas.add(bpmData);
        } else {
            bpmChatDatas = new ArrayList<HeartRateData.BpmData>();
            HeartRateData.BpmData bpmData = data.new BpmData();
            bpmChatDatas.add(bpmData);
        }

        if (isfirstData) {


            tv_datetime.setText("--");
            tv_date.setText(DateTool.DateToStr(date,"yyyy-MM-dd"));
            tv_bpm.setText("0");
        }
        // The dated overload also empties the list, so readings from the previously shown day
        // disappear when the chosen day has none.
        bpmDatas.clear();
        //没数据了也要刷新
        adapter.notifyDataSetChanged();
        llyt_no_heart_rate.setVisibility(View.VISIBLE);

        tv_test_time1.setText("00:00");
        tv_test_time2.setText("00:00");
        generateValues();
        generateData();
        resetViewport();
    }

    /**
     * 设置视口：Y轴固定为40-200，X轴从0到数据点个数（至少20）
     */
    private void resetViewport() {
        // The y range is fixed at 40 to 200 bpm, and x spans 0 to max(20, point count). For
        // example, 7 points give right = 20, so they fill the left third; 35 points give right =
        // 35. The maximum viewport is set first so that the current viewport, set to the same box,
        // fits inside it.
        if (bpmChatDatas != null && bpmChatDatas.size() > 0) {
            // 重置图表窗口大小
            final Viewport v = new Viewport(chart.getMaximumViewport());
            // Y轴上下范围
            v.bottom = 40;
            v.top = 200;
            // X轴范围
            v.left = 0;// 左
            if (bpmChatDatas.size() < 20) {
                v.right = 20;// 右
            } else {
                v.right = bpmChatDatas.size();// 右
            }
            chart.setMaximumViewport(v);
            chart.setCurrentViewport(v);
        }
    }

    /**
     * 根据心率数据生成所有点的Y轴数值
     */
    private void generateValues() {

        // Scans for max and min, then copies each bpm into randomNumbersTab. For example, bpm
        // values 72, 88, 65 give maxHr 88 and minHr 65 and a row of three values.
        if (bpmChatDatas != null && bpmChatDatas.size() > 0) {
            // 根据图表上点的个数设定X轴上点的个数
            numberOfPoints = bpmChatDatas.size();
            randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
            maxHr = bpmChatDatas.get(0).bpm;
            minHr = maxHr;
            for (HeartRateData.BpmData bpmData : bpmChatDatas) {
                maxHr = Math.max(maxHr, bpmData.bpm);
                minHr = Math.min(minHr, bpmData.bpm);
            }
            for (int i = 0; i < maxNumberOfLines; ++i) {
                for (int j = 0; j < numberOfPoints; ++j) {
                    if (j < bpmChatDatas.size()) {
                        randomNumbersTab[i][j] = bpmChatDatas.get(j).bpm;
                    } else {
                        randomNumbersTab[i][j] = 0;
                    }
                }
            }
        }

    }

    /**
     * 生成图表上点的坐标数据
     */
    private void generateData() {

        // Builds one line whose points are hidden and unlabeled except for the first point equal
        // to maxHr and the first equal to minHr. For example, 72, 88, 65, 88 labels index 1 (max)
        // and index 2 (min), while index 3 stays hidden because isMaxHeart is already set. If
        // every value is equal, only the max branch fires. Since the flags are cleared only by
        // reFresh, a later call without reFresh skips a label that is already taken.
        if (bpmChatDatas != null && bpmChatDatas.size() > 0) {
            // 所有线的集合
            List<Line> lines = new ArrayList<Line>();
            // 每条线循环一次
            for (int i = 0; i < numberOfLines; ++i) {

                // 构造一条线上所有点的集合
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < numberOfPoints; ++j) {
                    // 保存一条线上每个点的坐标，因为X轴是数字，所以不需要设置标签，
                    // 由图表根据X轴点的个数自动生成。
                    PointValue pointValue = new PointValue(j, randomNumbersTab[i][j]);

                    if (maxHr != 0 && minHr != 0) {
                        if((randomNumbersTab[i][j] == maxHr) && (!isMaxHeart)) {
                            final PointValue firstPoint = pointValue;
                            firstPoint.setHasLabel(true);
                            firstPoint.setHasPoint(true);
                            isMaxHeart = true;
                        } else if ((randomNumbersTab[i][j] == minHr) && (!isMinHeart)) {
                            final PointValue lastPoint = pointValue;
                            lastPoint.setHasLabel(true);
                            lastPoint.setHasPoint(true);
                            isMinHeart = true;
                        } else {
                            pointValue.setHasLabel(false);
                            pointValue.setHasPoint(false);
                        }
                    } else {
                        pointValue.setHasLabel(false);
                        pointValue.setHasPoint(false);
                    }

                    values.add(pointValue);
                }
                // 以values作为参数，构造出一条线的对象
                Line line = new Line(values);
                // 为每条线设置单独的属性配置
                // 如果线的颜色没有设置，默认使用ChartData中的颜色
                line.setColor(ChartUtils.COLORS[4]);
                // Thin line, filled underneath with a gradient that fades to transparent; labels
                // are enabled on the line, but only the points flagged above show them.
                line.setStrokeWidth(1);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                line.setHasGradientToTransparent(hasGradientToTransparent);

                // 如果设置这个属性，则该线的点会覆盖ChartData中的。
                // 如果线的点没有设置，默认使用ChartData中的颜色。
                if (pointsHaveDifferentColor) {
                    // Point colors are changed only when pointsHaveDifferentColor is set, which
                    // this class never does; otherwise the points use the line color.
                    line.setPointColor(ChartUtils.COLORS[(i + 1)
                            % ChartUtils.COLORS.length]);
                }

                lines.add(line);
            }

            // 通过所有线的集合构造一个图表数据的对象
            data = new LineChartData(lines);

            if (hasAxes) {
                List<AxisValue> axisValues = new ArrayList<AxisValue>();
                List<AxisValue> yAxisValues = new ArrayList<AxisValue>();
                // Y轴刻度标签
                for (int j = 0; j < 5; ++j) {
                    AxisValue yAxisValue = new AxisValue(j);
                    yAxisValues.add(yAxisValue.setLabel(String.valueOf((j + 1) * 40)));
                }
                Axis axisX = new Axis(axisValues);

                Axis axisY = new Axis().setHasLines(true);

                //y轴标签颜色
                axisY.setTextColor(Color.parseColor("#BDBDBD"));
                //y轴分割线颜色
                axisY.setLineColor(Color.parseColor("#EBEBEB"));

                // //X轴最大字符数
                axisX.setMaxLabelChars(5);
                // //y轴最大字符数
                axisY.setMaxLabelChars(3);
                if (hasAxesNames) {
                    axisX.setName("Axis X");
                    axisY.setName("Axis Y");
                }
                //设置XY轴线
                data.setAxisXBottom(null);
                // Only the left Y axis, with grid lines, is attached; the bottom axis is null, so
                // the chart draws no x labels, and tv_test_time1/tv_test_time2 show the time span
                // instead.
                data.setAxisYLeft(axisY);
            } else {
                data.setAxisXBottom(null);
                data.setAxisYLeft(null);
            }

            // A negative-infinity base value makes the filled area reach the chart's lower edge
            // instead of stopping at a value line.
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            chart.setLineChartData(data);
        } else {
            chart.setLineChartData(null);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The record icon and the "more record" text open the same date picker. Saving a date sets
        // the header date, reloads that day through initData(Date) and dismisses the popup.
        if (id == R.id.iv_record	//选择日期，记录跟随变化而变化
                || id == R.id.tv_more_record) {	//显示全部记录
            mDatePopupWindow = new ChooseDatePopupWindow(getActivity(), true, new ChooseDatePopupWindow.OnSaveClickListener() {
                @Override
                public void onSave(Date date) {
                    LogUtil.i("wl", "切换日期"+date.toString());
                    tv_date.setText(DateTool.DateToStr(date, "yyyy-MM-dd"));
                    initData(date);
                    mDatePopupWindow.dismiss();
                }
            });
            // The popup is anchored to the activity's rlyt_content view at the top-left corner
            // with no offset.
            mDatePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rlyt_content),
                    Gravity.LEFT|Gravity.TOP, 0, 0);
        }
    }

    /**
     * 当图表中点被选中时通知
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {

        }

        @Override
        public void onValueDeselected() {

        }

    }

    private void isStartMeasuringHeartRate(boolean isStart){

    }


}
