/*
 * Converts between JSON text, Gson trees and model objects with one shared parser and one Gson
 * whose Date format yyyy-MM-dd HH:mm:ss applies in both directions. Each converter logs a failure
 * and returns null instead of throwing. getChannel reads the app's own package file and takes a
 * channel name from an entry name.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JsonUtil
{
	private static JsonParser jsonParser = new JsonParser();
	private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static JsonObject toJsonObject(Object obj)
	{
		try
		{
			// A String argument is parsed as JSON text, not serialized as a JSON string. Anything
			// else is serialized, and a result that is not an object throws, giving null.
			if (obj instanceof String)
				return jsonParser.parse(obj.toString()).getAsJsonObject();
			else
				return gson.toJsonTree(obj).getAsJsonObject();
		} catch (Exception e)
		{
			Log.e("JsonUtil.toJsonObject", e.toString());
		}
		return null;
	}

	public static JsonArray toJsonArray(Object obj)
	{
		try
		{
			if (obj instanceof String)
				return jsonParser.parse(obj.toString()).getAsJsonArray();
			else
				return gson.toJsonTree(obj).getAsJsonArray();
		} catch (Exception e)
		{
			Log.e("JsonUtil.toJsonArray", e.toString());
		}
		return null;
	}

	public static <T> T toModel(JsonObject jsonObject, Class<? extends T> cls)
	{
		try
		{
			return gson.fromJson(jsonObject, cls);
		} catch (Exception e)
		{
			Log.e("wl","-----toModel----"+e.toString());
			Log.e("JsonUtil.toModel", e.toString());
		}
		return null;
	}

	public static <T> List<T> toList(JsonArray jsonArray, Class<? extends T> cls)
	{
		Log.e("JsonUtil.toList", String.valueOf(jsonArray));
		// A null array, or one holding a single empty string, yields an empty list. A conversion
		// failure yields null, so callers can tell the two apart.
		if(jsonArray!=null&&(!jsonArray.toString().equals("[\"\"]")))
		{
			try
			{
				List<T> modelList = new ArrayList<T>();
				int count = jsonArray.size();
				for (int i = 0; i < count; i++)
				{
					// Each element must be a JSON object; any other element throws, and the whole
					// call returns null.
					JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
					modelList.add(gson.fromJson(jsonObject, cls));
				}
				return modelList;
			} catch (Exception e)
			{
				Log.e("JsonUtil.toList", e.toString());
			}
			return null;
		}
		else
		{
			return new ArrayList<T>();
		}
	}
	
	public static String getChannel(Context context)
	{
		String channel="";
		ZipFile zipFile = null;
		String sourceDir = context.getApplicationInfo().sourceDir;
		try
		{
			zipFile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				String entryName = ((ZipEntry) entries.nextElement()).getName();
				Log.d("wl","------entryName-------"+entryName);
				if (entryName.contains("mtchannel"))  
				{
					channel=entryName;
					Log.d("wl","------mtchannel-------"+channel);
					break;
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}finally{
			if(zipFile!=null){
				try
				{
					zipFile.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// the channel is the part of the entry name after the first '_'
		String[] soureStrArray = channel.split("_");    
        // For an entry META-INF/mtchannel_abc the split gives two parts, and the text after the
        // first underscore is abc; later underscores are kept. No match, or a name with no
        // underscore or only a trailing one, yields an empty string, because split drops trailing
        // empty parts.
        if (soureStrArray != null && soureStrArray.length >= 2)   
        {   
        	channel = channel.substring(soureStrArray[0].length()+1);  
        } 
        else
        {  
        	channel = "";  
        } 
		return channel;
	}
}
