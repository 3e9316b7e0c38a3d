/*
 * setUpViews builds everything in one call: it clears any earlier content, inflates one page and
 * one dot for each layout id, then adds a new ViewPager filling the frame and the dot row over its
 * bottom centre. The adapter hands out the inflated page views themselves, and a page-change
 * listener keeps the dots in step with the page shown. pages and dots stay index-aligned, which
 * selectDot relies on. The frame stays empty until setUpViews is called.
 */
package com.garsavan.library.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a set of layouts with a swipe, with a row of dots at the bottom: the dot of the
 * page on screen shows dotSelectedRes, the others dotNormalRes.
 */
public class PageFrameLayout extends FrameLayout {

	private final List<View> pages = new ArrayList<View>();
	private final List<ImageView> dots = new ArrayList<ImageView>();
	private int dotNormalRes;
	private int dotSelectedRes;

	public PageFrameLayout(Context context) {
		this(context, null);
	}

	public PageFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Can be called again: removeAllViews and clearing both lists first make a second call replace
	 * the old pager and dots instead of adding to them.
	 */
	public void setUpViews(Context context, int[] layoutIds, int dotNormalRes, int dotSelectedRes) {
		this.dotNormalRes = dotNormalRes;
		this.dotSelectedRes = dotSelectedRes;
		removeAllViews();
		pages.clear();
		dots.clear();
		ViewPager viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		LinearLayout dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 8 dp: each dot gets 4 dp on either side, and the row sits 16 dp above the bottom edge.
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		for (int layoutId : layoutIds) {
			// Inflated against the pager to get its layout params but not attached; the adapter
			// attaches each page when the pager asks for it.
			pages.add(LayoutInflater.from(context).inflate(layoutId, viewPager, false));
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin / 2, 0, margin / 2, 0);
			dotLayout.addView(dot, lp);
			dots.add(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A position always yields the same view object, which isViewFromObject matches by
				// identity; re-adding works because destroyItem removes the view from the
				// container first.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = margin * 2;
		addView(dotLayout, dotParams);
		// The pager opens on page 0 and the listener only reports later page changes, so the first
		// dot is selected here by hand.
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Every dot is reset each time, so at most one shows the selected image; a position
			// past the end leaves all dots normal.
			dots.get(i).setImageResource(i == position ? dotSelectedRes : dotNormalRes);
		}
	}
}
