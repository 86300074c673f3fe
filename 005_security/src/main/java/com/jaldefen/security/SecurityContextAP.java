/*
 * Adds to SecurityContext a login by user id and realm alone, using the same cache the parent
 * constructors build.
 */
package com.jaldefen.security;

import com.jaldefen.security.log.ISecurityLog;

import java.io.Serializable;
import java.util.Properties;

public class SecurityContextAP extends SecurityContext implements Serializable {

	public SecurityContextAP (final Properties securityProperties) throws SecurityFWException {
	   super(securityProperties);
	}

	public SecurityContextAP (final Properties securityProperties, final ISecurityLog notifierLog ) throws SecurityFWException  {
	   super(securityProperties, notifierLog);
	}


	/**
	 * Overloads login with no password argument; the result is whatever the cache's two-argument
	 * login returns.
	 */
	public boolean login(final String userid, final String realm) throws SecurityFWException {
		return cache.login( userid, realm);
	}

}
