/*
 * Logs a user in from a SAML 1.0 token, taken from the request's tokenSAML parameter or passed
 * directly, and hands token, client address and realm to the cache.
 */
package com.jaldefen.security;

import com.jaldefen.security.log.Logger;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class SecurityContextSAML extends SecurityContext implements Serializable {

	   
	public SecurityContextSAML (final Properties securityProperties) throws SecurityFWException {
		super(securityProperties);
	}
	  
	
	public boolean loginSAML_1_0(HttpServletRequest req, String  realm) throws SecurityFWException {
		String saml = req.getParameter("tokenSAML"); // recupero del token dalla req
		if (saml==null) { Logger.printLog("SAML null", 3, getClass().getName()); return false; }
		// A token not starting with '<' is treated as URL-encoded and decoded once; this
		// single-argument decode uses the platform default charset.
		if (!saml.startsWith("<")) {
			Logger.printLog("Eseguo decode del saml",0, getClass().getName());
			saml = URLDecoder.decode(saml);
		}
		String ip = req.getRemoteAddr(); //Recupero l'ip dalla request 
		return cache.loginSAML_1_0(saml, ip, realm);
	}	
	

	public boolean loginSAML_1_0(String saml, String ip, String  realm) throws SecurityFWException {
		// A null token logs a warning and returns false without reaching the cache.
		if (saml==null) { Logger.printLog("SAML null", 3, getClass().getName()); return false; }
		return cache.loginSAML_1_0(saml, ip, realm);
	}	

	
}
