/*
 * Keeps the chosen document, media, download, log and data directory paths in the
 * SharedPreferences file named by SP, and resolves the app's own files and cache directories. Each
 * setter first creates the directory through createPath and then commits the path under its key.
 * Each getter returns an empty string until its setter has run. findFiles walks a directory tree
 * and collects files by the ending of their path.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager extends FileUtils 
{
	public static final String SP = "file";

	public FileManager()
	{
	}

	/**
	 * With inSDCARD set, external files storage is used when media is mounted or when primary
	 * external storage cannot be removed. Otherwise, and whenever inSDCARD is false, internal app
	 * storage is used.
	 */
	public String getAppDirectory(Context context,boolean inSDCARD)
	{
		String path="";
		if(inSDCARD)
		{
			 if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
			 {  
		            path = context.getExternalFilesDir("").getAbsolutePath();
		      }
			  else
			  {  
		            path = context.getFilesDir().getAbsolutePath();  
			  }	
		}
		else
		{	       
            path = context.getFilesDir().getAbsolutePath();  
		}		
		return path;
	}	

	public String getDocDirectory(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context, SP);		
		return sp.getString("docDirectory", "");		
	}

	public void setDocDirectory(String path,Context context)
	{		
		createPath(path);								
		// commit writes synchronously on the calling thread. The key is stored even if creating
		// the directory failed, because createPath reports nothing.
		getEdit(context, SP).putString("docDirectory", path).commit();
	}

	public String getMediaDirectory(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context, SP);		
		return sp.getString("mediaDirectory", "");		
	}
	
	public void setMediaDirectory(String path,Context context)
	{		
		createPath(path);								
		getEdit(context, SP).putString("mediaDirectory", path).commit();
	}

	public String getDownloadDirectory(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context, SP);		
		return sp.getString("downloadDirectory", "");		
	}

	public void setDownloadDirectory(String path,Context context)
	{
		createPath(path);		
		getEdit(context, SP).putString("downloadDirectory", path).commit();
	}

	/**
	 * Chooses between external and internal cache by the same test getAppDirectory uses for the
	 * files directories.
	 */
	public String getCacheDirectory(Context context,boolean inSDCARD)
	{	
		String path="";
		if(inSDCARD)
		{
			 if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
			 {  
				 path = context.getExternalCacheDir().getAbsolutePath();		         
			 }
			 else
			 {  
				 path = context.getCacheDir().getAbsolutePath();  
			 }	
		}
		else
		{
			path = context.getCacheDir().getAbsolutePath(); 
		}				
		return path;
	}

	public String getLogDirectory(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context, SP);		
		return sp.getString("logDirectory", "");	
	}
	
	/**
	 * Stores the path under logDirectory, the key getLogDirectory reads.
	 */
	public void setLogDirectoryy(String path,Context context)
	{
		createPath(path);
		getEdit(context, SP).putString("logDirectory", path).commit();
	}

	public String getDataDirectory(Context context)
	{
		SharedPreferences sp = getSharedPreferences(context, SP);		
		return sp.getString("dataDirectory", "");		
	}

	public void setDataDirectory(String path,Context context)
	{
		createPath(path);
		getEdit(context, SP).putString("dataDirectory", path).commit();
	}	
	
	/**
	 * Returns the full paths of files ending in suffix, descending when isRecursion is true into subdirectories whose path
	 * has no "/.". Because the whole path is tested, no subdirectory is entered when filePath
	 * itself contains "/.". Returns an empty list when filePath is missing or is not a directory.
	 */
	public List<String> findFiles(String filePath,String suffix,boolean isRecursion)
	{
		List<String> fileList=new ArrayList<String>();
		File file = new File(filePath);
		File[] tempList=file.listFiles();		
		// listFiles returns null when the path does not exist or is not a directory.
		if(tempList==null)return fileList;		
		for(int i=0;i<tempList.length;i++)
		{
			File tempFile=tempList[i];			
			if(tempFile.isFile())
			{  				
				// Compares the last suffix.length() characters: for /a/b.txt and .txt, substring(8
				// - 4) gives .txt, so the file is kept. An empty suffix matches every file. A path
				// shorter than suffix makes the start index negative, which throws
				// StringIndexOutOfBoundsException.
				if(tempFile.getPath().substring(tempFile.getPath().length() - suffix.length()).equals(suffix))
				{
					fileList.add(tempFile.getPath());
				}				
			}
			else if(tempFile.isDirectory())
			{
				// skip hidden directories
				if(isRecursion && tempFile.getPath().indexOf("/.")==-1)
					fileList.addAll(findFiles(tempFile.getPath(),suffix,isRecursion));
			}
         }
		return fileList;
	}		
}
