/*
 * JAX-RS interface of user-info lookups. Each call names a user and an account configuration in
 * the query and identifies the caller by the token header plus a realm.
 */
package com.ibm.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import java.util.HashMap;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The REST service UserInfoServices (/rest/ac/userinfo): each method is a POST at its name; the caller's
 * token and realm travel in the headers "token" and "realm", a bean argument in the body.
 */
@Path("/ac/userinfo")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface IUserInfoServices {

	/**
	 * The realm header is declared as ClientInfo.
	 */
	@POST
	@Path("/getUserInfo")
	RestResponse<HashMap<String,String>> getUserInfo(@QueryParam("userid") String userid, @QueryParam("accountCfgName") String accountCfgName, @HeaderParam("token") String token, @HeaderParam("realm") ClientInfo clientInfo) throws BackendException;

	/**
	 * Takes the same arguments as getUserInfo but answers a list of AccountBean.
	 */
	@POST
	@Path("/getPasswordSyncAccounts")
	RestResponse<BeanList<AccountBean>> getPasswordSyncAccounts(@QueryParam("userid") String userid, @QueryParam("accountCfgName") String accountCfgName, @HeaderParam("token") String token, @HeaderParam("realm") ClientInfo clientInfo) throws BackendException;

	/**
	 * This Java overload needs its own path, because JAX-RS tells methods apart by path and verb,
	 * not by parameter type. It sends realm as a query String instead of a ClientInfo header, and
	 * a call passing a bare null as the fourth argument is ambiguous between the two overloads.
	 */
	@POST
	@Path("/getPasswordSyncAccounts2")
	RestResponse<BeanList<AccountBean>> getPasswordSyncAccounts(@QueryParam("userid") String userid, @QueryParam("accountCfgName") String accountCfgName, @HeaderParam("token") String token, @QueryParam("realm") String realm) throws BackendException;
}
