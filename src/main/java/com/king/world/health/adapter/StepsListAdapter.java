/*
 * Shows one row per map, with the "time" and "step" values in two text views. A font from the app
 * assets is applied to the step text when a row is first inflated. Recycled rows keep that font
 * and only get new text.
 */
package com.king.world.health.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.world.health.R;

import java.util.List;
import java.util.Map;

public class StepsListAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private Context mContext;

	public StepsListAdapter(List<Map<String, String>> data,Context context) {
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
					R.layout.list_item_segmentation_step, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_step = (TextView) view.findViewById(R.id.tv_step);
			// Loaded once per inflated row, not once per bind. If loading throws, the trace is
			// printed and the default typeface stays.
			try {
				Typeface t = Typeface.createFromAsset(mContext.getAssets(),
						"Avenir Next Condensed.ttc");
				holder.tv_step.setTypeface(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.setFocusable(false);
			view.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		// The maps supplied to the constructor must use the keys "time" and "step".
		holder.tv_time.setText(data.get(position).get("time"));
		holder.tv_step.setText(data.get(position).get("step"));
		
		return view;
	}

	class ViewHolder {
		public TextView tv_time;
		public TextView tv_step;
	}
}
