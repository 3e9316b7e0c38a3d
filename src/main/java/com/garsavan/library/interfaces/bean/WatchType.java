package com.garsavan.library.interfaces.bean;

import android.content.Context;

import com.garsavan.library.interfaces.HttpRequestManager;

/**
 * The watch-type code the server knows (SharedPreferencesUtils.setWatchType translates the app's
 * own code into it). Kept in the library's preferences file; "0" until one is set.
 */
public class WatchType {

	private static final String KEY = "watchType";

	public static void setWatchType(String watchType, Context context) {
		context.getSharedPreferences(HttpRequestManager.SP, Context.MODE_PRIVATE).edit()
				.putString(KEY, watchType).commit();
	}

	public static String getWatchType(Context context) {
		return context.getSharedPreferences(HttpRequestManager.SP, Context.MODE_PRIVATE).getString(KEY, "0");
	}
}
