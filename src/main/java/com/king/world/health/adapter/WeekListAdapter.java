/*
 * Lists the seven weekdays, Monday first, each with a check image when its entry in data equals 1.
 * The row count comes from data, but the day name comes from the row position, so data is expected
 * to hold one entry per weekday in Monday-to-Sunday order.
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

public class WeekListAdapter extends BaseAdapter {

	private List<Integer> data;
	private Context mContext;

	public WeekListAdapter(List<Integer> data, Context context) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so no row is ever requested from getView.
		return null == data ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null != data && data.size() > position ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_week, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
			convertView.setFocusable(false);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Positions past 6 match no case and keep whatever day text a recycled row already shows.
		switch (position) {
		case 0:
			holder.tv_week.setText(mContext.getString(R.string.mon));
			break;
		case 1:
			holder.tv_week.setText(mContext.getString(R.string.tues));
			break;
		case 2:
			holder.tv_week.setText(mContext.getString(R.string.wed));
			break;
		case 3:
			holder.tv_week.setText(mContext.getString(R.string.thur));
			break;
		case 4:
			holder.tv_week.setText(mContext.getString(R.string.fri));
			break;
		case 5:
			holder.tv_week.setText(mContext.getString(R.string.sat));
			break;
		case 6:
			holder.tv_week.setText(mContext.getString(R.string.sun));
			break;
		}

		// The Integer is unboxed for the comparison, so entries must be non-null. Any value other
		// than 1 clears the image, which also removes a check left on a recycled row.
		if (data.get(position) == 1) {
			holder.iv_choose.setImageResource(R.mipmap.login_check);
		} else {
			holder.iv_choose.setImageBitmap(null);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_week;
		public ImageView iv_choose;
	}

}
