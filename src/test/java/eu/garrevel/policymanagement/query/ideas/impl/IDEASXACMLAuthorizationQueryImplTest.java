/*
 * Builds an IDEAS XACML query whose naming URL points at a loopback port the test does not listen
 * on, and checks two Indeterminate answers. A request lacking the functionality gets the
 * FUNCTIONALITY_NOT_SET code; a complete request fails at login with CANNOT_LOGIN and a message
 * naming the invoking service.
 */
package eu.garrevel.policymanagement.query.ideas.impl;

import static org.junit.Assert.assertEquals;

import com.jaldefen.security.SecurityContext;

import eu.garrevel.policymanagement.util.XACMLUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import javax.naming.Context;

import org.junit.Test;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.ctx.DecisionType.DECISION;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;

/**
 * The IDEAS XACML query's answers before the backend decides: a request without a functionality, and a
 * backend that does not answer, are Indeterminate with the fault's status.
 */
public class IDEASXACMLAuthorizationQueryImplTest {

	@Test
	public void missingAttributeAndUnreachableBackendAreIndeterminate() throws Exception {
		DefaultBootstrap.bootstrap();
		int port;
		// Port 0 lets the system pick a free loopback port; the socket is closed at once, so the
		// query's URL names a port nothing in this test serves.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		Properties props = new Properties();
		props.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
		props.setProperty(Context.PROVIDER_URL, "http://127.0.0.1:" + port + "/tomee/ejb");
		props.setProperty("ideas.realm.name", "DEMO");
		IDEASXACMLAuthorizationQueryImpl query = new IDEASXACMLAuthorizationQueryImpl(new SecurityContext(props), props);

		IDEASXACMLRequestHelper helper = new IDEASXACMLRequestHelper(XACMLUtils.create(RequestType.class, RequestType.DEFAULT_ELEMENT_NAME));
		helper.setInvokingServiceId("UMU-SP");
		helper.setInvokedServiceId("SampleApplication");
		// Only the functionality is missing here; the status code tells this fault apart from the
		// login fault checked below.
		ResponseType response = query.getResponse(helper.getRequest());
		assertEquals(DECISION.Indeterminate, response.getResult().getDecision().getDecision());
		assertEquals(IDEASXACMLAuthZQueryFault.FUNCTIONALITY_NOT_SET.getCode(), response.getResult().getStatus().getStatusCode().getValue());

		helper.setFunctionalityId("SampleType/SampleProfile1");
		response = query.getResponse(helper.getRequest());
		assertEquals(DECISION.Indeterminate, response.getResult().getDecision().getDecision());
		assertEquals(IDEASXACMLAuthZQueryFault.CANNOT_LOGIN.getCode(), response.getResult().getStatus().getStatusCode().getValue());
		// The invoking service id given to the helper, UMU-SP, is what the message names as the
		// DN.
		assertEquals("Cannot login with DN: UMU-SP", response.getResult().getStatus().getStatusMessage().getValue());
	}
}
