package com.ibm.igi.agcbackend.rest.v2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.ParamConverter;
import javax.ws.rs.ext.ParamConverterProvider;
import javax.ws.rs.ext.Provider;

import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

/**
 * Gives the services their ClientInfo parameter (written @HeaderParam("realm")): the realm, and,
 * when AuthorizationInterceptor has checked the token, the headers dbUser and clientApplication
 * it adds and what the read token tells of the logged user. (The older services' AutoFillParamsFilter
 * fills in the rest from the token itself.)
 */
@Provider
public class ClientInfoParamConverterProvider implements ParamConverterProvider {

	/**
	 * The provider is made once. These injected fields resolve to the request being served on each
	 * call.
	 */
	@Context
	private HttpHeaders headers;

	@Context
	private HttpServletRequest request;

	@SuppressWarnings("unchecked")
	@Override
	public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
		// Returning null leaves every other parameter type to other providers.
		if (rawType != ClientInfo.class)
			return null;
		return (ParamConverter<T>) new ParamConverter<ClientInfo>() {

			@Override
			public ClientInfo fromString(String realm) {
				ClientInfo clientInfo = new ClientInfo(realm);
				clientInfo.setAcceptLanguage(headers.getHeaderString(HttpHeaders.ACCEPT_LANGUAGE));
				// Set only after the interceptor has checked the token. Without it the ClientInfo
				// holds just the realm and the language.
				ReadToken readToken = (ReadToken) request.getAttribute("readToken");
				if (readToken != null) {
					// the interceptor's headers are the last values (a caller's own come first)
					clientInfo.setDbUser(last(headers.getRequestHeader("dbUser")));
					clientInfo.setClientApplication(IdeasApplications.get(last(headers.getRequestHeader("clientApplication"))));
					clientInfo.setLastModUser(readToken.getLastModUser());
					clientInfo.setCurrentOU(readToken.getCurrentOU());
					clientInfo.setAdmin(readToken.isContextAdmin());
					clientInfo.setCurrentUserParam("CODE", readToken.getCurrentUserParam("CODE"));
				}
				return clientInfo;
			}

			private String last(List<String> values) {
				// Null or empty gives null; ["x", "y"] gives "y".
				return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
			}

			@Override
			public String toString(ClientInfo clientInfo) {
				// Only the realm survives a round trip through text.
				return clientInfo.getRealm();
			}
		};
	}
}
