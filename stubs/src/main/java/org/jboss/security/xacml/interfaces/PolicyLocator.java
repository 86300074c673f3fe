package org.jboss.security.xacml.interfaces;

import java.util.Set;

/**
 * Stands in for JBoss XACML's PolicyLocator (not served by Maven Central): holds the policies a PDP
 * evaluates.
 */
public interface PolicyLocator {

	Set<XACMLPolicy> getPolicies();
}
