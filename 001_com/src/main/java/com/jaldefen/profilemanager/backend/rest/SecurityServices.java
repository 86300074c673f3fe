/*
 * Exposes the security API as REST-style operations, each building a fresh SecurityApiEJB per call
 * and delegating to it. Tokens arriving from callers are URL-decoded as UTF-8 before delegation,
 * and methods that hand back a token string URL-encode it, so a token travels encoded outside this
 * layer and plain inside. Lists, booleans, maps, beans and the represented-session strings are
 * returned unencoded. Encoding failures become a generic BackendException, except in
 * findUserResources and checkToken, which map failures in their own way.
 */
package com.jaldefen.profilemanager.backend.rest;

import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.SecurityApiEJB;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.WarningException;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.jaldefen.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.interfaces.ISecurityServices;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

@Interceptors({AutoFillParamsFilter.class})
@Dependent
public class SecurityServices implements ISecurityServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// The SAML assertion, IP and realm are passed through without decoding; only the returned
	// token string is URL-encoded, e.g. a token "a b+c" is returned as "a+b%2Bc".
	public RestResponse<String> loginSAML_1_0(String saml, String ip,
			String realm) throws BackendException {
		try {
			return new RestResponse<String>(URLEncoder.encode(
					new SecurityApiEJB()
							.loginSAML_1_0(saml, ip, realm), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			// The stack trace goes to standard error and the BackendException is built without the
			// original exception, so the encoding error details are not carried to the caller.
			e.printStackTrace();
			throw new BackendException();
		}
	}

	// Credentials are forwarded as received; the resulting token is encoded the same way as in
	// loginSAML_1_0.
	public RestResponse<String> login(String userID, String password,
			String realm) throws BackendException, WarningException {
		try {

			return new RestResponse<String>(URLEncoder.encode(
					new SecurityApiEJB().login(
							userID, password, realm), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<String> loginDN(String userDN, String realm)
			throws BackendException {
		try {
			return new RestResponse<String>(URLEncoder.encode(
					new SecurityApiEJB()
							.loginDN(userDN, realm), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<String> loginUserId(String userId, String realm)
			throws BackendException {
		try {
			return new RestResponse<String>(URLEncoder.encode(
					new SecurityApiEJB()
							.loginUserId(userId, realm), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	// Unlike the other login variants, the incoming internal token is itself URL-decoded first, so
	// it must arrive in the encoded form returned by getInternalToken.
	public RestResponse<String> loginInternalToken(String intToken, String realm)
			throws BackendException {
		try {
			// Decoding turns '+' into a space, so "a+b%2Bc" reaches the EJB as "a b+c"; a caller
			// that sends a raw token containing '+' would have it altered.
			return new RestResponse<String>(URLEncoder.encode(
					new SecurityApiEJB()
							.loginInternalToken(URLDecoder.decode(intToken,
									"UTF8"), realm), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<String> getApplicationAuth(String token, String ouCode,
			String appName) throws BackendException {
		try {
			return new RestResponse<String>(URLEncoder.encode(
					new SecurityApiEJB()
							.getApplicationAuth(
									URLDecoder.decode(token, "UTF8"), ouCode,
									appName), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	// The token is decoded before the refresh and the new token is encoded on the way out, so
	// callers can pass the value straight back on the next call.
	public RestResponse<String> refresh(String token) throws BackendException,
			WarningException {
		try {
			return new RestResponse<String>(URLEncoder.encode(
					new SecurityApiEJB()
							.refresh(URLDecoder.decode(token, "UTF8")), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	// The decoded token authorises the lookup; the resulting resource names are returned as-is
	// with no encoding.
	public RestResponse<List<String>> getResources(String token,
			ArrayList<String> roles, String family, String type, String resource)
			throws BackendException {
		try {
			return new RestResponse<List<String>>(new SecurityApiEJB()
					.getResources(URLDecoder.decode(token, "UTF8"), roles,
							family, type, resource));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<BeanList<? extends AbstractBean>> findUserResources(
			String token, BeanList<EntitlementBean> roles, String family,
			String type, String resource, AbstractBean filter)
			throws BackendException {
		BeanList<? extends AbstractBean> result;
		// Any IOException here, including a failed token decode, is reported as the same "JSON
		// incorrect" error.
		try {
			result = new SecurityApiEJB().findUserResources(
					URLDecoder.decode(token, "UTF8"), roles, family, type,
					resource, filter);
			return new RestResponse<BeanList<? extends AbstractBean>>(result);
		} catch (IOException e) {
			// The numeric code lets clients tell this failure apart from the generic
			// BackendException thrown by the other methods.
			throw new BackendException(15001, "JSON incorrect");
		}
	}

	public RestResponse<ArrayList<ArrayList<String>>> getOUChildren(
			String token, String ouCode, String hier, boolean oneLevel)
			throws BackendException {
		try {
			return new RestResponse<ArrayList<ArrayList<String>>>(
					new SecurityApiEJB().getOUChildren(URLDecoder.decode(token,
							"UTF8"), ouCode, hier, oneLevel));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	// The string returned by startRepresented and stopRepresented is wrapped without URL-encoding,
	// unlike the login and refresh results.
	public RestResponse<String> startRepresented(String token,
			String represented) throws BackendException {
		try {
			return new RestResponse<String>(new SecurityApiEJB()
					.startRepresented(URLDecoder.decode(token, "UTF8"),
							represented));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<String> stopRepresented(String token)
			throws BackendException {
		try {
			return new RestResponse<String>(new SecurityApiEJB()
					.stopRepresented(URLDecoder.decode(token, "UTF8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	// Both directions are applied: the caller's token is decoded and the internal token returned
	// by the EJB is encoded.
	public RestResponse<String> getInternalToken(String token)
			throws BackendException {
		try {
			return new RestResponse<String>(URLEncoder.encode(
					new SecurityApiEJB().getInternalToken(URLDecoder.decode(
							token, "UTF8")), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<Boolean> checkUserIDandPwdApplication(String token,
			String userid, String pwd, String application)
			throws BackendException {
		try {
			return new RestResponse<Boolean>(
					new SecurityApiEJB().checkUserIDandPwdApplication(
							URLDecoder.decode(token, "UTF8"), userid, pwd,
							application));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}

	}

	public RestResponse<List<String>> checkAccountApplication(String token,
			String application) throws BackendException {
		try {
			return new RestResponse<List<String>>(new SecurityApiEJB()
					.checkAccountApplication(
							URLDecoder.decode(token, "UTF8"), application));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<Object> changeUserIDorPwdApplication(String token,
			String userid, String newPwd, String oldPwd, String application)
			throws BackendException {
		try {
			// The EJB call returns nothing to pass on, so success is signalled by a response with
			// a null body; failures surface as exceptions.
			new SecurityApiEJB().changeUserIDorPwdApplication(
					URLDecoder.decode(token, "UTF8"), userid, newPwd,
					oldPwd, application);
			return new RestResponse<Object>(null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<Object> setUserIDandPwdApplication(String token,
			String userid, String newPwd, String application)
			throws BackendException {
		try {
			new SecurityApiEJB().setUserIDandPwdApplication(
					URLDecoder.decode(token, "UTF8"), userid, newPwd,
					application);
			return new RestResponse<Object>(null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<ResultObjBean> isEntitlementAuth(String token,
			String profilo, String serviceName, String value)
			throws BackendException {
		try {
			return new RestResponse<ResultObjBean>(
					new SecurityApiEJB().isEntitlementAuth(
							URLDecoder.decode(token, "UTF8"), profilo,
							serviceName, value));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	public RestResponse<HashMap<String, String>> getExtInfo(String token)
			throws BackendException {
		try {
			return new RestResponse<HashMap<String, String>>(
					new SecurityApiEJB().getExtInfo(URLDecoder.decode(token,
							"UTF8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

	// Needs no token and performs no decoding, so there is no encoding failure to convert.
	public RestResponse<List<String>> getRealms(String applName)
			throws BackendException {
		return new RestResponse<List<String>>(new SecurityApiEJB()
				.getRealms(applName));
	}

	// Returns true or throws; a false result is never produced.
	public RestResponse<Boolean> checkToken(String token, String realm)
			throws BackendException {
		// Resolved outside the try block, so an exception from the realm lookup propagates
		// unchanged instead of becoming a generic BackendException.
		String dbUser = Global.getDBUser(realm);
		try {
			AuthInterceptor.checkToken(URLDecoder.decode(token, "UTF8"), dbUser);
			return new RestResponse<Boolean>(true);
		} catch (Exception e) {
			e.printStackTrace();
			throw new BackendException();
		}
	}

}
