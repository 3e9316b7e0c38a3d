/*
 * Lists heart-rate readings, one row each. A row shows the bpm value truncated to an integer and
 * the reading time formatted as HH:mm:ss. It also has a progress bar with a maximum of 200 whose
 * fill colour is picked from the bpm band.
 */
package com.king.world.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.bean.HeartRateData;
import com.king.world.health.utils.DateTool;

import java.util.Date;
import java.util.List;

/**
 * @类 描 述 （心率列表显示适配器）
 */
public class HeartRateListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list show on the next redraw; a null list
     * gives zero rows.
     */
    private List<HeartRateData.BpmData> data;

    public HeartRateListAdapter(List<HeartRateData.BpmData> mdata,Context context) {
        data = mdata;
        mContext = context;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public Object getItem(int position) {
        return data != null && data.size() > position ? data.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_heart_rate2, null);
            final ViewHolder holder = new ViewHolder();
            holder.tv_bpm = (TextView) convertView.findViewById(R.id.tv_bpm);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setFocusable(false);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.tv_bpm.setText(String.valueOf((int)data.get(position).bpm));
        // rTime is taken as seconds and scaled to milliseconds in long arithmetic; for example,
        // 3600 becomes 3,600,000 ms before formatting.
        holder.tv_time.setText(DateTool.DateToStr(new Date(data.get(position).rTime * 1000L), "HH:mm:ss"));

        // With a fixed maximum of 200, a reading of 100 fills half the bar, and anything above 200
        // shows as full.
        holder.progressBar.setMax(200);


        // The bands are upper-inclusive: up to 100 is purple, above 100 up to 120 is blue, above
        // 120 up to 140 is yellow, and everything else is red. For example, 120 is blue and 130 is
        // yellow.
        if(data.get(position).bpm<=100){
            holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_purple));
            holder.progressBar.setProgress((int) data.get(position).bpm);
        }else if(data.get(position).bpm>100 && data.get(position).bpm<=120){
            //蓝色
            holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_blue));
            holder.progressBar.setProgress((int) data.get(position).bpm);
        }else if(data.get(position).bpm>120 && data.get(position).bpm<=140){
            //黄色
            holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_yellow));
            holder.progressBar.setProgress((int) data.get(position).bpm);
        }else{
            //红色
            holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_red));
            // The red branch covers all readings above 140; like the other branches, it sets the
            // progress to the truncated bpm.
            holder.progressBar.setProgress((int) data.get(position).bpm);
        }


        return convertView;
    }

    class ViewHolder {
        public TextView tv_bpm;
        public TextView tv_time;
        public ProgressBar progressBar;
    }


}
