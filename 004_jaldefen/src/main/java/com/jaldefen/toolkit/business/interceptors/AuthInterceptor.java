package com.jaldefen.toolkit.business.interceptors;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.security.token.TokenControl;
import com.jaldefen.toolkit.business.EJB;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import java.util.ArrayList;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.xml.sax.SAXException;

import common.errorhandling.ErrorTable;

/**
 * Second interceptor of the EJBs, whose methods end with (token, realm): the token must be valid
 * (signed by its realm, not expired, no forced password change), a context administrator must
 * administer the realm, the token's current application must be one of the class's
 * AuthorizedApplicationsBy and it must hold one of the method's AuthorizedBy functionalities.
 * Then the bean gets the token and the client data, and the call goes on.
 */
public class AuthInterceptor {

	@AroundInvoke
	public Object checkAuthorization(InvocationContext ctx) throws Exception {
		Object[] params = ctx.getParameters();
		// A method with fewer than two parameters is refused as an invalid token. A non-String in
		// the last two places throws ClassCastException.
		if (params == null || params.length < 2)
			throw new AuthorizationException(ErrorTable.INVALID_TOKEN);
		String token = (String) params[params.length - 2];
		String realm = (String) params[params.length - 1];
		String dbUser = Global.getDBUser(realm);

		ReadToken readToken;
		try {
			// The token is verified against the realm it was issued by; whether it may work on the
			// requested realm is checked below.
			readToken = checkToken(token, dbUser);
		} catch (SAXException e) {
			throw new AuthorizationException(ErrorTable.INVALID_TOKEN);
		}
		// Tested only after the signature check, so the flag comes from a verified token.
		if (readToken.mustChangePwd())
			throw new AuthorizationException(ErrorTable.UNCHANGED_PWD);

		// A context administrator works only on the realms he administers.
		if (readToken.isContextAdmin()) {
			readToken.setIsAdmin(true);
			if (!readToken.containRealmAdm(realm))
				throw new AuthorizationException(ErrorTable.REALM_UNAUTHORIZED);
		} else {
			readToken.setIsAdmin(false);
			// Any other user works on the realm he logged in to or on one that the token lists for
			// its application (a user of the administration realm).
			if (!Global.getDBUser(readToken.getSecEntityName("Realm")).equals(dbUser) && readToken.getOUVis(realm) == null)
				throw new AuthorizationException(ErrorTable.REALM_UNAUTHORIZED);
		}

		AuthorizedApplicationsBy applicationsBy = ctx.getTarget().getClass().getAnnotation(AuthorizedApplicationsBy.class);
		// A class without the annotation admits every application. With it, a token that has no
		// current application is refused.
		if (applicationsBy != null && !isApplicationAuth(applicationsBy.applications(), readToken.getCurrentApplication()))
			throw new AuthorizationException(ErrorTable.APPLICATION_UNAUTHORIZED);

		AuthorizedBy authorizedBy = ctx.getMethod().getAnnotation(AuthorizedBy.class);
		// A method without AuthorizedBy needs no functionality.
		if (authorizedBy != null && !isFunctionalityAuth(authorizedBy.auths(), readToken)) {
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).warn(
					readToken.getSecEntityName("User") + " lacks " + String.join(", ", authorizedBy.auths()));
			throw new AuthorizationException(ErrorTable.FUNCTIONALITY_UNAUTHORIZED);
		}

		if (ctx.getTarget() instanceof EJB) {
			EJB ejb = (EJB) ctx.getTarget();
			ejb.setReadToken(readToken);
			ClientInfo clientInfo = new ClientInfo(realm);
			// The database user already set on the bean is preferred to the one derived from the
			// realm.
			clientInfo.setDbUser(ejb.getDbUser() != null ? ejb.getDbUser() : dbUser);
			clientInfo.setLastModUser(readToken.getLastModUser());
			clientInfo.setClientApplication(IdeasApplications.get(ejb.getApplication()));
			clientInfo.setCurrentOU(readToken.getCurrentOU());
			clientInfo.setAdmin(readToken.isContextAdmin());
			if (clientInfo.getLocale() == null)
				clientInfo.setLocale(IdeasLanguage.UNUSED);
			ejb.setClientInfo(clientInfo);
		}
		// The bean receives the token and the client data only after every check has passed.
		return ctx.proceed();
	}

	/**
	 * Reads the token and checks it with the TokenControl of the realm that issued it: signature
	 * and time-out. The forced password change is left to the caller.
	 *
	 * @param dbUser the database user of the realm the call works on
	 * @throws SAXException when the token is not XML
	 */
	public static ReadToken checkToken(String token, String dbUser) throws BackendException, SAXException {
		if (token == null)
			throw new AuthorizationException(ErrorTable.INVALID_TOKEN);
		ReadToken readToken = new ReadToken(token, false, Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		// The realm is read from the token's own content before the signature is checked, and only
		// picks the TokenControl that then verifies it.
		String loggedDBUser = Global.getDBUser(readToken.getSecEntityName("Realm"));
		// The time-out is checked before the signature.
		if (!readToken.verifyTimeOut(false))
			throw new AuthorizationException(ErrorTable.EXPIRED_TOKEN);
		TokenControl tC = (TokenControl) Global.getRealmElement("TokenControl", loggedDBUser);
		if (tC == null)
			throw new AuthorizationException(ErrorTable.INVALID_TOKEN);
		try {
			tC.verifyXML(token);
		} catch (Exception ex) {
			// Only these two messages, compared ignoring case, get their own codes. Any other
			// failure is logged and reported as an invalid token.
			if ("Invalid sign".equalsIgnoreCase(ex.getMessage()))
				throw new AuthorizationException(ErrorTable.FAILED_SIGN_VERIFY);
			if ("Invalid X509 certificate".equalsIgnoreCase(ex.getMessage()))
				throw new AuthorizationException(ErrorTable.FAILED_X509_VERIFY);
			Log.getLog(loggedDBUser, IdeasApplications.ACCESSGOVERNANCECORE).error("verify token", ex);
			throw new AuthorizationException(ErrorTable.INVALID_TOKEN);
		}
		return readToken;
	}

	private static boolean isApplicationAuth(IdeasApplications[] applications, String currentApplication) {
		if (currentApplication == null)
			return false;
		for (IdeasApplications application : applications) {
			if (application.getName().equalsIgnoreCase(currentApplication))
				return true;
		}
		return false;
	}

	/**
	 * True when the token holds one of the "TYPE/NAME" functionalities, or when none is named.
	 */
	private static boolean isFunctionalityAuth(String[] auths, ReadToken readToken) {
		boolean checked = false;
		for (String funct : auths) {
			int pos = funct.indexOf("/");
			// An entry without "/", or with "/" first, is skipped. When every entry is skipped,
			// access is granted.
			if (pos < 1)
				continue;
			checked = true;
			String type = funct.substring(0, pos);
			String name = funct.substring(pos + 1);
			ArrayList<String> names = new ArrayList<String>();
			names.add(name);
			// A higher right covers a lower one: "T/FIND_ROLE" also accepts MODIFY_ROLE and
			// EXECUTE_ROLE, and "T/MODIFY_ROLE" also accepts EXECUTE_ROLE.
			if (name.startsWith("FIND")) {
				names.add("MODIFY" + name.substring(4));
				names.add("EXECUTE" + name.substring(4));
			} else if (name.startsWith("MODIFY")) {
				names.add("EXECUTE" + name.substring(6));
			}
			// One entry held by the token is enough.
			if (readToken.containFunctionality(type, names))
				return true;
		}
		return !checked;
	}
}
