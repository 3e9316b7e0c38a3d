/*
 * Lists recorded sport tracks. Each row shows the start and end times with a duration in rounded
 * minutes, plus distance, calories and average speed as scaled decimals. The label and two icons
 * follow the sport status code, and a further icon follows the record's type field.
 */
package com.king.world.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.bean.SportTrackJsonData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 运动记录适配器
 */
public class MovingListAdapter extends BaseAdapter {

    /**
     * Held by reference; the row count is 0 when the list is null.
     */
    private List<SportTrackJsonData> data;
    private Context mContext;

    public MovingListAdapter(List<SportTrackJsonData> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data != null && data.size() > position ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_move_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.tv_move_type = (TextView) convertView.findViewById(R.id.tv_move_type);
            holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_calorie = (TextView) convertView.findViewById(R.id.tv_calorie);
            holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.iv_move_type = (ImageView) convertView.findViewById(R.id.iv_move_type);
            holder.iv_track_details = (ImageView) convertView.findViewById(R.id.iv_track_details);
            holder.iv_space = (ImageView) convertView.findViewById(R.id.iv_space);
            convertView.setFocusable(false);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // Recycled rows may have been the last row, so the spacer is made visible again before it
        // is hidden for the final position only.
        holder.iv_space.setVisibility(View.VISIBLE);

        if(position == data.size()-1){
            holder.iv_space.setVisibility(View.GONE);
        }

        SportTrackJsonData jsonData = data.get(position);

        // Both formats pad with zeros; "0.00" turns 2.5 into "2.50". They are created again on
        // each getView call.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        DecimalFormat df1 = new DecimalFormat("0.0");//格式化小数，不足的补0

        // Minutes round up only when the leftover seconds exceed 30. For example, 150 s gives 2
        // min (remainder 30), and 151 s gives 3 min (remainder 31).
        int roundUp = jsonData.getSportInfo().getTime() % 60 > 30 ? 1 : 0;

        holder.tv_datetime.setText(jsonData.getSportInfo().getStartTime()+"-"+jsonData.getSportInfo().getEndTime()+
                "  |  "+(jsonData.getSportInfo().getTime() / 60+roundUp)+"min");
        // The raw distance is divided by 100000 and shown with two decimals; for example, 250000
        // shows as "2.50".
        holder.tv_distance.setText(df.format((float)jsonData.getSportInfo().getDistance()/100000));
        // Calories are divided by 1000 and shown with one decimal; for example, 12340 shows as
        // "12.3".
        holder.tv_calorie.setText(df1.format((float)jsonData.getSportInfo().getCal()/1000));
        // The average speed is multiplied by 3.6 and shown with two decimals; for example, 2.5
        // shows as "9.00".
        holder.tv_speed.setText(df.format(jsonData.getSportInfo().getAvgSpeed()*3.6));

        // Only status codes 8 to 13 set the label and icons. Any other code sets nothing, so a
        // recycled row keeps whatever it last showed.
        switch (jsonData.getSportStatus()){
            case 8://走步
                holder.tv_move_type.setText(mContext.getString(R.string.sports_walking));
                holder.iv_move_type.setImageResource(R.mipmap.moving_walking);
                holder.iv_track_details.setImageResource(R.mipmap.track_details_walking);
                break;
            case 9://跑步
                holder.tv_move_type.setText(mContext.getString(R.string.sports_run));
                holder.iv_move_type.setImageResource(R.mipmap.moving_running);
                holder.iv_track_details.setImageResource(R.mipmap.track_details_running);

                break;
            case 10://驾车
                holder.tv_move_type.setText(mContext.getString(R.string.sports_vehicle));
                holder.iv_move_type.setImageResource(R.mipmap.moving_cars);
                holder.iv_track_details.setImageResource(R.mipmap.track_details_cars);

                break;
            case 11://静止
                holder.tv_move_type.setText(mContext.getString(R.string.sports_stop));
                holder.iv_move_type.setImageResource(R.mipmap.moving_stay);
                holder.iv_track_details.setImageResource(R.mipmap.track_details_stay);

                break;
            case 12://骑行
                holder.tv_move_type.setText(mContext.getString(R.string.sports_bic));
                holder.iv_move_type.setImageResource(R.mipmap.moving_riding);
                holder.iv_track_details.setImageResource(R.mipmap.track_details_riding);

                break;
            case 13://爬山
                holder.tv_move_type.setText(mContext.getString(R.string.sports_climbing));
                holder.iv_move_type.setImageResource(R.mipmap.moving_climbing);
                holder.iv_track_details.setImageResource(R.mipmap.track_details_climbing);

                break;
        }
        // A type of 1 picks the watch icon; every other value, including 0, picks the phone icon.
        if(jsonData.getSportInfo().getType() == 1){
            holder.iv_type.setImageResource(R.mipmap.track_watch_xh);
        }else{
            holder.iv_type.setImageResource(R.mipmap.track_phone_xh);
        }
        return convertView;
    }


    class ViewHolder {
        public TextView tv_move_type;
        public TextView tv_datetime;
        public TextView tv_distance;
        public TextView tv_calorie;
        public TextView tv_speed;
        public ImageView iv_type;//区分是手表还是手机
        public ImageView iv_move_type;//区分运动类型
        public ImageView iv_track_details;//轨迹详情图标
        public ImageView iv_space;//空格
    }
}
