/*
 * Receives an OAuth token response through Jackson. The field names match the response members
 * access_token, token_type and expires_in, so no renaming is needed.
 */
package com.ibm.scimdefinition.igi.resources.security;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;

/**
 * The answer of an OAuth client-credentials token request.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthAccessTokenBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;
	private String token_type;
	/**
	 * expires_in is a primitive long, so a response without it leaves 0, and NON_NULL never drops
	 * it from output. As an OAuth token lifetime, it counts seconds.
	 */
	private long expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}
}
