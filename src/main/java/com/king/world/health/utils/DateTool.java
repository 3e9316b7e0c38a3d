/*
 * Date helpers that format and parse dates, measure spans, split minutes into hours, find month
 * boundaries, detect the 12/24-hour setting and compute an age. Each method builds its own
 * Calendar or SimpleDateFormat on every call, so no formatter state is shared between callers.
 */
package com.king.world.health.utils;

import android.content.Context;
import android.provider.Settings;

import com.garsavan.library.utils.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTool {

    public static String[] twoDateDistance(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return null;
        }
        // One day is added to the end date. Two equal dates give {"1","0","0"}, and a start at
        // 10:00 with an end at 12:30 on the same day gives 26h30m, so {"1","2","30"}. A result
        // under one minute, where the end lies about a day or more before the start, returns null.
        long timeLong = endDate.getTime() + 24 * 60 * 60 * 1000 - startDate.getTime();
        if (timeLong < 60 * 1000) {
            return null;
        } else {
            String day = "" + (int) (timeLong / (24 * 60 * 60 * 1000));
            String hour = "" + (int) ((timeLong % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
            String min = "" + (int) (((timeLong % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000));
            return new String[]{day, hour, min};
        }
    }


    public static String DateToStr(Date y, String format) {
        if (y != null) {
            SimpleDateFormat yearSdf = new SimpleDateFormat(format, Locale.CHINA);
            return yearSdf.format(y);
        } else {
            return "";
        }
    }

    public static Date StrToDate(String y, String format) {
        java.text.DateFormat format1 = new java.text.SimpleDateFormat(format, Locale.CHINA);
        Date t = null;
        try {
            // Returns null when the text does not match the pattern, because the exception is only
            // printed.
            t = format1.parse(y);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 将分钟转为xxH 格式的显示数据
     */
    public static String minTimeFormat(int time) {
        StringBuilder sb = new StringBuilder();
        String h = String.valueOf(time / 60);
        String m = String.valueOf(time % 60);
        // For example, 125 gives "2h5m"; the hours are neither padded nor capped.
        return sb.append(h).append("h").append(m).append("m").toString();
    }

    /**
     * 将分钟转为xxH 格式的显示数据
     */
    public static String minTimeFormat(int time, String flag) {
        StringBuilder sb = new StringBuilder();
        int ht = time / 60;
        // Pads each part to two digits, so 125 with ":" gives "02:05" and 600 gives "10:00".
        String h = ht > 9 ? String.valueOf(ht) : "0" + ht;
        int mt = time % 60;
        String m = mt > 9 ? String.valueOf(mt) : "0" + mt;
        return sb.append(h).append(flag).append(m).toString();
    }

    /**
     * 获取本月第一天
     */
    public static String getMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        int minday = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, minday);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String monthfirstday = dateFormat.format(calendar.getTime());
        return monthfirstday;
    }

    /**
     * 获取本月最后一天
     */
    public static String getMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        int maxday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, maxday);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String monthlastday = dateFormat.format(calendar.getTime());
        return monthlastday;
    }

    /**
     * 获取每月的第一天 允许跨越 年份的操作
     */
    public static Date getSupportBeginDayofMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Stepping back one day from the 1st of Calendar month `month` (0-based) lands in the
        // previous month, so a 1-based month yields its own first day. For example, 3 gives the
        // 1st of March, and 12 rolls over to January of the next year and back to the 1st of
        // December. Milliseconds keep their current value.
        cal.add(Calendar.DATE, -1);
        cal.getTime();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date firstDate = cal.getTime();
        return firstDate;
    }

    /**
     * 获取每月的最后一天 允许跨越 年份的操作
     */
    public static Date getSupportEndDayofMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // The same one-day step back means a 1-based month yields its last day at 23:59:59. For
        // example, 2 gives the 28th or 29th of February, as the calendar decides for that year.
        cal.add(Calendar.DATE, -1);
        Date lastDate = cal.getTime();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.getTime();
        return lastDate;
    }

    public static boolean is24HourFormat(Context context) {
        String strTimeFormat = android.provider.Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);
        // When there is no system setting, a LONG time pattern for the configured locale that
        // contains 'H' means 24-hour. Any other format type counts as 12-hour.
        if (strTimeFormat == null) {
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, context.getResources().getConfiguration().locale);
            if (timeFormat instanceof SimpleDateFormat) {
                SimpleDateFormat simpleTimeFormat = (SimpleDateFormat) timeFormat;
                String pattern = simpleTimeFormat.toPattern();
                boolean hasHInPattern = pattern.indexOf('H') >= 0;
                strTimeFormat = hasHInPattern ? "24" : "12";
            } else {
                strTimeFormat = "12";
            }
        }
        return strTimeFormat.equals("24");
    }

    public static int getAge(Date date) {
        LogUtil.i("wl", "--getAge--" + date.getTime());
        //计算年龄
        Calendar now = Calendar.getInstance();
        if(now.getTime().before(date))
            return -1;
        int nowyear = now.get(Calendar.YEAR);
        int nowmonth = now.get(Calendar.MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused for the birth date once the current year, month and day have
        // been read.
        now.setTime(date);
        int nowbirth_year = now.get(Calendar.YEAR);
        int nowbirth_month = now.get(Calendar.MONTH);
        int nowbirth_day = now.get(Calendar.DAY_OF_MONTH);

        int age = nowyear - nowbirth_year;
        // One year is subtracted when the birthday has not yet come this year. Someone born on the
        // 20th and checked on the 10th of the same month loses one from the year difference.
        if(nowmonth <= nowbirth_month) {
            if(nowmonth == nowbirth_month) {
                if (nowday < nowbirth_day) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }
}
