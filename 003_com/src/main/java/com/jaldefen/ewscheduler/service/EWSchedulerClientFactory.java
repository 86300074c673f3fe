package com.jaldefen.ewscheduler.service;

import com.jaldefen.ewscheduler.client.EWSchedulerClient;

/**
 * The scheduler client of this program: its tasks run on the Quartz scheduler of this JVM.
 */
public class EWSchedulerClientFactory {

	private static EWSchedulerClient instance;

	/**
	 * Synchronized so that concurrent first calls build only one client; later calls return it.
	 */
	public static synchronized EWSchedulerClient getInstance() {
		if (instance == null)
			instance = new EWSchedulerClient(new RequestService());
		return instance;
	}
}
