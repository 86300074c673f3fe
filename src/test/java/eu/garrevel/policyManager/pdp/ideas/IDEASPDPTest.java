/*
 * Starts the program, then asks two questions, a functionality the administrator holds and one it
 * lacks, in three ways: through a context handler using the IDEAS PDP factory, through the IDEAS
 * XACML authorisation query, and through the plain authorisation query. Each reaches the running
 * program over its remote naming URL and must answer Permit for the held functionality and Deny
 * for the lacked one, the plain query in its printed decision format.
 */
package eu.garrevel.policyManager.pdp.ideas;

import static org.junit.Assert.assertEquals;

import com.jaldefen.security.SecurityContext;
import com.jaldefen.startup.RunningProgram;

import eu.garrevel.policyManager.pdp.ContextHandler;
import eu.garrevel.policyManager.pdp.impl.ContextHandlerFactory;
import eu.garrevel.policymanagement.query.RequestAttributes;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASAuthorizationQueryImpl;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASRequestAttributesHelper;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASXACMLAuthorizationQueryImpl;
import eu.garrevel.policymanagement.query.ideas.impl.IDEASXACMLRequestHelper;
import eu.garrevel.policymanagement.util.XACMLUtils;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.ctx.DecisionType.DECISION;
import org.opensaml.xacml.ctx.RequestType;

/**
 * The IDEAS PDP (through the context handler with the shipped contextHandler.properties) and the
 * IDEAS authorisation queries ask the started program through the security client library: the
 * seeded administrator (DN CN=admin, realm PM) holds FEATURES/MODIFY_USER in ACCESSGOVERNANCECORE
 * and no FEATURES/DELETE_REALM.
 */
public class IDEASPDPTest {

	/**
	 * Both questions name the same invoking and invoked service, so only the functionality changes
	 * the answer.
	 */
	private static final String HELD = "FEATURES/MODIFY_USER";
	private static final String LACKED = "FEATURES/DELETE_REALM";

	/**
	 * Builds the XACML form of a question on an empty request element that the helper fills.
	 */
	private static RequestType request(String functionality) {
		IDEASXACMLRequestHelper helper = new IDEASXACMLRequestHelper(XACMLUtils.create(RequestType.class, RequestType.DEFAULT_ELEMENT_NAME));
		helper.setInvokingServiceId("CN=admin");
		helper.setInvokedServiceId("ACCESSGOVERNANCECORE");
		helper.setFunctionalityId(functionality);
		return helper.getRequest();
	}

	/**
	 * The same question as RequestAttributes, for the plain query.
	 */
	private static RequestAttributes attributes(String functionality) {
		IDEASRequestAttributesHelper helper = new IDEASRequestAttributesHelper(new RequestAttributes());
		helper.setInvokingServiceId("CN=admin");
		helper.setInvokedServiceId("ACCESSGOVERNANCECORE");
		helper.setFunctionalityId(functionality);
		return helper.getRequestAttributes();
	}

	@Test
	public void permitsAHeldFunctionalityAndDeniesOneLacked() throws Exception {
		// The program must be running and OpenSAML bootstrapped before any request is built or
		// sent.
		RunningProgram.start();
		DefaultBootstrap.bootstrap();
		String namingUrl = RunningProgram.url("").replaceFirst("/app$", "/tomee/ejb");

		Properties handlerProps = new Properties();
		// The shipped handler configuration is the base and only the factory and naming URL are
		// overridden; if the resource is missing, in is null and load throws.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(ContextHandlerFactory.CONTEXT_HANDLER_CONFIGURATION_FILE)) {
			handlerProps.load(in);
		}
		handlerProps.setProperty("pdp.factory.class", IDEASPDPFactory.class.getName());
		// The naming URL key is the PDP name pdp followed by the factory's property suffix.
		handlerProps.setProperty("pdp" + IDEASPDPFactory.IDEAS_NAMING_URL_PROPERTY, namingUrl);
		ContextHandler handler = ContextHandlerFactory.createContextHandler(handlerProps);
		assertEquals(DECISION.Permit, handler.handleRequest(request(HELD)).getResult().getDecision().getDecision());
		assertEquals(DECISION.Deny, handler.handleRequest(request(LACKED)).getResult().getDecision().getDecision());

		Properties queryProps = new Properties();
		// The queries skip the context handler and reach the program directly through OpenEJB's
		// remote naming, in realm PM.
		queryProps.setProperty("java.naming.factory.initial", "org.apache.openejb.client.RemoteInitialContextFactory");
		queryProps.setProperty("java.naming.provider.url", namingUrl);
		queryProps.setProperty(IDEASXACMLAuthorizationQueryImpl.realmPropertyName, "PM");
		IDEASXACMLAuthorizationQueryImpl xacmlQuery = new IDEASXACMLAuthorizationQueryImpl(new SecurityContext(queryProps), queryProps);
		assertEquals(DECISION.Permit, xacmlQuery.getResponse(request(HELD)).getResult().getDecision().getDecision());
		assertEquals(DECISION.Deny, xacmlQuery.getResponse(request(LACKED)).getResult().getDecision().getDecision());

		IDEASAuthorizationQueryImpl query = new IDEASAuthorizationQueryImpl(new SecurityContext(queryProps), queryProps);
		// the decision as the samples print it
		assertEquals("AuthorizationDecision[PERMIT, reason: functionality authorized]", query.getAuthorizationDecision(attributes(HELD)).toString());
		assertEquals("AuthorizationDecision[DENY, reason: functionality not authorized]", query.getAuthorizationDecision(attributes(LACKED)).toString());
	}
}
