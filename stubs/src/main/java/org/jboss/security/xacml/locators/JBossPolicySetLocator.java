package org.jboss.security.xacml.locators;

import java.util.HashSet;
import java.util.Set;

import org.jboss.security.xacml.interfaces.PolicyLocator;
import org.jboss.security.xacml.interfaces.XACMLPolicy;

/**
 * Stands in for JBoss XACML's JBossPolicySetLocator (not served by Maven Central): holds the
 * policies that are given to it.
 */
public class JBossPolicySetLocator implements PolicyLocator {

	private Set<XACMLPolicy> policies = new HashSet<XACMLPolicy>();

	public void setPolicies(Set<XACMLPolicy> policies) {
		this.policies = policies;
	}

	public Set<XACMLPolicy> getPolicies() {
		return policies;
	}
}
