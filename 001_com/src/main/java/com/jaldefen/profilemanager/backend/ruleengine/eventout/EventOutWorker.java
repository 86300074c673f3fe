/*
 * Handles one outbound work key. It opens its own connection, loads the event for this dispatcher
 * and key into the worker's SynchEventOut, closes the connection and runs the event; load failures
 * roll back and rethrow.
 */
package com.jaldefen.profilemanager.backend.ruleengine.eventout;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventOut;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class EventOutWorker extends Worker {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" //$NON-NLS2$
			+ "5725-T18\n" //$NON-NLS2$
			+ "(C)Copyright Acme Corp. 2014-2016.\n" //$NON-NLS2$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS2$
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n" //$NON-NLS2$
			+ "\n";//$NON-NLS-1$

	private String dbUser;
	private Long cacheTime;
	private StopProcess stopProcess;
	
	/**
	 * Created once in the constructor and reused for every key this worker handles. The inbound
	 * and internal workers instead build one per call, so any state this object keeps carries
	 * across keys.
	 */
	SynchEventOut seo = null;

	public EventOutWorker(int idNumber, String dbUser, Long cacheTime, StopProcess stopProcess,
			Dispatcher dispatcher, ILogger logger)
	{
		super(idNumber, dispatcher, logger);
		this.dbUser = dbUser;
		this.cacheTime = cacheTime;
		this.stopProcess = stopProcess;
		
		seo = new SynchEventOut(dbUser, cacheTime, stopProcess);
	}

	@Override
	public void doWork(String workKey) throws Exception
	{
	    EventDAO dao=new EventDAO(logger);

	    try
        {
            dao.setConnection(true, dbUser, "Rule Engine OUT", null, IdeasApplications.ACCESSGOVERNANCECORE);
            seo.initEvent( dao.findEventOUTByDispatcherAndWorkKey( dispatcher.getDispatcherId(), workKey) );
            dao.closeConnection();
        }
        catch(Exception ex)
        {
            dao.rollback(true);
            throw ex;
        }
        // Runs outside the try and after closeConnection, so errors here are not rolled back by
        // this method.
        seo.newRun();
	}
}
