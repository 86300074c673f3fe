/*
 * Declares the JAX-RS contract for applications under /agc/applications: create and search on the
 * collection, and replace and delete on one id. Every method exchanges SCIM or plain JSON and
 * takes the realm header, which the runtime converts to a ClientInfo before the implementation
 * runs.
 */
package com.ibm.scimdefinition.igi.services.agc;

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

import com.ibm.scimdefinition.igi.resources.agc.ScimApplicationBean;

/**
 * Applications of the catalogue.
 */
@Path("/agc/applications")
@Produces({ "application/scim+json", MediaType.APPLICATION_JSON })
@Consumes({ "application/scim+json", MediaType.APPLICATION_JSON })
public interface IScimApplicationServices {

	@POST
	ScimApplicationBean createApplication(ScimApplicationBean scimApplication, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// With no @Path, this answers GET on the collection path itself. @BeanParam fills the
	// ScimSearchRequest fields from the request according to that bean's own annotations.
	@GET
	ScimListResponse<ScimApplicationBean> findApplication(@BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@DELETE
	@Path("/{id}")
	Response deleteApplication(@PathParam("id") Long applicationId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// The id comes from the path and the full replacement bean from the body. A non-numeric id
	// fails Long conversion, and JAX-RS answers 404 before the method runs.
	@PUT
	@Path("/{id}")
	ScimApplicationBean replaceApplication(@PathParam("id") Long applicationId, ScimApplicationBean scimApplication, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;
}
