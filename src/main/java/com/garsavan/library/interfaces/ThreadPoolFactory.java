package com.garsavan.library.interfaces;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for background work. Tasks wait in the queue until a thread is free, so a
 * queued task can still be taken back with remove(Runnable).
 */
public class ThreadPoolFactory {

	private static ThreadPoolExecutor commonThreadPool;

	public static synchronized ThreadPoolExecutor getCommonThreadPool() {
		if (commonThreadPool == null) {
			int size = Math.max(2, Runtime.getRuntime().availableProcessors());
			commonThreadPool = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			commonThreadPool.allowCoreThreadTimeOut(true);
		}
		return commonThreadPool;
	}
}
