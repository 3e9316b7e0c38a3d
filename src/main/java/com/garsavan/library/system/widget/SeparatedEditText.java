/*
 * Keeps an ordinary EditText for input but paints its own picture: onDraw skips the normal text
 * drawing and draws maxLength square boxes, each holding one typed character, with a caret line in
 * the first empty box. The length filter, the forced cursor at the end and the box count all use
 * the same maxLength. As a result, the text length is also the index of the next box to fill.
 * onTextChanged passes every change on to the listener.
 */
package com.garsavan.library.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A code input drawn as a row of separate boxes, one character in each. The number of boxes is the
 * layout's android:maxLength (4, the length of the e-mail codes, when not given). The listener
 * hears every change, and textCompleted once all boxes are filled.
 */
public class SeparatedEditText extends EditText {

	public interface TextChangedListener {
		void textChanged(CharSequence text);

		void textCompleted(CharSequence text);
	}

	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint charPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	private int maxLength;
	private boolean showCursor = true;
	private TextChangedListener textChangedListener;

	public SeparatedEditText(Context context) {
		this(context, null);
	}

	public SeparatedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read directly from the attribute set. The filter then enforces the same limit, because
		// setFilters replaces any filters the layout had set.
		maxLength = attrs == null ? 4 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		// The system cursor and long-press menu are turned off; onDraw paints its own caret
		// instead.
		setCursorVisible(false);
		setLongClickable(false);
		// No background, so only the drawn boxes are visible.
		setBackground(null);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		charPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setShowCursor(boolean showCursor) {
		this.showCursor = showCursor;
		invalidate();
	}

	public void setTextChangedListener(TextChangedListener listener) {
		this.textChangedListener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Without a listener nothing is reported, including text set before the listener was
		// attached.
		if (textChangedListener == null) {
			return;
		}
		textChangedListener.textChanged(text);
		// Fires on every change that leaves the text full, such as typing the last character or
		// setting a complete code; the length filter keeps the text from going past maxLength.
		if (text.length() == maxLength) {
			textChangedListener.textCompleted(text);
		}
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// typing and deleting always happen at the end
		if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
			setSelection(getText().length());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float gap = 8 * density;
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The box side is the smaller of its share of the width and the padded height, which keeps
		// the boxes square. For example, 4 boxes in 360 px at density 3 (gap 24) give (360 - 72) /
		// 4 = 72 if the height allows.
		float boxWidth = Math.min((width - gap * (maxLength - 1)) / maxLength, getHeight() - getPaddingTop() - getPaddingBottom());
		// Centres the row horizontally by splitting the leftover width equally on both sides; in
		// the example above the leftover is zero.
		float left = getPaddingLeft() + (width - boxWidth * maxLength - gap * (maxLength - 1)) / 2;
		// Centres the boxes in the full view height.
		float top = (getHeight() - boxWidth) / 2;
		CharSequence text = getText();
		int length = text == null ? 0 : text.length();
		charPaint.setColor(getCurrentTextColor());
		charPaint.setTextSize(getTextSize());
		Paint.FontMetrics fm = charPaint.getFontMetrics();
		for (int i = 0; i < maxLength; i++) {
			float x = left + i * (boxWidth + gap);
			box.set(x, top, x + boxWidth, top + boxWidth);
			// The box at index length, the next one to fill, is outlined in the text colour and
			// the rest in the hint colour; once every box is filled, none is highlighted.
			boxPaint.setColor(i == length ? getCurrentTextColor() : getCurrentHintTextColor());
			canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint);
			if (i < length) {
				// Subtracting the mean of ascent and descent puts the middle of the glyph on the
				// centre of the box.
				canvas.drawText(text, i, i + 1, box.centerX(), box.centerY() - (fm.ascent + fm.descent) / 2, charPaint);
			} else if (i == length && showCursor && isFocused()) {
				// The caret spans the middle half of the box height and uses the box paint, so it
				// has the highlight colour.
				canvas.drawLine(box.centerX(), box.top + boxWidth / 4, box.centerX(), box.bottom - boxWidth / 4, boxPaint);
			}
		}
	}
}
