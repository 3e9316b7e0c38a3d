/*
 * Holds app-wide settings: response field names and status codes, server base addresses for each
 * region, a log folder under external storage, and helpers that read the app's version from its
 * package info. Fields without final can be reassigned at runtime, so readers see whatever value
 * was stored last.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

public class Constant
{
	public static final String NETWORK_ERROR="network_error";

	public static final String RESPCODE = "status";
	public static final String TOKEN_INVALID = "20002";

	public static final boolean isDebug = false;

	/**
	 * Built once, when the class initializes, by appending the folder name to the external storage
	 * directory path.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()+ "/LinkToHealthAppLog/";
	public static String APP_NAME = "LinkTo Health";
	public static final String STATUS_OK = "200";
	public static final String RELEASE_CONFIG_URL = "https://api.china.service.example";
	public static String DEBUG_CONFIG_URL = "https://developer.china.service.example";
	public static final String RELEASE_CONFIG_URL_FRANKFURT = "https://api.europe.service.example";
	public static String DEBUG_CONFIG_URL_FRANKFURT = "https://developer.europe.service.example";
	public static String AREA_CHINA = "1";
	public static String AREA_FRANKFURT="2";
	public static String AREA_DEBUG="0";

	public static String LOCAL_CONFIG_URL = "http://192.168.100.61";
	public static String API_VERSION = "1.0";

	public static final int SERVER_ENVIRONMENT = 2;

	public static final String TOKEN_NULL = "10014";
	public static final String ACCESSTOKEN = "accessToken";
	public static final String TOKEN_NOT_LOGIN = "12002";
	public static final String DATA = "data";
	public static final String MESSAGE = "message";
	public static final String WEAR_CMD_HEAD = "KCT_PEDOMETER kct_pedometer 0 0 ";

	public static final String MULTIPLAYER_LOGIN_ACTION="com.king.world.MULTIPLAYER_LOGIN_ACTION";
	public static final String MULTIPLAYER_LOGIN="800";
	
	public static int PLATFORM_CODE = 1;
	public static final int VERSION_TYPE = 1;

	public static String getVersionName(Context context)
	{
		return getPackageInfo(context).versionName;
	}


	public static int getVersionCode(Context context) 
	{
		return getPackageInfo(context).versionCode;
	}
   
    /**
     * Looks up this app's own package with the GET_CONFIGURATIONS flag. Any exception is printed
     * and null is returned, and getVersionName and getVersionCode then throw NullPointerException
     * when they dereference it.
     */
    private static PackageInfo getPackageInfo(Context context)
	{
		PackageInfo pi = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			return pi;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
    }
}
