/*
 * Builds a full-screen popup from popup_choose_unit, with two choice rows wired to the caller's
 * listener and a cancel row that dismisses. The window is focusable over a translucent backdrop,
 * and a touch released above the content block closes it. The popup does not dismiss itself after
 * a choice; that is left to the listener.
 */
package com.king.world.health.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.king.world.health.R;

/**
 * Unit menu: metric (llyt_choose), imperial (llyt_screenshot) and cancel. The two choices share
 * itemsOnClick, so the caller tells them apart by view id.
 */
public class ChooseUnitPopupWindow extends PopupWindow
{
	private View mMenuView;
	private LinearLayout llyt_choose,llyt_screenshot,llyt_cancel;
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public ChooseUnitPopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.popup_choose_unit, null);
		llyt_choose=mMenuView.findViewById(R.id.llyt_choose);
		llyt_screenshot=mMenuView.findViewById(R.id.llyt_screenshot);
		llyt_cancel=mMenuView.findViewById(R.id.llyt_cancel);
		// Both rows get the same listener, so clicking either one leaves the popup open until the
		// caller calls dismiss().
		llyt_choose.setOnClickListener(itemsOnClick);
		llyt_screenshot.setOnClickListener(itemsOnClick);
		llyt_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable lets the window take touches and the back key, so it can be closed
		// without choosing.
		this.setFocusable(true);
		// 半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The top of llyt_content, in mMenuView coordinates, marks where the menu starts,
				// and only a release above it counts as tapping outside. Example: with the content
				// top at 900 px, a lift at y 400 dismisses and a lift at y 1000 does not.
				int height=mMenuView.findViewById(R.id.llyt_content).getTop();
				int y=(int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the backdrop, so nothing behind
				// the popup reacts to it.
				return true;
			}
		});
	}
}
