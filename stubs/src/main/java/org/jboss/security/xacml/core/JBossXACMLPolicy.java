package org.jboss.security.xacml.core;

import java.io.InputStream;
import java.net.URL;

import org.jboss.security.xacml.interfaces.XACMLPolicy;
import org.opensaml.xacml.XACMLObject;

import stubs.xacml.PolicyEvaluator;

/**
 * Stands in for JBoss XACML's JBossXACMLPolicy (not served by Maven Central): reads an XACML 2.0
 * Policy or PolicySet from a URL. The root element of the document decides which of the two is read;
 * the given kind is kept.
 */
public class JBossXACMLPolicy implements XACMLPolicy {

	private final XACMLObject policy;
	private final int type;

	public JBossXACMLPolicy(URL url, int type) throws Exception {
		this.type = type;
		try (InputStream in = url.openStream()) {
			policy = PolicyEvaluator.readPolicy(in);
		}
	}

	public XACMLObject getPolicy() {
		return policy;
	}

	public String toString() {
		return (type == POLICYSET ? "PolicySet " : "Policy ") + policy.getElementQName().getLocalPart();
	}
}
