/*
 * Base for threads that drain an EventLoader. run repeatedly takes a key from the loader, passes
 * it to the subclass's doWork, then reports it through workCompleted. It stops at the first null
 * key, which the loader returns on an empty queue, the time cut-off or a stop.
 */
package com.jaldefen.profilemanager.backend.workstream;

import com.jaldefen.logger.ILogger;

public abstract class StreamWorker implements Runnable {

	public static final String COPYRIGHT 		= "Licensed Materials - Property of IBM\n"
	+"5725-T18\n"
	+"(C)Copyright IBM Corp. 2014-2016.\n"
		+"US Government Users Restricted Rights - Use, duplication or\n"
		+"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	protected int idNumber;
	protected EventLoader eventLoader;
	protected ILogger logger;

	public StreamWorker( int idNumber, EventLoader eventLoader, ILogger logger) {
		this.idNumber = idNumber;
		this.eventLoader = eventLoader;
		this.logger = logger;
	}

	abstract public void doWork( String workKey) throws Exception;

	@Override
	public void run() {
		// A null on the first call means the worker exits without doing any work.
		String workKey = eventLoader.getWorkKey();
		while (workKey != null) {
			logger.info("Start doWork for Worker " + this.getClass().getSimpleName()+"  number " + idNumber + " on workKey: " + workKey);
			long start = System.currentTimeMillis();
			// A failing doWork is only logged; the key is still reported completed and the loop
			// moves to the next key.
			try {
				doWork(workKey);
				logger.info("End doWork for Worker " + this.getClass().getSimpleName()+"  number " + idNumber + " on workKey: " + workKey);
				logger.info(" doWork ms: " + (System.currentTimeMillis() - start));
			} catch (Exception e) {
				logger.info("Error during doWork for Worker " + this.getClass().getSimpleName()+"  number " + idNumber + " on workKey: " + workKey );
				logger.error("" + e.getMessage(),e);
			}
			eventLoader.workCompleted(  workKey);
			workKey = eventLoader.getWorkKey();
		}
	}

}
