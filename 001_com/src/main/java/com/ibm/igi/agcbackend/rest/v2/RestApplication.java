package com.ibm.igi.agcbackend.rest.v2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.container.DynamicFeature;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.ext.Provider;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ibm.igi.agcbackend.rest.v2.interceptors.AuthorizationInterceptor;
import com.ibm.igi.agcbackend.rest.v2.interceptors.ForgotPasswordCheckInterceptor;
import com.ibm.igi.agcbackend.rest.v2.interceptors.LightTokenAuthInterceptor;
import com.ibm.igi.agcbackend.rest.v2.services.ScimApplicationServices;
import com.ibm.igi.agcbackend.rest.v2.services.ScimEntitlementServices;
import com.ibm.igi.agcbackend.rest.v2.services.ScimGroupServices;
import com.ibm.igi.agcbackend.rest.v2.services.ScimUserServices;
import com.ibm.igi.agcbackend.rest.v2.services.account.ScimAccountServices;
import com.ibm.igi.agcbackend.rest.v2.services.accountcfg.ScimAccountCfgServices;
import com.ibm.igi.agcbackend.rest.v2.services.security.SecurityServices;
import com.ibm.igi.agcbackend.rest.v2.services.sod.ScimSoDServices;
import com.ibm.igi.agcbackend.rest.v2.services.target.ScimTargetServices;

/**
 * The SCIM REST services (v2), their request filters, the error mapping and the JSON provider:
 * served at /rest/v2 of the web application.
 */
@ApplicationPath("/rest/v2")
public class RestApplication extends Application {

	@Override
	public Set<Class<?>> getClasses() {
		// Only the classes listed here are used. A filter, mapper or provider left off this list
		// does not apply. AuthorizationInterceptor is deliberately not listed: Authorization
		// registers it for each resource that matches.
		return new HashSet<Class<?>>(Arrays.asList(SecurityServices.class, ScimUserServices.class, ScimGroupServices.class, ScimApplicationServices.class,
				ScimEntitlementServices.class, ScimTargetServices.class, ScimAccountServices.class, ScimAccountCfgServices.class, ScimSoDServices.class,
				Authorization.class, LightTokenAuthInterceptor.class, ForgotPasswordCheckInterceptor.class, ScimExceptionMapper.class,
				ClientInfoParamConverterProvider.class, JacksonJsonProvider.class));
	}

	/**
	 * The bearer-token filter on the services of this application only: the host hands the providers
	 * of every application of the web application to all of them, and the older services at /rest
	 * take their token in the header "token".
	 */
	@Provider
	public static class Authorization implements DynamicFeature {

		@Override
		public void configure(ResourceInfo resourceInfo, FeatureContext context) {
			// The trailing dot matches this package and its subpackages, such as
			// ...rest.v2.services.ScimUserServices, but not a sibling such as ...rest.v2x.
			// Resources outside these packages get no bearer-token check from here.
			if (resourceInfo.getResourceClass().getName().startsWith(RestApplication.class.getPackage().getName() + "."))
				context.register(AuthorizationInterceptor.class);
		}
	}
}
