/*
 * Lets the user pick a daily step goal on a wheel and pushes it to the connected watch. The stored
 * Bluetooth protocol type sets the wheel's range, and the stored watch type picks the send path.
 * Types 11/20 and 14 call a device connection directly and save the goal at once. Types 5, 8, 9
 * and 10 do nothing. All other types broadcast a text command, and the goal is saved only when
 * excdControllerReceiver gets a matching "kct_pedometer" reply. The field index is shared: it
 * holds the stored goal's row for the first selection, then the row chosen on save, which the
 * receiver reads.
 */
package com.king.world.health.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.StatusBarCompat;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class SetTargetActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_title;
    private Button btn_save;
    private WheelView profile_WheelView;
    private ArrayList<String> list;
    private ImageView iv_back;
    /**
     * Set by createProfile to the row of the stored goal, and set again on save to the wheel's
     * current row.
     */
    private int index;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_target);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.sport_target));
        btn_save = (Button) findViewById(R.id.btn_right);
        btn_save.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        init();
    }

    @Override
    public void init() {
        IntentFilter excdFilter = new IntentFilter();
        excdFilter.addAction("kct_pedometer");
        // Registered before the wheel is built and unregistered in onDestroy; it listens only for
        // the "kct_pedometer" action.
        registerReceiver(excdControllerReceiver, excdFilter);
        StatusBarCompat.compat(SetTargetActivity.this, getResources().getColor(R.color.bg_white), true);
        initWheel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                // The chosen row is saved in the field because the broadcast path finishes
                // asynchronously in the receiver.
                index = profile_WheelView.getCurrentPosition();
                if (SharedPreferencesUtils.getWatchType().equals("5") || SharedPreferencesUtils.getWatchType().equals("8") || SharedPreferencesUtils.getWatchType().equals("10") || SharedPreferencesUtils.getWatchType().equals("9")) {

                } else if (SharedPreferencesUtils.getWatchType().equals("11") || SharedPreferencesUtils.getWatchType().equals("20")) {
                    if (MyApplication.getZhBraceletService() != null) {
                        // A missing service skips the device call, but the goal is still saved
                        // locally and the screen closes.
                        MyApplication.getZhBraceletService().setUserTargetStep(Integer.parseInt(list.get(index)));
                    }
                    SharedPreferencesUtils.setStepGoal(list.get(index));
                    finish();
                } else if (SharedPreferencesUtils.getWatchType().equals("14")) {//CRP
                    if (MyApplication.mCRPBleConnection != null) {
                        MyApplication.mCRPBleConnection.sendGoalSteps(Integer.parseInt(list.get(index)));
                    }
                    SharedPreferencesUtils.setStepGoal(list.get(index));
                    finish();
                } else {
                    if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                        // Protocol 0 sends goal, height and weight. With a goal of 10000, height
                        // 170 and weight 60, data is "PS,SET,10000|170|60" (19 chars), so the
                        // message ends "0 0 19 PS,SET,10000|170|60".
                        String data = "PS,SET," + list.get(index) + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                        // The header carries data.length(), which is the Java character count of
                        // the payload, before the payload text.
                        String controlMsg = "KCT_PEDOMETER kct_pedometer 0 0 " + data.length() + " " + data;
                        setTarget(controlMsg);
                        LogUtil.i("wl", "设置目标指令：" + controlMsg);
                    } else if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                        // The watch takes male as "1" and female as "0" (getGender gives the
                        // label of the stored code).
                        String gender = "0";
                        if (SharedPreferencesUtils.getGender().equals(getString(R.string.male))) {
                            gender = "1";
                        } else {
                            gender = "0";
                        }
                        String data = "SET,10," + list.get(index) + "|" + gender + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                        String controlMsg = "KCT_PEDOMETER kct_pedometer 0 0 " + data.length() + " " + data;
                        setTarget(controlMsg);
                        LogUtil.i("wl", "设置目标指令：" + controlMsg);
                    } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                        // Protocol 2 sends only the goal: "SET,23,8000" has length 11.
                        String data = "SET,23," + list.get(index);
                        String controlMsg = "KCT_PEDOMETER kct_pedometer 0 0 " + data.length() + " " + data;
                        setTarget(controlMsg);
                        LogUtil.i("wl", "设置目标指令：" + controlMsg);
                    }
                }

                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initWheel() {
        profile_WheelView = (WheelView) findViewById(R.id.profile_wheelview);
        profile_WheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        profile_WheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        // setWheelData calls createProfile, which sets index, so setSelection below must come
        // after it to select the stored goal.
        profile_WheelView.setWheelData(createProfile());  // 数据集合
        profile_WheelView.setWheelSize(5);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // The background and holo border colours have zero alpha, so they are transparent and only
        // the text is drawn.
        style.backgroundColor = Color.parseColor("#00D8D8D8");
        style.selectedTextColor = 0xff333333;
        style.textColor = Color.parseColor("#999999");
        style.textSize = 20;
        style.selectedTextZoom = 1.2f;
        style.holoBorderColor = Color.parseColor("#00D8D8D8");
        profile_WheelView.setStyle(style);
        profile_WheelView.setSelection(index);
    }

    private ArrayList<String> createProfile() {
        list = new ArrayList<>();
        // A non-numeric protocol value makes Integer.parseInt throw. Any other number adds no
        // cases, so the list stays empty.
        switch (Integer.parseInt(SharedPreferencesUtils.getBtProtocolType())) {
            case 0:
                // 33 entries from 4000 to 20000 in steps of 500; a stored goal of "10000" gives
                // index 12.
                for (int i = 0; i <= 32; i++) {
                    int step = 4000 + 500 * i;
                    if (SharedPreferencesUtils.getStepGoal().equals(String.valueOf(step))) {
                        index = i;
                    }
                    list.add(String.valueOf(step));
                }
                break;
            case 1:
                for (int i = 0; i <= 32; i++) {
                    int step = 4000 + 500 * i;
                    if (SharedPreferencesUtils.getStepGoal().equals(String.valueOf(step))) {
                        index = i;
                    }
                    list.add(String.valueOf(step));
                }
                break;
            case 2:
                // 96 entries from 4000 to 99000 in steps of 1000.
                for (int i = 0; i <= 95; i++) {
                    int step = 4000 + 1000 * i;
                    if (SharedPreferencesUtils.getStepGoal().equals(String.valueOf(step))) {
                        index = i;
                    }
                    list.add(String.valueOf(step));
                }
                break;
        }

        return list;
    }

    /**
     * 发送控制指令
     */
    private void setTarget(String command) {
        Intent intent = new Intent();
        // The command is sent as bytes in "EXTRA_DATA" by broadcast and is handled by whatever
        // component receives this action.
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", command.getBytes());
        sendBroadcast(intent);
    }

    private BroadcastReceiver excdControllerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("kct_pedometer".equals(intent.getAction())) {
                byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                if (data != null) {
                    String controlMsg = new String(data);
                    // Only the last space-separated token is compared. "PS,RET", "RET,SET,10,1"
                    // and "RET,SET,23,ok" are the replies to the protocol 0, 1 and 2 commands. Any
                    // other reply leaves the screen open and the goal unsaved.
                    String controlBack[] = controlMsg.split(" ");
                    if ("PS,RET".equals(controlBack[controlBack.length - 1])) {
                        SharedPreferencesUtils.setStepGoal(list.get(index));
                        finish();
                    } else if ("RET,SET,10,1".equals(controlBack[controlBack.length - 1])) {
                        SharedPreferencesUtils.setStepGoal(list.get(index));
                        finish();
                    } else if ("RET,SET,23,ok".equals(controlBack[controlBack.length - 1])) {
                        SharedPreferencesUtils.setStepGoal(list.get(index));
                        finish();
                    }
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (excdControllerReceiver != null) {
            unregisterReceiver(excdControllerReceiver);
        }
    }
}
