/*
 * Runs work on the common thread pool from ThreadPoolFactory or on a looper thread, and shows
 * short toasts.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ThreadManager {
	
	/**
	 * new Handler() binds to the looper of the thread that first loads this class, so posts reach
	 * the main thread only if the class is loaded there.
	 */
	private static Handler handler = new Handler();

	public static void runTaskInThread(Runnable task) {
		ThreadPoolFactory.getCommonThreadPool().execute(task);
	}

	public static void runTaskInUIThread(Runnable task) {
		handler.post(task);
	}

	public static void showToastInUIThread(final Context context,
			final String content) 
	{
		// Shows the toast on the calling thread, which needs a looper. showToastInThread posts to
		// the main looper instead.
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void showToastInThread(final Context context,final String content) 
	{
		new Handler(context.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run()
			{
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();				
			}
		});
	}
}
