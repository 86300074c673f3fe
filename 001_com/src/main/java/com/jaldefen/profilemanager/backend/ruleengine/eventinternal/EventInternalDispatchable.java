/*
 * Adapts the internal event queue to the dispatcher contract in the same sequence as the inbound
 * adapter. The dispatcher polls with hasNext, reserves a batch of keys for a dispatcher id, hands
 * keys to workers from getWorker, releases them with clearWork, and resets error rows with
 * resetErrors. There is no deferred flag here; each DAO call takes only the batch size and
 * dispatcher id it needs. Every method opens a fresh EventDAO over the caller's connection.
 * setDispatcher must run before getWorker, because workers query by the dispatcher's id.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventinternal;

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

public class EventInternalDispatchable implements IDispatchable {
	
	private String dbUser;
	private Long cacheTime;
	private StopProcess stopProcess;
	/**
	 * Kept for workers only; the query methods use the per-call logger argument.
	 */
	private ILogger logger;
	private Dispatcher dispatcher;

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" //$NON-NLS2$
            + "5725-T18\n" //$NON-NLS2$
            + "(C)Copyright Acme Corp. 2014-2016.\n" //$NON-NLS2$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS2$
            + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n" //$NON-NLS2$
            + "\n";
    
	public EventInternalDispatchable(String dbUser, Long cacheTime, StopProcess stopProcess, ILogger logger)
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
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		return dao.hasNextEventINTERNAL();
	}


	public LinkedHashSet<String> reservedWorkAndSelectWorkKeys(int row_count, long disp_id, DAO connectionDao, ILogger logger) throws Exception
	{
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		// Passes row_count and disp_id straight through; the returned LinkedHashSet preserves the
		// DAO's key order.
		return dao.reservedEventINTERNALWorkAndSelectWorkKeys(row_count, disp_id);
	}


	public List<Long> selectWorkingDispatchers(DAO connectionDao, ILogger logger) throws Exception
	{
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		return dao.selectEventINTERNALWorkingDispatchers();
	}

	public void clearWork(List<String> work_keys, long disp_id, DAO connectionDao, ILogger logger) throws Exception
	{
		ICustomQuery customQuery= GlobalSetting.getCustomQuery();
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		
		// Null or empty input makes a single call with a null key; otherwise there is one call per
		// listed key, so three keys mean three DAO calls.
		if(work_keys != null && !work_keys.isEmpty())
		{
			for(String work_key : work_keys)
			{
				dao.clearWorkEventINTERNAL(customQuery, work_key, disp_id);
			}
		}
		else
		{
			dao.clearWorkEventINTERNAL(customQuery,null, disp_id);
		}
	}

	public Worker getWorker(int idNumber)
	{
		return new EventInternalWorker(idNumber,dbUser, cacheTime, stopProcess, this.dispatcher, this.logger);
	}
	

	/**
	 * Returns the count reported by the DAO; daoConn is attached to the EventDAO the same way the
	 * connection is in the other methods.
	 */
	@Override
	public int resetErrors(Long dispatcherId, DispatchedWorkKeysDAO daoConn, ILogger logger) throws Exception {
	    EventDAO dao = new EventDAO( logger);
	    dao.setDAO(daoConn);
		int resetCount = dao.resetINTERNALErrors(dispatcherId);
        return resetCount;
	}
}
