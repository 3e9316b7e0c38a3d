/*
 * Shows a month calendar in which each day from the stored last-period start onward is colored by
 * a state code from the bracelet service. The user can pick a day, rate pain, flow and mood on it,
 * and mark a new period start or end. The chosen day, kept as a start-of-day timestamp in
 * chooseTimes, is the shared state. Each change to it is followed by showPhysiologicalData, which
 * rebuilds the calendar adapter, and then showPhysiologicalCycleData, which recomputes the cycle
 * bounds and decides which panels and switches appear. Ratings are saved through PeriodDetailsDao
 * keyed by that timestamp. Marking a start or end writes to SharedPreferencesUtils and then sends
 * a rebuilt PhysiologicalCycleInfo to the bracelet service.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarView;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.bean.PeriodDetails;
import com.king.world.health.database.PeriodDetailsDao;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.melrenia.zhbraceletsdk.bean.PhysiologicalCycleInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * The base class drives setup through setContentView and findViews. findViews ends by calling
 * init, so every view lookup must finish before init runs. The activity is its own click listener
 * for the back, tip, reset and rating views.
 */
public class PhysiologicalRecordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_back; //返回
    private TextView tv_title; //头部标题
    private CalendarDateView mCalendarDateView;
    private RelativeLayout rlyt_physiological_tip;
    private ImageView iv_right_date;
    private ImageView iv_pain1, iv_pain2, iv_pain3, iv_pain4, iv_pain5; //疼痛的图标
    private ImageView iv_flow1, iv_flow2, iv_flow3, iv_flow4, iv_flow5; //流量图标
    private ImageView iv_mood1, iv_mood2, iv_mood3, iv_mood4, iv_mood5; //心情图标
    /**
     * Start of the selected day in milliseconds. It is set to today's midnight in init and on the
     * reset button, or to a tapped cell's parsed date. Cell highlighting, the DAO key and all
     * range checks compare against it.
     */
    private long chooseTimes; //选择的时间戳
    /**
     * The circle view of the cell last drawn as selected, kept so the reset button can hide it
     * before the calendar is rebuilt.
     */
    private ImageView lastImageView;
    private CaledarAdapter caledarAdapter;
    /**
     * lastTimes holds the stored first day of the current period and is refreshed on every
     * showPhysiologicalCycleData call.
     */
    private long lastTimes, nowTimes;
    private int oldMonth, oldYear;
    private Switch begin_switch;
    private Switch end_switch;
    private RelativeLayout rlyt_begin, rlyt_end;
    private LinearLayout llyt_invalid_date_prompt; //日期失效提示
    private LinearLayout llyt_detail; //记录详情
    private LinearLayout llyt_tip1;//提示1
    private LinearLayout llyt_tip2;//提示2
    private LinearLayout llyt_tip3;//提示3
    /**
     * Last day of the period: lastTimes plus (cycle days - 1) days.
     */
    private long cycleEndTimes;
    /**
     * nextBeginTimes is lastTimes plus (cycle days + 6) days, and periodEndTimes is lastTimes plus
     * one day, the period's second day. With 5 cycle days and lastTimes counted as day 1,
     * cycleEndTimes is day 5, periodEndTimes is day 2 and nextBeginTimes is day 12.
     */
    private long nextBeginTimes, periodEndTimes;
    /**
     * 1-based position of the chosen day counted from lastTimes. Only the two branches that show
     * the end switch set it, and the end switch stores it as the new cycle-day count.
     */
    private int periodDay;
    private Button btn_back;
    /**
     * Rating record for chooseTimes. onClick mutates it and saves it back, so it must be reloaded
     * whenever the chosen day changes.
     */
    private PeriodDetails mPeriodDetails;
    private PeriodDetailsDao periodDetailsDao;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_physiological_record);
    }

    @Override
    protected void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_date);
        mCalendarDateView = findViewById(R.id.calendarDateView);
        rlyt_physiological_tip = findViewById(R.id.rlyt_physiological_tip);
        iv_right_date = findViewById(R.id.iv_right_date);
        iv_right_date.setVisibility(View.GONE);
        btn_back = findViewById(R.id.btn_back);
        iv_pain1 = findViewById(R.id.iv_pain1);
        iv_pain2 = findViewById(R.id.iv_pain2);
        iv_pain3 = findViewById(R.id.iv_pain3);
        iv_pain4 = findViewById(R.id.iv_pain4);
        iv_pain5 = findViewById(R.id.iv_pain5);
        iv_flow1 = findViewById(R.id.iv_flow1);
        iv_flow2 = findViewById(R.id.iv_flow2);
        iv_flow3 = findViewById(R.id.iv_flow3);
        iv_flow4 = findViewById(R.id.iv_flow4);
        iv_flow5 = findViewById(R.id.iv_flow5);
        iv_mood1 = findViewById(R.id.iv_mood1);
        iv_mood2 = findViewById(R.id.iv_mood2);
        iv_mood3 = findViewById(R.id.iv_mood3);
        iv_mood4 = findViewById(R.id.iv_mood4);
        iv_mood5 = findViewById(R.id.iv_mood5);
        rlyt_begin = findViewById(R.id.rlyt_begin);
        rlyt_end = findViewById(R.id.rlyt_end);
        begin_switch = findViewById(R.id.begin_switch);
        end_switch = findViewById(R.id.end_switch);
        llyt_invalid_date_prompt = findViewById(R.id.llyt_invalid_date_prompt);
        llyt_detail = findViewById(R.id.llyt_detail);
        llyt_tip1 = findViewById(R.id.llyt_tip1);
        llyt_tip2 = findViewById(R.id.llyt_tip2);
        llyt_tip3 = findViewById(R.id.llyt_tip3);

        // Both switch listeners act only when isChecked is true. showPhysiologicalCycleData calls
        // setChecked(false) to reset them, and setChecked fires this listener whenever the state
        // changes.
        begin_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置当前为新的生理周期第一天
                    SharedPreferencesUtils.setLastMenstruation(DateTool.DateToStr(new Date(chooseTimes), "yyyy-MM-dd"));
                    // The four cycle values are re-read from preferences, so the info sent to the
                    // bracelet carries the date just written. The day and cycle counts are stored
                    // as strings and parsed here, so a non-numeric value throws
                    // NumberFormatException.
                    MyApplication.getZhBraceletService().setPhysiologicalCycleInfo(new PhysiologicalCycleInfo(SharedPreferencesUtils.getPhysiologicalReminder(),
                            SharedPreferencesUtils.getLastMenstruation(), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycleDays()), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycle())));
                    // Only the calendar is redrawn here; the switch rows and detail panel keep
                    // their state until the next selection change.
                    showPhysiologicalData();
                    // Disabling stops the switch from being toggled off and on again, which would
                    // send the same start day a second time.
                    begin_switch.setEnabled(false);
                }
            }
        });

        end_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //生理周期结束
                    SharedPreferencesUtils.setPhysiologicalCycleDyas(String.valueOf(periodDay));
                    // Same resend as for the start switch, now carrying the changed cycle-day
                    // count so the bracelet's state codes follow it.
                    MyApplication.getZhBraceletService().setPhysiologicalCycleInfo(new PhysiologicalCycleInfo(SharedPreferencesUtils.getPhysiologicalReminder(),
                            SharedPreferencesUtils.getLastMenstruation(), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycleDays()), Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycle())));
                    showPhysiologicalData();
                    end_switch.setEnabled(false);
                }
            }
        });

        init();
    }

    //显示生理期数据
    private void showPhysiologicalData() {
        // A new anonymous adapter is installed on each call. It reads chooseTimes and the stored
        // first day inside getView, so setting the adapter again is what makes a new selection or
        // a new first day visible.
        mCalendarDateView.setAdapter(new CaledarAdapter() {
            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {

                // Cells are recycled, so every branch below sets each view's visibility and text
                // color explicitly instead of relying on the inflated defaults.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_month_physiological, null);
                }
                TextView text = (TextView) convertView.findViewById(R.id.text);
                ImageView statusImageView = (ImageView) convertView.findViewById(R.id.iv_status);
                ImageView circleImageView = convertView.findViewById(R.id.iv_circle);


                // Builds a zero-padded yyyy-MM-dd key for the cell; month 3, day 7 appends
                // "-03-07" after the year. The same key is passed to the bracelet service and
                // parsed back to a timestamp.
                StringBuffer sb = new StringBuffer();
                sb.append(bean.year);

                if (bean.moth < 10) {
                    sb.append("-").append("0").append(bean.moth);
                } else {
                    sb.append("-").append(bean.moth);
                }

                if (bean.day < 10) {
                    sb.append("-").append("0").append(bean.day);
                } else {
                    sb.append("-").append(bean.day);
                }

                // Parsed for every cell, so a first day changed by the start switch applies on the
                // next redraw.
                long timesmorning = DateTool.StrToDate(SharedPreferencesUtils.getLastMenstruation(), "yyyy-MM-dd").getTime(); //最后一个月经周期的起始日期
                long times = DateTool.StrToDate(sb.toString(), "yyyy-MM-dd").getTime(); //当前格子的日期
                // Exact equality holds only because both values are start-of-day timestamps. The
                // matching cell's circle is shown and remembered in lastImageView.
                if (chooseTimes == times) {
                    circleImageView.setVisibility(View.VISIBLE);
                    lastImageView = circleImageView;
                } else {
                    circleImageView.setVisibility(View.GONE);
                }

                // Days before the stored first day are drawn plain gray with no status dot and
                // return early, without querying the bracelet service.
                if (times < timesmorning) {
                    statusImageView.setVisibility(View.GONE);
                    text.setTextColor(getResources().getColor(R.color.text_gray));
                    text.setText("" + bean.day);
                    return convertView;
                }

                // The service's state code for the day picks the style. Code 1 shows a pink dot
                // with white text, 2 green text with the dot hidden, 3 a purple dot with white
                // text, and any other code gray text without a dot.
                int type = MyApplication.getZhBraceletService().getPhysiologicalCycleState(sb.toString());
                LogUtil.i("wl", "--生理期日期---" + sb.toString() + "--type--" + type);
                if (type == 1) {
                    statusImageView.setImageResource(R.drawable.shape_point_pink);
                    statusImageView.setVisibility(View.VISIBLE);
                    text.setTextColor(getResources().getColor(R.color.text_white));
                } else if (type == 2) {
                    statusImageView.setImageResource(R.drawable.shape_point_green_period);
                    // The green drawable is set but the dot stays hidden, so only the text color
                    // marks code 2 days.
                    statusImageView.setVisibility(View.GONE);
                    text.setTextColor(getResources().getColor(R.color.point_green));
                } else if (type == 3) {
                    statusImageView.setImageResource(R.drawable.shape_point_purple_period);
                    statusImageView.setVisibility(View.VISIBLE);
                    text.setTextColor(getResources().getColor(R.color.text_white));
                } else {
                    statusImageView.setVisibility(View.GONE);
                    text.setTextColor(getResources().getColor(R.color.text_gray));
                }

                text.setText("" + bean.day);
                return convertView;
            }
        }, new Date(chooseTimes), false);
    }

    @Override
    public void init() {
        // Today at midnight must be set before either renderer runs, since both compare against
        // chooseTimes.
        chooseTimes = getTimesmorning();
        showPhysiologicalData();
        showPhysiologicalCycleData();
        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, CalendarBean bean, int type) {
                // Only clicks reported with type 2 change the selection, re-render the calendar
                // and reload the panels and ratings. The title below follows the clicked cell's
                // year and month for any type.
                if (type == 2) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(bean.year);
                    if (bean.moth < 10) {
                        sb.append("-").append("0").append(bean.moth);
                    } else {
                        sb.append("-").append(bean.moth);
                    }

                    if (bean.day < 10) {
                        sb.append("-").append("0").append(bean.day);
                    } else {
                        sb.append("-").append(bean.day);
                    }
                    // Parsing the rebuilt key yields a start-of-day value, which keeps the
                    // equality checks in the adapter and in showPhysiologicalCycleData matching.
                    chooseTimes = DateTool.StrToDate(sb.toString(), "yyyy-MM-dd").getTime();
                    showPhysiologicalData();
                    showPhysiologicalCycleData();
                }
                // The month is shown unpadded, in the same year/month form set at startup.
                tv_title.setText(bean.year + "/" + bean.moth);
            }
        });
        // Calendar.MONTH is zero-based, so 1 is added to show January as 1.
        oldMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        oldYear = Calendar.getInstance().get(Calendar.YEAR);
        tv_title.setText(oldYear + "/" + oldMonth);


        // onClick calls setters on mPeriodDetails directly, so the DAO and record must exist
        // before the rating icons get listeners below.
        periodDetailsDao = new PeriodDetailsDao(this);
        mPeriodDetails = periodDetailsDao.getPeriodDetails(chooseTimes);
        showPain();
        showFlow();
        showMood();

        iv_back.setOnClickListener(this);
        rlyt_physiological_tip.setOnClickListener(this);
        iv_pain1.setOnClickListener(this);
        iv_pain2.setOnClickListener(this);
        iv_pain3.setOnClickListener(this);
        iv_pain4.setOnClickListener(this);
        iv_pain5.setOnClickListener(this);
        iv_flow1.setOnClickListener(this);
        iv_flow2.setOnClickListener(this);
        iv_flow3.setOnClickListener(this);
        iv_flow4.setOnClickListener(this);
        iv_flow5.setOnClickListener(this);
        iv_mood1.setOnClickListener(this);
        iv_mood2.setOnClickListener(this);
        iv_mood3.setOnClickListener(this);
        iv_mood4.setOnClickListener(this);
        iv_mood5.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    /**
     * Shows the tip block for the chosen day's state code (1, 2 or 3) and hides the other two; any
     * other code hides all three.
     */
    private void showTip(int type) {
        switch (type) {
            case 1:
                llyt_tip1.setVisibility(View.VISIBLE);
                llyt_tip2.setVisibility(View.GONE);
                llyt_tip3.setVisibility(View.GONE);
                break;
            case 2:
                llyt_tip1.setVisibility(View.GONE);
                llyt_tip2.setVisibility(View.VISIBLE);
                llyt_tip3.setVisibility(View.GONE);
                break;
            case 3:
                llyt_tip1.setVisibility(View.GONE);
                llyt_tip2.setVisibility(View.GONE);
                llyt_tip3.setVisibility(View.VISIBLE);
                break;
            default:
                llyt_tip1.setVisibility(View.GONE);
                llyt_tip2.setVisibility(View.GONE);
                llyt_tip3.setVisibility(View.GONE);
                break;
        }
    }

    private void hideTip() {
        llyt_tip1.setVisibility(View.GONE);
        llyt_tip2.setVisibility(View.GONE);
        llyt_tip3.setVisibility(View.GONE);
    }


    /**
     * Recomputes the cycle bounds from preferences, reloads the ratings for chooseTimes, and then
     * walks an ordered chain of range checks. That chain decides whether the start row, end row,
     * detail panel or invalid-date prompt is shown. Earlier tests win, so a future date inside the
     * cycle range still gets only the invalid-date prompt.
     */
    private void showPhysiologicalCycleData() {
        lastTimes = DateTool.StrToDate(SharedPreferencesUtils.getLastMenstruation(), "yyyy-MM-dd").getTime(); //当前取到的生理周期第一天
        // With 5 stored cycle days this adds 4 × 86,400,000 = 345,600,000 ms to lastTimes.
        cycleEndTimes = lastTimes + (Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycleDays()) - 1) * 24 * 3600 * 1000; //当前取到生理周期的最后一天
        nextBeginTimes = lastTimes + (Integer.parseInt(SharedPreferencesUtils.getPhysiologicalCycleDays()) + 6) * 24 * 3600 * 1000; //当前取到生理周期的下一个周期的开始时间
        periodEndTimes = lastTimes + 1 * 24 * 3600 * 1000; //当前取到的生理周期第一天之后一天
        // The state code is fetched for the chosen day only. It drives the tip block, and in every
        // branch except the future one it decides the detail panel, which appears only for code 1.
        int type = MyApplication.getZhBraceletService().getPhysiologicalCycleState(DateTool.DateToStr(new Date(chooseTimes), "yyyy-MM-dd"));
        // A fresh DAO and record are loaded on each call, so after any selection change
        // mPeriodDetails belongs to the new chosen day before the rating rows are redrawn.
        periodDetailsDao = new PeriodDetailsDao(this);
        mPeriodDetails = periodDetailsDao.getPeriodDetails(chooseTimes);
        showPain();
        showFlow();
        showMood();
        showTip(type);

        // Days before the stored first day never show either switch. Details appear only for code
        // 1 days that are not later than now.
        if (chooseTimes < lastTimes) {//历史日期
            rlyt_begin.setVisibility(View.GONE);
            rlyt_end.setVisibility(View.GONE);
            if (type == 1 && chooseTimes <= System.currentTimeMillis()) {
                llyt_detail.setVisibility(View.VISIBLE);
            } else {
                llyt_detail.setVisibility(View.GONE);
            }
            llyt_invalid_date_prompt.setVisibility(View.GONE);
        } else if (chooseTimes == lastTimes) {//手环设置的生理期第一天
            // If the switch was unchecked, this fires its listener, which rewrites the same
            // first-day date and resends the cycle info. The switch is then disabled because this
            // day already is the start.
            begin_switch.setChecked(true);
            begin_switch.setEnabled(false);
            rlyt_begin.setVisibility(View.GONE);
            rlyt_end.setVisibility(View.GONE);
            if (type != 1) {
                llyt_detail.setVisibility(View.GONE);
            } else {
                llyt_detail.setVisibility(View.VISIBLE);
            }
            llyt_invalid_date_prompt.setVisibility(View.GONE);
        } else if (chooseTimes > System.currentTimeMillis()) { //未来日期，预测区域
            rlyt_begin.setVisibility(View.GONE);
            rlyt_end.setVisibility(View.GONE);
            llyt_detail.setVisibility(View.GONE);
            llyt_invalid_date_prompt.setVisibility(View.VISIBLE);
        } else if (chooseTimes > periodEndTimes && chooseTimes < cycleEndTimes) { //周期中第三天之后的所有日期
            // The switch is reset unchecked and enabled so the period can be ended on this day.
            // setChecked(false) reaches the listener only with isChecked false, which it ignores.
            end_switch.setChecked(false);
            end_switch.setEnabled(true);
            rlyt_begin.setVisibility(View.GONE);
            rlyt_end.setVisibility(View.VISIBLE);
            if (type != 1) {
                llyt_detail.setVisibility(View.GONE);
            } else {
                llyt_detail.setVisibility(View.VISIBLE);
            }
            llyt_invalid_date_prompt.setVisibility(View.GONE);
            // Whole days since the first day, plus one; a chosen day three days after lastTimes
            // gives periodDay 4.
            periodDay = (int) ((chooseTimes - lastTimes) / (24 * 3600 * 1000)) + 1;
        } else if (chooseTimes == cycleEndTimes) {
            rlyt_begin.setVisibility(View.GONE);
            rlyt_end.setVisibility(View.GONE);
            if (type != 1) {
                llyt_detail.setVisibility(View.GONE);
            } else {
                llyt_detail.setVisibility(View.VISIBLE);
            }
            llyt_invalid_date_prompt.setVisibility(View.GONE);
        } else if (chooseTimes > cycleEndTimes && chooseTimes < nextBeginTimes) { //周期的最后一天到下一个周期的第一天（不包括）
            end_switch.setChecked(false);
            end_switch.setEnabled(true);
            rlyt_begin.setVisibility(View.GONE);
            rlyt_end.setVisibility(View.VISIBLE);
            if (type != 1) {
                llyt_detail.setVisibility(View.GONE);
            } else {
                llyt_detail.setVisibility(View.VISIBLE);
            }
            llyt_invalid_date_prompt.setVisibility(View.GONE);
            periodDay = (int) ((chooseTimes - lastTimes) / (24 * 3600 * 1000)) + 1;
        } else if (chooseTimes >= nextBeginTimes && chooseTimes < System.currentTimeMillis()) { //下一个周期的第一天到当前天（不包括）
            begin_switch.setChecked(false);
            begin_switch.setEnabled(true);
            rlyt_begin.setVisibility(View.VISIBLE);
            rlyt_end.setVisibility(View.GONE);
            if (type != 1) {
                llyt_detail.setVisibility(View.GONE);
            } else {
                llyt_detail.setVisibility(View.VISIBLE);
            }
            llyt_invalid_date_prompt.setVisibility(View.GONE);
        } else {
            rlyt_begin.setVisibility(View.GONE);
            rlyt_end.setVisibility(View.GONE);
            if (type != 1) {
                llyt_detail.setVisibility(View.GONE);
            } else {
                llyt_detail.setVisibility(View.VISIBLE);
            }
            llyt_invalid_date_prompt.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the start of the current day in the device's default time zone by zeroing the hour,
     * minute, second and millisecond fields.
     */
    public long getTimesmorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Resets the selection to today. The remembered circle is hidden first, then both
            // renderers run as they do in init.
            case R.id.btn_back:
                if (lastImageView != null) {
                    lastImageView.setVisibility(View.GONE);
                }
                chooseTimes = getTimesmorning();
                showPhysiologicalData();
                showPhysiologicalCycleData();
                break;
            case R.id.rlyt_physiological_tip:
                startActivity(new Intent(PhysiologicalRecordActivity.this, KnowledgeLectureActivity.class));
                break;
            // Each rating icon sets its level from 1 to 5, saves the whole record under
            // chooseTimes with addPeriodDetails, and redraws only its own row. Pain, flow and mood
            // live on the same record, so setting one keeps the other two in what is saved.
            case R.id.iv_pain1:
                mPeriodDetails.setPain(1);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showPain();
                break;
            case R.id.iv_pain2:
                mPeriodDetails.setPain(2);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showPain();
                break;
            case R.id.iv_pain3:
                mPeriodDetails.setPain(3);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showPain();
                break;
            case R.id.iv_pain4:
                mPeriodDetails.setPain(4);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showPain();
                break;
            case R.id.iv_pain5:
                mPeriodDetails.setPain(5);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showPain();
                break;
            case R.id.iv_flow1:
                mPeriodDetails.setFlow(1);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showFlow();
                break;
            case R.id.iv_flow2:
                mPeriodDetails.setFlow(2);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showFlow();
                break;
            case R.id.iv_flow3:
                mPeriodDetails.setFlow(3);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showFlow();
                break;
            case R.id.iv_flow4:
                mPeriodDetails.setFlow(4);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showFlow();
                break;
            case R.id.iv_flow5:
                mPeriodDetails.setFlow(5);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showFlow();
                break;
            case R.id.iv_mood1:
                mPeriodDetails.setMood(1);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showMood();
                break;
            case R.id.iv_mood2:
                mPeriodDetails.setMood(2);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showMood();
                break;
            case R.id.iv_mood3:
                mPeriodDetails.setMood(3);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showMood();
                break;
            case R.id.iv_mood4:
                mPeriodDetails.setMood(4);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showMood();
                break;
            case R.id.iv_mood5:
                mPeriodDetails.setMood(5);
                periodDetailsDao.addPeriodDetails(mPeriodDetails, chooseTimes);
                showMood();
                break;
        }
    }

    /**
     * Draws pain as a filled bar: level n marks icons 1 through n as selected and the rest as
     * normal, so level 3 fills the first three. A level of 0 or any value outside 1 to 5 leaves
     * all five normal.
     */
    private void showPain() {
        switch (mPeriodDetails.getPain()) {
            case 5:
                iv_pain1.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain2.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain3.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain4.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain5.setImageResource(R.mipmap.equ_btn_pain_selected);
                break;

            case 4:
                iv_pain1.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain2.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain3.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain4.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain5.setImageResource(R.mipmap.equ_btn_pain_normal);
                break;
            case 3:
                iv_pain1.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain2.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain3.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain4.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain5.setImageResource(R.mipmap.equ_btn_pain_normal);
                break;
            case 2:
                iv_pain1.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain2.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain3.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain4.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain5.setImageResource(R.mipmap.equ_btn_pain_normal);
                break;
            case 1:
                iv_pain1.setImageResource(R.mipmap.equ_btn_pain_selected);
                iv_pain2.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain3.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain4.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain5.setImageResource(R.mipmap.equ_btn_pain_normal);
                break;
            default:
                iv_pain1.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain2.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain3.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain4.setImageResource(R.mipmap.equ_btn_pain_normal);
                iv_pain5.setImageResource(R.mipmap.equ_btn_pain_normal);
                break;
        }
    }

    /**
     * Flow follows the same filled-bar rule as pain with its own drawables, so level 2 selects the
     * first two icons.
     */
    private void showFlow() {
        switch (mPeriodDetails.getFlow()) {
            case 5:
                iv_flow1.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow2.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow3.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow4.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow5.setImageResource(R.mipmap.equ_btn_flow_selected);
                break;

            case 4:
                iv_flow1.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow2.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow3.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow4.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow5.setImageResource(R.mipmap.equ_btn_flow_normal);
                break;
            case 3:
                iv_flow1.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow2.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow3.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow4.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow5.setImageResource(R.mipmap.equ_btn_flow_normal);
                break;
            case 2:
                iv_flow1.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow2.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow3.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow4.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow5.setImageResource(R.mipmap.equ_btn_flow_normal);
                break;
            case 1:
                iv_flow1.setImageResource(R.mipmap.equ_btn_flow_selected);
                iv_flow2.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow3.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow4.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow5.setImageResource(R.mipmap.equ_btn_flow_normal);
                break;
            default:
                iv_flow1.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow2.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow3.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow4.setImageResource(R.mipmap.equ_btn_flow_normal);
                iv_flow5.setImageResource(R.mipmap.equ_btn_flow_normal);
                break;
        }
    }

    /**
     * Mood is a single choice rather than a bar. Only the icon matching the level uses its
     * selected image, each icon has its own face drawable, and values outside 1 to 5 show none
     * selected.
     */
    private void showMood() {
        switch (mPeriodDetails.getMood()) {
            case 5:
                iv_mood1.setImageResource(R.mipmap.equ_btn_mood01_normal);
                iv_mood2.setImageResource(R.mipmap.equ_btn_mood02_normal);
                iv_mood3.setImageResource(R.mipmap.equ_btn_mood03_normal);
                iv_mood4.setImageResource(R.mipmap.equ_btn_mood04_normal);
                iv_mood5.setImageResource(R.mipmap.equ_btn_mood05_selected);
                break;
            case 4:
                iv_mood1.setImageResource(R.mipmap.equ_btn_mood01_normal);
                iv_mood2.setImageResource(R.mipmap.equ_btn_mood02_normal);
                iv_mood3.setImageResource(R.mipmap.equ_btn_mood03_normal);
                iv_mood4.setImageResource(R.mipmap.equ_btn_mood04_selected);
                iv_mood5.setImageResource(R.mipmap.equ_btn_mood05_normal);
                break;
            case 3:
                iv_mood1.setImageResource(R.mipmap.equ_btn_mood01_normal);
                iv_mood2.setImageResource(R.mipmap.equ_btn_mood02_normal);
                iv_mood3.setImageResource(R.mipmap.equ_btn_mood03_selected);
                iv_mood4.setImageResource(R.mipmap.equ_btn_mood04_normal);
                iv_mood5.setImageResource(R.mipmap.equ_btn_mood05_normal);
                break;
            case 2:
                iv_mood1.setImageResource(R.mipmap.equ_btn_mood01_normal);
                iv_mood2.setImageResource(R.mipmap.equ_btn_mood02_selected);
                iv_mood3.setImageResource(R.mipmap.equ_btn_mood03_normal);
                iv_mood4.setImageResource(R.mipmap.equ_btn_mood04_normal);
                iv_mood5.setImageResource(R.mipmap.equ_btn_mood05_normal);
                break;
            case 1:
                iv_mood1.setImageResource(R.mipmap.equ_btn_mood01_selected);
                iv_mood2.setImageResource(R.mipmap.equ_btn_mood02_normal);
                iv_mood3.setImageResource(R.mipmap.equ_btn_mood03_normal);
                iv_mood4.setImageResource(R.mipmap.equ_btn_mood04_normal);
                iv_mood5.setImageResource(R.mipmap.equ_btn_mood05_normal);
                break;
            default:
                iv_mood1.setImageResource(R.mipmap.equ_btn_mood01_normal);
                iv_mood2.setImageResource(R.mipmap.equ_btn_mood02_normal);
                iv_mood3.setImageResource(R.mipmap.equ_btn_mood03_normal);
                iv_mood4.setImageResource(R.mipmap.equ_btn_mood04_normal);
                iv_mood5.setImageResource(R.mipmap.equ_btn_mood05_normal);
                break;
        }
    }
}
