/*
 * Hands batches of work keys from a pluggable IStreamer to a fixed pool of worker threads and
 * tracks them in the DispatchedWorkKeys table. execute fills in defaults and opens the DAO
 * connection, then calls executeLock. executeLock clears work left by old or orphaned dispatchers,
 * reserves up to rowCount keys, records each one and commits as one unit. startWorkers then runs
 * threadNumber workers that share this loader. They pull keys through getWorkKey and report each
 * key through workCompleted. Both methods are synchronized because they share workKeys and the
 * DAO. execute must run first, since it sets dispatcherId and workKeys.
 */
package com.jaldefen.profilemanager.backend.workstream;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.dao.workstream.WorkStreamDAO;
import com.jaldefen.profilemanager.backend.hbean.performance.DispatchedWorkKeys;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.cron.FrequencyType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventLoader {

	public static final String COPYRIGHT 		= "Licensed Materials - Property of IBM\n"
	+"5725-T18\n"
	+"(C)Copyright IBM Corp. 2014-2016.\n"
		+"US Government Users Restricted Rights - Use, duplication or\n"
		+"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	/**
	 * Gives the work-specific queries and the workers; its class's canonical name becomes
	 * codeOperation, which tags the lock, the DispatchedWorkKeys rows and the dispatcher lookups.
	 */
	private IStreamer iStreamer;

	private String codeOperation;

	private Integer rowCount;

	public EventLoader(IStreamer iStreamer){
		this.iStreamer = iStreamer;
		// getCanonicalName returns null for anonymous and local classes, which is the case execute
		// rejects before doing any work.
		codeOperation = iStreamer.getClass().getCanonicalName();
	}

	private static final Integer ROW_COUNT_DEFAULT 			= 1000;
	private Long waitTime;
	/**
	 * Multiplied by 1000L to get the millisecond scale that getWorkKey compares against
	 * System.currentTimeMillis().
	 */
	private static final Long WAIT_TIME_DEFAULT 			= FrequencyType.TEN_MINUTES.getValue() * 1000L;
	/**
	 * Workers get no new keys after 90% of waitTime has passed; with waitTime 600000 ms, the
	 * cut-off is 540000 ms after dispatcherId.
	 */
	private static final double WAIT_TIME_PERCENTAGE 		= 0.9;
	private Integer threadNumber;
	private static final Integer THREAD_NUMBER_DEFAULT 		= 3;

	private ILogger logger;
	private WorkStreamDAO dao;
	private ICustomQuery customQuery;

	/**
	 * Time in milliseconds taken right after the lock; it is both this run's identifier and the
	 * start time for the cut-offs.
	 */
	private Long dispatcherId;
	/**
	 * Queue of reserved keys not yet handed out; worker threads remove keys from it only through
	 * the synchronized getWorkKey.
	 */
	private List<String> workKeys;

	private StopProcess stopProcess ;


	/**
	 * Null or non-positive arguments fall back to the defaults; returns true only when keys were
	 * dispatched and the streamer still reports work afterwards; any exception is logged, rolled
	 * back and rethrown.
	 */
	public boolean execute(Integer rowCount, Long waitTime,Integer threadNumber, String dbUser, ILogger logger, StopProcess stopProcess) throws Exception {
		this.rowCount = rowCount;
		if ( this.rowCount == null || this.rowCount <= 0 ){
			this.rowCount = ROW_COUNT_DEFAULT;
		}

		this.waitTime = waitTime;
		if ( this.waitTime == null || this.waitTime <= 0 ){
			this.waitTime = WAIT_TIME_DEFAULT;
		}
		this.threadNumber = threadNumber;
		if ( this.threadNumber == null || this.threadNumber <= 0 ){
			this.threadNumber = THREAD_NUMBER_DEFAULT;
		}

		this.logger = logger;
		this.stopProcess = stopProcess ;

		dao = new WorkStreamDAO(logger);
		customQuery = GlobalSetting.getCustomQuery();

		boolean reschedule = false;
		try {
			dao.setConnection( true, dbUser, "EventLoader", null, "ACCESSGOVERNANCECORE");

			logger.info("********************************************START Dispatcher of type: " + codeOperation + "!**********************************************************");

			if (codeOperation == null) {
				logger.error("Dispatcher started without codeOperation");
				logger.info("********************************************END Dispatcher!**********************************************************");
				throw new Exception("Dispatcher started without codeOperation");
			}

			long start = System.currentTimeMillis();
			long freemem = Runtime.getRuntime().freeMemory();
			workKeys = executeLock();

			// The stop check comes after executeLock but before the commit, so a stopped run rolls
			// back its reservation and inserted rows.
			if ( stopProcess != null && stopProcess.isStopped()) {
				logger.info("********************************************STOPPED Dispatcher!**********************************************************");
				dao.rollback(true);
				return false;
			}
			dao.commit();

			logger.info("executeLock ms: " + (System.currentTimeMillis() - start));
			logger.debug("\texecuteLock delta free memory: " + (((double)(Runtime.getRuntime().freeMemory() - freemem)) / 1048576.0) + "MBytes");
			logger.debug("\texecuteLock memory: " + (((double)(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1048576.0) + "MBytes");

			// Null means nothing was reserved: no workers start and the result stays false.
			if (workKeys != null) {
				start = System.currentTimeMillis();
				freemem = Runtime.getRuntime().freeMemory();
				startWorkers();
				logger.info("startWorkers ms: " + (System.currentTimeMillis() - start));
				logger.debug("\tstartWorkers delta free memory: " + (((double)(Runtime.getRuntime().freeMemory() - freemem)) / 1048576.0) + "MBytes");
				logger.debug("\tstartWorkers memory: " + (((double)(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1048576.0) + "MBytes");
				// Checked after all workers end, so keys left over from the time cut-off, a stop,
				// or a backlog larger than rowCount ask for a reschedule.
				if (iStreamer.hasNext(dao, logger)) {
					reschedule = true;
				}
			}

			logger.info("********************************************END Dispatcher!**********************************************************");
			dao.closeConnection();
			return reschedule;
		} catch (Exception e){
			logger.error(e.getMessage(),e);
			dao.rollback(true);
			throw e;
		}
	}

	private List<String> executeLock() throws Exception {
		dao.lock(codeOperation);

		dispatcherId = System.currentTimeMillis();

		// Dispatchers returned for this codeOperation and waitTime get their work cleared with a
		// null key list, the form this class uses for a whole dispatcher.
		List<Long> oldDispatchers = dao.findInterruptableDispatcherIds(codeOperation, waitTime);
		for (int i = 0; i < oldDispatchers.size(); i++) {
			iStreamer.clearWork(null, oldDispatchers.get(i), dao, logger);
		}
		// Delete old work keys
		customQuery.deleteOldWorkKeys(dispatcherId - waitTime,dao.getCntSQL(),logger);

		// Dispatchers that the streamer still sees as working but that have no DispatchedWorkKeys
		// rows are cleared; for example, reported [100, 200] with rows for [200] clears 100.
		List<Long> workDispatchers = iStreamer.selectWorkingDispatchers(dao, logger);

		if (workDispatchers != null && !workDispatchers.isEmpty()) {
			List<Long> workKeysDispatchers = dao.findAllDispatcherByCodeOperation(codeOperation);
			workDispatchers.removeAll(workKeysDispatchers);

			for (int i = 0; i < workDispatchers.size(); i++) {
				iStreamer.clearWork(null, workDispatchers.get(i), dao, logger);
			}
		}

		List<String> keysToWork = null;

		if (iStreamer.hasNext(dao, logger)) {

			LinkedHashSet<String> keysToWorkHash = iStreamer.reservedWorkAndSelectWorkKeys(rowCount, dispatcherId, dao, logger);

			// When hasNext said yes but nothing could be reserved, this dispatcher's reservation
			// is cleared and the exception lets execute roll back.
			if (keysToWorkHash == null || keysToWorkHash.size() == 0) {
				iStreamer.clearWork(null, dispatcherId, dao, logger);
				throw new Exception( "Unable to find the workKey for the dispatcher" );
			}
			// Copied into a list so getWorkKey can take keys by index, keeping the LinkedHashSet
			// order.
			keysToWork = new ArrayList<String>();
			keysToWork.addAll(keysToWorkHash);
			/**
			 * Considero la lista dei workKeys di tipo codeOperation presenti in tabella DispatchedWorkKeys
			 * e verifico se sono tra quelli appena selezionati
			 */
			List<String> workingWorkKeys = dao.findAllKeysByCodeOperation(codeOperation);
			// Keys that are both just selected and already recorded for this codeOperation are
			// dropped; selected [a, b, c] with row b leaves [a, c] and clears [b].
			List<String> discardedWorkKeys = new ArrayList<String>();
			discardedWorkKeys.addAll(keysToWork);
			discardedWorkKeys.retainAll(workingWorkKeys);
			if ( ! discardedWorkKeys.isEmpty()) {
				keysToWork.removeAll(discardedWorkKeys);
				iStreamer.clearWork(discardedWorkKeys, dispatcherId, dao, logger);
			}
			// One row per key, reusing the same bean with only the work key changed.
			if (keysToWork.size() > 0) {
				DispatchedWorkKeys dwk = new DispatchedWorkKeys();
				dwk.setCodeOperation(codeOperation);
				dwk.setDispatcherId(dispatcherId);
				for (int i = 0; i < keysToWork.size(); i++) {
					dwk.setWorkKey(keysToWork.get(i));
					dao.insert(dwk);
				}
			}
		}
		// An empty list is returned as null so execute skips the workers.
		return keysToWork != null && keysToWork.size() > 0 ? keysToWork : null;
	}

	/**
	 * Blocks until every worker ends, polling once a second; interrupts are swallowed so the wait
	 * goes on.
	 */
	private void startWorkers() {
		ExecutorService executorService = Executors.newFixedThreadPool(threadNumber);
		logger.info("threadNumbers: " + threadNumber);
		for (int i = 0; i < threadNumber; i++) {
			executorService.execute(iStreamer.getStreamWorker(i));
		}
		executorService.shutdown();
		while (!executorService.isTerminated()) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
		}

		// Keys still queued at this point (after the cut-off or a stop) are released, and this
		// dispatcher's rows are deleted; a failure here is logged and rolled back, not thrown.
		if (workKeys.size() > 0) {
			try {
				iStreamer.clearWork(null, dispatcherId, dao, logger);
				customQuery.deleteWorkKeysByDispatcher(dispatcherId,dao.getCntSQL(), logger);
				dao.commit();
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				dao.rollback(false);
			}
		}
		logger.info("All threads are terminated!");
	}

	/**
	 * Returning null ends a worker's loop; synchronized so that no two threads get the same key.
	 */
	public synchronized String getWorkKey() {
		if (System.currentTimeMillis() > dispatcherId + waitTime * WAIT_TIME_PERCENTAGE){
			logger.info("********************************************Harakiri Worker!**********************************************************");
			return null;
		}
		if ( stopProcess != null && stopProcess.isStopped()) {
			logger.info("********************************************STOPPED Worker!**********************************************************");
			return null;
		}

		if (workKeys.size() > 0) {
			String workKey = workKeys.get(0);
			workKeys.remove(0);
			return workKey;
		} else {
			return null;
		}
	}

	/**
	 * Deletes this key's row and commits per key, so the key no longer counts as in progress when
	 * a later dispatcher filters its selection; synchronized because all workers share one DAO.
	 */
	public synchronized void workCompleted( String work_key) {
		try {
			DispatchedWorkKeys dwk = new DispatchedWorkKeys();
			dwk.setCodeOperation(codeOperation);
			dwk.setDispatcherId(dispatcherId);
			dwk.setWorkKey( work_key);
			dao.delete(dwk);
			dao.commit();
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			dao.rollback(false);
		}
	}

	public Long getDispatcherId() {
		return dispatcherId;
	}
}
