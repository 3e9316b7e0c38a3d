package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A ring showing progress / max, the progress in the middle and the bottom text in the opening
 * of the ring.
 */
public class ArcProgress extends ColorArcProgressBar {

	private String bottomText;

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		setMaxValues(max);
	}

	public void setProgress(int progress) {
		setCurrentValues(progress);
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
		invalidate();
	}

	@Override
	protected void drawTexts(Canvas canvas, float cx, float cy, float size) {
		super.drawTexts(canvas, cx, cy, size);
		drawText(canvas, bottomText, cx, cy + size * 0.45f, size / 14, textColor);
	}
}
