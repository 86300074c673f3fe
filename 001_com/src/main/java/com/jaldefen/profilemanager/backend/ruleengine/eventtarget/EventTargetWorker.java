/*
 * Handles one dispatched event-target work key. It opens its own connection as the stored database
 * user, loads the event matching the dispatcher id and the key, and passes it to a new
 * SynchEventTarget. It then closes the connection and only afterwards starts the run, so newRun
 * does not happen inside that connection.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventtarget;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventTarget;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class EventTargetWorker extends Worker {

	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n"
		+ "5725-T18\n"
		+ "(C)Copyright Example Vendor Inc. 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
	private String dbUser;
	private Long cacheTime;
	private StopProcess stopProcess;
	
	public EventTargetWorker(int idNumber, String dbUser, Long cacheTime, StopProcess stopProcess, Dispatcher dispatcher, ILogger logger) {
		super(idNumber, dispatcher, logger);
		this.dbUser = dbUser;
		this.cacheTime = cacheTime;
		this.stopProcess = stopProcess;
	}

	@Override
	public void doWork(String workKey) throws Exception {
		EventDAO dao = new EventDAO(logger);
		SynchEventTarget set = new SynchEventTarget(dbUser, cacheTime, stopProcess);
		// Loading and initialising share one try block. If the lookup, initEvent or
		// closeConnection throws, the connection is rolled back.
		try {
			dao.setConnection(true, dbUser, "Rule Engine TARGET", null, IdeasApplications.ACCESSGOVERNANCECORE);
			set.initEvent(dao.findEventTARGETByDispatcherAndWorkKey(dispatcher.getDispatcherId(), workKey));
			dao.closeConnection();
		} catch (Exception ex) {
			// The exception is rethrown after rollback, so newRun is skipped for this key.
			dao.rollback(true);
			throw ex;
		}
		set.newRun();
	}

}
