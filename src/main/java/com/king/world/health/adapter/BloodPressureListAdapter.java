/*
 * Binds a list of blood-pressure readings to list rows. Each row shows the start time, the
 * systolic and diastolic values as text, and one bar for each value. Rows are recycled the same
 * way as in the blood-oxygen list: views are looked up once per inflated row, and every field is
 * rebound in getView.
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
import com.king.world.health.bean.BloodPressure;
import com.king.world.health.utils.DateTool;

import java.util.Date;
import java.util.List;

/**
 * 血压列表
 */
public class BloodPressureListAdapter extends BaseAdapter {
    private List<BloodPressure> data;
    private Context mContext;

    public BloodPressureListAdapter(List<BloodPressure> data, Context mContext) {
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
        // With no list, or with a position past the end, this returns null rather than throwing.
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
                    .inflate(R.layout.list_blood_presure_record_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
            viewHolder.tv_high = (TextView) convertView.findViewById(R.id.tv_high);
            viewHolder.tv_low = (TextView) convertView.findViewById(R.id.tv_low);
            viewHolder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            viewHolder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);
            convertView.setFocusable(false);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();
        // startTime is read as epoch milliseconds, and only hours, minutes and seconds are shown.
        viewHolder.tv_times.setText(DateTool.DateToStr(new Date(data.get(position).getStartTime()), "HH:mm:ss"));
        // Concatenating with "" turns the int into text; passing the bare int to setText would
        // make it be read as a string resource id.
        viewHolder.tv_high.setText(data.get(position).getSbp() + "");
        viewHolder.tv_low.setText(data.get(position).getDbp() + "");

        // Both bars use a scale of 0 to 250, so a systolic 120 fills 48 percent of the first bar
        // and a diastolic 80 fills 32 percent of the second.
        viewHolder.progressBar1.setMax(250);
        viewHolder.progressBar1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_yellow_blood));
        viewHolder.progressBar1.setProgress(data.get(position).getSbp());
        viewHolder.progressBar2.setMax(250);
        viewHolder.progressBar2.setProgress(data.get(position).getDbp());
        viewHolder.progressBar2.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_blue_blood));
        return convertView;
    }

    class ViewHolder {
        public ProgressBar progressBar1;
        public ProgressBar progressBar2;
        public TextView tv_times, tv_high, tv_low;
    }
}
