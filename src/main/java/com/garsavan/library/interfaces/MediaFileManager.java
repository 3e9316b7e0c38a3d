/*
 * Stores audio and video directory paths under their own keys in the SharedPreferences file named
 * by SP, creating each directory before committing its path. Each getter returns an empty string
 * until its setter has run.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

public class MediaFileManager extends FileUtils
{
	public static final String SP = "media_file";

	public MediaFileManager()
	{
	}

	public String getAudioDirectory(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context, SP);		
		return sp.getString("audioDirectory", "");		
	}

	public void setAudioDirectory(String path,Context context)
	{
		createPath(path);		
		getEdit(context, SP).putString("audioDirectory", path).commit();
	}

	public String getVideoDirectory(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context, SP);		
		return sp.getString("videoDirectory", "");		
	}
	
	public void setVideoDirectory(String path,Context context)
	{
		createPath(path);		
		getEdit(context, SP).putString("videoDirectory", path).commit();		
	}	
}
