/*
 * show() builds and displays the whole dialog in one call: a rounded, translucent black column
 * holding a spinner and an optional white message, centred in a window with a transparent
 * background. The returned dialog is the caller's handle for dismiss(). Touches outside never
 * close it; cancelable controls only whether the back key can.
 */
package com.garsavan.library.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinner and a message, shown over the screen while work runs.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressHUD dialog = new ProgressHUD(context);
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(padding, padding, padding, padding);
		// At least 120 dp wide, so the box keeps some width when the message is short or hidden.
		box.setMinimumWidth((int) (120 * density));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		box.setBackground(bg);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(indeterminate);
		box.addView(progressBar);

		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setPadding(0, padding / 2, 0, 0);
		text.setText(message);
		// A null or empty message hides the text view, leaving only the spinner.
		text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		box.addView(text);

		dialog.setContentView(box);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		}
		dialog.show();
		return dialog;
	}
}
