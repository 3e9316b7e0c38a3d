/*
 * Stand-in for com.codbking.calendar.CalendarView of the codbking calendar library (not served):
 * one month as a grid of seven columns, each cell made by the CaledarAdapter. A tapped cell
 * becomes the selected one and is reported with type 2 (CalendarDateView reports the selected
 * cell with type 1 when its month is paged to).
 */
package com.codbking.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CalendarView extends ViewGroup {

    public interface OnItemClickListener {
        /** type 1: the month was paged to; type 2: the cell was tapped. */
        void onItemClick(View v, int position, CalendarBean bean, int type);
    }

    private final List<CalendarBean> data;
    private OnItemClickListener listener;
    private int selected = -1;

    public CalendarView(Context context, List<CalendarBean> data, CaledarAdapter adapter) {
        super(context);
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            View cell = adapter.getView(null, this, data.get(i));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCell(position);
                    if (listener != null) {
                        listener.onItemClick(v, position, CalendarView.this.data.get(position), 2);
                    }
                }
            });
            addView(cell);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<CalendarBean> getData() {
        return data;
    }

    public void selectCell(int position) {
        if (selected >= 0) {
            getChildAt(selected).setSelected(false);
        }
        selected = position;
        if (position >= 0) {
            getChildAt(position).setSelected(true);
        }
    }

    /** The selected cell, or the first day of this month when none is selected. */
    public int getSelectedPosition() {
        if (selected >= 0) {
            return selected;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).mothFlag == 0) {
                return i;
            }
        }
        return 0;
    }

    public void reportSelected() {
        int position = getSelectedPosition();
        if (listener != null && position < data.size()) {
            listener.onItemClick(getChildAt(position), position, data.get(position), 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / 7;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rowHeight * ((getChildCount() + 6) / 7));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % 7) * child.getMeasuredWidth();
            int top = (i / 7) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
