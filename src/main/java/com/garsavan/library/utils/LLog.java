package com.garsavan.library.utils;

import android.util.Log;

/**
 * Log for long messages (whole data frames): logcat cuts a line at about 4 KB, so the message is
 * written in pieces of at most MAX_LEN characters under the same tag.
 */
public class LLog {

	private static final int MAX_LEN = 3000;

	public static void i(String tag, String msg) {
		print(Log.INFO, tag, msg);
	}

	public static void d(String tag, String msg) {
		print(Log.DEBUG, tag, msg);
	}

	public static void e(String tag, String msg) {
		print(Log.ERROR, tag, msg);
	}

	private static void print(int priority, String tag, String msg) {
		String text = String.valueOf(msg);
		for (int start = 0; start < text.length() || start == 0; start += MAX_LEN) {
			Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX_LEN)));
		}
	}
}
