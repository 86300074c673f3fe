/*
 * Runs one batch of a pluggable job. It takes a database lock for the operation, clears work left
 * by earlier or blocked runs, reserves up to a row count of work keys, records them and hands them
 * to a pool of worker threads. The IDispatchable implementation supplies the application queries
 * and the Worker instances. Workers pull keys through the synchronized getWorkKey and report each
 * one through workCompleted, which deletes its recorded row. execute must run first, because it
 * sets the shared fields that getWorkKey and workCompleted read, and it returns true when work
 * remains so the caller can reschedule.
 */
package com.jaldefen.profilemanager.backend.performance;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.Config;
import com.jaldefen.profilemanager.backend.dao.DispatchedWorkKeysDAO;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.hbean.performance.DispatchedWorkKeys;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.cron.FrequencyType;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
	
	
	public static final String COPYRIGHT =
	        "Licensed Materials - Property of IBM\n" +
	        "5725-T18\n" +
	        "(C)Copyright IBM Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";	
	private IDispatchable iDispatcher;
	/**
	 * Holds the operation key used for the lock and for the dispatched-key rows. getCanonicalName
	 * returns null for anonymous and local classes, which is why execute checks it before doing
	 * any work.
	 */
	private String codeOperation;
	/**
	 * Sets the largest number of keys reserved per run; execute replaces null or non-positive
	 * values with 500.
	 */
	private Integer rowCount;

	public Dispatcher(IDispatchable iDispatcher) {
		super();
		this.iDispatcher = iDispatcher;
		codeOperation = iDispatcher.getClass().getCanonicalName();
	}

	private static final Integer ROW_COUNT_DEFAULT = 500;
	/**
	 * Given in milliseconds, it bounds how long this run hands out keys, and it is also the age
	 * beyond which earlier dispatchers and their work-key rows count as stale.
	 */
	private Long waitTime;
	// waitTime Default value is THIRTY_MINUTES in millisecond
	private static final Long WAIT_TIME_DEFAULT = FrequencyType.THIRTY_MINUTES.getValue() * 1000L;
	// waitTime allocated in the harakiri
	private static final double WAIT_TIME_PERCENTAGE = 0.9;
	
	private Integer threadNumber;
	private static final Integer THREAD_NUMBER_DEFAULT = 3;
	private String dbUser;
	private ILogger logger;
	private ICustomQuery customQuery;

	/**
	 * Set from the clock in executeLock, it identifies this run in the database and is the time
	 * base for the cutoff in getWorkKey and startWorkers.
	 */
	private Long dispatcherId;

	/**
	 * Acts as the shared queue of keys; getWorkKey removes from its head, and startWorkers refills
	 * it for a retry pass.
	 */
	private List<String> workKeys;

	private StopProcess stopProcess;

	/**
	 * Returns false if a stop is requested during locking or nothing is reserved, and otherwise
	 * returns whatever hasNext reports after cleanup. Any exception is logged, rolled back and
	 * rethrown, and the connection is closed on every path.
	 */
	public boolean execute(Integer rowCount, Long waitTime, Integer threadNumber, String dbUser, ILogger logger, StopProcess stopProcess) throws Exception {

		this.rowCount = rowCount;
		if (this.rowCount == null || this.rowCount <= 0)
			this.rowCount = ROW_COUNT_DEFAULT;
		this.waitTime = waitTime;
		if (this.waitTime == null || this.waitTime <= 0)
			this.waitTime = WAIT_TIME_DEFAULT;
		this.threadNumber = threadNumber;
		if (this.threadNumber == null || this.threadNumber <= 0)
			this.threadNumber = THREAD_NUMBER_DEFAULT;

		this.dbUser = dbUser;
		this.logger = logger;
		this.stopProcess = stopProcess;
		DispatchedWorkKeysDAO dao = new DispatchedWorkKeysDAO(logger);

		customQuery = GlobalSetting.getCustomQuery();

		boolean reschedule = false;

		Calendar c = Calendar.getInstance();
		// Builds a session label from local time. Calendar months are zero-based, hence the +1,
		// and no field is zero-padded, so minute 5 prints as "5".
		String tmp = "PM_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":"
				+ c.get(Calendar.MINUTE);

		try {

			// Locking, cleanup and reservation all share this connection, which is closed before
			// the workers start.
			dao.setConnection(true, dbUser, "Dispatcher", tmp, IdeasApplications.ACCESSGOVERNANCECORE);
			logger.info("********************************************START Dispatcher of type: " + codeOperation + "!**********************************************************");
			if (codeOperation == null) {
				logger.error("Dispatcher started without codeOperation");
				logger.info("********************************************END Dispatcher!**********************************************************");
				throw new Exception("Dispatcher started without codeOperation");
			}

			long start = System.currentTimeMillis();
			long freemem = Runtime.getRuntime().freeMemory();
			workKeys = executeLock(dao);

			// A stop requested while locking rolls back the reservation and skips the workers
			// entirely.
			if (stopProcess != null && stopProcess.isStopped()) {
				logger.info("********************************************STOPPED Dispatcher!**********************************************************");
				dao.rollback(true);
				return false;
			}

			dao.closeConnection();

			logger.info("executeLock ms: " + (System.currentTimeMillis() - start));
			logger.debug("	executeLock delta free memory: " + ((Runtime.getRuntime().freeMemory() - freemem) / (1024d * 1024d)) + "MBytes");
			logger.debug("	executeLock memory: " + ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024d * 1024d)) + "MBytes");
			// A null value means executeLock reserved nothing, so the workers, the cleanup and the
			// reschedule check are all skipped.
			if (workKeys != null) {
				start = System.currentTimeMillis();
				freemem = Runtime.getRuntime().freeMemory();
				
				startWorkers();
				
				logger.info("startWorkers ms: " + (System.currentTimeMillis() - start));
				logger.debug("	startWorkers delta free memory: " + ((Runtime.getRuntime().freeMemory() - freemem) / (1024d * 1024d)) + "MBytes");
				logger.debug("	startWorkers memory: " + ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024d * 1024d)) + "MBytes");
				
				// After the workers finish, a new connection clears what is left of this run in
				// the application tables and deletes its work-key rows, and only then asks whether
				// more work exists.
				dao.setConnection(true, dbUser, "Dispatcher", tmp, IdeasApplications.ACCESSGOVERNANCECORE);
				iDispatcher.clearWork(null, dispatcherId, dao, logger);
				customQuery.deleteWorkKeysByDispatcher(dispatcherId, dao.getCntSQL(), logger);

				if (iDispatcher.hasNext(dao, logger)) {
					reschedule = true;
					logger.debug("iDispatcher.hasNext is true. Work is rescheduled.");
				}
			}
			
			logger.info("********************************************END Dispatcher!**********************************************************");	

			return reschedule;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			dao.rollback(true);
			throw e;
		} finally {
			dao.closeConnection();
		}
	}

	/**
	 * Works in a fixed order: lock the operation, assign dispatcherId, clear dispatchers older
	 * than waitTime, delete old work-key rows, clear blocked dispatchers, then reserve and filter
	 * keys. Returns the keys recorded for this run, or null if there are none.
	 */
	private List<String> executeLock(DispatchedWorkKeysDAO dao) throws Exception {

		// inserisco codeOperation a DB
		dao.lock(codeOperation);
		dispatcherId = System.currentTimeMillis();

		logger.debug("Method executeLock. DispatcherId: " + dispatcherId);
		
		// cerco se vi sono dispatcher lanciati prima di waitTime per la
		// medesima operazione
		List<Long> oldDispatchers = dao.findInterruptableDispatcherIds(codeOperation, waitTime);
		logger.debug("Method executeLock. DispatcherId: " + dispatcherId + " oldDispatchers size: " + oldDispatchers.size());
		// applico direttamente gli interruptOldDispatchers sulle tabelle
		// applicative
		for (int i = 0; i < oldDispatchers.size(); i++) {
			iDispatcher.clearWork(null, oldDispatchers.get(i), dao, logger);
		}

		// vado a rimuovere specificando un criterio temporale
		customQuery.deleteOldWorkKeys(dispatcherId - waitTime, dao.getCntSQL(), logger);

		// A dispatcher that the application reports as working but that has no rows in the
		// dispatched-key table counts as blocked. removeAll leaves only those dispatchers, and
		// their work is cleared.
		List<Long> workDispatchers = iDispatcher.selectWorkingDispatchers(dao, logger);
		if (workDispatchers != null && !workDispatchers.isEmpty()) {
			List<Long> workKeysDispatchers = dao.findAllDispatcherByCodeOperation(codeOperation);
			workDispatchers.removeAll(workKeysDispatchers);
			for (int i = 0; i < workDispatchers.size(); i++) {
				iDispatcher.clearWork(null, workDispatchers.get(i), dao, logger);
			}
			logger.debug("Method executeLock. DispatcherId: " + dispatcherId + " Cleaned Blocked Works");
		}

		List<String> keysToWork = null;

		if (iDispatcher.hasNext(dao, logger)) {
			// Keys are lowercased into a LinkedHashSet, which keeps their order and merges keys
			// that differ only by case. With Config.IS_TURKISH, the Turkish locale is used except
			// for keys starting with ORGANIZATIONAL_UNIT_ERC; in that locale "I" lowers to a
			// dotless i, not "i".
			LinkedHashSet<String> keysToWorkHashCaseSensitive = iDispatcher.reservedWorkAndSelectWorkKeys(rowCount, dispatcherId, dao, logger);
			LinkedHashSet<String> keysToWorkHash = new LinkedHashSet<String>(); 
			
			for (String str : keysToWorkHashCaseSensitive) {
				String lowerStr = null;

				if (str != null && str.startsWith("ORGANIZATIONAL_UNIT_ERC")) 
					lowerStr = str.toLowerCase();
				else
					if (Config.IS_TURKISH) {
						lowerStr = str.toLowerCase(new Locale("tr", "TR"));
					} else {
						lowerStr = str.toLowerCase();
				}
				keysToWorkHash.add(lowerStr);
			}
			
			// If hasNext was true but no key came back, this run's reservation is cleared, and the
			// exception makes execute roll back.
			if (keysToWorkHash == null || keysToWorkHash.size() == 0){
				iDispatcher.clearWork(null, dispatcherId, dao, logger);
				throw new Exception("Unable to find the workKey for the dispatcher");
			}
			
			keysToWork = new ArrayList<String>();
			keysToWork.addAll(keysToWorkHash);
			
			logger.debug("Method executeLock. DispatcherId: " + dispatcherId + " keysToWork (lowercase) size: " + keysToWork.size());
			
			// Drops keys that are already recorded for this operation, and releases only those
			// keys for this dispatcher. For example, reserved {a,b,c} against recorded {b} gives
			// discarded {b} and leaves keysToWork as {a,c}.
			List<String> workingWorkKeys = dao.findAllKeysByCodeOperation(codeOperation);
			logger.debug("Method executeLock. DispatcherId: " + dispatcherId + " workingWorkKeys size: " + workingWorkKeys.size());
			
			List<String> discardedWorkKeys = new ArrayList<String>();
			discardedWorkKeys.addAll(keysToWork);
			discardedWorkKeys.retainAll(workingWorkKeys);
			if (!discardedWorkKeys.isEmpty()) {
				keysToWork.removeAll(discardedWorkKeys);
				iDispatcher.clearWork(discardedWorkKeys, dispatcherId, dao, logger);
			}
			logger.debug("Method executeLock. DispatcherId: " + dispatcherId + " discardedWorkKeys size: " + discardedWorkKeys.size());
			logger.debug("Method executeLock. DispatcherId: " + dispatcherId + " keysToWork (lowercase) size: " + keysToWork.size());
			
			// Records one row per remaining key; workCompleted deletes these rows one by one as
			// the workers finish.
			if (keysToWork.size() > 0) {
				DispatchedWorkKeys dwk = null;
				for (int i = 0; i < keysToWork.size(); i++) {
					dwk = new DispatchedWorkKeys();
					dwk.setCodeOperation(codeOperation);
					dwk.setDispatcherId(dispatcherId);
					dwk.setWorkKey(keysToWork.get(i));
					dao.insert(dwk);
				}
			}
		}
		// Returns null for an empty result, which tells execute to skip the workers.
		return (keysToWork != null && keysToWork.size() > 0) ? keysToWork : null;
	}
	
	/**
	 * Limits how many passes startWorkers makes. counter reaches 1 after the first pass, so with
	 * this value no retry pass runs.
	 */
	private int MAXCOUNTER = 1;

	/**
	 * Each pass runs threadNumber workers on a new executor and blocks until all of them end.
	 * workKeysCopy is a snapshot taken before the workers drain workKeys, and it is used to refill
	 * the list when a retry pass is needed.
	 */
	private void startWorkers() {
		int counter = 0;
		int errors = 0;
		List<String> workKeysCopy = new ArrayList<String>();
		workKeysCopy.addAll(workKeys);
		do {
			ExecutorService executorService = new LibertyExecutors(threadNumber, threadNumber, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

			logger.info("threadNumbers: " + threadNumber);
			for (int i = 0; i < threadNumber; i++) {
				// Submits one task per worker; each one loops on getWorkKey until it gets null, so
				// together they drain the shared list.
				executorService.execute(iDispatcher.getWorker(i));
			}

			// shutdown still lets the submitted tasks finish, and isTerminated is polled every
			// second. An interrupt is swallowed and the polling goes on.
			executorService.shutdown();

			while (!executorService.isTerminated()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					// do nothing
				}
			}
			
			logger.debug("Method startWorkers. DispatcherId: " + dispatcherId + " counter: " + counter);
			errors = 0;
			// no retry when the time left before the harakiri is too short
			if ((System.currentTimeMillis() > (dispatcherId + waitTime * WAIT_TIME_PERCENTAGE - 1000))){
				break;
			}
			counter++;
			if (counter < MAXCOUNTER) {
				DispatchedWorkKeysDAO dao = new DispatchedWorkKeysDAO(logger);
				try {
					dao.setConnection(true, dbUser, "Dispatcher", null, IdeasApplications.ACCESSGOVERNANCECORE);
					// A positive count from resetErrors refills workKeys and loops again. Zero
					// ends the loop, and an exception also ends it, because errors stays 0.
					errors = iDispatcher.resetErrors(dispatcherId, dao, logger);
					dao.commit();
					logger.debug("Method startWorkers. DispatcherId: " + dispatcherId + " errors: " + errors + " counter: " + counter);
					if (errors > 0) {				
						workKeys.addAll(workKeysCopy);
					} else {
						break;
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				} finally {
					try {
						dao.closeConnection();
					} catch (BackendException e) {
						e.printStackTrace();
					}
				}
			} else {
				break;
			}
		} while (errors > 0);
		
		logger.info("All threads are terminated!");
			
	}

	/**
	 * Being synchronized means each key goes to exactly one worker. Null ends the caller's loop
	 * past the cutoff, on stop, or when the list is empty. For example, with a waitTime of
	 * 1,800,000 ms the cutoff is dispatcherId + 1,620,000.
	 */
	public synchronized String getWorkKey() {
		if (System.currentTimeMillis() > (dispatcherId + waitTime * WAIT_TIME_PERCENTAGE)) {
			logger.info("********************************************Harakiri Worker!**********************************************************");
			return null;
		} else if (stopProcess != null && stopProcess.isStopped()) {
			logger.info("********************************************STOPPED Worker!**********************************************************");
			return null;
		}
		if (workKeys.size() > 0) {
			final String workKey = workKeys.get(0);
			workKeys.remove(0);
			return workKey;
		}

		return null;
	}

	/**
	 * Deletes the recorded row for this operation, dispatcherId and key on its own connection.
	 * Failures are logged and rolled back but not rethrown, so one failing delete does not stop a
	 * worker.
	 */
	public synchronized void workCompleted(final String work_key) {
		DispatchedWorkKeysDAO dao = new DispatchedWorkKeysDAO(logger);
		try {
			DispatchedWorkKeys dwk = new DispatchedWorkKeys();
			dwk.setCodeOperation(codeOperation);
			dwk.setDispatcherId(dispatcherId);
			dwk.setWorkKey(work_key);
			dao.setConnection(true, dbUser, "Dispatcher", null, IdeasApplications.ACCESSGOVERNANCECORE);
			dao.delete(dwk);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			dao.rollback(true);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Stays null until execute has called executeLock.
	 */
	public Long getDispatcherId() {
		return dispatcherId;
	}

	
}
