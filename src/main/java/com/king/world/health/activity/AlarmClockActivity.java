/*
 * Builds an alarm command for the device from an on/off switch, seven day buttons and the time
 * text, and broadcasts it when save is tapped. Each toggle is a boolean paired with a "0"/"1"
 * string. A click flips the boolean, restyles the view and sets the string, and only the strings
 * are read at save. All toggles start off, so saving without any taps sends every flag as "0".
 * This class reads no stored settings, and the time text is only read, never changed, by this
 * code.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;

public class AlarmClockActivity extends BaseFragmentActivity implements View.OnClickListener {


    // UI references.
    private ImageView iv_back;
    private ImageView iv_clock;
    private TextView tv_title;
    private Button btn_mon;
    private Button btn_tue;
    private Button btn_wen;
    private Button btn_thu;
    private Button btn_fri;
    private Button btn_sat;
    private Button btn_sun;
    private Button btn_save;
    /**
     * Each isClickN records whether day button N is selected and mirrors strN, which is the value
     * that actually gets sent.
     */
    private boolean isClick1;
    private boolean isClick2;
    private boolean isClick3;
    private boolean isClick4;
    private boolean isClick5;
    private boolean isClick6;
    private boolean isClick7;
    /**
     * isOpen starts false, matching strOpen "0", so the first tap on the switch turns the alarm
     * on.
     */
    private boolean isOpen;
    private TextView tv_time;

    /**
     * Get View layout
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_alarm_clock);
    }

    /**
     * Get the component instance
     */
    @Override
    protected void findViews() {
        // The back control is bound from iv_left; its click finishes the activity without sending
        // anything.
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_clock = (ImageView) findViewById(R.id.iv_clock);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.clock));
        btn_mon = (Button) findViewById(R.id.button1);
        btn_tue = (Button) findViewById(R.id.button2);
        btn_wen = (Button) findViewById(R.id.button3);
        btn_thu = (Button) findViewById(R.id.button4);
        btn_fri = (Button) findViewById(R.id.button5);
        btn_sat = (Button) findViewById(R.id.button6);
        btn_sun = (Button) findViewById(R.id.button7);
        btn_save = (Button) findViewById(R.id.btn_right);

        iv_back.setOnClickListener(this);
        iv_clock.setOnClickListener(this);
        btn_mon.setOnClickListener(this);
        btn_tue.setOnClickListener(this);
        btn_wen.setOnClickListener(this);
        btn_thu.setOnClickListener(this);
        btn_fri.setOnClickListener(this);
        btn_sat.setOnClickListener(this);
        btn_sun.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.iv_clock:
                // Both branches change the boolean, the image and the string together, so the
                // switch on screen matches the flag sent on save.
                if (isOpen) {
                    strOpen = "0";
                    iv_clock.setImageResource(R.mipmap.switch_bg_off);
                    isOpen = false;
                } else {
                    strOpen = "1";
                    iv_clock.setImageResource(R.mipmap.switch_bg_on);
                    isOpen = true;
                }
                break;

            // Buttons button1 to button7 are bound to the Monday to Sunday fields. Each toggles
            // between the blue style with white text when selected and the gray style with dark
            // text when not.
            case R.id.button1:
                if (isClick1) {
                    str1 = "0";
                    btn_mon.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_mon.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick1 = false;
                } else {
                    str1 = "1";
                    btn_mon.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_mon.setTextColor(getResources().getColor(R.color.text_white));
                    isClick1 = true;
                }
                break;

            case R.id.button2:
                if (isClick2) {
                    str2 = "0";
                    btn_tue.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_tue.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick2 = false;
                } else {
                    str2 = "1";
                    btn_tue.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_tue.setTextColor(getResources().getColor(R.color.text_white));
                    isClick2 = true;
                }
                break;

            case R.id.button3:
                if (isClick3) {
                    str3 = "0";
                    btn_wen.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_wen.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick3 = false;
                } else {
                    str3 = "1";
                    btn_wen.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_wen.setTextColor(getResources().getColor(R.color.text_white));
                    isClick3 = true;
                }
                break;

            case R.id.button4:
                if (isClick4) {
                    str4 = "0";
                    btn_thu.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_thu.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick4 = false;
                } else {
                    str4 = "1";
                    btn_thu.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_thu.setTextColor(getResources().getColor(R.color.text_white));
                    isClick4 = true;
                }

                break;
            case R.id.button5:
                if (isClick5) {
                    str5 = "0";
                    btn_fri.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_fri.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick5 = false;
                } else {
                    str5 = "1";
                    btn_fri.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_fri.setTextColor(getResources().getColor(R.color.text_white));
                    isClick5 = true;
                }
                break;

            case R.id.button6:
                if (isClick6) {
                    str6 = "0";
                    btn_sat.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_sat.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick6 = false;
                } else {
                    str6 = "1";
                    btn_sat.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_sat.setTextColor(getResources().getColor(R.color.text_white));
                    isClick6 = true;
                }
                break;

            case R.id.button7:
                if (isClick7) {
                    str7 = "0";
                    btn_sun.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_sun.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick7 = false;
                } else {
                    str7 = "1";
                    btn_sun.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_sun.setTextColor(getResources().getColor(R.color.text_white));
                    isClick7 = true;
                }
                break;

            case R.id.btn_right:
                // The day flags are joined in button order into a seven-character mask. For
                // example, Monday and Friday selected give "1000100", and with the time reading
                // 07:30 and the alarm on, the payload is "SET,0,07:30|1000100|1".
                String cmd = "SET,0," + tv_time.getText().toString() + "|" + new StringBuffer().append(str1).append(str2).
                        append(str3).append(str4).append(str5).append(str6).append(str7).toString() + "|" + strOpen;
                // The prefix is a constant ending in 5 and does not change with the command's
                // content.
                cmd = "KCT_PEDOMETER kct_pedometer 0 0 5 " + cmd;
                LogUtil.i("wl", "发送指令：" + cmd);
                setAlarmClock(cmd);
                break;
        }
    }

    /**
     * This is the same broadcast the profile screen uses: the command goes out as default-charset
     * bytes under EXTRA_DATA, and no reply is awaited.
     */
    private void setAlarmClock(String cmd) {
        Intent intent = new Intent();
        intent.setAction("com.jalrarel.ACTION_BLUETOOTH_SEND_EXCD_CMD");

        intent.putExtra("EXTRA_DATA", cmd.getBytes());
        sendBroadcast(intent);
    }


    /**
     * These are the flags as sent: strOpen is the alarm switch and str1 to str7 are the day
     * buttons in order. All start at "0" to match the false booleans.
     */
    private String strOpen = "0";
    private String str1 = "0";
    private String str2 = "0";
    private String str3 = "0";
    private String str4 = "0";
    private String str5 = "0";
    private String str6 = "0";
    private String str7 = "0";
}
