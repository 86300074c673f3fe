package com.ibm.scimdefinition.igi.services.security;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.igi.resources.ac.ScimAssignment;
import com.jaldefen.pm.entity.ClientInfo;

/**
 * Log in (Basic credentials or an internal token, answering a token), token refresh, OAuth client
 * credentials, represented users.
 */
@Path("/security")
@Produces({ "application/scim+json", MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN })
public interface ISecurityServices {

	@POST
	@Path("/login")
	Response login(@HeaderParam("Authorization") String basicAuthentication, @HeaderParam("realm") String realm) throws ScimException;

	@POST
	@Path("/login/internal")
	String loginInternalToken(@HeaderParam("Authorization") String bearerAuthentication, @HeaderParam("realm") String realm) throws ScimException;

	@POST
	@Path("/refresh")
	String refresh(@HeaderParam("Authorization") String bearerAuthentication) throws ScimException;

	@POST
	@Path("/token")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.APPLICATION_JSON)
	Response getToken(@HeaderParam("Authorization") String basicAuthentication, @HeaderParam("realm") String realm, MultivaluedMap<String, String> multivaluedMap) throws ScimException;

	@POST
	@Path("/represented/start")
	String startRepresented(@HeaderParam("Authorization") String bearerAuthentication, @HeaderParam("realm") String realm, @QueryParam("code") String codeRepresented) throws ScimException;

	@POST
	@Path("/represented/stop")
	String stopRepresented(@HeaderParam("Authorization") String bearerAuthentication, @HeaderParam("realm") String realm) throws ScimException;

	@GET
	@Path("/represented/entitlements")
	ScimListResponse<ScimAssignment> findDelegatorAdminEntitlementByUser(@BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;
}
