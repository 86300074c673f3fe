/*
 * Runs a paged job over person ids. init reads the realm's database user into dbUser and aligns
 * the environment under the "EnvironmentAlignment" lock. Each later getNextPacket call opens its
 * own connection, fetches the next page of person ids ordered by id, and wraps that page in a
 * Packet. The paging and isLastPage fields carry state from one call to the next. getNextPacket
 * relies on init having set dbUser first.
 */
package com.jaldefen.rpd.backend.job.performance;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.performance.ADispatcher;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class SodUserAnalysisDispatcher extends ADispatcher {
	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleVendor\n5725-T18\n(C)Copyright ExampleVendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with ExampleVendor.\n\n";
	protected ILogger logger = Log
			.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);

	@Override
	public void init(List<JobProperty> properties, String realmName) {
		// The DAO is created outside the try block so that the finally block can close its
		// connection whichever step fails.
		CheckRiskDAO crDAO = new CheckRiskDAO(logger);
		try {
			dbUser = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE,
					realmName);
			crDAO.setConnection(true, dbUser, "MicroEngine", "",
					IdeasApplications.ACCESSGOVERNANCECORE);
			crDAO.lock("EnvironmentAlignment");
			crDAO.alignEnvironment(null);
		} catch (BackendException e) {
			logger.error(e);
		} finally {
			try {
				crDAO.closeConnection();
			} catch (BackendException e) {
				logger.error(e);
			}
		}
	}

	@Override
	public void end(List<JobProperty> jobProperties) {
	}

	/**
	 * Each call advances this state by one page before querying, then replaces it with the paging
	 * object that the query returns.
	 */
	Paging paging = new Paging(500);
	/**
	 * Once this is true, every later call returns null without opening a connection.
	 */
	boolean isLastPage = false;

	@Override
	public Packet getNextPacket() {
		if (isLastPage)
			return null;
		PersonDAO sql = new PersonDAO(logger);
		Packet pack = null;
		try {
			sql.setConnection(true, dbUser, "MicroEngine", "",
					IdeasApplications.ACCESSGOVERNANCECORE);
			// The Person acts as a query-by-example criterion that returns only the id column,
			// ordered by id.
			Person p = new Person();
			p.setObjReturn("id");
			p.addOrder("id", 0);
			paging.incrementPage();

			List<?> usersID = sql.getCntSQL().cmdHome.findByCriteria(p, paging);
			// the first element of the result carries the updated paging state
			paging = (Paging) usersID.remove(0);
			isLastPage = paging.isLastPage();

			pack = new Packet((List) usersID);
			// An empty page yields null instead of an empty Packet, which signals that no more
			// work exists.
			if (usersID == null || usersID.size() <= 0)
				pack = null;
		} catch (BackendException e) {
			logger.error(e);
		} finally {
			try {
				sql.closeConnection();
			} catch (BackendException e) {
				logger.error(e);
			}
		}
		return pack;
	}

	@Override
	public int getTotalPacket() {
		// No total is computed up front, and pages are fetched until none remain.
		return 0;
	}

	@Override
	public String getEngineJobClassName() {
		return SoDUserMicroEngine.class.getName();
	}

	@Override
	public List<Packet> getDependencyPackages() {
		return null;
	}

}
