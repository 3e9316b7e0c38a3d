/*
 * Builds three consecutive Sunday-to-Saturday weeks around a given date and shows them as three
 * selectable text rows. The constructor and chooseMonth do the same computation. dateToWeek turns
 * a date into seven daily timestamps, and the selection value picks which three weeks are taken.
 * The results fill dayNumber, the labels getView shows, and dateMaps, the start and end dates
 * callers read. clickTemp holds the highlighted position; it is set through setSeclection and read
 * by getView, and nothing here asks for a redraw after either changes.
 */
package com.king.world.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.utils.DateTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekAdapter extends BaseAdapter {
    private Context context;
    /**
     * One label per week, indexed 0 to 2 from oldest to newest. getCount returns this length, so
     * there are always three rows.
     */
    private String[] dayNumber = new String[3];
    /**
     * Position of the highlighted week. It starts at 1, the middle of the three.
     */
    private int clickTemp = 1;

    public WeekAdapter(Context context, Date date, int selection) {
        this.context = context;
        List<Long> week_temp = null;
        List<Long> week_temp1 = null;
        List<Long> week_temp2 = null;
        // Selection 1 ends the range at the week holding the day before date, 0 centres it on
        // date's own week, and 2 starts it at the week holding the day after date. Neighbouring
        // weeks are reached by stepping one day (86,400,000 ms) past the first or last timestamp
        // of a week. Example: for a Sunday date and selection 1, date minus a day is the previous
        // Saturday, so all three weeks lie before date's own week. Any other selection leaves all
        // three lists null and skips the block below.
        switch (selection) {
            case 1://当前时间之前的
                week_temp2 = dateToWeek(new Date(date.getTime() - 24 * 3600 * 1000));
                week_temp1 = dateToWeek(new Date(week_temp2.get(0) - 24 * 3600 * 1000));
                week_temp = dateToWeek(new Date(week_temp1.get(0) - 24 * 3600 * 1000));
                break;
            case 0://当前时间
                week_temp1 = dateToWeek(date);
                week_temp = dateToWeek(new Date(week_temp1.get(0) - 24 * 3600 * 1000));
                week_temp2 = dateToWeek(new Date(week_temp1.get(week_temp1.size() - 1) + 24 * 3600 * 1000));
                break;
            case 2: //当前时间之后的
                week_temp = dateToWeek(new Date(date.getTime() + 24 * 3600 * 1000));
                week_temp1 = dateToWeek(new Date(week_temp.get(week_temp.size() - 1) + 24 * 3600 * 1000));
                week_temp2 = dateToWeek(new Date(week_temp1.get(week_temp1.size() - 1) + 24 * 3600 * 1000));
                break;
        }
        // In the constructor, an unmatched selection therefore leaves dateMaps null and all three
        // labels null.
        if (null != week_temp && null != week_temp1 && null != week_temp2) {
            dateMaps = new ArrayList<>();
            Map<String, Date> map = new HashMap<>();
            // endTime is the Saturday at the input's time of day, not the end of that day, because
            // dateToWeek keeps the time of day of its argument.
            map.put("startTime", new Date(week_temp.get(0)));
            map.put("endTime", new Date(week_temp.get(week_temp.size() - 1)));
            Map<String, Date> map1 = new HashMap<>();
            map1.put("startTime", new Date(week_temp1.get(0)));
            map1.put("endTime", new Date(week_temp1.get(week_temp1.size() - 1)));

            Map<String, Date> map2 = new HashMap<>();
            map2.put("startTime", new Date(week_temp2.get(0)));
            map2.put("endTime", new Date(week_temp2.get(week_temp2.size() - 1)));

            dateMaps.add(map);
            dateMaps.add(map1);
            dateMaps.add(map2);

            // Each label is the week's first and last day, each formatted with pattern M/dd,
            // joined by a hyphen.
            dayNumber[0] = DateTool.DateToStr(new Date(week_temp.get(0)), "M/dd")
                    + "-" + DateTool.DateToStr(new Date(week_temp.get(week_temp.size() - 1)), "M/dd");
            dayNumber[1] = DateTool.DateToStr(new Date(week_temp1.get(0)), "M/dd")
                    + "-" + DateTool.DateToStr(new Date(week_temp1.get(week_temp1.size() - 1)), "M/dd");
            dayNumber[2] = DateTool.DateToStr(new Date(week_temp2.get(0)), "M/dd")
                    + "-" + DateTool.DateToStr(new Date(week_temp2.get(week_temp2.size() - 1)), "M/dd");

        }
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    public int getSeclection() {
        return clickTemp;
    }

    /**
     * One map per week in the same order as dayNumber, each holding the keys startTime and
     * endTime.
     */
    private List<Map<String, Date>> dateMaps;

    public List<Map<String, Date>> getDateMaps() {
        return dateMaps;
    }

    public String[] getDayNumbers() {
        return dayNumber;
    }

    /**
     * Repeats the constructor's computation for a new date. dateMaps is replaced by a new list, so
     * a list taken earlier from getDateMaps keeps the old weeks. dayNumber is overwritten in
     * place, so the change shows inside any array already returned by getDayNumbers. With an
     * unmatched selection, both keep their previous values.
     */
    public void chooseMonth(Date date, int selection) {
        List<Long> week_temp = null;
        List<Long> week_temp1 = null;
        List<Long> week_temp2 = null;
        switch (selection) {
            case 1: //往当前时间之前的
                week_temp2 = dateToWeek(new Date(date.getTime() - 24 * 3600 * 1000));
                week_temp1 = dateToWeek(new Date(week_temp2.get(0) - 24 * 3600 * 1000));
                week_temp = dateToWeek(new Date(week_temp1.get(0) - 24 * 3600 * 1000));
                break;
            case 0: //当前时间
                week_temp1 = dateToWeek(date);
                week_temp = dateToWeek(new Date(week_temp1.get(0) - 24 * 3600 * 1000));
                week_temp2 = dateToWeek(new Date(week_temp1.get(week_temp1.size() - 1) + 24 * 3600 * 1000));
                break;
            case 2: //往当前时间之后的
                week_temp = dateToWeek(new Date(date.getTime() + 24 * 3600 * 1000));
                week_temp1 = dateToWeek(new Date(week_temp.get(week_temp.size() - 1) + 24 * 3600 * 1000));
                week_temp2 = dateToWeek(new Date(week_temp1.get(week_temp1.size() - 1) + 24 * 3600 * 1000));
                break;
        }
        if (null != week_temp && null != week_temp1 && null != week_temp2) {
            dateMaps = new ArrayList<>();
            Map<String, Date> map = new HashMap<>();
            map.put("startTime", new Date(week_temp.get(0)));
            map.put("endTime", new Date(week_temp.get(week_temp.size() - 1)));

            Map<String, Date> map1 = new HashMap<>();
            map1.put("startTime", new Date(week_temp1.get(0)));
            map1.put("endTime", new Date(week_temp1.get(week_temp1.size() - 1)));

            Map<String, Date> map2 = new HashMap<>();
            map2.put("startTime", new Date(week_temp2.get(0)));
            map2.put("endTime", new Date(week_temp2.get(week_temp2.size() - 1)));

            dateMaps.add(map);
            dateMaps.add(map1);
            dateMaps.add(map2);

            dayNumber[0] = DateTool.DateToStr(new Date(week_temp.get(0)), "M/dd") + "-" + DateTool.DateToStr(new Date(week_temp.get(week_temp.size() - 1)), "M/dd");
            dayNumber[1] = DateTool.DateToStr(new Date(week_temp1.get(0)), "M/dd") + "-" + DateTool.DateToStr(new Date(week_temp1.get(week_temp1.size() - 1)), "M/dd");
            dayNumber[2] = DateTool.DateToStr(new Date(week_temp2.get(0)), "M/dd") + "-" + DateTool.DateToStr(new Date(week_temp2.get(week_temp2.size() - 1)), "M/dd");

        }
    }


    /**
     * getDay gives 0 for Sunday through 6 for Saturday, so subtracting that many days lands on the
     * Sunday of the same week. The seven results run Sunday to Saturday at the input's time of
     * day. Example: a Wednesday (3) at 10:00 moves back three days to Sunday 10:00.
     */
    public List<Long> dateToWeek(Date mdate) {
        int dayOfWeek = mdate.getDay();
        List<Long> fdate = new ArrayList<>();
        Long fTime = mdate.getTime() - dayOfWeek * 24 * 3600000; // 这就是计算形成周日的日期
        for (int index = 0; index < 7; index++) {
            Date fdate1 = new Date();
            fdate1.setTime(fTime + (index * 24 * 3600000));
            fdate.add(fdate1.getTime());
        }
        return fdate;
    }


    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the week's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        // Each row is inflated once and its view references are kept in a Holder tag, so recycled
        // rows skip the lookups.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            holder.tv = view.findViewById(R.id.tv_calendar);
            holder.tv_month = view.findViewById(R.id.tv_month);
            holder.ll_data = view.findViewById(R.id.ll_data);
            holder.view_line = view.findViewById(R.id.view_line);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        holder.tv.setText(dayNumber[position]);
        // Only the row at clickTemp is marked selected, with darker text and a visible line view.
        // Other rows are cleared explicitly because a recycled row may still carry the selected
        // state.
        if (clickTemp == position) {//设置背景颜色
            holder.ll_data.setSelected(true);
            holder.tv.setTextColor(context.getResources().getColor(R.color.text_black));
            holder.view_line.setVisibility(View.VISIBLE);

        } else {
            holder.ll_data.setSelected(false);
            holder.tv.setTextColor(context.getResources().getColor(R.color.text_light_black2));
            holder.view_line.setVisibility(View.INVISIBLE);

        }
        return view;

    }

    class Holder {
        TextView tv;
        TextView tv_month;
        LinearLayout ll_data;
        View view_line;
    }

}
