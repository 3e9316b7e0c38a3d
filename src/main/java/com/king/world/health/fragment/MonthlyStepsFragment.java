/*
 * Shows the current month's daily averages for steps, target rate, distance, calories and time,
 * plus two arc progress bars. initViews sets up the step arc from the month name and the saved
 * step goal, then initData requests "yyyy-MM" data for the current date from DeviceDataController
 * and fills the views on success. Pulling to refresh sends a pedometer command broadcast if a
 * wearable is connected, and otherwise ends the refresh and shows a toast. refreshUI ends the
 * refresh animation and reloads the data.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.ColorArcProgressBar;
import com.garsavan.library.system.widget.ColorArcProgressBar2;
import com.king.world.health.R;
import com.king.world.health.bean.MonthPedometerJsonData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthlyStepsFragment extends BaseFragment {


    private ColorArcProgressBar progressBar;
    private ColorArcProgressBar2 progressBar2;
    private TextView tv_steps, tv_target_rate, tv_distance, tv_calorie, tv_time;

    private RefreshLayout mRefreshLayout;
    private String[] months;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_monthly_steps, container, false);
    }

    @Override
    protected void findViews(View view) {
        progressBar2 = view.findViewById(R.id.bar2);
        progressBar = view.findViewById(R.id.bar1);

        tv_steps = view.findViewById(R.id.tv_steps);
        tv_target_rate = view.findViewById(R.id.tv_target_rate);

        tv_distance = view.findViewById(R.id.tv_distance);
        tv_calorie = view.findViewById(R.id.tv_calorie);
        tv_time = view.findViewById(R.id.tv_time);

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A command is sent only when a remote device is set and the manager reports it
                // available; otherwise the spinner is stopped at once.
                if (WearableManager.getInstance().getRemoteDevice() != null && WearableManager.getInstance().isAvailable()) {
                    refreshStepData();

                } else {
                    mRefreshLayout.finishRefresh();
                    Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    //刷新步数信息
    private void refreshStepData() {
        String filesTypeStr;
        // Protocol "0" sends command index 5 with "GET,2", and "1" or "2" send index 6 with
        // "GET,10". Any other value sends nothing, and finishRefresh is not called on this path.
        if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
            filesTypeStr = "KCT_PEDOMETER kct_pedometer 0 0 " + 5 + " " + "GET,2";
            Intent intent = new Intent();
            intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent.putExtra("EXTRA_DATA", filesTypeStr.getBytes());
            getActivity().sendBroadcast(intent);
        } else if (SharedPreferencesUtils.getBtProtocolType().equals("1") || SharedPreferencesUtils.getBtProtocolType().equals("2")) {
            filesTypeStr = "KCT_PEDOMETER kct_pedometer 0 0 " + 6 + " " + "GET,10";
            Intent intent = new Intent();
            intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
            intent.putExtra("EXTRA_DATA", filesTypeStr.getBytes());
            getActivity().sendBroadcast(intent);
        }
    }


    @Override
    protected void initViews() {

        months = getResources().getStringArray(R.array.month);
        progressBar2.setMonth(getMonthStr());
        // The saved goal must be numeric text, or Float.parseFloat throws NumberFormatException.
        progressBar2.setMaxValues(Float.parseFloat(SharedPreferencesUtils.getStepGoal()));
        progressBar2.setUnit(getString(R.string.target_daily) + SharedPreferencesUtils.getStepGoal());
        initData();
    }

    public void refreshUI() {
        mRefreshLayout.finishRefresh();
        initData();
    }

    private void initData() {
        // Always asks for the month of the current date, so this screen never shows another month.
        new DeviceDataController().getStepsByMonth(DateTool.DateToStr(new Date(), "yyyy-MM"), new DeviceDataController.DeviceDataCallbackListener() {
            @Override
            public void onSuccess(Object object) {
                MonthPedometerJsonData mData = (MonthPedometerJsonData) object;

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                DecimalFormat decimalFormatCal = new DecimalFormat("0.0");
                if (mData != null) {
                    tv_steps.setText(String.valueOf(mData.getAvgStep()));
                    tv_target_rate.setText(mData.getTargetRate() + "%");
                    // Divides by 100000 for km, so 250000 shows "2.50km"; calories divide by 1000,
                    // so 123456 shows "123.5kcal".
                    tv_distance.setText(decimalFormat.format(mData.getAvgDist() / 100000f) + "km");
                    tv_calorie.setText(decimalFormatCal.format(mData.getAvgCal() / 1000f) + "kcal");
                    // Integer division truncates, so an average time of 125 shows "2min".
                    tv_time.setText(mData.getAvgTime() / 60 + "min");

                    progressBar.setCurrentValues(mData.getTargetRate());
                    progressBar2.setCurrentValues(mData.getAvgStep());
                }

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private String getMonthStr() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and indexes the array directly, so the month array needs
        // twelve entries in calendar order.
        return months[calendar.get(Calendar.MONTH)];
    }

}
