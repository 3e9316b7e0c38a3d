package com.garsavan.library.utils;

import java.util.TimeZone;

public class TimeZoneUtils {

	/**
	 * The current offset from GMT in the form "GMT+08:00" / "GMT-05:30" (daylight saving
	 * included); callers cut the hours out between index 3 and the colon.
	 */
	public static String getCurrentTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		int minutes = tz.getOffset(System.currentTimeMillis()) / 60000;
		char sign = minutes < 0 ? '-' : '+';
		minutes = Math.abs(minutes);
		return String.format("GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
	}
}
