package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The colour ring with a title (the month) above the value and a unit line below it.
 */
public class ColorArcProgressBar2 extends ColorArcProgressBar {

	private String month;
	private String unit;

	public ColorArcProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMonth(String month) {
		this.month = month;
		invalidate();
	}

	public void setUnit(String unit) {
		this.unit = unit;
		invalidate();
	}

	@Override
	protected void drawTexts(Canvas canvas, float cx, float cy, float size) {
		super.drawTexts(canvas, cx, cy, size);
		drawText(canvas, month, cx, cy - size / 5, size / 12, textColor);
		drawText(canvas, unit, cx, cy + size / 4, size / 14, 0xB3FFFFFF);
	}
}
