/*
 * On each evaluate call, gathers the policies of every locator given to setLocators and passes
 * them, with the OpenSAML request, to PolicyEvaluator; the nested context writes the resulting
 * ResponseType as UTF-8 XML.
 */
package org.jboss.security.xacml.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jboss.security.xacml.factories.RequestResponseContextFactory.XACMLRequestContext;
import org.jboss.security.xacml.interfaces.PolicyDecisionPoint;
import org.jboss.security.xacml.interfaces.PolicyLocator;
import org.jboss.security.xacml.interfaces.RequestContext;
import org.jboss.security.xacml.interfaces.ResponseContext;
import org.jboss.security.xacml.interfaces.XACMLPolicy;
import org.opensaml.xacml.XACMLObject;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.util.XMLHelper;

import stubs.xacml.PolicyEvaluator;

/**
 * Stands in for JBoss XACML's JBossPDP (not served by Maven Central): evaluates XACML 2.0 requests
 * against the policies of its locators (stubs.xacml.PolicyEvaluator does the evaluation).
 */
public class JBossPDP implements PolicyDecisionPoint {

	private Set<PolicyLocator> locators = new HashSet<PolicyLocator>();

	public void setLocators(Set<PolicyLocator> locators) {
		this.locators = locators;
	}

	public ResponseContext evaluate(RequestContext request) {
		List<XACMLObject> policies = new ArrayList<XACMLObject>();
		for (PolicyLocator locator : locators) {
			for (XACMLPolicy policy : locator.getPolicies()) {
				policies.add(policy.getPolicy());
			}
		}
		return new XACMLResponseContext(new PolicyEvaluator(policies).evaluate(((XACMLRequestContext) request).getRequest()));
	}

	/**
	 * Writes the response as an XACML 2.0 response context.
	 */
	static class XACMLResponseContext implements ResponseContext {

		private final ResponseType response;

		XACMLResponseContext(ResponseType response) {
			this.response = response;
		}

		public void marshall(OutputStream os) throws IOException {
			try {
				Writer writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
				XMLHelper.writeNode(Configuration.getMarshallerFactory().getMarshaller(response).marshall(response), writer);
				writer.flush();
			} catch (MarshallingException e) {
				throw new IOException("Cannot write the XACML response", e);
			}
		}
	}
}
