/*
 * Checks the errors SecurityContext reports with no server: calls before login, a null password,
 * an unreachable server, and settings that lack the JNDI keys or name a missing connector class.
 * The unreachable address uses a loopback port the system assigned and the test released.
 */
package com.jaldefen.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import javax.naming.Context;

import org.junit.Test;

/**
 * The library's own answers, before and without a server: its default connector
 * (EJB3RemoteConnector, TomEE's remote client) aimed at a loopback port where nothing listens.
 */
public class SecurityContextTest {

	private static Properties remoteSettings() throws Exception {
		int port;
		// Port 0 lets the system pick a free loopback port; the socket closes at the end of the
		// try, so nothing should be listening there unless another process takes it meanwhile.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		Properties prop = new Properties();
		prop.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
		prop.setProperty(Context.PROVIDER_URL, "http://127.0.0.1:" + port + "/tomee/ejb");
		return prop;
	}

	@Test
	public void loginFailuresAreTheLibrarysErrors() throws Exception {
		SecurityContext sc = new SecurityContext(remoteSettings());
		try {
			sc.getRoles();
			fail("roles without a login");
		} catch (SecurityFWException ex) {
			assertEquals(SecApiError.NO_USER_LOGGED, ex.getErrorCode());
		}
		try {
			// No server listens, yet the error is PWD_MUST_BE_SETTED, so the null password is
			// checked ahead of the server call.
			sc.login("D", null, SecurityContext.ADMIN_REALM_KEY);
			fail("login without a password");
		} catch (SecurityFWException ex) {
			assertEquals(SecApiError.PWD_MUST_BE_SETTED, ex.getErrorCode());
		}
		try {
			sc.login("D", "d", SecurityContext.ADMIN_REALM_KEY);
			fail("login with no server");
		} catch (SecurityFWException ex) {
			assertEquals(SecApiError.SERVER_ANAVAILABLE, ex.getErrorCode());
		}
	}

	@Test
	public void settingsThatNameNoServerOrNoConnectorAreRefused() throws Exception {
		Properties prop = new Properties();
		try {
			new SecurityContext(prop);
			fail("no JNDI settings");
		} catch (SecurityFWException ex) {
			// The message is compared as exact text, so any change in its wording breaks this
			// test.
			assertEquals("CHECK PROPERTIES: java.naming.provider.url && java.naming.factory.initial", ex.getMessage());
		}
		prop = remoteSettings();
		prop.setProperty("CONNECTOR_IMPL_CLASS", "com.jaldefen.security.connectors.NoConnector");
		try {
			new SecurityContext(prop);
			fail("unknown connector");
		} catch (SecurityFWException ex) {
			assertEquals("Classe com.jaldefen.security.connectors.NoConnector da istanziare non trovata.", ex.getMessage());
		}
	}
}
