package eu.garrevel.policymodel.response;

import org.opensaml.xacml.ctx.ResponseType;

/**
 * Decodes a XACML response and exposes whether the request was authorized.
 */
public interface ResponseHandler {
	
	/**
	 * Extracts the required information from an XACMLResponse and places it in easily accessible fields.
	 * @param response The XACML Reponse to be examined.
	 */
	public void handle(ResponseType response);
	
	/**
	 * Checks what the response is in regards to authorising the request
	 * @return
	 */
	public boolean isAuthorized();
}
