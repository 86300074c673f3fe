package org.jboss.security.xacml.interfaces;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for JBoss XACML's ResponseContext (not served by Maven Central): the XACML 2.0 response of
 * an evaluation.
 */
public interface ResponseContext {

	void marshall(OutputStream os) throws IOException;
}
