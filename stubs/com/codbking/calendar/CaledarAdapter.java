/*
 * Stand-in for com.codbking.calendar.CaledarAdapter of the codbking calendar library (not served):
 * gives the view of one day cell of a CalendarView.
 */
package com.codbking.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {
    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
