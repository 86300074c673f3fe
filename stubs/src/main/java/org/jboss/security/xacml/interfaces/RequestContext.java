package org.jboss.security.xacml.interfaces;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Node;

/**
 * Stands in for JBoss XACML's RequestContext (not served by Maven Central): an XACML 2.0 request read
 * from its DOM.
 */
public interface RequestContext {

	void readRequest(Node node) throws IOException;

	void marshall(OutputStream os) throws IOException;
}
