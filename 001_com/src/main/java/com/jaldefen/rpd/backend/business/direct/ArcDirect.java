package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Logger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.AbstractDirect;

/**
 * Base for this module's direct classes that ties logging, the converter, the application name and
 * key, and new connections to ACCESSRISKCONTROLS. openDAO returns an open SQLH that the caller
 * must close; the two overloads differ only in identifying the connection by a database user or by
 * a ClientInfo. writeToAccount writes an audit record on its own committed connection unless the
 * realm setting turns accounting off, and it does not rethrow a failure from that write.
 */
public abstract class ArcDirect extends AbstractDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n5725-T18\n"+
	"(C)Copyright Northwind Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	public ILogger getLogger(String dbUser) {
		return Log.getLog(dbUser, IdeasApplications.ACCESSRISKCONTROLS);
	}

	protected ABConverter getConverter() {
		return new RPDConverterImpl();
	}

	public String getApplication() {
		return IdeasApplications.ACCESSRISKCONTROLS.getName();
	}
	
	public String getApplicationKey() {
		return IdeasApplications.ACCESSRISKCONTROLS.getAcronym();
	}

	/**
	 * The commit flag and identity go straight to SQLH.setConnection; closing the returned DAO is
	 * the caller's job.
	 */
	public DAO openDAO(boolean commit, String dbUser, String lastModUser, String cod_oper, ILogger logger) throws BackendException {
		SQLH sql = new SQLH(logger);
		sql.setConnection(commit, dbUser, lastModUser, cod_oper,
				IdeasApplications.ACCESSRISKCONTROLS.getName());
		return sql;
	}

	public DAO openDAO(boolean commit, ClientInfo clientInfo, String lastModUser, String cod_oper, ILogger logger) throws BackendException {
		SQLH sql = new SQLH(logger);
		sql.setConnection(commit, clientInfo, lastModUser, cod_oper,
				IdeasApplications.ACCESSRISKCONTROLS.getName());
		return sql;
	}

	protected void writeToAccount(int evento, String cosa, String achi, String chi, String cod_oper, String dbUser) {
	ILogger logger = getLogger(dbUser);	
		try {
			// Falls back to the BACKEND logger so the error paths below always have somewhere to
			// log.
			if(logger==null){
				logger = Logger.getImpl("BACKEND");
			}
			// accounting is skipped when the realm's repeat setting is below 1
			String remap=RealmSetting.getRealmPropertyValue(
					"SCHEDULER_ACCOUNTING_REPEAT", dbUser);
			// The setting must parse as an integer: "0" returns here, "3" goes on to write. A
			// non-numeric or null value throws NumberFormatException, which the catch below,
			// limited to BackendException, does not handle.
			int i = Integer.parseInt(remap);
			if (i < 1)
				return;
		} catch (BackendException ex) {
			logger.error("EJB Audit", ex);
			return;
		}
		SQLH sql = new SQLH(getLogger(dbUser));
		try {
			// A separate connection with no last-mod user or operation code, so the audit row is
			// independent of any caller transaction.
			sql.setConnection(true, dbUser, null, null, getApplication());
			sql.writeToAccount(evento, cosa, achi, chi, cod_oper);
			sql.closeConnection();
		} catch (Exception ex) {
			// Rolls back and logs without rethrowing, so an audit failure never reaches the
			// caller.
			sql.rollback(true);
			logger.error("EJB Audit", ex);
		}
	}

}
