/*
 * Handles one internal work key. It opens a dedicated connection, loads the event reserved for
 * this dispatcher and key into a new SynchEventInternal, closes the connection, and then runs it.
 * Failures during the load roll back and are rethrown to the caller. Failures in newRun occur
 * after the connection is closed and are not rolled back here.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventinternal;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventInternal;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class EventInternalWorker extends Worker {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" //$NON-NLS2$
			+ "5725-T18\n" //$NON-NLS2$
			+ "(C)Copyright Acme Corp. 2014-2016.\n" //$NON-NLS2$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS2$
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n" //$NON-NLS2$
			+ "\n";//$NON-NLS-1$

	private String dbUser;
	private Long cacheTime;
	private StopProcess stopProcess;

	public EventInternalWorker(int idNumber, String dbUser, Long cacheTime, StopProcess stopProcess, Dispatcher dispatcher, ILogger logger)
	{
		super(idNumber, dispatcher, logger);
		this.dbUser = dbUser;
		this.cacheTime = cacheTime;
		this.stopProcess = stopProcess;
	}

    @Override
    public void doWork(String workKey) throws Exception
    {
        EventDAO dao=new EventDAO(logger);
        SynchEventInternal sei = new SynchEventInternal(dbUser, cacheTime, stopProcess);
        
        try
        {
            dao.setConnection(true, dbUser, "Rule Engine INTERNAL", null, IdeasApplications.ACCESSGOVERNANCECORE);
            // dispatcher is inherited from Worker. A worker built before setDispatcher was called
            // gets null here and fails with a NullPointerException, which the catch rolls back and
            // rethrows.
            sei.initEvent( dao.findEventINTERNALByDispatcherAndWorkKey( dispatcher.getDispatcherId(), workKey ) );
            dao.closeConnection();
        }
        catch(Exception ex)
        {
            dao.rollback(true);
            throw ex;
        }
        sei.newRun();
    }
}
