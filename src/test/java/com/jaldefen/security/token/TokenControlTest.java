/*
 * Round-trips a security token through TokenControl and ReadToken with no server. securityEntities
 * builds the XML tree a token carries: the user and its parameters, the realm, the applications
 * with their unit visibility, and the current application's role and functionality. The tests sign
 * that tree, verify the signature and read values back, check that an edited signed string is
 * refused, and check that a TIMESTAMP older than TIMEOUT fails the time-out check.
 */
package com.jaldefen.security.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;

import org.junit.Test;

public class TokenControlTest {

	private static SimpleNode securityEntities() {
		SimpleNode secEntity = new SimpleNode("SecurityEntities");
		SimpleElement user = new SimpleElement("User", "jdoe", "42");
		user.addParameter(new Parameter("NAME", "John"));
		user.addParameter(new Parameter("SURNAME", "Doe"));
		user.addParameter(new Parameter("FORCECHANGEPWD", "0"));
		// A null parameter value, which reads back as an empty string.
		user.addParameter(new Parameter("DESCRIPTION", null));
		secEntity.addElement(user);
		secEntity.addElement(new SimpleElement("Realm", "DEMO"));
		SimpleNode applications = new SimpleNode("Applications");
		SimpleElement application = new SimpleElement("Application", "AccessGovernanceCore");
		application.setAttr1("1");
		SimpleElement realm = new SimpleElement("Realm", "DEMO", "Root");
		realm.setAttr1("7");
		application.addElement(realm);
		applications.addElement(application);
		secEntity.addElement(applications);
		SimpleElement current = new SimpleElement("Current", "utente");
		SimpleElement currentApp = new SimpleElement("Application", "AccessGovernanceCore");
		SimpleElement role = new SimpleElement("Role", "Administrator");
		role.setAttr1("3");
		role.addElement(new SimpleElement("Functionality", "MODIFY_USER", "FEATURES"));
		currentApp.addElement(role);
		current.addElement(currentApp);
		secEntity.addElement(current);
		return secEntity;
	}

	@Test
	public void signedTokenIsReadBack() throws Exception {
		TokenControl tc = new TokenControl(null);
		// The 30 becomes TIMEOUT in milliseconds: 30 * 60 * 1000 = 1,800,000.
		tc.init(true, 30L);
		String token = tc.completeAndSignXML(securityEntities(), null, null);

		String verified = tc.verifyXML(token);
		ReadToken rt = new ReadToken(verified, false, null);
		// getLastModUser joins the user code, then surname and name.
		assertEquals("jdoe - Doe John", rt.getLastModUser());
		assertEquals("42", rt.getSecEntityValue("User"));
		assertEquals("DEMO", rt.getSecEntityName("REALM"));
		assertEquals("AccessGovernanceCore", rt.getCurrentApplication());
		// The lower-case name still finds the application, so this lookup ignores case.
		assertEquals("1", rt.getApplicationID("accessgovernancecore"));
		assertEquals("7", rt.getOUVis("DEMO"));
		assertEquals("John", rt.getCurrentUserParam("NAME"));
		assertEquals("", rt.getSecEntity().getElementByNodeName("User")[0].getParameter("DESCRIPTION").getValue());
		assertEquals(Long.valueOf(3), rt.getJobRole_id(null).get(0));
		assertFalse(rt.mustChangePwd());
		assertFalse(rt.isContextAdmin());
		assertTrue(rt.verifyTimeOut(false));
		assertEquals(Long.toString(30 * 60 * 1000L), rt.getExtendedArea().getParameter("TIMEOUT").getValue());
	}

	@Test
	public void changedTokenIsRefused() throws Exception {
		TokenControl tc = new TokenControl(null);
		tc.init(true, 15L);
		String token = tc.completeAndSignXML(securityEntities(), null, null);
		try {
			// Any change to the signed text after signing makes verifyXML throw with the message
			// Invalid sign.
			tc.verifyXML(token.replace("jdoe", "root"));
			fail("changed token accepted");
		} catch (Exception e) {
			assertEquals("Invalid sign", e.getMessage());
		}
	}

	@Test
	public void expiredTokenFailsTimeOut() throws Exception {
		TokenControl tc = new TokenControl(null);
		tc.init(false, 15L);
		SimpleNode extendedArea = new SimpleNode("ExtendedArea");
		extendedArea.addParameter(new Parameter("TIMEOUT", "1000"));
		// TIMESTAMP is 1500 ms in the past while TIMEOUT is 1000 ms, so the token counts as
		// expired.
		extendedArea.addParameter(new Parameter("TIMESTAMP", Long.toString(System.currentTimeMillis() - 1500)));
		String token = tc.completeAndSignXML(securityEntities(), null, extendedArea);
		ReadToken rt = new ReadToken(tc.verifyXML(token), false, null);
		assertFalse(rt.verifyTimeOut(false));
		// With true, the same expired token passes.
		assertTrue(rt.verifyTimeOut(true));
	}
}
