/*
 * Shows a timeline of track segments. Each row shows the start time as HH:mm, a label and coloured
 * point chosen by sport status, an address from reverse-geocoding the segment's first point, and
 * connector lines trimmed at the list ends. getAddress is called from getView and blocks until the
 * Geocoder returns, for every bound row.
 */
package com.king.world.health.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.bean.SportPoint;
import com.king.world.health.bean.SportTrackJsonData;
import com.king.world.health.utils.DateTool;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrackListAdapter extends BaseAdapter {
	private List<SportTrackJsonData> data;
	private Context mContext;
	/**
	 * Shared holder, reassigned from the view tag on every getView call, so it only refers to the
	 * row currently being bound.
	 */
	private ViewHolder holder = null;

	public TrackListAdapter(List<SportTrackJsonData> data, Context context) {
		this.data = data;
		this.mContext = context;
	}

	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	public Object getItem(int position) {
		return ((data != null) && (data.size() > position)) ? data.get(position)
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_track_item, null);
			holder = new ViewHolder();
			holder.v_line = (View) view.findViewById(R.id.v_line);
			holder.v_line2 = (View) view.findViewById(R.id.v_line2);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
			holder.iv_sport_type = (ImageView) view.findViewById(R.id.iv_sport_type);
			view.setFocusable(false);
			view.setTag(holder);
		}
		holder = (ViewHolder) view.getTag();
		// Both lines are made visible first because views are recycled. Then the last row hides
		// v_line (INVISIBLE keeps its space) and every row except the first removes v_line2
		// (GONE). A one-item list shows v_line2 with v_line invisible.
		holder.v_line.setVisibility(View.VISIBLE);
		holder.v_line2.setVisibility(View.VISIBLE);
		if (position == data.size() - 1) {
			holder.v_line.setVisibility(View.INVISIBLE);
		}
		if (position != 0) {
			holder.v_line2.setVisibility(View.GONE);
		}
		SportTrackJsonData sport = data.get(position);
		DecimalFormat df2 = new DecimalFormat("0.00");
		DecimalFormat df = new DecimalFormat("0.0");
		// Same rounding as elsewhere: a remainder over 30 s adds one minute, so 150 s becomes 3
		// min.
		int time = sport.getSportInfo().getTime() % 60 > 30 ? 1 : 0;
		if (!TextUtils.isEmpty(sport.getSportInfo().getStartTime())) {
			// startTime is a decimal string of seconds, hence the *1000. A non-numeric value makes
			// Long.parseLong throw.
			holder.tv_time.setText(DateTool.DateToStr(new Date(Long.parseLong(sport.getSportInfo().getStartTime())*1000), "HH:mm"));
		} else {
			holder.tv_time.setText("");
		}

		int duration = sport.getSportInfo().getTime() / 60 + time;
		// Statuses with no case leave tv_type and the point image as the recycled view had them.
		switch (sport.getSportStatus()) {
		case 0:// 运动开始
			holder.tv_type.setText(mContext.getString(R.string.track_on));
			holder.iv_sport_type.setImageResource(R.drawable.shape_point_green);
			break;
		case 1:// 运动结束
			holder.tv_type.setText(mContext.getString(R.string.track_off));
			holder.iv_sport_type.setImageResource(R.drawable.shape_point_green);
			break;
		case 8:// 步行
			holder.tv_type.setText(mContext.getString(R.string.walk) + ", "+ duration + "min");
			holder.iv_sport_type.setImageResource(R.drawable.shape_point_blue);
			break;
		case 9:// 跑步
			holder.tv_type.setText(mContext.getString(R.string.run) + ", " + duration + "min");
			holder.iv_sport_type.setImageResource(R.drawable.shape_point_yellow);
			break;
		case 10:// 交通工具
			holder.tv_type.setText(mContext
					.getString(R.string.sports_vehicle) + ", " + duration + "min");
			holder.iv_sport_type.setImageResource(R.drawable.shape_point_purple);
			break;
		case 11:// 原地不动
			holder.tv_type.setText(mContext
					.getString(R.string.sports_stop));
			holder.iv_sport_type.setImageResource(R.drawable.shape_point_green);
			break;
		case 12:// 骑车
			holder.tv_type.setText(mContext.getString(R.string.cycling) + ", "+ duration + "min");
			holder.iv_sport_type.setImageResource(R.drawable.shape_point_red);
			break;
		case 13:// 爬山
			holder.tv_type.setText(mContext.getString(R.string.climb) + ", " + duration + "min");
			holder.iv_sport_type.setImageResource(R.drawable.shape_point_orange);
			break;
		default:
			break;
		}
				

		// Only the first point of the segment is geocoded.
		if (sport.getSportData() != null&&sport.getSportData().size()>0) {
			String address = getAddress(((SportPoint) sport
					.getSportData().get(0)).getLat(), ((SportPoint) sport
					.getSportData().get(0))
					.getLng());
			holder.tv_address.setText(address);
		} else {
			holder.tv_address.setText("");
		}

		// iv_type is shown only when the info type is 1.
		if (sport.getSportInfo().getType() == 1) {
			holder.iv_type.setVisibility(View.VISIBLE);
		} else {
			holder.iv_type.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Reverse-geocodes one coordinate into the first address line of the first result. It returns
	 * "" when there is no result or an IOException is thrown.
	 */
	public String getAddress(double lati, double longi) {
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		try {
			List<Address> address = geocoder.getFromLocation(lati, longi, 1);
			if (address != null && address.size() > 0)
				return address.get(0).getAddressLine(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	class ViewHolder {
		public TextView tv_time;
		public TextView tv_type;
		public TextView tv_address;
		public View v_line;
		public View v_line2;
		public ImageView iv_type;
		public ImageView iv_sport_type;
	}
}
