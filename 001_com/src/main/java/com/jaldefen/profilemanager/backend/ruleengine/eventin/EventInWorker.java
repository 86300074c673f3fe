/*
 * Processes one inbound work key. It opens its own connection, loads the event reserved for this
 * worker's dispatcher and key, closes the connection, and then runs the loaded event. A new
 * SynchEventIn is built for each key, so no event state carries over between calls.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventin;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventIn;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class EventInWorker extends Worker {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" //$NON-NLS2$
			+ "5725-T18\n" //$NON-NLS2$
			+ "(C)Copyright Acme Corp. 2014-2016.\n" //$NON-NLS2$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS2$
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n" //$NON-NLS2$
			+ "\n";//$NON-NLS-1$

	private String dbUser;
	private boolean isDeferred;
	private Long cacheTime;
	private StopProcess stopProcess;

	public EventInWorker(int idNumber, String dbUser, boolean isDeferred, Long cacheTime, StopProcess stopProcess,
			Dispatcher dispatcher, ILogger logger)
	{
		super(idNumber,dispatcher,logger);
		this.dbUser = dbUser;
		this.isDeferred = isDeferred;
		this.cacheTime = cacheTime;
		this.stopProcess = stopProcess;
	}

    @Override
    public void doWork(String workKey) throws Exception
    {
        EventDAO dao = new EventDAO( logger);
        SynchEventIn sei = new SynchEventIn( dbUser, isDeferred, cacheTime, stopProcess);
        
        try
        {
            // Any failure while connecting, loading or closing rolls back and is rethrown, so the
            // caller sees the error and newRun is skipped.
            dao.setConnection(true, dbUser, "Rule Engine IN", null, IdeasApplications.ACCESSGOVERNANCECORE);
            sei.initEvent( dao.findEventINByDispatcherAndWorkKey( dispatcher.getDispatcherId(), workKey, isDeferred) );
            dao.closeConnection();
        }
        catch(Exception ex)
        {
            dao.rollback(true);
            throw ex;
        }
        // Runs after the connection is closed and outside the try, so an exception here propagates
        // without a rollback from this method.
        sei.newRun();
    }
}
