package com.king.world.health.view;

import android.app.Activity;

/**
 * Date picker for the first day of the last period: the year, month and day wheels of
 * ChooseDatePopupWindow, starting at today. OnSaveClickListener is the one inherited from it.
 */
public class LastMenstruationPopupWindow extends ChooseDatePopupWindow
{
	public LastMenstruationPopupWindow(Activity context, OnSaveClickListener onSaveClickListener)
	{
		super(context, true, onSaveClickListener);
	}
}
