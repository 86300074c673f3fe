package org.jboss.security.xacml.interfaces;

import java.util.Set;

/**
 * Stands in for JBoss XACML's PolicyDecisionPoint (not served by Maven Central): evaluates a request
 * context against the policies that its locators hold.
 */
public interface PolicyDecisionPoint {

	void setLocators(Set<PolicyLocator> locators);

	ResponseContext evaluate(RequestContext request);
}
