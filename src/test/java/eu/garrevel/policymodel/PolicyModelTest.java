/*
 * Round-trips the policy model through XACML: a policy and a request built from plain fields are
 * turned into XACML objects and read back through the constructors that take them, and each field
 * must come back unchanged.
 */
package eu.garrevel.policymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.garrevel.policymodel.policy.AttributeReleasePolicy;
import eu.garrevel.policymodel.request.AttributeReleaseRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.DefaultBootstrap;

/**
 * The policy model's attribute-release policy and request read back from the XACML they make.
 */
public class PolicyModelTest {

	@BeforeClass
	public static void bootstrap() throws Exception {
		DefaultBootstrap.bootstrap();
	}

	@Test
	public void attributeReleasePolicyAndRequestReadBackFromXacml() {
		// Consent off, notification on and a deny algorithm, the opposite of ContextHandlerTest's
		// policy, so a flag read back from the wrong place would not pass unnoticed.
		AttributeReleasePolicy policy = new AttributeReleasePolicy("release-mail", "mail to UMU-SP", "UMU-IA", "alice", "mail",
				"UMU-SP", false, true, "deny");
		AttributeReleasePolicy read = new AttributeReleasePolicy(policy.toXACMLPolicy());
		assertEquals("release-mail", read.getPolicyId());
		assertEquals("mail to UMU-SP", read.getDescription());
		assertEquals("UMU-IA", read.getAttrProvider());
		assertEquals("alice", read.getAttributeOwner());
		assertEquals("mail", read.getAttributeName());
		assertEquals("UMU-SP", read.getRequester());
		assertEquals("deny", read.getCombiningAlgorithm());
		assertFalse(read.getConsentRequired());
		assertTrue(read.getNotificationRequired());

		// The inner request is turned into XACML, and the outer constructor reads its four fields
		// back from it.
		AttributeReleaseRequest request = new AttributeReleaseRequest(
				new AttributeReleaseRequest("UMU-SP", "UMU-IA", "alice", "mail").toXACMLRequest());
		assertEquals("UMU-SP", request.getRequester());
		assertEquals("UMU-IA", request.getAttrProvider());
		assertEquals("alice", request.getAttributeOwner());
		assertEquals("mail", request.getRequestedAttributeName());
	}
}
