/*
 * Adapts the inbound event queue to the dispatcher contract. The dispatcher polls with hasNext,
 * reserves a batch of work keys under its id with reservedWorkAndSelectWorkKeys, hands each key to
 * a worker from getWorker, and releases keys with clearWork. Every query method builds a fresh
 * EventDAO over the connection the caller passes in, so no connection is held between calls. The
 * isDeferred flag chosen at construction selects which queue is read and is forwarded to each
 * worker. setDispatcher must be called before getWorker, because workers look up their events by
 * the dispatcher's id.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventin;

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

public class EventInDispatchable implements IDispatchable {

	private String dbUser;
	/**
	 * Passed to hasNext, reservation, the working-dispatcher lookup and every worker; clearWork
	 * and resetErrors do not take it.
	 */
	private boolean isDeferred = false;
	private Long cacheTime;
	private StopProcess stopProcess;
	/**
	 * Handed only to workers; the query methods log through the logger passed with each call.
	 */
	private ILogger logger;
	private Dispatcher dispatcher;

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" //$NON-NLS2$
            + "5725-T18\n" //$NON-NLS2$
            + "(C)Copyright Acme Corp. 2014-2016.\n" //$NON-NLS2$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS2$
            + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n" //$NON-NLS2$
            + "\n";
	
	public EventInDispatchable(String dbUser, boolean isDeferred, Long cacheTime, StopProcess stopProcess, ILogger logger)
	{
		this.dbUser=dbUser;
		this.isDeferred = isDeferred;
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
		boolean ret=false;

		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		ret = dao.hasNextEventIN(isDeferred);

		return ret;
	}

	/**
	 * Passes row_count, the deferred flag and disp_id straight through; the returned LinkedHashSet
	 * keeps the DAO's key order and holds no repeated key.
	 */
	public LinkedHashSet<String> reservedWorkAndSelectWorkKeys(int row_count, long disp_id, DAO connectionDao, ILogger logger) throws Exception
	{
		LinkedHashSet<String> ret;

		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		ret = dao.reservedEventINWorkAndSelectWorkKeys(row_count, isDeferred, disp_id);

		return ret;
	}

	public List<Long> selectWorkingDispatchers(DAO connectionDao, ILogger logger) throws Exception
	{
		List<Long> ret;

		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		ret = dao.selectEventINWorkingDispatchers(isDeferred);

		return ret;
	}

	public void clearWork(List<String> work_keys, long disp_id, DAO connectionDao, ILogger logger) throws Exception
	{
		ICustomQuery customQuery= GlobalSetting.getCustomQuery();
		EventDAO dao=new EventDAO(logger);
		dao.setDAO(connectionDao);
		
		// A null or empty list makes one DAO call with a null key and only the dispatcher id. A
		// list such as [a, b] makes two calls, one per key in list order, and a repeated key is
		// sent again.
		if(work_keys != null && !work_keys.isEmpty())
		{
			for(String work_key : work_keys)
			{
				dao.clearWorkEventIN(customQuery, work_key, disp_id);
			}
		}
		else
		{
			dao.clearWorkEventIN(customQuery, null, disp_id);
		}
	}

	public Worker getWorker(int idNumber)
	{
		return new EventInWorker(idNumber,dbUser, isDeferred, cacheTime, stopProcess, this.dispatcher, this.logger);
	}
	

	@Override
	public int resetErrors(Long dispatcherId, DispatchedWorkKeysDAO daoConn, ILogger logger) throws Exception {
	    EventDAO dao = new EventDAO( logger);
        dao.setDAO(daoConn);
        int resetCount = dao.resetINErrors(dispatcherId);
        return resetCount;
	}
}
