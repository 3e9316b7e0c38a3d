/*
 * Shared helpers for the file managers: preferences open by name in private mode 0, and createPath
 * makes a missing directory.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class FileUtils {

	public SharedPreferences.Editor getEdit(Context context, String spName) {
		return context.getSharedPreferences(spName, 0).edit();
	}

	public SharedPreferences getSharedPreferences(Context context, String spKey) {
		return context.getSharedPreferences(spKey, 0);
	}

	public void createPath(String path) {
		File fd = new File(path);
		if (!fd.exists()) {
			// mkdir makes only the last path element, and its result is ignored.
			fd.mkdir();
		}
	}
}
