/*
 * Binds a list of blood-oxygen readings to list rows, one row per reading, showing its start time,
 * its percentage and a bar coloured by that value. Rows are recycled through a ViewHolder kept in
 * the view tag. getView inflates and looks up child views only for new rows, and it rebinds every
 * field on each call.
 */
package com.king.world.health.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.bean.BloodOxygen;
import com.king.world.health.utils.DateTool;

import java.util.Date;
import java.util.List;

/**
 * 血氧数据列表
 */
public class BloodOxygenListAdapter extends BaseAdapter {
    private List<BloodOxygen> data;
    private Context mContext;

    public BloodOxygenListAdapter(List<BloodOxygen> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, or with a position past the end, this returns null instead of throwing.
        return data == null || data.size() <= position ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_blood_oxygen_record_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
            viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            viewHolder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            convertView.setFocusable(false);
            convertView.setTag(viewHolder);
        }

        // Also covers the recycled case, where the holder comes from the tag set when the row was
        // first inflated.
        viewHolder = (ViewHolder) convertView.getTag();
        // startTime is read as epoch milliseconds, and only the time of day is shown.
        viewHolder.tv_times.setText(DateTool.DateToStr(new Date(data.get(position).getStartTime()), "HH:mm:ss"));
        viewHolder.tv_value.setText(data.get(position).getValue() + "%");

        viewHolder.progressBar1.setMax(100);
        // Readings below 95 get the yellow bar and readings of 95 or more get the green one; for
        // example 93 shows "93%" in yellow and 97 shows in green. The drawable is set on every
        // bind, so a recycled row does not keep the previous colour.
        if (data.get(position).getValue() < 95) {
            viewHolder.progressBar1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_yellow_blood));
        } else {
            viewHolder.progressBar1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_green_blood));
        }
        viewHolder.progressBar1.setProgress(data.get(position).getValue());

        return convertView;
    }

    class ViewHolder {
        public ProgressBar progressBar1;
        public TextView tv_times, tv_value;
    }
}
