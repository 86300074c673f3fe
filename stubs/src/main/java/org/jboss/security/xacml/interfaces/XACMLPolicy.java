package org.jboss.security.xacml.interfaces;

import org.opensaml.xacml.XACMLObject;

/**
 * Stands in for JBoss XACML's XACMLPolicy (not served by Maven Central): one parsed XACML 2.0 Policy or
 * PolicySet, held as OpenSAML's XACML object.
 */
public interface XACMLPolicy {

	/** The kind of a file that holds a PolicySet. */
	int POLICYSET = 0;

	XACMLObject getPolicy();
}
