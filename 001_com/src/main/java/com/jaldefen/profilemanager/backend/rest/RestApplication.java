/*
 * Registers the JAX-RS resources and providers served under /rest. The container calls getClasses
 * once to learn which classes to instantiate. The set mixes the service classes with a parameter
 * converter provider and Jackson's JSON provider, which reads and writes the bodies.
 */
package com.jaldefen.profilemanager.backend.rest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ibm.igi.agcbackend.rest.v2.ClientInfoParamConverterProvider;
import com.jaldefen.profilemanager.backend.business.rest.ChallengeServices;
import com.jaldefen.profilemanager.backend.business.rest.ChangeLogServices;
import com.jaldefen.profilemanager.backend.business.rest.ExternalMappingServices;
import com.norterix.certification.backend.business.rest.DashboardAccessCertifierServices;
import com.norterix.certification.backend.business.rest.PwdCfgServices;
import com.norterix.certification.backend.business.rest.UserInfoServices;

/**
 * The older REST services (token and realm in the headers "token" and "realm", checked by
 * AutoFillParamsFilter), served at /rest of the web application.
 */
@ApplicationPath("/rest")
public class RestApplication extends Application {

	@Override
	public Set<Class<?>> getClasses() {
		// A non-empty set here means only the listed classes are deployed, so a new service class
		// must be added to this list to be reachable. SecurityServices is found in this package by
		// simple name, unlike the imported ones.
		return new HashSet<Class<?>>(Arrays.asList(SecurityServices.class, ChangeLogServices.class, ExternalMappingServices.class, DashboardAccessCertifierServices.class,
				PwdCfgServices.class, UserInfoServices.class, ChallengeServices.class, ClientInfoParamConverterProvider.class, JacksonJsonProvider.class));
	}
}
