/*
 * Collects settings through chained setters and builds the AlertDialog only on the first show().
 * Later setter calls do not change a dialog that is already built, except
 * setCanceledOnTouchOutside, which also updates it. buildContent either returns the caller's view
 * as a whole or assembles a white rounded column of title, message, content view and button row.
 * show() then makes the window background transparent, so only the built view's own background is
 * seen.
 */
package com.garsavan.library.system.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog built step by step: title, a message or content view, and up to two buttons (negative
 * left of positive); or, with setView, a whole custom view in place of all of these. The buttons
 * run the given listeners; they do not close the dialog by themselves, callers call dismiss().
 */
public class MaterialDialog {

	private final Context mContext;
	private AlertDialog mAlertDialog;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private View mView;
	private View mContentView;
	private int mBackgroundResId;
	private CharSequence mPositiveText;
	private View.OnClickListener mPositiveListener;
	private CharSequence mNegativeText;
	private View.OnClickListener mNegativeListener;
	/**
	 * Stored so that a call made before show() still takes effect when the dialog is created.
	 */
	private boolean mCanceledOnTouchOutside = true;

	public MaterialDialog(Context context) {
		this.mContext = context;
	}

	public MaterialDialog setTitle(CharSequence title) {
		mTitle = title;
		return this;
	}

	public MaterialDialog setMessage(CharSequence message) {
		mMessage = message;
		return this;
	}

	public MaterialDialog setView(View view) {
		mView = view;
		return this;
	}

	/** Content shown under the title in place of the message. */
	public MaterialDialog setContentView(View view) {
		mContentView = view;
		return this;
	}

	public MaterialDialog setBackgroundResource(int resId) {
		mBackgroundResId = resId;
		return this;
	}

	public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;
		return this;
	}

	public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;
		return this;
	}

	public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
		if (mAlertDialog != null) {
			mAlertDialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}

	public void show() {
		if (mAlertDialog == null) {
			// Created once and reused, so a show() after dismiss() brings back the same view; the
			// content reflects whatever the setters held at the first show().
			mAlertDialog = new AlertDialog.Builder(mContext).create();
			mAlertDialog.setView(buildContent());
			mAlertDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		}
		mAlertDialog.show();
		// Replaces the window's own background with a transparent one, so the white rounded box or
		// the custom view's background is what shows.
		if (mAlertDialog.getWindow() != null) {
			mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	private View buildContent() {
		if (mView != null) {
			// A view that already has a parent is taken out of it first, because a view cannot be
			// added to a second parent.
			detach(mView);
			if (mBackgroundResId != 0) {
				mView.setBackgroundResource(mBackgroundResId);
			}
			return mView;
		}
		// Sizes are in dp: 20 dp of padding, e.g. 60 px at density 3, with half of that at the
		// bottom under the buttons.
		float density = mContext.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding / 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(4 * density);
		root.setBackground(bg);
		// A given background resource replaces the white rounded one.
		if (mBackgroundResId != 0) {
			root.setBackgroundResource(mBackgroundResId);
		}
		if (mTitle != null) {
			TextView title = new TextView(mContext);
			title.setText(mTitle);
			title.setTextColor(0xDE000000);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setPadding(0, 0, 0, padding / 2);
			root.addView(title);
		}
		if (mMessage != null) {
			TextView message = new TextView(mContext);
			message.setText(mMessage);
			message.setTextColor(0x8A000000);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			root.addView(message);
		}
		if (mContentView != null) {
			detach(mContentView);
			root.addView(mContentView);
		}
		// The button row is added only when at least one text was set; END gravity pushes both
		// buttons to the right edge.
		if (mPositiveText != null || mNegativeText != null) {
			LinearLayout buttons = new LinearLayout(mContext);
			buttons.setGravity(Gravity.END);
			buttons.setPadding(0, padding / 2, 0, 0);
			addButton(buttons, mNegativeText, mNegativeListener);
			addButton(buttons, mPositiveText, mPositiveListener);
			root.addView(buttons);
		}
		return root;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * A null text means no button. A null listener still gives a button, but one that does nothing
	 * when clicked.
	 */
	private void addButton(LinearLayout parent, CharSequence text, View.OnClickListener listener) {
		if (text == null) {
			return;
		}
		Button button = new Button(mContext);
		button.setText(text);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(0xFF009688);
		button.setOnClickListener(listener);
		parent.addView(button);
	}
}
