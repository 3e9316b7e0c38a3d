/*
 * Shows a month calendar for picking a day and returns the choice to the caller in a "date" extra
 * with result code 0, then finishes. The start date comes from a serializable "date" intent extra,
 * or the current time if there is none. The header shows the year and three consecutive month
 * names starting at the shown month, and each day click refreshes them. Only clicks of type 2
 * return a day. The today button returns the current date instead. A list of 100 placeholder rows
 * sits under the calendar.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarUtil;
import com.codbking.calendar.CalendarView;
import com.garsavan.library.utils.DisplayUtil;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.DateTool;

import java.util.Date;

/**
 * 日历
 */
public class TrackCalendarActivity extends FragmentActivity {


    /**
     * Date the calendar opens on, taken from the "date" intent extra or the current time. It also
     * sets the header text on start.
     */
    private Date date;
    private CalendarDateView mCalendarDateView;
    private ListView mList;
    private TextView tv_year, tv_month1, tv_month2, tv_month3;
    private Button btn_today;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_calendar);

        initView();

        initList();

    }


    /**
     * Fills the list under the calendar with 100 placeholder rows reading "position:N". getItem
     * returns null and every id is 0, so the rows carry no data.
     */
    private void initList() {

        mList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 100;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Recycled rows are reused as they are. The cast below works because
                // simple_list_item_1 inflates a bare TextView.
                if (convertView == null) {
                    convertView = LayoutInflater.from(TrackCalendarActivity.this).inflate(android.R.layout.simple_list_item_1, null);
                }
                ((TextView) convertView).setText("position:" + position);
                return convertView;
            }
        });
    }


    private void initView() {

        mList = (ListView) findViewById(R.id.list);

        mCalendarDateView = (CalendarDateView) findViewById(R.id.calendarDateView);

        tv_year = (TextView) findViewById(R.id.tv_year);

        tv_month1 = (TextView) findViewById(R.id.tv_month1);
        tv_month2 = (TextView) findViewById(R.id.tv_month2);
        tv_month3 = (TextView) findViewById(R.id.tv_month3);

        btn_today = (Button) findViewById(R.id.btn_today);
        // When the app is not in Chinese, the three month labels get a size made by converting 60
        // px with DisplayUtil.px2dip.
        if (!MyApplication.instance.isZh()) {
            tv_month1.setTextSize(DisplayUtil.px2dip(getApplicationContext(), 60));
            tv_month2.setTextSize(DisplayUtil.px2dip(getApplicationContext(), 60));
            tv_month3.setTextSize(DisplayUtil.px2dip(getApplicationContext(), 60));
        }

        date = (Date) getIntent().getSerializableExtra("date");
        if (date == null) {
            date = new Date();
        }

        // Returns the current date as yyyy-MM-dd in the "date" extra with result code 0, whatever
        // day the calendar shows. The local date here hides the field.
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Date date = new Date();
                date = new Date(date.getTime());
                String time = DateTool.DateToStr(date, "yyyy-MM-dd");
                LogUtil.i("wl", "选择日期:" + time);
                intent.putExtra("date", time);
                setResult(0, intent);
                finish();
            }
        });


        mCalendarDateView.setAdapter(new CaledarAdapter() {

            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_xiaomi, null);
                }
                TextView chinaTextView = (TextView) convertView.findViewById(R.id.chinaText);
                TextView textView = (TextView) convertView.findViewById(R.id.text);
                textView.setText(bean.day + "");
                // The day number is grey when mothFlag is nonzero and dark otherwise. The lunar
                // text is set but always hidden.
                if (bean.mothFlag != 0) {
                    textView.setTextColor(0xff9299a1);
                } else {
                    textView.setTextColor(0xff444444);
                }
                chinaTextView.setText(bean.chinaDay);
                chinaTextView.setVisibility(View.GONE);
                return convertView;
            }
        }, date, true);


        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int postion, CalendarBean bean, int type) {
                tv_year.setText(String.valueOf(bean.year));

                // The header shows the clicked month and the next two, wrapping past the year end.
                // Month 11 uses array indexes 10, 11 and 0, and month 12 uses 11, 0 and 1.
                int month = bean.moth;

                tv_month1.setText(getMonthStr(month - 1));

                int next = (month + 1) % 12;
                if (next == 0) {
                    next = 12;
                }

                tv_month2.setText(getMonthStr(next - 1));
                next = (next + 1) % 12;
                if (next == 0) {
                    next = 12;
                }
                tv_month3.setText(getMonthStr(next - 1));

                // Other click types only update the header. The returned text joins year, month
                // and day as plain ints, so one-digit months and days are not padded, unlike the
                // today button's yyyy-MM-dd.
                if (type == 2) {
                    Intent intent = new Intent();
                    String date2 = bean.year + "-" + bean.moth + "-" + bean.day;
                    LogUtil.i("wl", "选择日期:" + date2);
                    intent.putExtra("date", date2);
                    setResult(0, intent);
                    finish();
                }

            }
        });


        // The start header uses the same three-month wrap as the click handler. It takes the year
        // and the 1-based month from CalendarUtil.getYMD of the start date.
        int[] datas = CalendarUtil.getYMD(date);

        tv_year.setText(String.valueOf(datas[0]));

        int month = datas[1];

        tv_month1.setText(getMonthStr(month - 1));

        int next = (month + 1) % 12;
        if (next == 0) {
            next = 12;
        }
        tv_month2.setText(getMonthStr(next - 1));

        next = (next + 1) % 12;
        if (next == 0) {
            next = 12;
        }
        tv_month3.setText(getMonthStr(next - 1));

    }


    /**
     * Maps a 0-based month index to its R.array.month entry. Callers subtract 1 from the 1-based
     * month, and an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getMonthStr(int index) {

        String[] months = getResources().getStringArray(R.array.month);
        return months[index];
    }
}
