/*
 * Rejects incoming requests unless they carry a valid light token, and otherwise lets them
 * continue untouched. filter reads the user query parameter and the realm and Authorization
 * headers, strips the scheme prefix, URL-decodes the token and splits it at '@' into an expiry
 * time in milliseconds and a signature. It rebuilds the signature from the expiry, the user and
 * the fixed config name "Ideas", compares the two, and then checks the expiry. Each failed check
 * aborts with a 401 SCIM error body, and any exception aborts with a SCIM internal error.
 */
package com.ibm.igi.agcbackend.rest.v2.interceptors;

import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.CryptoUtil;
import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.rest.v2.annotations.LightTokenAuth;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@LightTokenAuth
public class LightTokenAuthInterceptor implements ContainerRequestFilter {

	/**
	 * Index of the expiry milliseconds in the '@'-split token.
	 */
	private static final int EXPIRATION_DATE = 0;

	/**
	 * Index of the signature in the '@'-split token.
	 */
	private static final int SIGNATURE = 1;

	@Context
	private UriInfo uriInfo;

	@Override
	public void filter(ContainerRequestContext context) throws IOException {
		try {

			MultivaluedMap<String, String> headers = context.getHeaders();

			uriInfo.getPathParameters();
			MultivaluedMap<String, String> queryParams = uriInfo.getQueryParameters();

			// Verifica la presenza del parametro di query "USER"
			String userCode = queryParams.getFirst("user");

			// A missing user parameter is rejected before any header is read.
			if (userCode == null) {
				ScimException exception = new ScimException(Response.Status.UNAUTHORIZED, ScimError.ScimErrorType.INVALID_VALUE,
						"Account identifier is required.");
				context.abortWith(
						Response.status(exception.getError().getStatus()).type("application/scim+json").entity(exception.getError()).build());
				return;
			}

			String realm = null;
			String token = null;
			String accountCfgName = "Ideas";

			String userid = "";

			realm = headers.getFirst("realm");
			token = headers.getFirst("Authorization");

			if (token == null || token.trim().isEmpty()) {
				ScimException exception = new ScimException(Response.Status.UNAUTHORIZED, ScimError.ScimErrorType.INVALID_VALUE, "Token is required.");
				context.abortWith(
						Response.status(exception.getError().getStatus()).type("application/scim+json").entity(exception.getError()).build());
				return;
			}

			//Rimuove il prefisso "Bearer " dal token ricevuto
			token = token.split("[BbEeAaRrEeRr] ")[1];

			// Decodifica  dell'url
			token = URLDecoder.decode(token, "UTF8");

			// By now the token has been cut after the first match of one listed letter followed by
			// a space, e.g. "Bearer 1700000000000@abc" splits at "r " into "1700000000000@abc". A
			// header with no such match throws and ends in the catch, so a bad token is reported
			// as an internal error even when the realm is also missing.
			if (realm == null || realm.trim().isEmpty()) {
				ScimException exception = new ScimException(Response.Status.UNAUTHORIZED, ScimError.ScimErrorType.INVALID_VALUE, "Attribute \"realm\" is required.");
				context.abortWith(
						Response.status(exception.getError().getStatus()).type("application/scim+json").entity(exception.getError()).build());
				return;
			}

			// Decodifica del token
			userid = userCode;
			accountCfgName = "Ideas";
			
			// Expected form is "<expiry millis>@<signature>"; a token without '@' makes
			// temp[SIGNATURE] throw.
			String temp[] = token.split("@");

			// A non-numeric expiry throws NumberFormatException, which the outer catch turns into
			// an internal error.
			Date expiration = new Date(Long.parseLong(temp[EXPIRATION_DATE]));
			String signature = temp[SIGNATURE]; 

			// The signed text is the expiry, the user and the config name joined, e.g.
			// 1700000000000, "jdoe" gives "1700000000000jdoeIdeas".
			String expectedSignature = CryptoUtil.signature(expiration.getTime() + userid + accountCfgName);

			// MessageDigest.isEqual compares the whole arrays without stopping at the first
			// differing byte.
			if (MessageDigest.isEqual(expectedSignature.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))) {
				// Controllo scadenza token
				Date currentTime = new Date();
				
				// Checked only after the signature matches; a token whose expiry equals the
				// current millisecond still passes, since after is strict.
				if(currentTime.after(expiration)) { 
					ScimException exception = new ScimException(Response.Status.UNAUTHORIZED, ScimError.ScimErrorType.INVALID_VALUE, "Token expired.");
					context.abortWith(
							Response.status(exception.getError().getStatus()).type("application/scim+json").entity(exception.getError()).build());
					return;
				}
			} else {
				ScimException exception = new ScimException(Response.Status.UNAUTHORIZED, ScimError.ScimErrorType.INVALID_VALUE, "Token malformed.");
				context.abortWith(
						Response.status(exception.getError().getStatus()).type("application/scim+json").entity(exception.getError()).build());
				return;
			}  

		} catch (Exception ex) {
			// Catches every exception, including split, index and parse errors, and reports its
			// message as an internal error.
			ScimInternalException exception = new ScimInternalException(ex.getMessage());
			context.abortWith(
					Response.status(exception.getError().getStatus()).type("application/scim+json").entity(exception.getError()).build());
			return;
		}
	}

	/**
	 * Looks up the account by code under password config "Ideas" in the given realm and returns
	 * {person code, config name}, where either entry stays null when the account lacks it.
	 */
	private String[] loadAccount(String userCode, String realm) throws ScimException {
		Pwdcfg pwdcfg = new Pwdcfg();
		pwdcfg.setName("Ideas");

		Pwdmanagement account = new Pwdmanagement();
		account.setCode(userCode);
		account.setPwdcfg(pwdcfg);

		AccountDAO dao = null;
		try {

			dao = new AccountDAO(null);

			ClientInfo clientInfo = new ClientInfo();
			clientInfo.setRealm(realm);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);

			account = (Pwdmanagement) dao.getCntSQL().cmdHome.checkID(account, true);

			String[] params = new String[2];

			if (account.getPerson() != null)
				params[0] = account.getPerson().getCode();

			if (account.getPwdcfg() != null)
				params[1] = account.getPwdcfg().getName();

			return params;
		} catch (BackendException e) {
			throw new ScimInternalException(e);
		} finally {
			try {
				// Runs whether the lookup succeeded or not; a close failure is also rethrown as an
				// internal error.
				dao.closeConnection();
			} catch (BackendException e) {
				throw new ScimInternalException(e);
			}
		}
	}
}
