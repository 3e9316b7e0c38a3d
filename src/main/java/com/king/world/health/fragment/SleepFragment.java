/*
 * Shows one night of sleep: total, deep, light and awake durations, start and end times, two
 * quality ratings and a histogram of sleep stages, all read through DeviceDataController from
 * locally stored data. findViews sets mDate to now and wires the views. initViews and reFresh then
 * write the date heading and call initData, which fills every field or swaps in a no-data panel.
 * Pull-to-refresh goes through reFreshData, which either asks MainActivity to sync with the
 * connected watch or, when none is connected, reloads local data at once. The watch type stored in
 * SharedPreferencesUtils decides both the date shown and how the histogram's maximum is computed.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.NewSleepActivity;
import com.king.world.health.bean.DailySleeepData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.LanguageUtil;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.view.CustomHistogram;
import com.king.world.health.view.MyScrollView;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Date;

public class SleepFragment extends BaseFragment {
    private TextView tv_sleep_time, tv_deep_time, tv_light_time, tv_wake_up_time, tv_sleep_quality, tv_sleep_quality_tip,
            tv_start_sleep, tv_start_sleep_tip, tv_start_time, tv_end_time, tv_datetime, tv_data_source;
    private RefreshLayout mRefreshLayout;
    /**
     * Reused by every showSleepData call; it holds only the most recently styled text.
     */
    private SpannableString msp = null;
    /**
     * Reference time for the screen. The data query always uses the day before this instant, while
     * the heading and the detail screen use either this day or the day before, depending on the
     * watch type.
     */
    private Date mDate;
    /**
     * Set by initData to 2 for watch types 4, 1, 7, 11, 20 and 14, and to 1 for all others. It is
     * passed to the data lookup and picks the histogram-maximum rule.
     */
    private int watchType;
    private RelativeLayout rlyt_title;
    private LinearLayout llyt_no_data;
    private MyScrollView scrollView;
    private CustomHistogram customHistogram;

    public static SleepFragment newInstance() {
        return new SleepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_sleep, null);
        return mView;
    }

    /**
     * Depends on mDate and tv_datetime having been set in findViews. Watch type "4" shows mDate's
     * own day, while other types show the day before (86,400,000 ms = 24 h). Chinese locales get
     * the year-month-day character format, and others get yyyy-MM-dd.
     */
    @Override
    protected void initViews() {
        if(SharedPreferencesUtils.getWatchType().equals("4")){
            if (LanguageUtil.isZh(getActivity())) {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy年MM月dd日"));
            } else {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd"));
            }
        }else{
            if(LanguageUtil.isZh(getActivity())) {
                tv_datetime.setText(DateTool.DateToStr(new Date(mDate.getTime() - 86400000L), "yyyy年MM月dd日"));
            }else {
                tv_datetime.setText(DateTool.DateToStr(new Date(mDate.getTime() - 86400000L), "yyyy-MM-dd"));
            }
        }

        initData();
    }

    @Override
    protected void findViews(View mView) {
        mDate = new Date();
        customHistogram = (CustomHistogram) mView.findViewById(R.id.customHistogram);
        tv_sleep_time = (TextView) mView.findViewById(R.id.tv_sleep_time);
        tv_deep_time = (TextView) mView.findViewById(R.id.tv_deep_time);
        tv_light_time = (TextView) mView.findViewById(R.id.tv_light_time);
        tv_wake_up_time = (TextView) mView.findViewById(R.id.tv_wake_up_time);
        tv_sleep_quality = (TextView) mView.findViewById(R.id.tv_sleep_quality);
        tv_sleep_quality_tip = (TextView) mView.findViewById(R.id.tv_sleep_quality_tip);
        tv_start_sleep = (TextView) mView.findViewById(R.id.tv_start_sleep);
        tv_start_sleep_tip = (TextView) mView.findViewById(R.id.tv_start_sleep_tip);
        tv_start_time = (TextView) mView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) mView.findViewById(R.id.tv_end_time);
        tv_datetime = (TextView) mView.findViewById(R.id.tv_datetime);
        tv_data_source = (TextView) mView.findViewById(R.id.tv_data_source);
        scrollView = (MyScrollView) mView.findViewById(R.id.scrollView);
        llyt_no_data = (LinearLayout) mView.findViewById(R.id.llyt_no_data);
        rlyt_title = (RelativeLayout) mView.findViewById(R.id.rlyt_title);

        mRefreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used; load-more is switched off, so the empty load-more listener
        // below never runs.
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
            }
        });
        // Opens the detail screen with the same day the heading shows: mDate for watch type "4",
        // otherwise 24 hours earlier.
        rlyt_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sleepIntent = new Intent(getActivity(), NewSleepActivity.class);
                if (SharedPreferencesUtils.getWatchType().equals("4")) {
                    sleepIntent.putExtra("date", mDate);
                } else {
                    sleepIntent.putExtra("date", new Date(mDate.getTime() - 86400000l));
                }
                startActivity(sleepIntent);

            }
        });
        showDataSources();

    }

    /**
     * 获取数据源
     */
    private void showDataSources() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getDeviceName())) {
            tv_data_source.setText(getString(R.string.data_source) + SharedPreferencesUtils.getDeviceName());
        }
    }

    /**
     * 智能设备手动刷新检测数据
     */
    private void reFreshData() {

        // Watch types "11" and "20" sync over the KW10 path when MainActivity reports that link as
        // connected; without a connection, local data is redrawn immediately.
        if (SharedPreferencesUtils.getWatchType().equals("11")
                || SharedPreferencesUtils.getWatchType().equals("20")) {//KW10
            if (MainActivity.kw10IsConnected) {
                ((MainActivity) getActivity()).synKW10Data();
            } else {
                reFresh();
            }
        } else {
            // Other watches sync only when the wearable manager has a remote device and reports
            // itself available. Protocol "0" uses synData, "1" and "2" use synDataVersion1_1, and
            // any other value starts nothing. In these sync branches the refresh spinner is not
            // finished here, because only reFresh and initData call finishRefresh.
            if (WearableManager.getInstance().getRemoteDevice() != null && WearableManager.getInstance().isAvailable()) {
                if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                    ((MainActivity) getActivity()).synData();
                } else if (SharedPreferencesUtils.getBtProtocolType().equals("1") ||
                        SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                    ((MainActivity) getActivity()).synDataVersion1_1();
                }
            } else {
                reFresh();
            }
        }
    }


    /**
     * Public entry point that resets the screen to the current time and reloads. If the fragment
     * is not attached, it only stops the refresh and load-more animations and returns, because
     * getActivity and getString need an attached fragment.
     */
    public void reFresh() {
        if (!isAdded()) {
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
            return;
        }
        mDate = new Date();
        if(SharedPreferencesUtils.getWatchType().equals("4")){
            if (LanguageUtil.isZh(getActivity())) {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy年MM月dd日"));
            } else {
                tv_datetime.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd"));
            }
        }else{
            if(LanguageUtil.isZh(getActivity())) {
                tv_datetime.setText(DateTool.DateToStr(new Date(mDate.getTime() - 86400000L), "yyyy年MM月dd日"));
            }else {
                tv_datetime.setText(DateTool.DateToStr(new Date(mDate.getTime() - 86400000L), "yyyy-MM-dd"));
            }
        }

        initData();

    }

    /**
     * Refills every view from the stored record for the day before mDate and always ends by
     * stopping the refresh animations, whether or not data was found.
     */
    private void initData() {
        showDataSources();
        DeviceDataController deviceDataController = new DeviceDataController();
        watchType = 1;
        if (SharedPreferencesUtils.getWatchType().equals("4") || SharedPreferencesUtils.getWatchType().equals("1") || SharedPreferencesUtils.getWatchType().equals("7")
                || SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")
                || SharedPreferencesUtils.getWatchType().equals("14")) {
            watchType = 2;
        }
        DailySleeepData dayInfo = deviceDataController.getDailySleepsDataByLocal(DateTool.DateToStr(new Date(mDate.getTime() - 86400000l), "yyyy-MM-dd"), watchType, getActivity());
        if (dayInfo != null) {
            // Sets the histogram's full scale. Type 2 uses duration plus awake time. Type 1 uses
            // duration alone when it already covers deep + light + awake, and otherwise adds
            // awake. Example: duration 480 with deep 200, light 250 and awake 20 sums to 470,
            // which is at most 480, so the scale is 480; with awake 40 the sum is 490, so the
            // scale becomes 480 + 40 = 520.
            if (watchType == 2) {
                customHistogram.setMaxTimes(dayInfo.getsDuration() + dayInfo.getAwakeSleep());
            } else {
                if (dayInfo.getsDuration() >= dayInfo.getDeepSleep() + dayInfo.getLightSleep() + dayInfo.getAwakeSleep()) {
                    customHistogram.setMaxTimes(dayInfo.getsDuration());
                } else {
                    customHistogram.setMaxTimes(dayInfo.getsDuration() + dayInfo.getAwakeSleep());
                }
            }
            customHistogram.setSleepDatas(dayInfo.getQualityArr());
            // Start and end are stored in seconds, so they are multiplied by 1000 to get the
            // milliseconds Date expects.
            tv_start_time.setText(DateTool.DateToStr(new Date(dayInfo.getStartSleep() * 1000L), "HH:mm"));
            tv_end_time.setText(DateTool.DateToStr(new Date(dayInfo.getEndSleep() * 1000L), "HH:mm"));
            tv_sleep_time.setText(DateTool.minTimeFormat(dayInfo.getsDuration()));
            tv_deep_time.setText(DateTool.minTimeFormat(dayInfo.getDeepSleep()));
            tv_light_time.setText(DateTool.minTimeFormat(dayInfo.getLightSleep()));
            tv_wake_up_time.setText(DateTool.minTimeFormat(dayInfo.getAwakeSleep()));
            // Runs after the durations are set, because showSleepData restyles whatever text each
            // view currently holds.
            showSleepData(tv_sleep_time);
            showSleepData(tv_deep_time);
            showSleepData(tv_light_time);
            showSleepData(tv_wake_up_time);
            // The mapping runs in reverse: quality 0 shows mode3 text and 2 shows mode1, while the
            // falling-asleep rating below maps 0 to mode1. Values outside 0 to 2 leave the
            // previous texts in place.
            switch (dayInfo.getsQuality()) {
                case 0:
                    tv_sleep_quality.setText(getString(R.string.sleep_quality_mode3));
                    tv_sleep_quality_tip.setText(getString(R.string.sleep_quality_mode3_tip));
                    break;
                case 1:
                    tv_sleep_quality.setText(getString(R.string.sleep_quality_mode2));
                    tv_sleep_quality_tip.setText(getString(R.string.sleep_quality_mode2_tip));
                    break;
                case 2:
                    tv_sleep_quality.setText(getString(R.string.sleep_quality_mode1));
                    tv_sleep_quality_tip.setText(getString(R.string.sleep_quality_mode1_tip));
                    break;
            }
            switch (dayInfo.gettQuality()) {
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

            llyt_no_data.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            llyt_no_data.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads when the fragment becomes visible again. mDate is not reset here, so the day stays
     * the one chosen at the last findViews or reFresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * 显示字体差异
     *
     * @param view
     */
    private void showSleepData(TextView view) {
        // Shrinks the first "h" and the first "m" to 70 % size, so for text like 7h30m the unit
        // letters at indexes 1 and 4 appear smaller than the digits. The text must contain both
        // letters, because a missing one gives indexOf -1 as the span start.
        String str = view.getText().toString();
        msp = new SpannableString(str);
        msp.setSpan(new RelativeSizeSpan(0.7f), str.indexOf("h"), (str.indexOf("h") + 1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new RelativeSizeSpan(0.7f), str.indexOf("m"), (str.indexOf("m") + 1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(msp);
    }

}
