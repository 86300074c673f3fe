/*
 * Declares the what-if contract at /arc/sod. Both routes POST a ScimSoDData body for the user in
 * the path, with an optional envId. They differ only in the shape of the answer: a single
 * ScimRiskInfo or the four-part ScimRiskInfoFull.
 */
package com.ibm.scimdefinition.igi.services.sod;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PATCH;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimPatch;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.jaldefen.pm.entity.ClientInfo;

import com.ibm.scimdefinition.igi.resources.sod.ScimRiskInfo;
import com.ibm.scimdefinition.igi.resources.sod.ScimRiskInfoFull;
import com.ibm.scimdefinition.igi.resources.sod.ScimSoDData;

/**
 * What-if check of segregation of duties for a user's planned changes.
 */
@Path("/arc/sod")
@Produces({ "application/scim+json", MediaType.APPLICATION_JSON })
@Consumes({ "application/scim+json", MediaType.APPLICATION_JSON })
public interface IScimSoDServices {

	// envId is a query parameter that is null when omitted. The body parameter is named user but
	// is a ScimSoDData, not a user resource.
	@POST
	@Path("/users/{id}/check")
	ScimRiskInfo checkUser(ScimSoDData user, @PathParam("id") Long userId, @QueryParam("envId") Long envId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// Takes the same inputs as checkUser. Only the checkfull segment and the ScimRiskInfoFull
	// result differ.
	@POST
	@Path("/users/{id}/checkfull")
	ScimRiskInfoFull checkUserFull(ScimSoDData user, @PathParam("id") Long userId, @QueryParam("envId") Long envId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;
}
