package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The colour ring for a day, week or month: the date the value belongs to above, the content
 * text (or else the value) in the middle and a hint line below.
 */
public class ColorArcProgressBar3 extends ColorArcProgressBar {

	private String hintString;
	private String contentString;
	private Date date;

	public ColorArcProgressBar3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHintString(String hintString) {
		this.hintString = hintString;
		invalidate();
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
		invalidate();
	}

	public void setCurrentValues(float currentValues, Date date) {
		this.date = date;
		setCurrentValues(currentValues);
	}

	@Override
	protected void drawTexts(Canvas canvas, float cx, float cy, float size) {
		if (contentString != null) {
			drawText(canvas, contentString, cx, cy + size / 12, size / 5, textColor);
		} else {
			super.drawTexts(canvas, cx, cy, size);
		}
		if (date != null) {
			drawText(canvas, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date),
					cx, cy - size / 5, size / 14, 0xB3FFFFFF);
		}
		drawText(canvas, hintString, cx, cy + size / 4, size / 14, 0xB3FFFFFF);
	}
}
