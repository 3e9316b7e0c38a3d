/*
 * Draws a gauge in three layers on each onDraw: a faint full background arc, a gradient arc whose
 * sweep is 270 degrees times getRatio(), then the texts from drawTexts. Subclasses change the
 * colours and maximum through the protected fields in their constructors and override drawTexts,
 * reusing drawText and the centre and size computed here. The setters only store a value and
 * invalidate, so every draw reflects the latest values.
 */
package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree ring (open at the bottom) that fills with a colour gradient in proportion to
 * current / max, with the current value written in the middle. The maximum is 100 unless the
 * layout gives android:max or setMaxValues is called.
 */
public class ColorArcProgressBar extends View {

	protected static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	/**
	 * Canvas angles run clockwise from three o'clock, so the arc starts at 135 (lower left) and
	 * ends at 135 + 270 = 405, that is 45 (lower right), leaving a 90 degree gap at the bottom.
	 */
	protected static final float START_ANGLE = 135f;
	protected static final float SWEEP_ANGLE = 270f;

	protected float maxValues;
	protected float curValues;
	protected int[] colors = {0xFF00E5FF, 0xFF2FD27C, 0xFFFFC107, 0xFFFF7043};
	protected int bgArcColor = 0x33FFFFFF;
	protected int textColor = Color.WHITE;
	protected final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF arcRect = new RectF();

	public ColorArcProgressBar(Context context) {
		this(context, null);
	}

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads android:max directly from the attribute set; a missing attribute keeps 100.
		maxValues = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMaxValues(float maxValues) {
		this.maxValues = maxValues;
		invalidate();
	}

	public void setCurrentValues(float currentValues) {
		// Negative values are clamped to 0 but large ones are not: 150 of 100 fills the whole ring
		// while the text still shows 150.
		this.curValues = Math.max(0, currentValues);
		invalidate();
	}

	/** Share of the ring that is filled, 0..1. */
	protected float getRatio() {
		// A maximum of zero or below gives an empty ring instead of a division by zero; otherwise
		// the share is capped at 1, e.g. 150 / 100 gives 1.
		return maxValues <= 0 ? 0 : Math.min(1f, curValues / maxValues);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a fourteenth of the smaller side, and the arc box is the smaller padded
		// side less one stroke, so the half of the stroke outside the arc stays inside the
		// padding. For example, 280 x 280 with no padding gives a stroke of 20, a size of 260 and
		// an arc box from 10 to 270.
		float stroke = Math.min(getWidth(), getHeight()) / 14f;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		arcRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setShader(null);
		arcPaint.setColor(bgArcColor);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
		float ratio = getRatio();
		if (ratio > 0) {
			SweepGradient gradient = new SweepGradient(cx, cy, colors, null);
			Matrix matrix = new Matrix();
			// With null positions the colours are spread evenly around the whole circle from 0
			// degrees. Rotating by START_ANGLE - 10 = 125 degrees makes the first colour begin 10
			// degrees before the arc does, so the filled part opens in the first colour.
			matrix.setRotate(START_ANGLE - 10, cx, cy);
			gradient.setLocalMatrix(matrix);
			arcPaint.setShader(gradient);
			canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
		}
		drawTexts(canvas, cx, cy, size);
	}

	/** Draws the texts inside the ring; by default the current value as a whole number. */
	protected void drawTexts(Canvas canvas, float cx, float cy, float size) {
		// The baseline sits a twelfth of the size below the centre, and the value is rounded, e.g.
		// 12.6 is shown as 13.
		drawText(canvas, String.valueOf(Math.round(curValues)), cx, cy + size / 12, size / 5, textColor);
	}

	protected void drawText(Canvas canvas, String text, float x, float y, float textSize, int color) {
		// Null texts are skipped, so subclasses can pass strings that were never set.
		if (text == null) {
			return;
		}
		textPaint.setTextSize(textSize);
		textPaint.setColor(color);
		canvas.drawText(text, x, y, textPaint);
	}
}
