/*
 * Data-access class built on SQLH; each instance passes its logger to the superclass and, as it is
 * constructed, looks up a job interface through DirectFactory.
 */
package com.jaldefen.profilemanager.backend.dao.scope;

import com.jaldefen.job.common.interfaces.IJobDirect;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;

import common.direct.DirectFactory;

public class ScopeDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n"
			+ "(C)Copyright Northwind Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";

	/**
	 * Runs during every construction, before the constructor body; a lookup result that is not an
	 * IJobDirect fails the cast and aborts construction.
	 */
	private IJobDirect jobDirect = (IJobDirect) DirectFactory
			.getDirectInterface("job.JobEJB");

	public ScopeDAO(ILogger logger) {
		super(logger);
	}

}
