package com.ibm.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.WarningException;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The REST service SecurityServices (/rest/security): each method is a POST at its name; the caller's
 * token and realm travel in the headers "token" and "realm", a bean argument in the body.
 */
@Path("/security")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface ISecurityServices {

	@POST
	@Path("/loginSAML_1_0")
	RestResponse<String> loginSAML_1_0(@QueryParam("saml") String saml, @QueryParam("ip") String ip, @QueryParam("realm") String realm) throws BackendException;

	@POST
	@Path("/login")
	RestResponse<String> login(@QueryParam("userID") String userID, @QueryParam("password") String password, @QueryParam("realm") String realm) throws BackendException, WarningException;

	@POST
	@Path("/loginDN")
	RestResponse<String> loginDN(@QueryParam("userDN") String userDN, @QueryParam("realm") String realm) throws BackendException;

	@POST
	@Path("/loginUserId")
	RestResponse<String> loginUserId(@QueryParam("userId") String userId, @QueryParam("realm") String realm) throws BackendException;

	@POST
	@Path("/loginInternalToken")
	RestResponse<String> loginInternalToken(@QueryParam("intToken") String intToken, @QueryParam("realm") String realm) throws BackendException;

	@POST
	@Path("/getApplicationAuth")
	RestResponse<String> getApplicationAuth(@HeaderParam("token") String token, @QueryParam("ouCode") String ouCode, @QueryParam("appName") String appName) throws BackendException;

	@POST
	@Path("/getResources")
	RestResponse<List<String>> getResources(@HeaderParam("token") String token, @QueryParam("roles") ArrayList<String> roles, @QueryParam("family") String family, @QueryParam("type") String type, @QueryParam("resource") String resource) throws BackendException;

	@POST
	@Path("/findUserResources")
	RestResponse<BeanList<? extends AbstractBean>> findUserResources(@HeaderParam("token") String token, BeanList<EntitlementBean> roles, @QueryParam("family") String family, @QueryParam("type") String type, @QueryParam("resource") String resource, @BeanParam AbstractBean filter) throws BackendException;

	@POST
	@Path("/getOUChildren")
	RestResponse<ArrayList<ArrayList<String>>> getOUChildren(@HeaderParam("token") String token, @QueryParam("ouCode") String ouCode, @QueryParam("hier") String hier, @QueryParam("oneLevel") boolean oneLevel) throws BackendException;

	@POST
	@Path("/startRepresented")
	RestResponse<String> startRepresented(@HeaderParam("token") String token, @QueryParam("represented") String represented) throws BackendException;

	@POST
	@Path("/stopRepresented")
	RestResponse<String> stopRepresented(@HeaderParam("token") String token) throws BackendException;

	@POST
	@Path("/getInternalToken")
	RestResponse<String> getInternalToken(@HeaderParam("token") String token) throws BackendException;

	@POST
	@Path("/checkUserIDandPwdApplication")
	RestResponse<Boolean> checkUserIDandPwdApplication(@HeaderParam("token") String token, @QueryParam("userid") String userid, @QueryParam("pwd") String pwd, @QueryParam("application") String application) throws BackendException;

	@POST
	@Path("/checkAccountApplication")
	RestResponse<List<String>> checkAccountApplication(@HeaderParam("token") String token, @QueryParam("application") String application) throws BackendException;

	@POST
	@Path("/changeUserIDorPwdApplication")
	RestResponse<Object> changeUserIDorPwdApplication(@HeaderParam("token") String token, @QueryParam("userid") String userid, @QueryParam("newPwd") String newPwd, @QueryParam("oldPwd") String oldPwd, @QueryParam("application") String application) throws BackendException;

	@POST
	@Path("/setUserIDandPwdApplication")
	RestResponse<Object> setUserIDandPwdApplication(@HeaderParam("token") String token, @QueryParam("userid") String userid, @QueryParam("newPwd") String newPwd, @QueryParam("application") String application) throws BackendException;

	@POST
	@Path("/isEntitlementAuth")
	RestResponse<ResultObjBean> isEntitlementAuth(@HeaderParam("token") String token, @QueryParam("profilo") String profilo, @QueryParam("serviceName") String serviceName, @QueryParam("value") String value) throws BackendException;

	@POST
	@Path("/getExtInfo")
	RestResponse<HashMap<String, String>> getExtInfo(@HeaderParam("token") String token) throws BackendException;

	@POST
	@Path("/getRealms")
	RestResponse<List<String>> getRealms(@QueryParam("applName") String applName) throws BackendException;

	@POST
	@Path("/checkToken")
	RestResponse<Boolean> checkToken(@HeaderParam("token") String token, @QueryParam("realm") String realm) throws BackendException;
}
