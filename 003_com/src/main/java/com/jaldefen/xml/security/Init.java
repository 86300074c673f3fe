package com.jaldefen.xml.security;

import iaik.security.provider.IAIK;

import java.security.Security;

/**
 * Starts the XML security library: the XML encryption engine and the "IAIK" cryptographic
 * provider that the token and internal-encryption classes ask for by name.
 */
public class Init {

	public static synchronized void init() {
		// base64 values on one line: a line break would not survive the token's trip as text
		System.setProperty("org.apache.xml.security.ignoreLineBreaks", "true");
		org.apache.xml.security.Init.init();
		// The provider is added only once, so repeated calls leave a single IAIK registration.
		// Being synchronized keeps concurrent first calls from racing.
		if (Security.getProvider("IAIK") == null)
			Security.addProvider(new IAIK());
	}
}
