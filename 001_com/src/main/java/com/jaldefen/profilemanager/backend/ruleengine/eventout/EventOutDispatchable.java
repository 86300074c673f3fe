/*
 * Adapts the outbound event queue to the dispatcher contract. hasNext polls,
 * reservedWorkAndSelectWorkKeys claims a batch of keys for a dispatcher id, getWorker supplies
 * workers, clearWork releases keys and resetErrors resets error rows. Unlike the other query
 * methods, hasNext first runs a SynchStoreProc on the caller's connection, so every poll does that
 * work before checking for outbound events. Each method builds a new EventDAO on the supplied
 * connection, and setDispatcher must come before getWorker.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventout;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.DispatchedWorkKeysDAO;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.backend.ruleengine.SynchStoreProc;
import com.jaldefen.profilemanager.setting.GlobalSetting;

import java.util.LinkedHashSet;
import java.util.List;

public class EventOutDispatchable implements IDispatchable {
	
	private String dbUser;
	private Long cacheTime;
	private StopProcess stopProcess;
	private ILogger logger;
	private Dispatcher dispatcher;

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" //$NON-NLS2$
            + "5725-T18\n" //$NON-NLS2$
            + "(C)Copyright Acme Corp. 2014-2016.\n" //$NON-NLS2$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS2$
            + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n" //$NON-NLS2$
            + "\n";
    
	public EventOutDispatchable(String dbUser, Long cacheTime, StopProcess stopProcess, ILogger logger)
	{
		this.dbUser=dbUser;
		this.cacheTime = cacheTime;
		this.stopProcess = stopProcess;
		this.logger = logger;
	}

	public void setDispatcher(Dispatcher disp)
	{
		this.dispatcher = disp;
	}

	public boolean hasNext(DAO connectionDao, ILogger logger) throws Exception
	{
	    // Called before the check and on the same connectionDao. An exception here propagates out
	    // of hasNext and the outbound check is skipped.
	    new SynchStoreProc(dbUser, connectionDao, stopProcess).run();
	    
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		
		return dao.hasNextEventOUT();
	}

	
	public LinkedHashSet<String> reservedWorkAndSelectWorkKeys(int row_count, long disp_id, DAO connectionDao, ILogger logger) throws Exception
	{
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		return dao.reservedEventOUTWorkAndSelectWorkKeys(row_count, disp_id);
	}

	public List<Long> selectWorkingDispatchers(DAO connectionDao, ILogger logger) throws Exception
	{
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		return dao.selectEventOUTWorkingDispatchers();
	}

	public void clearWork(List<String> work_keys, long disp_id, DAO connectionDao, ILogger logger) throws Exception
	{
		ICustomQuery customQuery= GlobalSetting.getCustomQuery();
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		
		// Null or empty input makes one call with a null key; a list of two keys makes two calls,
		// in list order.
		if(work_keys != null && !work_keys.isEmpty())
		{
			for(String work_key : work_keys)
			{
				dao.clearWorkEventOUT(customQuery, work_key, disp_id);
			}
		}
		else
		{
			dao.clearWorkEventOUT(customQuery, null, disp_id);
		}
	}

	/**
	 * Each call returns a new worker that shares this object's user, cache time, stop flag,
	 * dispatcher and logger.
	 */
	public Worker getWorker(int idNumber)
	{
		return new EventOutWorker(idNumber,dbUser, cacheTime, stopProcess, this.dispatcher, this.logger);
	}
	

	@Override
	public int resetErrors(Long dispatcherId, DispatchedWorkKeysDAO daoConn, ILogger logger) throws Exception {
	    EventDAO dao = new EventDAO( logger);
        dao.setDAO(daoConn);
        int resetCount = dao.resetOUTErrors(dispatcherId);
        return resetCount;
	}
}
