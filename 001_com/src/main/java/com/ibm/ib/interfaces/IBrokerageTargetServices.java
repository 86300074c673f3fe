/*
 * JAX-RS interface that a proxy factory such as RestClientFactory.getIBClient turns into GET calls
 * on a target's sub-resources, with each answer read from JSON into RestResponse.
 */
package com.ibm.ib.interfaces;

import java.util.ArrayList;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import com.ibm.igi.ib.bean.ScimListResponse;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.ScimUser;
import com.jaldefen.toolkit.rest.bean.RestResponse;

/**
 * The targets of the identity brokerage server: their users (by SCIM filter) and their schemas.
 */
@Path("/targets")
@Produces(MediaType.APPLICATION_JSON)
public interface IBrokerageTargetServices {

	/**
	 * targetID fills the path segment; filter goes as the query parameter "filter".
	 */
	@GET
	@Path("/{targetId}/users")
	RestResponse<ArrayList<ScimListResponse<ScimUser>>> getUsers(@PathParam("targetId") String targetID, @QueryParam("filter") String filter);

	/**
	 * Uses the same path segment as getUsers; no query.
	 */
	@GET
	@Path("/{targetId}/schemas")
	RestResponse<ArrayList<ScimSchemaObject>> getTargetSchema(@PathParam("targetId") String targetID);
}
