/*
 * Answers an OpenSAML XACML request context with a XACML response context.
 */
package eu.garrevel.policymanagement.query;

import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;

public interface XACMLAuthorizationQuery {
	public ResponseType getResponse(RequestType request);
}
