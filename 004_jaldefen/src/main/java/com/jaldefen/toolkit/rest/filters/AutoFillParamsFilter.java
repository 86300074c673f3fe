package com.jaldefen.toolkit.rest.filters;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.xml.sax.SAXException;

import common.errorhandling.ErrorTable;

/**
 * Interceptor of the REST services whose methods end with (token, ClientInfo): checks the token
 * for the ClientInfo's realm and fills in the rest of the ClientInfo from it (database user,
 * last-modified-by user, current application, organizational unit).
 */
public class AutoFillParamsFilter {

	@AroundInvoke
	public Object fillParams(InvocationContext ctx) throws Exception {
		Object[] params = ctx.getParameters();
		// Only methods whose last parameter is a ClientInfo are filled. The parameter before it is
		// then cast to the token String.
		if (params == null || params.length < 2 || !(params[params.length - 1] instanceof ClientInfo))
			return ctx.proceed();
		String token = (String) params[params.length - 2];
		ClientInfo clientInfo = (ClientInfo) params[params.length - 1];
		// A database user already set on the ClientInfo wins over the realm's.
		String dbUser = clientInfo.getDbUser() != null ? clientInfo.getDbUser() : Global.getDBUser(clientInfo.getRealm());
		ReadToken readToken;
		try {
			readToken = AuthInterceptor.checkToken(token, dbUser);
		} catch (SAXException e) {
			// A token that cannot be parsed is reported as INVALID_TOKEN, like any other bad
			// token.
			throw new AuthorizationException(ErrorTable.INVALID_TOKEN);
		}
		// As in AuthInterceptor, a user works on the realm he logged in to or on one that the token
		// lists for its application.
		if (!readToken.isContextAdmin() && !Global.getDBUser(readToken.getSecEntityName("Realm")).equals(dbUser)
				&& readToken.getOUVis(clientInfo.getRealm()) == null)
			throw new AuthorizationException(ErrorTable.REALM_UNAUTHORIZED);
		// Filled only after the realm check, so a refused call leaves the ClientInfo as it came.
		clientInfo.setDbUser(dbUser);
		clientInfo.setLastModUser(readToken.getLastModUser());
		// An application the ClientInfo already names is kept. An unknown token application falls
		// back to ACCESSGOVERNANCECORE.
		if (clientInfo.getClientApplication() == null) {
			IdeasApplications application = IdeasApplications.get(readToken.getCurrentApplication());
			clientInfo.setClientApplication(application != null ? application : IdeasApplications.ACCESSGOVERNANCECORE);
		}
		// The current OU and the admin flag are always overwritten from the token, whatever the
		// caller sent.
		clientInfo.setCurrentOU(readToken.getCurrentOU());
		clientInfo.setAdmin(readToken.isContextAdmin());
		if (clientInfo.getLocale() == null)
			clientInfo.setLocale(IdeasLanguage.UNUSED);
		return ctx.proceed();
	}
}
