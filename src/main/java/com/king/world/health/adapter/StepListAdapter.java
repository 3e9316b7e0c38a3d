/*
 * Shows a list of strings, each with an on/off icon. The row whose position equals index shows the
 * on icon. index is set only in the constructor, so showing a different choice needs a new
 * adapter.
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

public class StepListAdapter extends BaseAdapter {
	private List<String> data;
	private Context mContext;
	/**
	 * Position of the chosen row. A value outside 0..size-1 leaves every row off.
	 */
	private int index;

	public StepListAdapter(List<String> data,int index,Context context) {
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
					R.layout.list_item_step, null);
			ViewHolder holder = new ViewHolder();
			holder.mTvName = (TextView) view.findViewById(R.id.tv_type);
			holder.iv_choose =(ImageView) view.findViewById(R.id.iv_choose);
			view.setFocusable(false);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// Both branches set the icon, because a recycled view may still show the other state.
		if (index==position){
			holder.iv_choose.setImageResource(R.mipmap.ic_on);
		} else {
			holder.iv_choose.setImageResource(R.mipmap.ic_off);
		}
		holder.mTvName.setText(data.get(position));
		return view;
	}

	class ViewHolder {
		public TextView mTvName;
		public ImageView iv_choose;
	}
}
