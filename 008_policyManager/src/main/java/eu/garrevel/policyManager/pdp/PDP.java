/*
 * Named decision point that turns an openSAML XACML request into a response, or fails with
 * EvaluationException.
 */
package eu.garrevel.policyManager.pdp;

import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;

public interface PDP {
	
	public String getName();
		
	public ResponseType evaluate(RequestType request) throws EvaluationException;

}
