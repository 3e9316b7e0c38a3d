/*
 * Shows a full-width bottom sheet with take-photo, choose-photo and cancel rows over a dimmed
 * background. The caller's click listener receives both photo rows and must tell them apart by the
 * clicked view; cancel only dismisses.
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

public class ChoosePhotoPopupWindow extends PopupWindow
{
	private View mMenuView;
	private LinearLayout llyt_photograph,llyt_choose,llyt_cancel;
	/**
	 * The same itemsOnClick is attached to both photo rows, and the popup does not dismiss itself
	 * after those clicks.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public ChoosePhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.popup_choose_photo, null);
		llyt_photograph =mMenuView.findViewById(R.id.llyt_photograph);
		llyt_choose =mMenuView.findViewById(R.id.llyt_choose);
		llyt_cancel=mMenuView.findViewById(R.id.llyt_cancel);
		llyt_photograph.setOnClickListener(itemsOnClick);
		llyt_choose.setOnClickListener(itemsOnClick);
		llyt_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw=new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A release above the top of llyt_content, in the dimmed area, dismisses the
				// popup. The listener returns true, so every touch on the root view is consumed.
				int height=mMenuView.findViewById(R.id.llyt_content).getTop();
				int y=(int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
