/*
 * Runs the rule engine over pending inbound events while holding a database lock. execute needs a
 * DBUSER property, opens an EventDAO connection, takes the lock, fetches events with findEventIN
 * and, if any come back, hands them to a SynchEventIn, runs it and fetches again. It returns true
 * only when that second fetch finds events.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ACrossJob;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventIn;

import java.util.List;
import java.util.Properties;

public class ScheduledEngineRuleJob extends ACrossJob implements ISingletonJob
{
	public static final String	COPYRIGHT	= "Licensed Materials - Property of Northwind Systems\n" + "5725-T18\n"
													+ "(C)Copyright Northwind Systems 2014-2016.\n"
													+ "US Government Users Restricted Rights - Use, duplication or\n"
													+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	/**
	 * Lock name passed to dao.lock before any event work.
	 */
	private final String		LOCK		= "SCHEDULED_RULEENGINE_LOCK";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<WorkPropBean> getInitPropertyList()
	{

		// The job declares no init properties.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void interrupt()
	{

	}

	/**
	 * {@inheritDoc}
	 */
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception
	{

		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		// Without a DBUSER property the job returns false before opening any connection.
		if (dbUser == null)
			return false;

		logger.info("ScheduledEventIN start ...");

		EventDAO dao = new EventDAO(logger);
		SynchEventIn synchEventIN;

		try
		{
			dao.setConnection(true, dbUser, "ScheduledEngineRuleJob", null, "ACCESSGOVERNANCECORE");
			// Get the lock
			dao.lock(LOCK);

			synchEventIN = new SynchEventIn(dbUser, true, 0L, stopProcess);

			logger.debug("check is alive");
			List<EventIn> tmp = dao.findEventIN(50, false);

			logger.debug("\tEventIN not alive");

			int counter = 0;
			if (!tmp.isEmpty() && counter < 100)
			{
				counter++;
				dao.lock(LOCK);
				synchEventIN.initEvent(tmp);
				synchEventIN.run();
				tmp = dao.findEventIN(50, true);

			}
			logger.debug("----------------> end loop");

			// True means events were still pending after this run.
			return !tmp.isEmpty();
		}
		catch (Exception ex)
		{
			// Exceptions are logged and not rethrown, so execution falls through to return false.
			logger.error("ERROR ", ex);
		}
		finally
		{
			try
			{
				dao.closeConnection();
			}
			catch (Exception e)
			{
			}
		}
		logger.info("ScheduledEventIN end");
		return false;
	}

}
