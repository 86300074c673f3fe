/*
 * Base class for the access governance core's direct services. It fixes the logger, the converter,
 * and the application name and key to ACCESSGOVERNANCECORE, and it opens SQLH data access objects
 * for subclasses. Subclasses get a connection from openDAO and pass it to their methods.
 * writeToAccount instead builds its own SQLH on a transactional connection, writes one audit
 * record through it and closes it, so the audit write is not tied to the caller's DAO.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Logger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.AbstractDirect;

public abstract class AGCoreDirect extends AbstractDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Each logger comes from Log for the given operation code under ACCESSGOVERNANCECORE, so
	 * subclasses share the same application tag in their logs.
	 */
	@Override
	public ILogger getLogger(String cod_oper) {
		return Log.getLog(cod_oper, IdeasApplications.ACCESSGOVERNANCECORE);
	}
	
	/**
	 * A new PmConverterImpl is built on each call; no instance is cached.
	 */
	protected ABConverter getConverter() {
		return new PmConverterImpl();
	}
	
	public String getApplication(){
		return IdeasApplications.ACCESSGOVERNANCECORE.getName();
	}
	
    public String getApplicationKey(){
		return IdeasApplications.ACCESSGOVERNANCECORE.getAcronym();
	}
	
	/**
	 * The SQLH is created on the caller's logger and has setConnection applied with this
	 * application's name; nothing here closes it, so closing is left to whoever receives it.
	 */
	public DAO openDAO(boolean transactional, String cod_oper, String hostName, String realm, ILogger ideasLogger) throws BackendException {
		SQLH sqlh = new SQLH(ideasLogger);
		sqlh.setConnection(transactional, cod_oper, hostName, realm, IdeasApplications.ACCESSGOVERNANCECORE.getName());
		return sqlh;
	}

	/**
	 * Same as the other overload, but it identifies the caller with a ClientInfo instead of an
	 * operation code string.
	 */
	public DAO openDAO(boolean transactional, ClientInfo client, String hostName, String realm, ILogger ideasLogger) throws BackendException {
		SQLH sqlh = new SQLH(ideasLogger);
		sqlh.setConnection(transactional, client, hostName, realm, IdeasApplications.ACCESSGOVERNANCECORE.getName());
		return sqlh;
	}

	/**
	 * Writes an audit record, unless accounting is disabled for the realm
	 * (SCHEDULER_ACCOUNTING_REPEAT below 1). Errors are only logged.
	 */
	protected void writeToAccount(int eventId, String cosa, String achi, String chi, String hostName, String realm){
		
		// The realm is passed as the operation code; if that yields no logger, the BACKEND logger
		// is used so that the error paths below have one.
		ILogger logger = getLogger(realm);
		try{
			if(logger==null){
				logger = Logger.getImpl("BACKEND");
			}
			// A repeat count below 1 switches auditing off; for example, 0 returns here before any
			// connection is opened. A BackendException from the lookup is logged and also skips
			// the write.
			int n = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_ACCOUNTING_REPEAT", realm));
			if(n<1) return;
		}catch(BackendException ex){
			logger.error("EJB Audit", ex);
			return;
		}

		SQLH sqlh = new SQLH(Log.getLog(realm, IdeasApplications.ACCESSGOVERNANCECORE));
		try{
			// The connection is transactional and belongs to this new SQLH only, and
			// closeConnection runs right after the write.
			sqlh.setConnection(true, realm, null, null, getApplication());
			sqlh.writeToAccount(eventId, cosa, achi, chi, hostName);
			sqlh.closeConnection();
		}catch(Exception ex){
			// A failure in opening, writing or closing rolls the connection back before logging,
			// and no exception leaves the method.
			sqlh.rollback(true);
			logger.error("EJB Audit", ex);
		}
	}
}
