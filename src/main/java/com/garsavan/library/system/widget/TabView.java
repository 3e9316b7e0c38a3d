package com.garsavan.library.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment area above a bottom bar of tabs built from TabViewChild items. Clicking a tab shows
 * its fragment (the others are hidden, not destroyed), swaps the icons and text colours and tells
 * the OnTabChildClickListener. Icons are shown after setShowImg(true), titles after
 * setShowText(true).
 */
public class TabView extends LinearLayout {

	public interface OnTabChildClickListener {
		void onTabChildClick(int position, ImageView iconView, TextView textView);
	}

	/** The tab whose unselected icon changeImageViewRes replaces (the device tab of the main screen). */
	private static final int DEVICE_TAB_INDEX = 2;
	/** Fixed id of the fragment area, so fragments restored after a recreation find it again. */
	private static final int CONTAINER_ID = 0x00ab7ab0;
	private static final int TEXT_SELECTED_COLOR = 0xFF00B4FF;
	private static final int TEXT_NORMAL_COLOR = 0xFF999999;

	private final List<TabViewChild> children = new ArrayList<TabViewChild>();
	private final List<ImageView> iconViews = new ArrayList<ImageView>();
	private final List<TextView> textViews = new ArrayList<TextView>();
	private FragmentManager fragmentManager;
	private OnTabChildClickListener onTabChildClickListener;
	private boolean showText;
	private boolean showImg;
	private int defaultPosition;
	private int currentPosition = -1;

	public TabView(Context context) {
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public void setShowImg(boolean showImg) {
		this.showImg = showImg;
	}

	public void setTabViewDefaultPosition(int position) {
		this.defaultPosition = position;
	}

	public void setOnTabChildClickListener(OnTabChildClickListener listener) {
		this.onTabChildClickListener = listener;
	}

	public void setTabViewChild(List<TabViewChild> tabViewChildList, FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
		children.clear();
		children.addAll(tabViewChildList);
		iconViews.clear();
		textViews.clear();
		removeAllViews();
		currentPosition = -1;

		FrameLayout container = new FrameLayout(getContext());
		container.setId(CONTAINER_ID);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(HORIZONTAL);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		bar.setPadding(0, padding, 0, padding);
		for (int i = 0; i < children.size(); i++) {
			TabViewChild child = children.get(i);
			// a fragment kept by the FragmentManager from before a recreation takes the new one's place
			Fragment restored = fragmentManager.findFragmentByTag(tag(i));
			if (restored != null) {
				child.setmFragment(restored);
			}
			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(VERTICAL);
			item.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(child.getImageNorReId());
			icon.setVisibility(showImg ? VISIBLE : GONE);
			item.addView(icon);
			TextView text = new TextView(getContext());
			text.setText(child.getTextViewText());
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			text.setTextColor(TEXT_NORMAL_COLOR);
			text.setGravity(Gravity.CENTER);
			text.setVisibility(showText ? VISIBLE : GONE);
			item.addView(text);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showFragmentIndex(position);
					if (onTabChildClickListener != null) {
						onTabChildClickListener.onTabChildClick(position, iconViews.get(position), textViews.get(position));
					}
				}
			});
			iconViews.add(icon);
			textViews.add(text);
			bar.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		showFragmentIndex(defaultPosition);
	}

	/** Shows the tab at position: its fragment, its selected icon and title colour. */
	public void showFragmentIndex(int position) {
		if (fragmentManager == null || position < 0 || position >= children.size() || position == currentPosition) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < children.size(); i++) {
			Fragment fragment = children.get(i).getmFragment();
			if (i == position) {
				if (!fragment.isAdded() && fragmentManager.findFragmentByTag(tag(i)) == null) {
					transaction.add(CONTAINER_ID, fragment, tag(i));
				}
				transaction.show(fragment);
			} else if (fragment.isAdded()) {
				transaction.hide(fragment);
			}
			iconViews.get(i).setImageResource(i == position ? children.get(i).getImageSelReId() : children.get(i).getImageNorReId());
			textViews.get(i).setTextColor(i == position ? TEXT_SELECTED_COLOR : TEXT_NORMAL_COLOR);
		}
		transaction.commitAllowingStateLoss();
		currentPosition = position;
	}

	/** Replaces the unselected icon of the device tab and shows it at once. */
	public void changeImageViewRes(int resId) {
		if (DEVICE_TAB_INDEX >= children.size()) {
			return;
		}
		children.get(DEVICE_TAB_INDEX).setImageNorReId(resId);
		iconViews.get(DEVICE_TAB_INDEX).setImageResource(resId);
	}

	private static String tag(int position) {
		return "TabView:" + position;
	}
}
