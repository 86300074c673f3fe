/*
 * Runnable job step that, for one database user, checks whether the process has been asked to stop
 * and then runs the event-out procedure through PMQueries on the supplied DAO.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.procedure.PMQueries;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public final class SynchStoreProc implements Runnable {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private String dbUser;

	private StopProcess stopProcess;

	private DAO sDao;

	public SynchStoreProc(String dbUser, DAO dao, StopProcess stopProcess) {
		super();
		this.dbUser = dbUser;
		this.sDao = dao;
		this.stopProcess=stopProcess;
	}

	@Override
	public void run() {

		PMQueries dao = new PMQueries(Log.getLog(dbUser,
				IdeasApplications.ACCESSGOVERNANCECORE));
		dao.setDAO(sDao);
		try {
			int iter=10000;
			// Checked once before the procedure call; if stopped, the exception it throws is
			// logged below and the procedure is skipped.
			stopProcess.throwExceptionifStopped();
			dao.prcEventOut(iter,-1);
		} catch (Exception ex) {
			// Errors are logged and not rethrown, so run returns normally whether or not the
			// procedure succeeded.
			dao.getLogger().error(ex.getMessage(), ex);
		}
	}

}
