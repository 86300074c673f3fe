package com.ibm.scimdefinition.igi.services.agc.account;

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

import com.ibm.scimdefinition.igi.resources.account.ScimChallengeBean;
import com.ibm.scimdefinition.igi.resources.account.ScimChangePwd;
import com.ibm.scimdefinition.igi.resources.account.ScimForgotPwdCfgBean;
import com.ibm.scimdefinition.igi.resources.account.ScimValidatePwd;
import com.ibm.scimdefinition.igi.resources.agc.ScimAccountBean;

/**
 * Accounts: status, password change and check, challenges and forgotten password, search, patch.
 */
@Path("/agc/accounts")
@Produces({ "application/scim+json", MediaType.APPLICATION_JSON })
@Consumes({ "application/scim+json", MediaType.APPLICATION_JSON })
public interface IScimAccountServices {

	@PUT
	@Path("/{id}/status")
	ScimAccountBean changeAccountStatus(@PathParam("id") Long accountID, @QueryParam("technical") Integer technical, @QueryParam("security") Integer security,
			@QueryParam("terminated") Integer terminated, @QueryParam("authoritative") Integer authoritative, @QueryParam("expire") Integer expire,
			@QueryParam("maintenance") Integer maintenance, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@POST
	@Path("/{id}/password")
	Response changePassword(@PathParam("id") Long account_id, ScimChangePwd changePwd, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@POST
	@Path("/{id}/checkpwd")
	Response checkPwd(@PathParam("id") Long account_id, ScimChangePwd changePwd, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	@Path("/challenges/{userCode}")
	List<ScimChallengeBean> getChallenges(@PathParam("userCode") String userCode, @HeaderParam("realm") ClientInfo clientInfo, @Context HttpServletRequest request) throws ScimException;

	@POST
	@Path("/challenges/{userCode}")
	Response submitChallenges(@PathParam("userCode") String userCode, List<ScimChallengeBean> scimChallenges, @HeaderParam("realm") ClientInfo clientInfo, @Context HttpServletRequest request) throws ScimException;

	@GET
	@Path("/forgotpwd")
	ScimForgotPwdCfgBean forgotPasswordConfig(@HeaderParam("realm") ClientInfo clientInfo, @Context HttpServletRequest request) throws ScimException;

	@POST
	@Path("/forgotpwd/{userCode}")
	Response resetPassword(@PathParam("userCode") String userCode, ScimChangePwd changePwd, @HeaderParam("realm") ClientInfo clientInfo, @Context HttpServletRequest request) throws ScimException;

	@GET
	ScimListResponse<ScimAccountBean> findAccount(@BeanParam ScimSearchRequest query, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;

	@GET
	@Path("/challenges")
	List<ScimChallengeBean> getAllChallenges(@HeaderParam("realm") ClientInfo clientInfo, @Context HttpServletRequest request) throws ScimException;

	@PUT
	@Path("/challenges/{userCode}")
	Response saveChallengeAnswer(@PathParam("userCode") String user, List<ScimChallengeBean> challenges, @HeaderParam("realm") ClientInfo clientInfo, @Context HttpServletRequest request) throws ScimException;

	@PATCH
	@Path("/{id}")
	Response updateAccount(@PathParam("id") Long account_id, ScimPatch accountPatch, @HeaderParam("realm") ClientInfo clientInfo, @Context UriInfo uriInfo) throws ScimException;

	@POST
	@Path("/validatepwd")
	Response validatePwd(ScimValidatePwd validatePwd, @HeaderParam("realm") ClientInfo clientInfo) throws ScimException;
}
