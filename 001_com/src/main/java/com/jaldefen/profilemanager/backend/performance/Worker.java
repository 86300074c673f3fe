/*
 * Base runnable for one dispatcher thread. run pulls keys one at a time from the shared
 * Dispatcher, passes each to the subclass's doWork and reports it back, stopping when getWorkKey
 * returns null at the cutoff, on a stop request or when the list is empty.
 */
package com.jaldefen.profilemanager.backend.performance;

import com.jaldefen.logger.ILogger;

public abstract  class Worker implements Runnable {
	
	
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5725-T18\n" +
		"(C)Copyright IBM Corp. 2014-2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";	

	protected int idNumber;
	protected Dispatcher dispatcher;
	protected ILogger logger;

	
	public Worker(int idNumber, Dispatcher dispatcher, ILogger logger) {
		super();
		this.idNumber = idNumber;
		this.dispatcher = dispatcher;
		this.logger = logger;
	}

	/**
	 * Handles one key. An exception is logged and the loop moves on to the next key.
	 */
	public abstract void doWork(final String workKey) throws Exception;

	@Override
	public void run() {
		String workKey = dispatcher.getWorkKey();
		while (workKey != null) {
			logger.info("Start doWork for Worker " + this.getClass().getSimpleName() + "  number " + idNumber + " on workKey: " + workKey);
			long start = System.currentTimeMillis();
			try {
				doWork(workKey);
				logger.info("End doWork for Worker " + this.getClass().getSimpleName() + "  number " + idNumber + " on workKey: " + workKey);
				logger.info(" doWork ms: " + (System.currentTimeMillis()-start));
			} catch (Exception e) {
				logger.info("Error during doWork for Worker " + this.getClass().getSimpleName() + "  number " + idNumber + " on workKey: " + workKey);
				logger.error(""+e.getMessage(), e);
			}
			// Runs whether doWork succeeded or threw, so the recorded row of a failed key is
			// deleted too.
			dispatcher.workCompleted(workKey);
			
			workKey = dispatcher.getWorkKey();
			
		}
	}

}
