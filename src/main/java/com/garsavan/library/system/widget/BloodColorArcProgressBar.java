package com.garsavan.library.system.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour ring for a blood pressure value in mmHg: green to red, full at 200 unless the
 * layout gives android:max.
 */
public class BloodColorArcProgressBar extends ColorArcProgressBar {

	public BloodColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxValues = attrs == null ? 200 : attrs.getAttributeIntValue(ANDROID_NS, "max", 200);
		colors = new int[]{0xFF2FD27C, 0xFFFFC107, 0xFFFF7043, 0xFFE53935};
	}
}
