/*
 * Lets the user turn a single meeting reminder on or off and send it to the bracelet. The meeting
 * time is kept in SharedPreferencesUtils as epoch milliseconds, where 0 means no meeting is set.
 * findViews clears a time that has already passed and sets the switch from what remains. Picking a
 * time happens in MeetingDateSettingActivity, and onResume shows the result when the user comes
 * back. Leaving through the back icon or the system back key calls exitMeetingSetting, which works
 * out the enable flag and pushes a MeetingInfo through setMeeting.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;

import java.util.Date;

/**
 * 会议提醒设置界面
 */
public class MeetingReminderActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_time;
    private Button btn_right;
    private RelativeLayout rlyt_meeting_time;
    /**
     * The stored meeting time as a Date, used only for the text in tv_time; it is assigned only
     * when the stored value is positive.
     */
    private Date mDate;
    private LinearLayout llyt_settings;
    private Switch meeting_reminder_switch;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_meeting_reminder);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.meeting_reminder));
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_right = (Button) findViewById(R.id.btn_right);
        rlyt_meeting_time = (RelativeLayout) findViewById(R.id.rlyt_meeting_time);
        llyt_settings = (LinearLayout) findViewById(R.id.llyt_settings);
        // A positive stored value is a set meeting; 0 leaves the layout's default text in place.
        if (SharedPreferencesUtils.getMeetingTime() > 0) {
            mDate = new Date(SharedPreferencesUtils.getMeetingTime());
            tv_time.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd HH:mm"));
        }
        meeting_reminder_switch = (Switch) findViewById(R.id.meeting_reminder_switch);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rlyt_meeting_time.setOnClickListener(this);
        if (System.currentTimeMillis() > SharedPreferencesUtils.getMeetingTime()) {
            //                会议时间小于当前时间 会议提醒switch 为 关闭  会议时间更新为 0
            SharedPreferencesUtils.setMeetingTime(0);
            tv_time.setText(getString(R.string.no_setting));
        }
        // The switch starts on only when a future meeting time survived the check above. It is set
        // before the listener is attached, so this first setChecked does not run the listener.
        meeting_reminder_switch.setChecked(SharedPreferencesUtils.getMeetingTime() > 0);
        meeting_reminder_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning the switch on with no stored time is refused. setChecked(false)
                    // calls this listener again with false, which clears the time and resets the
                    // text in the else branch.
                    if (SharedPreferencesUtils.getMeetingTime() == 0) {
//                        会议时间为空时， 无效
                        meeting_reminder_switch.setChecked(!isChecked);
                        Toast.makeText(getApplicationContext(), getString(R.string.meeting_time_not_set), Toast.LENGTH_SHORT).show();
                    }
                } else {
//                    会议时间清零
                    SharedPreferencesUtils.setMeetingTime(0);
                    tv_time.setText(getString(R.string.no_setting));
                }
            }
        });
    }

    /**
     * Splits the stored time into fields by formatting the Date with DateTool and parsing each
     * part. The year uses "yy", so a year ending in 07 gives "07" and then 7. When the stored time
     * is 0, the fields come from time 0 and the enable flag is false.
     */
    private void setMeeting(boolean isSwitchOn) {
        Date date = new Date(SharedPreferencesUtils.getMeetingTime());
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.setMeetingYear(Integer.parseInt(DateTool.DateToStr(date, "yy")));
        meetingInfo.setMeetingMonth(Integer.parseInt(DateTool.DateToStr(date, "MM")));
        meetingInfo.setMeetingDay(Integer.parseInt(DateTool.DateToStr(date, "dd")));
        meetingInfo.setMeetingHour(Integer.parseInt(DateTool.DateToStr(date, "HH")));
        meetingInfo.setMeetingMin(Integer.parseInt(DateTool.DateToStr(date, "mm")));
        meetingInfo.setMeetingEnable(isSwitchOn);
//        设置会议信息到手环
        if (MyApplication.getZhBraceletService() != null && MainActivity.kw10IsConnected) {
            MyApplication.getZhBraceletService().setMeetingInfo(meetingInfo);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the text after returning from MeetingDateSettingActivity. The switch is not
        // changed here.
        if (SharedPreferencesUtils.getMeetingTime() > 0) {
            mDate = new Date(SharedPreferencesUtils.getMeetingTime());
            tv_time.setText(DateTool.DateToStr(mDate, "yyyy-MM-dd HH:mm"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
//                退出，将会议设置信息保存到手环。
                exitMeetingSetting();
                finish();
                break;
            case R.id.rlyt_meeting_time:
                Intent intent = new Intent(MeetingReminderActivity.this, MeetingDateSettingActivity.class);
                startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but the method keeps running, so the settings
        // are still sent.
        super.onBackPressed();
        exitMeetingSetting();
    }

    private void exitMeetingSetting() {
        boolean isEnable;
        // The reminder is enabled only when the switch is on and a positive time is stored. In
        // every other case the time is cleared, so the bracelet gets a disabled reminder.
        if (!meeting_reminder_switch.isChecked() || SharedPreferencesUtils.getMeetingTime() <= 0) {
            isEnable = false;
//            会议时间清零
            SharedPreferencesUtils.setMeetingTime(0);
        } else {
//                    会议时间不为零
            isEnable = true;
        }
        setMeeting(isEnable);
    }
}
