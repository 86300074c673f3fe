/*
 * Writes one attribute-release policy as XACML into a temporary directory, then asks context
 * handlers built from Properties whether UMU-SP may have alice's attributes from UMU-IA. The same
 * checks run with the factory of each PDP engine: mail, the released attribute, is permitted with
 * consent and without notification, while telephoneNumber, which no policy covers, is
 * NotApplicable and not authorised. Further tests check that a response handler keeps no earlier
 * permit, and that a closed world turns NotApplicable into Deny while an open one turns it into
 * Permit.
 */
package eu.garrevel.policyManager.pdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.garrevel.policyManager.pdp.impl.ContextHandlerFactory;
import eu.garrevel.policyManager.util.opensaml.XACMLUtils;
import eu.garrevel.policymodel.policy.AttributeReleasePolicy;
import eu.garrevel.policymodel.request.AttributeReleaseRequest;
import eu.garrevel.policymodel.response.AttributeReleaseResponseHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.ctx.DecisionType.DECISION;
import org.opensaml.xacml.ctx.ResponseType;

/**
 * An attribute-release policy made by the policy model, evaluated through the context handlers by the
 * EnterpriseJavaXACML and the JBoss PDPs.
 */
public class ContextHandlerTest {

	private static File policyDir;

	@BeforeClass
	public static void writePolicy() throws Exception {
		// OpenSAML is bootstrapped before any XACML object is built or printed.
		DefaultBootstrap.bootstrap();
		policyDir = Files.createTempDirectory("policies").toFile();
		// Consent required true, notification required false, combining algorithm permit; the
		// response checks below expect exactly these flags back.
		AttributeReleasePolicy policy = new AttributeReleasePolicy("release-mail", "UMU-IA releases alice's mail to UMU-SP",
				"UMU-IA", "alice", "mail", "UMU-SP", true, false, "permit");
		Files.write(new File(policyDir, "release-mail.xml").toPath(),
				XACMLUtils.printXMLObject(policy.toXACMLPolicy()).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Both engines' settings point at the same policy directory, so one Properties object serves
	 * whichever factory pdp.factory.class names.
	 */
	private static Properties singlePdp(String factory) {
		Properties p = new Properties();
		p.setProperty("pdp.factory.class", factory);
		p.setProperty("pdp.factory.an.policy.dir", policyDir.getPath());
		p.setProperty("pdp.factory.jboss.locatorFactory.class", "eu.garrevel.policyManager.pdp.jboss.locators.StaticDirectoryLocatorFactory");
		p.setProperty("pdp.factory.jboss.policySet.dir", policyDir.getPath());
		return p;
	}

	private static ResponseType ask(ContextHandler handler, String attributeName) throws Exception {
		// Requester, provider and owner always match the written policy, so only the attribute
		// name decides whether it applies.
		return handler.handleRequest(new AttributeReleaseRequest("UMU-SP", "UMU-IA", "alice", attributeName).toXACMLRequest());
	}

	private static void releasesOnlyTheReleasedAttribute(String factory) throws Exception {
		ContextHandler handler = ContextHandlerFactory.createContextHandler(singlePdp(factory));

		AttributeReleaseResponseHandler mail = new AttributeReleaseResponseHandler();
		mail.handle(ask(handler, "mail"));
		assertTrue(mail.isAuthorized());
		assertTrue(mail.getConsentRequired());
		assertFalse(mail.getNotificationRequired());

		// No policy names telephoneNumber, so none applies and the decision is NotApplicable
		// rather than Deny.
		ResponseType phone = ask(handler, "telephoneNumber");
		assertEquals(DECISION.NotApplicable, phone.getResult().getDecision().getDecision());
		AttributeReleaseResponseHandler phoneHandler = new AttributeReleaseResponseHandler();
		phoneHandler.handle(phone);
		assertFalse(phoneHandler.isAuthorized());
	}

	@Test
	public void anPdpReleasesOnlyTheReleasedAttribute() throws Exception {
		releasesOnlyTheReleasedAttribute("eu.garrevel.policyManager.pdp.an.AnPDPFactory");
	}

	@Test
	public void jbossPdpReleasesOnlyTheReleasedAttribute() throws Exception {
		releasesOnlyTheReleasedAttribute("eu.garrevel.policyManager.pdp.jboss.JBossPDPFactory");
	}

	@Test
	public void handlerThatReleasedOneAttributeDoesNotReleaseTheNextWithoutPermit() throws Exception {
		ContextHandler handler = ContextHandlerFactory.createContextHandler(singlePdp("eu.garrevel.policyManager.pdp.an.AnPDPFactory"));
		AttributeReleaseResponseHandler release = new AttributeReleaseResponseHandler();
		release.handle(ask(handler, "mail"));
		assertTrue(release.isAuthorized());
		release.handle(ask(handler, "telephoneNumber"));                  // NotApplicable
		// The same response handler is reused, and its answer reflects only the last response it
		// handled, so the earlier permit does not carry over.
		assertFalse(release.isAuthorized());
	}

	@Test
	public void closedWorldTurnsNotApplicableIntoDeny() throws Exception {
		Properties p = singlePdp("eu.garrevel.policyManager.pdp.jboss.JBossPDPFactory");
		// Switches to the multiple-PDP handler with a single PDP named pdp, so the world setting
		// below decides what NotApplicable becomes.
		p.setProperty("contextHandler.class", "eu.garrevel.policyManager.pdp.impl.MultiplePdpContextHandlerImpl");
		p.setProperty("pdp.names", "pdp");
		p.setProperty("pdp.world", "close");
		ContextHandler handler = ContextHandlerFactory.createContextHandler(p);
		assertEquals(DECISION.Deny, ask(handler, "telephoneNumber").getResult().getDecision().getDecision());
		assertEquals(DECISION.Permit, ask(handler, "mail").getResult().getDecision().getDecision());

		// Changed after the handler was built, the setting still takes effect: in an open world
		// the NotApplicable answer for telephoneNumber comes back as Permit.
		p.setProperty("pdp.world", "open");
		assertEquals(DECISION.Permit, ask(handler, "telephoneNumber").getResult().getDecision().getDecision());
	}
}
