/*
 * Subclasses ThreadPoolExecutor without adding behaviour: the constructor hands its five arguments
 * to the standard pool, so sizing, keep-alive and queueing follow ThreadPoolExecutor's own rules.
 */
package com.jaldefen.profilemanager.backend.performance;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool that runs a dispatcher's workers.
 */
public class LibertyExecutors extends ThreadPoolExecutor {

	public LibertyExecutors(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}
}
