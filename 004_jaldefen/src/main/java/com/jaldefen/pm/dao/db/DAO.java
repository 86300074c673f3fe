package com.jaldefen.pm.dao.db;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.sql.Clob;
import java.sql.SQLException;
import javax.sql.rowset.serial.SerialClob;

import common.errorhandling.ErrorTable;

/**
 * Base of every DAO: one unit of work on a realm's database user (schema), held in cntSQL. The
 * Hibernate session of the application (CmdHome, SHiberConf) gives both the mapped beans and,
 * through cntSQL, the JDBC connection of the same transaction.
 * <p>
 * setConnection opens it: with tx true the work is committed by closeConnection, with tx false it
 * is rolled back. DAOs joined with setDAO share the unit of work of the first.
 */
public class DAO {

	protected ILogger logger;
	protected CntSQL cntSQL = null;
	protected ABConverter converter = null;
	protected ClientInfo clientInfo = null;

	public DAO(ILogger logger) {
		this.logger = logger;
	}

	public ILogger getLogger() {
		return logger;
	}

	public CntSQL getCntSQL() {
		return cntSQL;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public void setCntSQL(CntSQL cntSQL) {
		this.cntSQL = cntSQL;
	}

	public void setConnection(boolean tx, String dbUser) throws BackendException {
		setConnection(tx, dbUser, null, null);
	}

	public void setConnection(boolean tx, String dbUser, String lastModUser) throws BackendException {
		setConnection(tx, dbUser, lastModUser, null);
	}

	/**
	 * For the application ACCESSGOVERNANCECORE.
	 */
	public void setConnection(boolean tx, String dbUser, String lastModUser, String codOper) throws BackendException {
		setConnection(tx, dbUser, lastModUser, codOper, (String) null);
	}

	public void setConnection(boolean tx, String dbUser, String lastModUser, String codOper, IdeasApplications appl) throws BackendException {
		setConnection(tx, dbUser, lastModUser, codOper, appl == null ? null : appl.getName());
	}

	public void setConnection(boolean tx, String dbUser, String lastModUser, String codOper, String appl) throws BackendException {
		ClientInfo ci = new ClientInfo();
		ci.setDbUser(dbUser);
		ci.setClientApplication(IdeasApplications.get(appl));
		try {
			ci.setRealm(Global.getRealmName(dbUser));
		} catch (BackendException e) {
			// a database user that no realm names (a test or service schema) has no realm name
		}
		openConnection(tx, ci, dbUser, lastModUser, codOper, appl);
	}

	public void setConnection(boolean tx, ClientInfo clientInfo, String lastModUser, String codOper, IdeasApplications appl) throws BackendException {
		setConnection(tx, clientInfo, lastModUser, codOper, appl == null ? null : appl.getName());
	}

	/**
	 * The database user is the ClientInfo's, or else the one of its realm.
	 */
	public void setConnection(boolean tx, ClientInfo clientInfo, String lastModUser, String codOper, String appl) throws BackendException {
		String dbUser = clientInfo.getDbUser();
		// getDBUser throws REALM_NOT_FOUND for an unknown or null realm.
		if (dbUser == null)
			dbUser = Global.getDBUser(clientInfo.getRealm());
		openConnection(tx, clientInfo, dbUser, lastModUser, codOper, appl);
	}

	private void openConnection(boolean tx, ClientInfo ci, String dbUser, String lastModUser, String codOper, String appl) throws BackendException {
		if (appl == null)
			appl = IdeasApplications.ACCESSGOVERNANCECORE.getName();
		// Values already on the ClientInfo win; the arguments only fill what is still null.
		if (ci.getLastModUser() == null)
			ci.setLastModUser(lastModUser);
		if (ci.getCodeOperation() == null)
			ci.setCodeOperation(codOper);
		if (ci.getClientApplication() == null)
			ci.setClientApplication(IdeasApplications.get(appl));
		clientInfo = ci;
		// A DAO made without a logger takes the one of the database user and application, and
		// keeps it for later connections.
		if (logger == null)
			logger = Log.getLog(dbUser, IdeasApplications.get(appl));
		cntSQL = new CntSQL();
		cntSQL.dbUser = dbUser;
		// cntSQL takes the arguments, not the ClientInfo's values; the two differ when the
		// ClientInfo already had its own.
		cntSQL.lastModUser = lastModUser;
		cntSQL.cod_operation = codOper;
		// The field named rollback holds tx; CntSQL.close hands it to closeTransaction.
		cntSQL.rollback = tx;
		cntSQL.cmdHome = new CmdHome(appl, logger);
		cntSQL.cmdHome.openTransaction(dbUser);
		// Without a session the transaction did not open. cntSQL is cleared so that
		// closeConnection and rollback find nothing to end.
		if (cntSQL.cmdHome.getSession() == null) {
			cntSQL = null;
			if (logger != null)
				logger.error("No database session for " + appl + " on " + dbUser);
			throw new DBMSException(ErrorTable.DB_CONNECTION_UNAVAILABLE);
		}
		// setCodOperation also runs after commit and rollback(false), so it is called at the start
		// of every transaction.
		setCodOperation(codOper);
	}

	/**
	 * The operation code of the work done from now on.
	 */
	public void setCodOperation(String cod_oper) {
		// This needs an open unit of work; with cntSQL null it throws NullPointerException.
		cntSQL.cod_operation = cod_oper;
	}

	/**
	 * Joins the unit of work of dao: both then read and write in the same transaction (and a DAO made
	 * without a logger logs to dao's).
	 */
	public void setDAO(DAO dao) {
		// The same CntSQL object is shared: a commit or closeConnection through either DAO ends
		// the work for both. Only the closing DAO clears its own reference.
		this.cntSQL = dao.cntSQL;
		this.clientInfo = dao.clientInfo;
		if (logger == null)
			logger = dao.logger;
	}

	/**
	 * Commits the work so far and goes on in a new transaction with the same operation code.
	 */
	public void commit() throws DBMSException {
		try {
			cntSQL.commit();
		} catch (Exception e) {
			if (logger != null)
				logger.error(e.toString(), e);
			// The cause is only logged; callers always get DB_CONNECTION.
			throw new DBMSException(ErrorTable.DB_CONNECTION);
		}
		setCodOperation(cntSQL.cod_operation);
	}

	public void rollBack() {
		// Both spellings close the session after the rollback.
		rollback(true);
	}

	public void rollback() {
		rollback(true);
	}

	/**
	 * Undoes the work so far; with closeConn false a new transaction follows with the same
	 * operation code. Errors are only logged.
	 */
	public void rollback(boolean closeConn) {
		// When no unit of work is open there is nothing to undo, and no exception is thrown.
		if (cntSQL == null)
			return;
		try {
			cntSQL.rollback(closeConn);
			if (!closeConn)
				setCodOperation(cntSQL.cod_operation);
		} catch (Exception e) {
			if (logger != null)
				logger.error(e.toString(), e);
		}
	}

	/**
	 * Ends the unit of work: committed when it was opened with tx true, else rolled back.
	 */
	public void closeConnection() throws BackendException {
		if (cntSQL == null)
			return;
		try {
			cntSQL.close();
		} catch (Exception e) {
			if (logger != null)
				logger.error(e.toString(), e);
			throw new DBMSException(ErrorTable.DB_CONNECTION);
		} finally {
			// cntSQL is cleared even when close fails, so a second call does nothing and the DAO
			// needs setConnection again.
			cntSQL = null;
		}
	}

	/**
	 * The stored bean that ab stands for (by key, else by its values), converted back by
	 * converter; with atLeastOne a bean that is not stored is an error.
	 */
	public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, ABConverter converter) throws BackendException {
		Bean b = converter.AB2HB(ab);
		// The lookup uses the unit of work's session, so it runs inside the current transaction.
		b = cntSQL.cmdHome.checkID(b, atLeastOne);
		return converter.HB2AB(b);
	}

	/**
	 * Wraps a text as the Clob that a bean keeps in a serializable property.
	 */
	public Object convertStr2Clob(String str) {
		try {
			// null stays null; the characters are copied into the SerialClob.
			return str == null ? null : new SerialClob(str.toCharArray());
		} catch (SQLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String convertClob2Str(Object clob) {
		// A String comes back as it is, so the property may hold either text or a Clob.
		if (clob == null || clob instanceof String)
			return (String) clob;
		try {
			Clob c = (Clob) clob;
			// Clob positions start at 1, so this reads the text from its first character.
			return c.getSubString(1, (int) c.length());
		} catch (SQLException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
