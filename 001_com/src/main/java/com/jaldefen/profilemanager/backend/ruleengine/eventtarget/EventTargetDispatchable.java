/*
 * Connects event-target work to the generic dispatcher. Each data-access method wraps the given
 * connection in a new EventDAO and hands off to its event-TARGET query. getWorker builds
 * EventTargetWorker instances that share this object's database user, cache time, stop handle,
 * logger and dispatcher. setDispatcher must run before getWorker, or the workers receive a null
 * dispatcher.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventtarget;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.DispatchedWorkKeysDAO;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.setting.GlobalSetting;

import java.util.LinkedHashSet;
import java.util.List;

public class EventTargetDispatchable implements IDispatchable {
	private String dbUser;
	private Long cacheTime;
	private StopProcess stopProcess;
	private ILogger logger;
	/**
	 * Set only through setDispatcher and passed on unchanged to every worker that getWorker
	 * creates.
	 */
	private Dispatcher dispatcher;
	
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n"
		+ "5725-T18\n"
		+ "(C)Copyright Example Vendor Inc. 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
	
	public EventTargetDispatchable(String dbUser, Long cacheTime, StopProcess stopProcess, ILogger logger){
		this.dbUser = dbUser;
		this.cacheTime = cacheTime;
		this.stopProcess = stopProcess;
		this.logger = logger;
	}
	
	@Override
	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public boolean hasNext(DAO connectionDao, ILogger logger) throws Exception {
		// Uses the logger passed in by the caller, not the one given to the constructor. The same
		// holds for the other DAO methods here.
		EventDAO dao = new EventDAO(logger);
		dao.setDAO(connectionDao);
		return dao.hasNextEventTARGET();
	}

	@Override
	public LinkedHashSet<String> reservedWorkAndSelectWorkKeys(
			int row_count, long disp_id, DAO connectionDao, ILogger logger)
			throws Exception {
		
		EventDAO dao = new EventDAO(logger);
		dao.setDAO(connectionDao);
		return dao.reservedEventTARGETWorkAndSelectWorkKeys(row_count, disp_id);
	}

	@Override
	public List<Long> selectWorkingDispatchers(DAO connectionDao, ILogger logger)
			throws Exception {
		EventDAO dao = new EventDAO(logger);
		dao.setDAO(connectionDao);
		return dao.selectEventTARGETWorkingDispatchers();
	}

	@Override
	public void clearWork(List<String> work_keys, long disp_id, DAO connectionDao, ILogger logger)
			throws Exception {
		ICustomQuery customQuery = GlobalSetting.getCustomQuery();
		EventDAO dao = new EventDAO(logger);
		dao.setDAO(connectionDao);
		// A non-empty list clears each key with its own DAO call. A null or empty list makes a
		// single call with a null key for this dispatcher id.
		if (work_keys != null && !work_keys.isEmpty()){
			for (String work_key : work_keys){
				dao.clearWorkEventTARGET(customQuery, work_key, disp_id);
			}
		} else {
			dao.clearWorkEventTARGET(customQuery, null, disp_id);
		}
		
	}

	@Override
	public Worker getWorker(int idNumber) {
		// Each call builds a fresh worker, so workers share this object's settings but no per-call
		// state.
		return new EventTargetWorker(idNumber, dbUser, cacheTime, stopProcess, dispatcher, logger);
	}

	@Override
	public int resetErrors(Long dispatcherId, DispatchedWorkKeysDAO daoConn,
			ILogger logger) throws Exception {
		EventDAO dao = new EventDAO(logger);
        dao.setDAO(daoConn);
		// Returns the count reported by the DAO unchanged.
		int i = dao.resetTARGETErrors(dispatcherId);
		return i;
	}
}
