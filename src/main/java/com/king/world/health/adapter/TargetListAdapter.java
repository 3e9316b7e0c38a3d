/*
 * Shows a list of strings as a single-choice list. The row at index gets a visible check mark and
 * a blue background, and every other row gets a hidden check and a black background. index is
 * fixed at construction.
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

public class TargetListAdapter extends BaseAdapter {
	private List<String> data;
	private Context mContext;
	/**
	 * Position of the chosen row. A value outside the list leaves every row unselected.
	 */
	private int index;

	public TargetListAdapter(List<String> data,int index,Context context) {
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
					R.layout.list_item_target, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_target = (TextView) view.findViewById(R.id.tv_target);
			holder.iv_choose =(ImageView) view.findViewById(R.id.iv_choose);
			view.setFocusable(false);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// Each branch sets both the check visibility and the background, so a recycled row never
		// keeps the other row's look.
		if(index==position){
			holder.iv_choose.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.color.bg_blue);
		} else {
			holder.iv_choose.setVisibility(View.GONE);
			view.setBackgroundResource(R.color.bg_black_new);
		}
		holder.tv_target.setText(data.get(position));
		return view;
	}

	class ViewHolder {
		public TextView tv_target;
		public ImageView iv_choose;
	}
}
