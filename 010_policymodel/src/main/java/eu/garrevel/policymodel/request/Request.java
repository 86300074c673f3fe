package eu.garrevel.policymodel.request;

import org.opensaml.xacml.ctx.RequestType;

/**
 * Each request type turns itself into a XACML request context.
 */
public interface Request {

	/** Generates a standard XACMLRequestType from the abstract request.
	 * 
	 * @return An instance of the marshalled XACML request.  Use XMLObject.marshall() to generate the associated DOM Element.
	 */
	public RequestType toXACMLRequest();
}
