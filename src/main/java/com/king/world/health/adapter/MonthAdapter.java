/*
 * Builds a three-cell month header. The constructor turns the current month and a position mode
 * into three month numbers from 1 to 12, wrapping across the year. It then looks up their names in
 * the month string array, which is indexed by month minus one. getView writes those names into the
 * cells and highlights the cell at the stored selection index.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 运动页的头部日期实现，（添加静态日期数据）
 */

public class MonthAdapter extends BaseAdapter {
    /**
     * Always three cells, which getCount reports even if no names were filled.
     */
    private String[] dayNumber = new String[3];
    /**
     * Defaults to the middle cell.
     */
    private int clickTemp = 1;
    List<Integer> months = null;
    private Context context;

    /***
     *
     * @param context
     * @param mine_month  当前月份
     * @param position   选中位数点
     */
    public MonthAdapter(Context context, int mine_month, int position) {
        this.context = context;
        // Mode 0 gives the previous, current and next month; for January this gives 12, 1, 2.
        switch (position) {
            case 0:
                months = new ArrayList<>();
                months.add((mine_month - 1) == 0 ? 12 : (mine_month - 1));
                months.add(mine_month);
                months.add((mine_month + 1) > 12 ? 1 : (mine_month + 1));
                break;
            // Mode 1 gives the three months before the current one, in order. For February the
            // differences are -1, 0 and 1, which become 11, 12 and 1.
            case 1:
                months = new ArrayList<>();
                if ((mine_month - 3) == 0) {
                    months.add(12);
                } else if ((mine_month - 3) < 0) {
                    months.add((mine_month - 3) + 12);
                } else {
                    months.add(mine_month - 3);
                }
                if ((mine_month - 2) == 0) {
                    months.add(12);
                } else if ((mine_month - 2) < 0) {
                    months.add((mine_month - 2) + 12);
                } else {
                    months.add(mine_month - 2);
                }
                if ((mine_month - 1) == 0) {
                    months.add(12);
                } else {
                    months.add(mine_month - 1);
                }
                break;
            // Mode 2 gives the three months after the current one, wrapping past 12. For November
            // this gives 12, 1, 2.
            case 2:
                months = new ArrayList<>();
                if ((mine_month + 1) > 12) {
                    months.add(mine_month + 1 - 12);
                } else {
                    months.add(mine_month + 1);
                }
                if ((mine_month + 2) > 12) {
                    months.add(mine_month + 2 - 12);
                } else {
                    months.add(mine_month + 2);
                }
                if ((mine_month + 3) > 12) {
                    months.add(mine_month + 3 - 12);
                } else {
                    months.add(mine_month + 3);
                }
                break;
        }
        // Any other mode leaves months null, so every cell text stays null.
        if (months != null && months.size() > 0) {
            String[] month = context.getResources().getStringArray(R.array.month);
            for (int i = 0; i < months.size(); i++) {
                // Month numbers map to array index month minus one; for example, 12 reads index
                // 11.
                dayNumber[i] = month[months.get(i) - 1];
            }
        }

    }

    public List<Integer> getMonths() {
        return months;
    }

    /**
     * Only stores the index; the highlight moves the next time getView runs for the affected
     * cells.
     */
    public void setSeclection(int position) {
        clickTemp = position;

    }

    public int getSeclection() {
        return clickTemp;
    }

    /**
     * 获取日期号
     */
    public String[] getDayNumbers() {
        return dayNumber;
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not a month.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_calendar, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_calendar);
            holder.tv_month = (TextView) convertView
                    .findViewById(R.id.tv_month);
            holder.ll_data = (LinearLayout) convertView.findViewById(R.id.ll_data);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tv.setText(dayNumber[i]);
        // The selected cell gets the selected background state, dark text and the underline. The
        // other cells hide the line with INVISIBLE rather than GONE, so their height does not
        // change.
        if (clickTemp == i) {
            holder.ll_data.setSelected(true);
            holder.tv.setTextColor(context.getResources().getColor(
                    R.color.text_black));
            holder.view_line.setVisibility(View.VISIBLE);
        } else {
            holder.ll_data.setSelected(false);
            holder.tv.setTextColor(context.getResources().getColor(
                    R.color.text_light_black2));
            holder.view_line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    class Holder {
        TextView tv;
        TextView tv_month;
        View view_line;
        LinearLayout ll_data;

    }
}
