package com.jaldefen.toolkit.business;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.io.Serializable;

import org.xml.sax.SAXException;

import common.errorhandling.ErrorTable;

/**
 * Base of the backend's EJBs. The interceptors fill it before each call: Interceptor the
 * database user of the realm, AuthInterceptor the caller's token and client data.
 */
public abstract class EJB implements IEjb, Serializable {

	private static final long serialVersionUID = 1L;

	/** The caller's token, checked. */
	protected ReadToken readToken;

	/** The database user (schema) of the realm the call works on. */
	protected String dbUser;

	/**
	 * Set by AuthInterceptor on each intercepted call; null before the first.
	 */
	private ClientInfo clientInfo;

	public abstract ILogger getLogger(String dbUser);

	public abstract void init(String dbUser);

	public abstract String getApplicationKey();

	public abstract String getApplication();

	public abstract void setDbUser(String dbUser, String realmName);

	public ReadToken getReadToken() {
		return readToken;
	}

	public void setReadToken(ReadToken readToken) {
		this.readToken = readToken;
	}

	public String getDbUser() {
		return dbUser;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	/**
	 * Checks the token for calls that are not intercepted and keeps it as readToken.
	 */
	protected void checkToken(String token, String dbUser) throws BackendException {
		try {
			// A BackendException from the check passes through unchanged; only a token that is not
			// XML is logged and mapped here.
			readToken = AuthInterceptor.checkToken(token, dbUser);
		} catch (SAXException e) {
			getLogger(dbUser).error("token malformed", e);
			throw new AuthorizationException(ErrorTable.INVALID_TOKEN);
		}
	}

	/**
	 * A new operation code: the application key, "_" and a random number (e.g. PM_4711...).
	 */
	protected String generateCod_Operation() {
		long l = Global.generateRandom().nextLong();
		// For Long.MIN_VALUE the product overflows back to itself, and the number stays negative.
		if (l < 0)
			l = l * -1;
		return getApplicationKey() + "_" + l;
	}

	/**
	 * The caller's own operation code, so that several calls can share one; a new one when it
	 * gives none.
	 */
	protected String generateCod_Operation(String codOper) {
		// A code of spaces only counts as none; a code that is given is returned as it came,
		// untrimmed.
		if (codOper == null || codOper.trim().length() == 0)
			return generateCod_Operation();
		return codOper;
	}
}
