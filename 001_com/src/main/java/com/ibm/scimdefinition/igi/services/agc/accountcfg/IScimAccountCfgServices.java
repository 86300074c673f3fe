/*
 * Declares the REST contract for account configurations at /agc/accountcfg: create and list on the
 * collection, and replace and delete by id. It adds a password-policy lookup and a password check
 * under a configuration id. Bodies are SCIM or plain JSON, and the realm header arrives as
 * ClientInfo.
 */
package com.ibm.scimdefinition.igi.services.agc.accountcfg;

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

import com.ibm.scimdefinition.igi.resources.account.ScimPasswordPolicy;
import com.ibm.scimdefinition.igi.resources.agc.ScimAccountBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimPwdCfgBean;

/**
 * Account configurations and their password policies.
 */
@Path("/agc/accountcfg")
@Produces({ "application/scim+json", MediaType.APPLICATION_JSON })
@Consumes({ "application/scim+json", MediaType.APPLICATION_JSON })
public interface IScimAccountCfgServices {

	@POST
	ScimPwdCfgBean createAccountConfiguration(ScimPwdCfgBean scimPwdCfg, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// accountId may repeat, so ?accountId=4&accountId=9 gives [4, 9]. When it is absent, JAX-RS
	// passes an empty list.
	@GET
	@Path("/policy")
	ScimPasswordPolicy getPolicy(@QueryParam("accountId") List<Long> accountId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// Answers GET on the collection path with a list of ScimPwdCfgBean, filtered through the
	// ScimSearchRequest bean.
	@GET
	ScimListResponse<ScimPwdCfgBean> findAccount(@BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	// The body is the account bean, and the path id is a configuration, not an account. userId is
	// an optional query parameter that is null when omitted.
	@POST
	@Path("/{id}/checkpwd")
	Response checkPwdForNewAccount(ScimAccountBean scimAccountBean, @PathParam("id") Long accountCfg_id, @QueryParam("userId") Long user_id, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@DELETE
	@Path("/{id}")
	Response deleteAccountConfiguration(@PathParam("id") Long cfgId, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@PUT
	@Path("/{id}")
	ScimPwdCfgBean replaceAccountConfiguration(@PathParam("id") Long accountConfigurationId, ScimPwdCfgBean scimPwdCfg, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;
}
