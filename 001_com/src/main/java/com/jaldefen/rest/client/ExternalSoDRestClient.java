/*
 * Client for an external risk service over JAX-RS. Each public method checks its arguments, builds
 * a path under the base URL and sends a JSON GET or POST through the single Client made in the
 * constructor. It returns the parsed body only on HTTP 200. Any other status becomes an exception
 * in throwException(int, String); that exception, and any other failure in the try block, then
 * passes through throwException(Exception), which rethrows mapped errors and maps connection
 * problems to codes. Each response is closed in a finally block.
 */
package com.jaldefen.rest.client;

import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Logger;
import com.jaldefen.rpd.common.external.bean.EntitlementDetail;
import com.jaldefen.rpd.common.external.bean.RiskDetail;
import com.jaldefen.rpd.common.external.bean.RiskPrevision;
import com.jaldefen.rpd.common.external.bean.rest.EntitlementRisk;
import com.jaldefen.rpd.common.external.bean.rest.UserRisk;
import com.jaldefen.rpd.common.interfaces.external.IExternalSoD;
import com.jaldefen.rpd.common.interfaces.external.NotImplementedException;
import com.jaldefen.toolkit.common.HTTPRestException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

public class ExternalSoDRestClient implements IExternalSoD {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + "5725-T18\n" + "(C)Copyright Examplesoft 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * These are the error codes the service may send as the body of a 500 response;
	 * throwException(int, String) compares the whole body against them.
	 */
	private static final String UNEXPECTED_ERROR = "UNEXPECTED_ERROR";
	private static final String SAPGRC_UNREACHABLE = "SAPGRC_UNREACHABLE";
	private static final String SAPGRC_ERROR = "SAPGRC_ERROR";
	private static final String JSON_PARSE_ERROR = "JSON_PARSE_ERROR";
	
	private static final long serialVersionUID = 1L;
	private ILogger log;

	private Client client;
	private String url;

	public ExternalSoDRestClient(String url, ILogger log) {
		if (log == null) {
			this.log = Logger.getImpl(ExternalSoDRestClient.class);
		} else {
			this.log = log;
		}
		// Create client object, typically done once to avoid overhead
		client = ClientBuilder.newClient();

		if (url.charAt(url.length() - 1) == '/') {
			this.url = url;
		} else {
			this.url = url + "/";
		}
	}

	/**
	 * Posts the add and remove lists as a UserRisk body to user/{userid}/full and reads one
	 * RiskPrevision. The lists are sent as given, null included; only userid is validated.
	 */
	@Override
	public RiskPrevision checkExternalUserRiskFull(String userid, List<EntitlementDetail> listEntitlements2Add, List<EntitlementDetail> listEntitlements2Rem) throws NotImplementedException, HTTPRestException, IllegalArgumentException {

		if (isEmpty(userid)) {
			log.error("IllegalArgumentException for param userid");
			throw new IllegalArgumentException();
		}

		Response response = null;

		try {
			// URLEncoder does form encoding and writes spaces as '+', so the replace turns them
			// into %20 for a path segment, e.g. "j doe" becomes j%20doe. A '/' in the id is
			// encoded as well.
			WebTarget webTarget = client.target(this.url).path("user/" + URLEncoder.encode(userid, "UTF-8").replace("+", "%20")+"/full");

			UserRisk userRisk = new UserRisk();
			userRisk.setListEntitlements2Add(listEntitlements2Add);
			userRisk.setListEntitlements2Rem(listEntitlements2Rem);

			response = webTarget.request("application/json").post(Entity.json(userRisk));

			// Only 200 counts as success. Any other status, including 201 or 204, goes to the
			// status mapper with the body read as text.
			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				return response.readEntity(RiskPrevision.class);
			}
			throwException(response.getStatus(), response.readEntity(String.class));
		} catch (Exception e) {
			throwException(e);
		} finally {
			// Closing in finally releases the response on every path, including the 200 path that
			// returns from inside the try block.
			if (response != null) {
				response.close();
			}
		}
		// This line is never reached at run time, because both throwException overloads throw in
		// every branch. Java still requires a return because it cannot see that.
		return null;
	}

	
	/**
	 * Same as the full check, but it posts to user/{userid} without the /full suffix and reads a
	 * list of RiskDetail.
	 */
	@Override
	public List<RiskDetail> checkExternalUserRisk(String userid, List<EntitlementDetail> listEntitlements2Add, List<EntitlementDetail> listEntitlements2Rem) throws NotImplementedException, HTTPRestException, IllegalArgumentException {

		if (isEmpty(userid)) {
			log.error("IllegalArgumentException for param userid");
			throw new IllegalArgumentException();
		}

		Response response = null;

		try {
			WebTarget webTarget = client.target(this.url).path("user/" + URLEncoder.encode(userid, "UTF-8").replace("+", "%20"));

			UserRisk userRisk = new UserRisk();
			userRisk.setListEntitlements2Add(listEntitlements2Add);
			userRisk.setListEntitlements2Rem(listEntitlements2Rem);

			response = webTarget.request("application/json").post(Entity.json(userRisk));

			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				return response.readEntity(new GenericType<List<RiskDetail>>() {
				});
			}
			throwException(response.getStatus(), response.readEntity(String.class));
		} catch (Exception e) {
			throwException(e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return null;
	}

	/**
	 * Sends a GET to user/{userid} with no body, using the same validation and error mapping as
	 * the POST variant.
	 */
	@Override
	public List<RiskDetail> checkExternalUserRisk(String userid) throws NotImplementedException, HTTPRestException, IllegalArgumentException {

		if (isEmpty(userid)) {
			log.error("IllegalArgumentException for param userid");
			throw new IllegalArgumentException();
		}

		Response response = null;

		try {
			WebTarget webTarget = client.target(this.url).path("user/" + URLEncoder.encode(userid, "UTF-8").replace("+", "%20"));

			response = webTarget.request("application/json").get();

			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				return response.readEntity(new GenericType<List<RiskDetail>>() {
				});
			}
			throwException(response.getStatus(), response.readEntity(String.class));
		} catch (Exception e) {
			throwException(e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return null;
	}

	/**
	 * Rejects a null list but accepts an empty one; the list itself is posted as the body to
	 * group/{ouCode}.
	 */
	@Override
	public List<RiskDetail> checkExternalGroupRisk(String ouCode, List<EntitlementDetail> listEntitlements) throws NotImplementedException, HTTPRestException, IllegalArgumentException {

		if (isEmpty(ouCode) || listEntitlements == null) {
			log.error("IllegalArgumentException ouCode: " + ouCode + " , listEntitlements: " + listEntitlements);
			throw new IllegalArgumentException();
		}

		Response response = null;

		try {
			WebTarget webTarget = client.target(this.url).path("group/" + URLEncoder.encode(ouCode, "UTF-8").replace("+", "%20"));

			response = webTarget.request("application/json").post(Entity.json(listEntitlements));

			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				return response.readEntity(new GenericType<List<RiskDetail>>() {
				});
			}
			throwException(response.getStatus(), response.readEntity(String.class));
		} catch (Exception e) {
			throwException(e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return null;
	}

	/**
	 * Sends a GET to group/{ouCode} with no body.
	 */
	@Override
	public List<RiskDetail> checkExternalGroupRisk(String ouCode) throws NotImplementedException, HTTPRestException, IllegalArgumentException {

		if (isEmpty(ouCode)) {
			log.error("IllegalArgumentException for param ouCode");
			throw new IllegalArgumentException();
		}

		Response response = null;

		try {
			WebTarget webTarget = client.target(this.url).path("group/" + URLEncoder.encode(ouCode, "UTF-8").replace("+", "%20"));

			response = webTarget.request("application/json").get();

			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				return response.readEntity(new GenericType<List<RiskDetail>>() {
				});
			}
			throwException(response.getStatus(), response.readEntity(String.class));
		} catch (Exception e) {
			throwException(e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return null;
	}

	/**
	 * Requires a non-null entitlement with a non-empty name, which becomes the entitlement/{name}
	 * segment. functionality_type and application_name are added as query parameters only when
	 * non-empty, while type is always added as given.
	 */
	@Override
	public List<RiskDetail> checkExternalEntitlementRisk(EntitlementDetail entitlementDetail, List<EntitlementDetail> listEntitlements2Add, List<EntitlementDetail> listEntitlements2Rem) throws NotImplementedException,
			HTTPRestException, IllegalArgumentException {

		if (entitlementDetail == null || isEmpty(entitlementDetail.getName())) {
			log.error("IllegalArgumentException name: " + (entitlementDetail != null ? entitlementDetail.getName() : null) + " , entitlementDetail: " + entitlementDetail);
			throw new IllegalArgumentException();
		}

		Response response = null;

		try {
			WebTarget webTarget = client.target(this.url).path("entitlement/" + URLEncoder.encode(entitlementDetail.getName(), "UTF-8").replace("+", "%20"));

			// WebTarget is immutable: queryParam returns a new target
			if (!isEmpty(entitlementDetail.getFunctionality_type())) {
				// These values are form-encoded with URLEncoder without the '+' replacement used
				// for the path segment. type is passed unencoded.
				webTarget = webTarget.queryParam("functionality_type", URLEncoder.encode(entitlementDetail.getFunctionality_type(), "UTF-8"));
			}
			if (!isEmpty(entitlementDetail.getApplication_name())) {
				webTarget = webTarget.queryParam("application_name", URLEncoder.encode(entitlementDetail.getApplication_name(), "UTF-8"));
			}
			webTarget = webTarget.queryParam("type", entitlementDetail.getType());

			EntitlementRisk entitlementRisk = new EntitlementRisk();
			entitlementRisk.setListEntitlements2Add(listEntitlements2Add);
			entitlementRisk.setListEntitlements2Rem(listEntitlements2Rem);

			response = webTarget.request("application/json").post(Entity.json(entitlementRisk));

			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				return response.readEntity(new GenericType<List<RiskDetail>>() {
				});
			}
			throwException(response.getStatus(), response.readEntity(String.class));
		} catch (Exception e) {
			throwException(e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return null;
	}

	/**
	 * GET variant of the entitlement check, with the same path and query parameters and no body.
	 */
	@Override
	public List<RiskDetail> checkExternalEntitlementRisk(EntitlementDetail entitlementDetail) throws NotImplementedException, HTTPRestException, IllegalArgumentException {

		if (entitlementDetail == null || isEmpty(entitlementDetail.getName())) {
			log.error("IllegalArgumentException name: " + (entitlementDetail != null ? entitlementDetail.getName() : null) + " , entitlementDetail: " + entitlementDetail);
			throw new IllegalArgumentException();
		}

		Response response = null;

		try {
			WebTarget webTarget = client.target(this.url).path("entitlement/" + URLEncoder.encode(entitlementDetail.getName(), "UTF-8").replace("+", "%20"));

			// WebTarget is immutable: queryParam returns a new target
			if (!isEmpty(entitlementDetail.getFunctionality_type())) {
				webTarget = webTarget.queryParam("functionality_type", URLEncoder.encode(entitlementDetail.getFunctionality_type(), "UTF-8"));
			}
			if (!isEmpty(entitlementDetail.getApplication_name())) {
				webTarget = webTarget.queryParam("application_name", URLEncoder.encode(entitlementDetail.getApplication_name(), "UTF-8"));
			}
			webTarget = webTarget.queryParam("type", entitlementDetail.getType());

			// This request asks for and reads the body as a JSON list of
			// RiskDetail.
			response = webTarget.request("application/json").get();

			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				return response.readEntity(new GenericType<List<RiskDetail>>() {
				});
			}
			throwException(response.getStatus(), response.readEntity(String.class));
		} catch (Exception e) {
			throwException(e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return null;
	}

	/**
	 * Only null is rejected; the list is posted to the fixed path entitlements with no per-item
	 * checks.
	 */
	@Override
	public List<RiskDetail> checkExternalEntitlementsRisk(List<EntitlementDetail> listEntitlements) throws NotImplementedException, HTTPRestException, IllegalArgumentException {
		if (listEntitlements == null) {
			log.error("IllegalArgumentException listEntitlements: " + listEntitlements);
			throw new IllegalArgumentException();
		}

		Response response = null;

		try {
			WebTarget webTarget = client.target(this.url).path("entitlements");

			response = webTarget.request("application/json").post(Entity.json(listEntitlements));

			if (response.getStatus() == Response.Status.OK.getStatusCode()) {
				return response.readEntity(new GenericType<List<RiskDetail>>() {
				});
			}
			throwException(response.getStatus(), response.readEntity(String.class));
		} catch (Exception e) {
			throwException(e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return null;
	}

	/**
	 * Maps a non-200 status to an exception and never returns. For 500 the body is the error code:
	 * SAPGRC_UNREACHABLE gives -2, JSON_PARSE_ERROR gives -7, and an empty or unknown body gives
	 * -1. Both 501 and 204 give NotImplementedException, and 404 gives -4. Any other status is
	 * passed through as the code, e.g. 403 gives HTTPRestException(403).
	 */
	private void throwException(int statusCode, String errorCode) throws NotImplementedException, HTTPRestException {

		log.error("StatusCode: " + statusCode);

		if (statusCode == Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
			if (isEmpty(errorCode)) {
				throw new HTTPRestException(-1);
			}
			log.error("ErrorCode: "+errorCode);
			switch (errorCode) {
			case UNEXPECTED_ERROR:
				throw new HTTPRestException(-1);
			case SAPGRC_UNREACHABLE:
				throw new HTTPRestException(-2);
			case SAPGRC_ERROR:
				throw new HTTPRestException(-3);
			case JSON_PARSE_ERROR:
				throw new HTTPRestException(-7);
			default:
				throw new HTTPRestException(-1);
			}
		}
		if (statusCode == Response.Status.NOT_IMPLEMENTED.getStatusCode() || statusCode == Response.Status.NO_CONTENT.getStatusCode()) {
			throw new NotImplementedException("NotImplementedException");
		}
		if (statusCode == Response.Status.NOT_FOUND.getStatusCode()) {
			throw new HTTPRestException(-4);
		}

		throw new HTTPRestException(statusCode);
	}

	/**
	 * Receives everything caught in the public methods, including the exceptions thrown by the
	 * status mapper, and always throws.
	 */
	private void throwException(Exception e) throws NotImplementedException, HTTPRestException {
		log.error("Exception: ", e);
		// errors already mapped from the response status are passed on unchanged
		if (e instanceof HTTPRestException) {
			throw (HTTPRestException) e;
		}
		if (e instanceof NotImplementedException) {
			throw (NotImplementedException) e;
		}
		// Only the direct cause is examined, and by exact class. A SocketTimeoutException gives -6
		// and a ConnectException gives -5. A subclass of either, a deeper cause, or any other
		// failure such as an unparsable body gives -1.
		Throwable cause = e.getCause();
		if (cause != null && cause.getClass() == SocketTimeoutException.class) {
			throw new HTTPRestException(-6);
		} else if (cause != null && cause.getClass() == ConnectException.class) {
			throw new HTTPRestException(-5);
		} else {
			throw new HTTPRestException(-1);
		}
	}

	/**
	 * Returns true as soon as any argument is null or zero-length, and false when called with no
	 * arguments. Whitespace-only strings count as non-empty.
	 */
	private boolean isEmpty(String... values) {
		for (String value : values) {
			if (value == null || value.length() == 0) {
				return true;
			}
		}

		return false;
	}
}
