package com.king.world.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.world.health.R;

import java.util.Calendar;
import java.util.Date;

/**
 * One Sunday-to-Saturday week of a month as seven day cells. Week 1 is the week holding the 1st,
 * so its first cells may fall in the previous month and the last week's cells may run into the
 * next one; getCurrentYear/getCurrentMonth give each cell's own year and month. Positions are
 * weekdays: 0 Sunday ... 6 Saturday.
 */
public class DateAdapter extends BaseAdapter {
    private Context context;
    private String[] dayNumber = new String[7];
    private int[] years = new int[7];
    private int[] months = new int[7];
    private Calendar weekOneStart;
    private int clickTemp = -1;
    private Date date;

    /**
     * date, when given, is the day whose weekday is selected at first (today for the opening
     * week); null leaves the selection to setSeclection. isStart is true for a month's first
     * week, which getWeek lays out the same way as any other.
     */
    public DateAdapter(Context context, Date date, int year, int month, int week, boolean isStart) {
        this.context = context;
        this.date = date;
        getWeek(year, month, week);
        if (date != null) {
            clickTemp = getTodayPosition();
        }
    }

    /**
     * Sets the month that week numbers count in (month 1-12): week 1 starts on the Sunday on or
     * before its 1st.
     */
    public void getCalendar(int year, int month) {
        weekOneStart = Calendar.getInstance();
        weekOneStart.clear();
        weekOneStart.set(year, month - 1, 1);
        weekOneStart.add(Calendar.DAY_OF_MONTH, -(weekOneStart.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
    }

    /**
     * Fills the seven cells with the given week of the month.
     */
    public void getWeek(int year, int month, int week) {
        getCalendar(year, month);
        Calendar c = (Calendar) weekOneStart.clone();
        c.add(Calendar.DAY_OF_MONTH, 7 * (week - 1));
        for (int i = 0; i < 7; i++) {
            dayNumber[i] = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            years[i] = c.get(Calendar.YEAR);
            months[i] = c.get(Calendar.MONTH) + 1;
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public String[] getDayNumbers() {
        return dayNumber;
    }

    /**
     * Position of the constructor's date, or of today when none was given.
     */
    public int getTodayPosition() {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * Position of the given day (month 1-12) in its week; that cell becomes the selected one.
     */
    public int getTodayPosition(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        clickTemp = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return clickTemp;
    }

    public int getCurrentYear(int position) {
        return years[position];
    }

    public int getCurrentMonth(int position) {
        return months[position];
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            holder.tv = convertView.findViewById(R.id.tv_calendar);
            holder.ll_data = convertView.findViewById(R.id.ll_data);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv.setText(dayNumber[position]);
        if (clickTemp == position) {
            holder.ll_data.setSelected(true);
            holder.tv.setTextColor(context.getResources().getColor(R.color.text_black));
            holder.view_line.setVisibility(View.VISIBLE);
        } else {
            holder.ll_data.setSelected(false);
            holder.tv.setTextColor(context.getResources().getColor(R.color.text_light_black2));
            holder.view_line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class Holder {
        TextView tv;
        LinearLayout ll_data;
        View view_line;
    }
}
