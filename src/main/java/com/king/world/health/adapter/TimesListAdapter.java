/*
 * Shows a list of strings, each with a toggle image. The row at index gets the "on" image and all
 * others the "off" image. Selection is fixed at construction.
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

import java.util.List;

public class TimesListAdapter extends BaseAdapter {
	private List<String> data;
	private Context mContext;
	/**
	 * Position of the chosen row. Out-of-range values turn every row off.
	 */
	private int index;

	public TimesListAdapter(List<String> data,int index,Context context) {
		this.data = data;
		this.mContext = context;
		this.index = index;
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
					R.layout.list_item_times, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.iv_choose =(ImageView) view.findViewById(R.id.iv_choose);
			view.setFocusable(false);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// Both images are set explicitly so recycled rows are reset.
		if(index==position){
			holder.iv_choose.setImageResource(R.mipmap.notifi_buttom_on);
		} else {
			holder.iv_choose.setImageResource(R.mipmap.notifi_buttom_off);
		}
		holder.tv_time.setText(data.get(position));
		return view;
	}

	class ViewHolder {
		public TextView tv_time;
		public ImageView iv_choose;
	}
}
