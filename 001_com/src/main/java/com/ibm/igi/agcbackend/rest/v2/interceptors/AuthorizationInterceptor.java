/*
 * Checks every JAX-RS request before it reaches a resource method. Methods marked
 * NoAuthorizatonRequired pass straight through; all others need a non-blank realm header and a
 * Base64-encoded token in the Authorization header. filter validates the token, then
 * checkUserRestAuth matches the token's applications for that realm against the resource class's
 * AuthorizedApplicationsBy list and the method's AuthorizedBy functions, and getCurrentApplication
 * picks the application the call runs under. On success the parsed token is stored as a request
 * attribute and the token, dbUser and clientApplication headers are set; on failure the request is
 * aborted with a 401 SCIM JSON error.
 */
package com.ibm.igi.agcbackend.rest.v2.interceptors;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.ScimError.ScimErrorType;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.rest.v2.annotations.DisableForceChangePwdException;
import com.ibm.scimdefinition.rest.v2.annotations.NoAuthorizatonRequired;

import common.direct.DirectFactory;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXParseException;

public class AuthorizationInterceptor implements ContainerRequestFilter {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n5725-T18\n" + "(C)Copyright Northwind Systems 2014-2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	/**
	 * Injected by the JAX-RS runtime for each request; it gives the matched resource class and
	 * method, whose annotations drive every check here.
	 */
	@Context
	private ResourceInfo resourceInfo;

	/**
	 * The servlet request holds the validated token for later code and supplies the full URL that
	 * getCurrentApplication inspects.
	 */
	@Context
	private HttpServletRequest request;

	@Override
	public void filter(ContainerRequestContext context) throws IOException {

		// Methods marked NoAuthorizatonRequired return before the realm check, so they need
		// neither a realm nor a token.
		if (resourceInfo.getResourceMethod().isAnnotationPresent(NoAuthorizatonRequired.class)) {
			return;
		}

		String realm = context.getHeaderString("realm");
		// A missing or whitespace-only realm skips token handling altogether and aborts with
		// INVALID_VALUE in the else branch.
		if (realm != null && !realm.trim().isEmpty()) {
			try {
				String encondeAuth = context.getHeaderString("Authorization");
				// Splits the header on the scheme pattern, takes the second piece and
				// Base64-decodes it into the token text. A missing header, a header that does not
				// split or bad Base64 all throw here and reach the last catch.
				String token = new String(Base64.getDecoder().decode(encondeAuth.split("[BbEeAaRrEeRr] ")[1]));
				// The database user is resolved from the realm first, because checkToken validates
				// the token against it.
				String dbUser = Global.getDBUser(realm);
				// Set as a header before validation, so it is present even when a later check
				// aborts the request.
				context.getHeaders().putSingle("token", token);
				// check token
				ReadToken readToken = AuthInterceptor.checkToken(token, dbUser);
				// A token that demands a password change blocks every method except those marked
				// DisableForceChangePwdException.
				if (readToken.mustChangePwd() &&
					!resourceInfo.getResourceMethod().isAnnotationPresent(DisableForceChangePwdException.class)) {
					throw new ScimException(Status.UNAUTHORIZED, ScimErrorType.INTERNAL_ERROR,
							"Force Change Password: in order to change password invoke \"Change Password\" REST API.");
				}
				if (!checkUserRestAuth(readToken, realm)) {
					throw new ScimException(Status.UNAUTHORIZED, ScimErrorType.INTERNAL_ERROR, "User is not authorized to operate with this rest api.");
				}
				// calculate current application (api application can override token application)
				String currentAppl = getCurrentApplication(readToken);

				if (currentAppl == null) {
					throw new ScimException(Status.UNAUTHORIZED, ScimErrorType.INTERNAL_ERROR, "Unable to calculate the current application.");
				}

				// keep the read token in the request
				request.setAttribute("readToken", readToken);
				// - and add helpers headers parameter read from token (accessible by all interceptors)
				context.getHeaders().putSingle("dbUser", dbUser);
				context.getHeaders().putSingle("clientApplication", currentAppl);

			} catch (BackendException e) {
				// The BackendException is wrapped only to reuse its scimType and detail; the
				// status is always forced to 401.
				ScimException ex = new ScimException(e);
				context.abortWith(Response
						.status(Status.UNAUTHORIZED).type("application/scim+json").entity(new ScimError(Status.UNAUTHORIZED,
								ex.getError().getScimType(), ex.getError().getDetail()))
						.build());
			} catch (SAXParseException e) {
				// A token whose XML cannot be parsed is reported as malformed.
				context.abortWith(Response
						.status(Status.UNAUTHORIZED).type("application/scim+json").entity(new ScimError(Status.UNAUTHORIZED, ScimErrorType.INTERNAL_ERROR, "Token malformed"))
						.build());
			} catch (ScimException e) {
				context.abortWith(Response.status(Status.UNAUTHORIZED).type("application/scim+json").entity(e.getError()).build());
			} catch (Exception e) {
				// Anything else ends here, including a missing Authorization header, bad Base64 or
				// a non-numeric user id in the token.
				context.abortWith(Response.status(Status.UNAUTHORIZED).type("application/scim+json")
						.entity(new ScimError(Status.UNAUTHORIZED, ScimErrorType.INTERNAL_ERROR, "Bearer Authentication malformed.")).build());
			}
		} else {
			ScimException exception = new ScimException(Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Attribute \"realm\" is required.");
			context.abortWith(Response.status(exception.getError().getStatus()).type("application/scim+json").entity(exception.getError()).build());
		}
	}

	/**
	 * Returns whether the user may call the matched method. Without an AuthorizedApplicationsBy
	 * list on the class, only the method's functions are checked. Otherwise the token must grant
	 * at least one listed application in this realm: a class listing A, with a token granting only
	 * B there, gives false without any database lookup.
	 */
	@SuppressWarnings("unchecked")
	private boolean checkUserRestAuth(ReadToken readToken, String realm) throws BackendException {
		boolean result = true;
		Class<?> clazz = resourceInfo.getResourceClass();
		Method method = resourceInfo.getResourceMethod();
		AuthorizedBy auths = null;
		if (method.isAnnotationPresent(AuthorizedBy.class)) {
			auths = method.getDeclaredAnnotation(AuthorizedBy.class);
		}
		ArrayList<String> restApplAuth = null;
		if (clazz.isAnnotationPresent(AuthorizedApplicationsBy.class)) {
			IdeasApplications[] appls = clazz.getDeclaredAnnotation(AuthorizedApplicationsBy.class).applications();
			restApplAuth = (ArrayList<String>) Arrays.asList(appls).stream().map(appl -> appl.getName()).collect(Collectors.toList());
		}

		if (restApplAuth == null || restApplAuth.isEmpty()) {
			return checkUserFunctionality(readToken, auths);
		} else {
			// Check if token keeps privileges configured in Rest API Auth
			List<String> tokenApplsAuth = getApplicationForRealm(readToken, realm);
			if (tokenApplsAuth != null && !tokenApplsAuth.isEmpty()) {
				// Keeps only applications named both by the class and by the token for this realm.
				List<String> applsAuth = (List<String>) CollectionUtils.intersection(restApplAuth, tokenApplsAuth);
				if (applsAuth != null && !applsAuth.isEmpty()) {
					result = checkUserFunctionality(readToken, auths);
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		return result;
	}

	/**
	 * Reads the token's first Applications element and collects the upper-cased name of each
	 * Application element that has a child whose name equals the realm, ignoring case.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getApplicationForRealm(ReadToken readToken, String currentRealm) {
		List<String> realmAppls = new ArrayList<String>();
		GenericElement secEntity = readToken.getSecEntity();
		GenericElement applicationsNode = secEntity.getElementByNodeName("Applications")[0];
		for (GenericElement appl : applicationsNode.getElementByNodeName("Application")) {
			for (GenericElement realm : appl.getAllElement()) {
				SimpleElement se = (SimpleElement) realm;
				if (se.getName().equalsIgnoreCase(currentRealm)) {
					realmAppls.add(StringUtils.upperCase(((SimpleElement) appl).getName()));
				}
			}
		}
		return realmAppls;
	}

	/**
	 * Takes the user id from the first User element's value and the realm from the first Realm
	 * element's name, both from the token rather than the header, and resolves that realm's
	 * database user. With no AuthorizedBy, no usable entries or the single entry "*", it returns
	 * true. Otherwise the user EJB checks the expanded permission list over a new DAO connection.
	 */
	@SuppressWarnings("unchecked")
	private boolean checkUserFunctionality(ReadToken readToken, AuthorizedBy auths) throws BackendException {
		GenericElement secEntity = readToken.getSecEntity();
		GenericElement[] gEs = secEntity.getElementByNodeName("User");
		SimpleElement se = (SimpleElement) gEs[0];
		String userId = se.getValue();
		GenericElement[] realms = secEntity.getElementByNodeName("Realm");
		SimpleElement realm = (SimpleElement) realms[0];
		String loggedRealm = realm.getName();
		String dbUser = Global.getDBUser(loggedRealm);
		if (auths != null) {
			ArrayList<String> permissions = getAuthFromAnnotation(auths);
			if (permissions != null && !permissions.isEmpty() && !(permissions.size() == 1 && permissions.contains("*"))) {
				UserDAO dao = new UserDAO(null);
				dao.setConnection(false, dbUser, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
				try {
					IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
					// A user id that is not a number throws NumberFormatException, which filter
					// reports as malformed authentication.
					return userDirect.checkUserEntitlement(Long.parseLong(userId), permissions, dao);
				} finally {
					// The connection is closed whether or not checkUserEntitlement returns normally.
					dao.closeConnection();
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Candidates are the token's applications that the resource class allows, or all known
	 * applications when the class has no such list. The URL then picks one: a URL containing /arm/
	 * with ACCESSREQUESTS among the candidates returns ACCESSREQUESTS. If the path names no
	 * candidate, the first element of the intersection is returned; with no candidates,
	 * AuthorizationException 408 is thrown.
	 */
	@SuppressWarnings("unchecked")
	private String getCurrentApplication(ReadToken readToken) throws BackendException {
		Class<?> clazz = resourceInfo.getResourceClass();
		ArrayList<String> restApplAuth = null;
		if (clazz.isAnnotationPresent(AuthorizedApplicationsBy.class)) {
			IdeasApplications[] appls = clazz.getDeclaredAnnotation(AuthorizedApplicationsBy.class).applications();
			restApplAuth = (ArrayList<String>) Arrays.asList(appls).stream().map(appl -> appl.getName()).collect(Collectors.toList());
		}
		ArrayList<String> tokenApplAuth = getTokenApplications(readToken);
		ArrayList<String> ideasApplicationApp = getIdeasApplications();

		List<String> currentApps = null;
		if (restApplAuth != null) {
			currentApps = (List<String>) CollectionUtils.intersection(restApplAuth, tokenApplAuth);
		} else {
			currentApps = (List<String>) CollectionUtils.intersection(ideasApplicationApp, tokenApplAuth);
		}
		String applicationName = null;
		String path = request.getRequestURL().toString();
		// Checked in this order, so a URL containing both /agc/ and /arm/ resolves to
		// ACCESSGOVERNANCECORE.
		if (path.contains("/agc/")) {
			applicationName = IdeasApplications.ACCESSGOVERNANCECORE.getName();
		} else if (path.contains("/arm/")) {
			applicationName = IdeasApplications.ACCESSREQUESTS.getName();
		} else if (path.contains("/ac/")) {
			applicationName = IdeasApplications.ACCESSCERTIFIER.getName();
		} else if (path.contains("/arc/")) {
			applicationName = IdeasApplications.ACCESSRISKCONTROLS.getName();
		}

		if (currentApps != null && applicationName != null
			&& currentApps.contains(applicationName)) {
			return applicationName;
		} else if (currentApps != null && currentApps.size() > 0) {
			return currentApps.get(0);
		} else {
			throw new AuthorizationException(408);
		}
	}

	/**
	 * Names of every IdeasApplications constant, used as the candidate pool when the resource
	 * class has no application restriction.
	 */
	private ArrayList<String> getIdeasApplications() {

		ArrayList<String> result = new ArrayList<String>();
		Arrays.asList(IdeasApplications.values()).stream().forEach(app -> result.add(app.getName()));

		return result;
	}

	/**
	 * Unlike getApplicationForRealm, this returns the upper-cased name of every Application
	 * element in the token, regardless of realm.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> getTokenApplications(ReadToken readToken) {
		List<String> apps = new ArrayList<String>();
		GenericElement secEntity = readToken.getSecEntity();
		GenericElement applicationsNode = secEntity.getElementByNodeName("Applications")[0];
		for (GenericElement appl : applicationsNode.getElementByNodeName("Application")) {
			apps.add(StringUtils.upperCase(((SimpleElement) appl).getName()));
		}
		return (ArrayList<String>) apps;
	}

	private ArrayList<String> getAuthFromAnnotation(AuthorizedBy authBy) {
		ArrayList<String> auth = new ArrayList<String>();
		if (authBy != null) {
			String[] authList = authBy.auths();
			if (authList != null) {
				for (String funct : authList) {
					// the part before "/" must not be empty
					int pos = funct.indexOf("/");
					if (pos >= 1) {
						// the name is the substring of funct after the first "/" (ex. AGC/NAME -> NAME)
						String name = funct.substring(pos + 1);
						// adding calculated permission name to auth array
						auth.add(name);
						if (name.startsWith("FIND")) {
							String name_modify = "MODIFY" + name.substring(4);
							auth.add(name_modify);
							String name_execute = "EXECUTE" + name.substring(4);
							auth.add(name_execute);
						} else if (name.startsWith("MODIFY")) {
							String name_execute = "EXECUTE" + name.substring(6);
							auth.add(name_execute);
						}
					}
				}
			}
		}
		return auth;
	}
}
