/*
 * Stand-in for com.wx.wheelview.adapter.ArrayWheelAdapter of the wx WheelView library (not served):
 * the list adapter a WheelView shows; each item is a TextView with the item's text.
 */
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter extends BaseAdapter {

    private final Context context;
    private List<?> data = new ArrayList<Object>();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    /** Called by WheelView.setWheelData. */
    public void setData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }
}
