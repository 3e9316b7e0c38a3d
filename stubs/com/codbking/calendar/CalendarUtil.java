/*
 * Stand-in for com.codbking.calendar.CalendarUtil of the codbking calendar library (not served):
 * date helpers of the calendar views.
 */
package com.codbking.calendar;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {

    /** {year, month (1-12), day} of the date. */
    public static int[] getYMD(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * The day cells of a month grid in whole weeks from Sunday: the tail of the month before,
     * every day of the month (1-based moth), and the head of the month after.
     */
    public static List<CalendarBean> getMonthOfDayList(int year, int moth) {
        List<CalendarBean> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, moth - 1, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int before = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int cells = (before + daysInMonth + 6) / 7 * 7;
        calendar.add(Calendar.DAY_OF_MONTH, -before);
        for (int i = 0; i < cells; i++) {
            CalendarBean bean = new CalendarBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            bean.mothFlag = i < before ? -1 : (i < before + daysInMonth ? 0 : 1);
            ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
            bean.chinaDay = String.valueOf(chinese.get(ChineseCalendar.DAY_OF_MONTH));
            list.add(bean);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
