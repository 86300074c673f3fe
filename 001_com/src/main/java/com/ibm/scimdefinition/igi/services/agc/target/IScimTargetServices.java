/*
 * Declares the REST contract for targets at /agc/targets: create and search on the collection, and
 * replace and delete by numeric id. Every method exchanges SCIM or plain JSON and receives the
 * realm header converted to ClientInfo.
 */
package com.ibm.scimdefinition.igi.services.agc.target;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.jaldefen.pm.entity.ClientInfo;

import com.ibm.scimdefinition.igi.resources.agc.ScimTargetBean;

/**
 * Targets of the catalogue's applications.
 */
@Path("/agc/targets")
@Produces({ "application/scim+json", MediaType.APPLICATION_JSON })
@Consumes({ "application/scim+json", MediaType.APPLICATION_JSON })
public interface IScimTargetServices {

	@POST
	ScimTargetBean createTarget(ScimTargetBean scimTarget, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	ScimListResponse<ScimTargetBean> findTarget(@BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@DELETE
	@Path("/{id}")
	Response deleteTarget(@PathParam("id") Long targetId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// The path id names the target to replace, and the body is the full replacement. A path id
	// that is not a number fails conversion, and JAX-RS answers 404.
	@PUT
	@Path("/{id}")
	ScimTargetBean replaceTarget(@PathParam("id") Long targetId, ScimTargetBean scimTarget, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;
}
