/*
 * Stores one resource directory path in the SharedPreferences file named by SP, creating the
 * directory before committing the path. The getter returns an empty string until the setter has
 * run.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

public class ResourceFileManager extends FileUtils 
{
	public static final String SP = "res_file";

	public ResourceFileManager()
	{

	}

	public String getResourceDirectory(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context, SP);

		return sp.getString("resourceDirectory", "");
	}

	public void setResourceDirectory(String path,Context context)
	{
		createPath(path);
		getEdit(context, SP).putString("resourceDirectory", path).commit();
	}

}
