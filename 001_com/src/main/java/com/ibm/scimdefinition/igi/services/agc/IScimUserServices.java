/*
 * Declares the REST contract for users at /agc/users: collection search and creation, and
 * single-user read, replace and delete. It also nests routes for a user's entitlements, rights,
 * accounts and available entitlements. Each method exchanges SCIM or plain JSON and carries the
 * realm header as ClientInfo.
 */
package com.ibm.scimdefinition.igi.services.agc;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.core.resources.ScimUser;
import com.ibm.scimdefinition.igi.resources.agc.ScimAccountBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimUserRightsBean;
import com.jaldefen.pm.entity.ClientInfo;

/**
 * Users: search, create, replace, delete; their entitlements, rights and accounts.
 */
@Path("/agc/users")
@Produces({ "application/scim+json", MediaType.APPLICATION_JSON })
@Consumes({ "application/scim+json", MediaType.APPLICATION_JSON })
public interface IScimUserServices {

	// groupId is an optional query parameter that is null when absent, and it is passed alongside
	// the user body.
	@POST
	ScimUser createUser(ScimUser user, @QueryParam("groupId") Long groupId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	ScimListResponse<ScimUser> findUser(@BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@DELETE
	@Path("/{id}")
	Response deleteUser(@PathParam("id") Long id, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	@Path("/{id}/entitlements")
	ScimListResponse<ScimEntitlement> findEntitlement(@PathParam("id") Long userId, @BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	@Path("/{id}")
	ScimUser findUserById(@PathParam("id") Long userId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// entId values narrow the rights lookup. When none are sent, JAX-RS passes an empty list.
	@GET
	@Path("/{id}/rights")
	ScimListResponse<ScimUserRightsBean> findRights(@PathParam("id") Long userId, @QueryParam("entId") List<Long> entIds, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@PUT
	@Path("/{id}")
	ScimUser replaceUser(@PathParam("id") Long userId, ScimUser scimUser, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	@Path("/{id}/accounts")
	ScimListResponse<ScimAccountBean> findAccount(@PathParam("id") Long userId, @BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// Reads the body as a list of rights beans and takes the entitlement ids from repeated entId
	// values. startDate and endDate arrive as raw strings, so the implementation must parse their
	// format. checkIncompatibility is a primitive with @DefaultValue("false"), so omitting it
	// gives false rather than null.
	@POST
	@Path("/{id}/entitlements")
	Response addEntitlement(@PathParam("id") Long userId, List<ScimUserRightsBean> rightsList, @QueryParam("entId") List<Long> entIds, @QueryParam("groupId") Long groupId,
			@QueryParam("startDate") String startDate, @QueryParam("endDate") String endDate, @QueryParam("checkIncompatibility") @DefaultValue("false") boolean checkIncompatibility,
			@HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@DELETE
	@Path("/{id}/entitlements")
	Response removeEntitlement(@PathParam("id") Long userId, @QueryParam("entId") List<Long> entIds, @QueryParam("groupId") Long groupId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	@Path("/{id}/entitlements/available")
	ScimListResponse<ScimEntitlement> findAvailableEntitlement(@PathParam("id") Long userId, @BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// JAX-RS ranks a literal segment above a template, so GET /agc/users/advanced lands here and
	// not on findUserById. The servlet request is injected as well as the search bean.
	@GET
	@Path("/advanced")
	ScimListResponse<ScimUser> findUserAdvanced(@BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo, @Context HttpServletRequest request) throws ScimException;
}
