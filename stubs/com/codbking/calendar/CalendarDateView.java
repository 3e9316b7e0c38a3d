/*
 * Stand-in for com.codbking.calendar.CalendarDateView of the codbking calendar library (not
 * served): a ViewPager of months (CalendarView pages) that opens on the month of the date given
 * to setAdapter (without a report); paging to a month reports that month's selected cell (or its first day) to the
 * OnItemClickListener with type 1, a tapped day is reported with type 2. Its height is that of
 * the shown month.
 */
package com.codbking.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarDateView extends ViewPager {

    /** Months reachable on either side of the opening month. */
    private static final int SPAN = 1200;

    private final Map<Integer, CalendarView> pages = new HashMap<>();
    private CaledarAdapter adapter;
    private CalendarView.OnItemClickListener listener;
    private int baseYear;
    private int baseMonth;
    private int[] chosen;
    private boolean settingAdapter;

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CalendarView page = pages.get(position);
                if (page != null && !settingAdapter) {
                    page.reportSelected();
                }
                requestLayout();
            }
        });
    }

    /**
     * Shows the months around the given date, starting on its month; with selectDate the date's
     * own cell is marked as selected.
     */
    public void setAdapter(CaledarAdapter adapter, Date date, boolean selectDate) {
        this.adapter = adapter;
        int[] ymd = CalendarUtil.getYMD(date);
        baseYear = ymd[0];
        baseMonth = ymd[1];
        chosen = selectDate ? ymd : null;
        pages.clear();
        settingAdapter = true;
        setAdapter(new MonthPagerAdapter());
        setCurrentItem(SPAN, false);
        settingAdapter = false;
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
        this.listener = listener;
        for (CalendarView page : pages.values()) {
            page.setOnItemClickListener(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CalendarView page = pages.get(getCurrentItem());
        if (page != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            page.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private class MonthPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return SPAN * 2 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int months = baseYear * 12 + baseMonth - 1 + position - SPAN;
            CalendarView page = new CalendarView(getContext(), CalendarUtil.getMonthOfDayList(months / 12, months % 12 + 1), adapter);
            page.setOnItemClickListener(listener);
            if (chosen != null) {
                for (int i = 0; i < page.getData().size(); i++) {
                    CalendarBean bean = page.getData().get(i);
                    if (bean.mothFlag == 0 && bean.year == chosen[0] && bean.moth == chosen[1] && bean.day == chosen[2]) {
                        page.selectCell(i);
                    }
                }
            }
            pages.put(position, page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.remove(position);
            container.removeView((View) object);
        }
    }
}
