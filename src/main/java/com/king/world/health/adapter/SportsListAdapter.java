/*
 * Binds a list of sports records to rows, one row per record, and opens each calendar month with a
 * header row that holds the summed distance of that month's records. A record starts a month when
 * its month differs from the record before it, so the list must keep each month's records next to
 * each other. mType picks the row background. Raw distances are divided by DISTANCE_UNIT to give
 * km, and the "km" suffix is drawn smaller with a span.
 */
package com.king.world.health.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.bean.SportsJsonData;
import com.king.world.health.utils.DateTool;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class SportsListAdapter extends BaseAdapter {
	private List<SportsJsonData> data;
	private Context mContext;
	private int mType;

	/**
	 * Scratch span, rebuilt on every getView call; nothing reads it between calls.
	 */
	private SpannableString msp=null;
	/**
	 * Holds the month total and is recomputed only on header rows. Other rows still write the old
	 * value into tv_distance_count, but their header is hidden.
	 */
	private float distanceCount=0;
	/**
	 * Raw distance per kilometre: a distance of 150000 is shown as "1.50km".
	 */
	private final int DISTANCE_UNIT = 100000;
	public SportsListAdapter(List<SportsJsonData> data,int type,Context context) {
		this.data = data;
		this.mContext = context;
		mType=type;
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
					R.layout.list_sports_item, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			holder.tv_sport_info = (TextView) view.findViewById(R.id.tv_sport_info);
			holder.tv_sport_date = (TextView) view.findViewById(R.id.tv_sport_date);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_distance_count = (TextView) view.findViewById(R.id.tv_distance_count);
			holder.llyt_sport_type = (LinearLayout) view.findViewById(R.id.llyt_sport_type);
			holder.rlyt_title = (RelativeLayout) view.findViewById(R.id.rlyt_title);
			view.setFocusable(false);
			view.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		// Only types 1 to 4 set a background, so any other value leaves whatever a recycled view
		// already showed.
		switch (mType){
		case 1:
			holder.llyt_sport_type.setBackgroundResource(R.mipmap.running_detail_bg);
			break;
		case 2:
			holder.llyt_sport_type.setBackgroundResource(R.mipmap.cycle_detail_bg);
			break;
		case 3:
			holder.llyt_sport_type.setBackgroundResource(R.mipmap.climbing_detail_bg);
			break;
		case 4:
			holder.llyt_sport_type.setBackgroundResource(R.mipmap.walking_detail_bg);
			break;
		}
		
		// rTime is in seconds, hence the multiply by 1000. The position==0 test short-circuits, so
		// position-1 is never read for the first row.
		if (position==0||(!DateTool.DateToStr(new Date(data.get(position).getrTime()*1000L), "yyyy年M月").
                  equals(DateTool.DateToStr(new Date(data.get(position-1).getrTime()*1000L),"yyyy年M月")))){
			distanceCount=0;
			distanceCount+=data.get(position).getDistance();
			// The first pass (i==position) adds nothing, because that record was already added
			// above. Later passes add each following record that shares its predecessor's month
			// and stop at the first change or at the end of the list. For months [Mar, Mar, Apr]
			// with 100000, 50000 and 20000, the header at 0 totals 150000, shown as 1.50km.
			for (int i=position;i<=data.size();i++){
				if (i>0&&i<data.size()&&DateTool.DateToStr(new Date(data.get(i).getrTime()*1000L), "yyyy年M月").
			                  equals(DateTool.DateToStr(new Date(data.get(i-1).getrTime()*1000L),"yyyy年M月"))){
					distanceCount+=data.get(i).getDistance();
				} else if (i>position) {
					// the month of this header ends here
					break;
				}
			}
			holder.rlyt_title.setVisibility(View.VISIBLE);
		} else {
			holder.rlyt_title.setVisibility(View.GONE);
		}
		// Rounds the duration in seconds to minutes: a remainder over 30 adds one. 150 s gives 2+1
		// = 3 min, and 90 s gives 1 min because 30 is not over 30.
		int time = data.get(position).getDuration() % 60 > 30 ? 1 : 0;
		holder.tv_date.setText(DateTool.DateToStr(new Date(data.get(position)
				.getrTime() * 1000L), "yyyy-MM"));
		holder.tv_sport_date.setText(DateTool.DateToStr(
				new Date(data.get(position).getrTime() * 1000L),
				"yyyy/MM/dd, HH:mm")); 
		DecimalFormat df = new DecimalFormat( "0.0");
		DecimalFormat df2 = new DecimalFormat( "0.00");
		holder.tv_distance
				.setText(df2.format(data.get(position).getDistance()/(float) DISTANCE_UNIT) + "km");
		// Calories are divided by 1000 to show kcal, and avgSpeed times 3.6 turns metres per
		// second into km/h.
		holder.tv_sport_info.setText(data.get(position).getDuration() / 60 + time + "min, "
				+ df.format(data.get(position).getCal()/1000f) + "kcal, " + 
				df2.format((float) data.get(position).getAvgSpeed()*3.6) + "km/h");
		holder.tv_distance_count.setText(mContext.getString(R.string.distance_count)+
				df2.format(distanceCount/DISTANCE_UNIT) + "km");
		
		// The formatted number holds no 'k' or 'm', so indexOf finds the suffix and the span
		// covers exactly "km".
		msp = new SpannableString(holder.tv_distance.getText().toString());
		//“km”改变为小一点的字号
		msp.setSpan(new RelativeSizeSpan(0.7f),  
		            holder.tv_distance.getText().toString().indexOf("k"),
		            holder.tv_distance.getText().toString().indexOf("m")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		holder.tv_distance.setText(msp);
		return view;
	}

	/**
	 * Caches the row's child views in the view tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public LinearLayout llyt_sport_type;
		public TextView tv_distance;
		public TextView tv_sport_info;
		public TextView tv_sport_date;
		public TextView tv_date;
		public TextView tv_distance_count;
		public RelativeLayout rlyt_title;
	}
}
