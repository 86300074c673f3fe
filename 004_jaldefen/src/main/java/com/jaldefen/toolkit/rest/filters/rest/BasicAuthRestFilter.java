/*
 * Adds a Basic Authorization header, built from one fixed user and password, to each request of
 * the JAX-RS client it is registered on.
 */
package com.jaldefen.toolkit.rest.filters.rest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.HttpHeaders;

/**
 * Signs the requests of a REST client in with HTTP basic authentication.
 */
public class BasicAuthRestFilter implements ClientRequestFilter {

	private final String user;
	private final String password;

	public BasicAuthRestFilter(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void filter(ClientRequestContext requestContext) {
		// Encodes the UTF-8 bytes of user:password in Base64; user a with password b gives YTpi.
		String credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		requestContext.getHeaders().putSingle(HttpHeaders.AUTHORIZATION, "Basic " + credentials);
	}
}
