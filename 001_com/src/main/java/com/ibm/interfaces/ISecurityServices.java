/*
 * JAX-RS interface of the older security service. The login calls trade a SAML assertion, a
 * password, a DN, a user id or an internal token, each with a realm, for a string. The other calls
 * carry the header "token" and ask about rights, organization units, representation and
 * application credentials. The class-level form consumption holds for every method but
 * findUserResources, which switches to JSON.
 */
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
import javax.ws.rs.FormParam;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The REST service SecurityServices (/rest/security): each method is a POST at its name; the caller's
 * token travels in the header "token", the other values as form fields (a bean argument in the body).
 */
@Path("/security")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
public interface ISecurityServices {

	/**
	 * The saml assertion and the client ip go as form fields beside the realm.
	 */
	@POST
	@Path("/loginSAML_1_0")
	RestResponse<String> loginSAML_1_0(@FormParam("saml") String saml, @FormParam("ip") String ip, @FormParam("realm") String realm) throws BackendException;

	/**
	 * The password travels in the form body, not the URL; only this login also declares
	 * WarningException.
	 */
	@POST
	@Path("/login")
	RestResponse<String> login(@FormParam("userID") String userID, @FormParam("password") String password, @FormParam("realm") String realm) throws BackendException, WarningException;

	/**
	 * Takes no secret, only the DN and the realm.
	 */
	@POST
	@Path("/loginDN")
	RestResponse<String> loginDN(@FormParam("userDN") String userDN, @FormParam("realm") String realm) throws BackendException;

	/**
	 * Works like loginDN but takes a user id.
	 */
	@POST
	@Path("/loginUserId")
	RestResponse<String> loginUserId(@FormParam("userId") String userId, @FormParam("realm") String realm) throws BackendException;

	/**
	 * This is the only login taking the field "intToken".
	 */
	@POST
	@Path("/loginInternalToken")
	RestResponse<String> loginInternalToken(@FormParam("intToken") String intToken, @FormParam("realm") String realm) throws BackendException;

	/**
	 * Pairs the header token with an organization unit code and an application name.
	 */
	@POST
	@Path("/getApplicationAuth")
	RestResponse<String> getApplicationAuth(@HeaderParam("token") String token, @FormParam("ouCode") String ouCode, @FormParam("appName") String appName) throws BackendException;

	/**
	 * As a List form parameter, roles is read from every repeated "roles" field, one element each.
	 */
	@POST
	@Path("/getResources")
	RestResponse<List<String>> getResources(@HeaderParam("token") String token, @FormParam("roles") ArrayList<String> roles, @FormParam("family") String family, @FormParam("type") String type, @FormParam("resource") String resource) throws BackendException;

	@POST
	@Path("/findUserResources")
	@Consumes(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<? extends AbstractBean>> findUserResources(@HeaderParam("token") String token, BeanList<EntitlementBean> roles, @QueryParam("family") String family, @QueryParam("type") String type, @QueryParam("resource") String resource, @BeanParam AbstractBean filter) throws BackendException;

	/**
	 * oneLevel is a primitive boolean, so a missing field arrives as false.
	 */
	@POST
	@Path("/getOUChildren")
	RestResponse<ArrayList<ArrayList<String>>> getOUChildren(@HeaderParam("token") String token, @FormParam("ouCode") String ouCode, @FormParam("hier") String hier, @FormParam("oneLevel") boolean oneLevel) throws BackendException;

	/**
	 * Takes the token header plus the user to represent.
	 */
	@POST
	@Path("/startRepresented")
	RestResponse<String> startRepresented(@HeaderParam("token") String token, @FormParam("represented") String represented) throws BackendException;

	/**
	 * Needs only the token, with no form fields.
	 */
	@POST
	@Path("/stopRepresented")
	RestResponse<String> stopRepresented(@HeaderParam("token") String token) throws BackendException;

	/**
	 * Needs only the token and answers a String.
	 */
	@POST
	@Path("/getInternalToken")
	RestResponse<String> getInternalToken(@HeaderParam("token") String token) throws BackendException;

	/**
	 * Answers a Boolean check of a userid and pwd for the application.
	 */
	@POST
	@Path("/checkUserIDandPwdApplication")
	RestResponse<Boolean> checkUserIDandPwdApplication(@HeaderParam("token") String token, @FormParam("userid") String userid, @FormParam("pwd") String pwd, @FormParam("application") String application) throws BackendException;

	/**
	 * Returns a list of strings for the named application.
	 */
	@POST
	@Path("/checkAccountApplication")
	RestResponse<List<String>> checkAccountApplication(@HeaderParam("token") String token, @FormParam("application") String application) throws BackendException;

	/**
	 * Sends both the old and the new password.
	 */
	@POST
	@Path("/changeUserIDorPwdApplication")
	RestResponse<Object> changeUserIDorPwdApplication(@HeaderParam("token") String token, @FormParam("userid") String userid, @FormParam("newPwd") String newPwd, @FormParam("oldPwd") String oldPwd, @FormParam("application") String application) throws BackendException;

	/**
	 * Unlike changeUserIDorPwdApplication, it takes no old password.
	 */
	@POST
	@Path("/setUserIDandPwdApplication")
	RestResponse<Object> setUserIDandPwdApplication(@HeaderParam("token") String token, @FormParam("userid") String userid, @FormParam("newPwd") String newPwd, @FormParam("application") String application) throws BackendException;

	/**
	 * The form field names are "profilo", "serviceName" and "value".
	 */
	@POST
	@Path("/isEntitlementAuth")
	RestResponse<ResultObjBean> isEntitlementAuth(@HeaderParam("token") String token, @FormParam("profilo") String profilo, @FormParam("serviceName") String serviceName, @FormParam("value") String value) throws BackendException;

	/**
	 * Takes only the token and answers a string-to-string map.
	 */
	@POST
	@Path("/getExtInfo")
	RestResponse<HashMap<String, String>> getExtInfo(@HeaderParam("token") String token) throws BackendException;

	/**
	 * This is the only call taking neither a token nor a realm: just applName.
	 */
	@POST
	@Path("/getRealms")
	RestResponse<List<String>> getRealms(@FormParam("applName") String applName) throws BackendException;

	/**
	 * Sends the realm as a form field and answers a Boolean.
	 */
	@POST
	@Path("/checkToken")
	RestResponse<Boolean> checkToken(@HeaderParam("token") String token, @FormParam("realm") String realm) throws BackendException;
}
