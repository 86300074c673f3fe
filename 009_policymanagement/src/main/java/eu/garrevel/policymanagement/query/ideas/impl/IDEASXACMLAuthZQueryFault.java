/*
 * Lists the failures IDEASXACMLAuthorizationQueryImpl reports in a XACML status, each pairing a
 * String.format message template with a status code URI. The three missing-attribute entries share
 * the standard XACML missing-attribute code, while the others carry their own codes.
 */
package eu.garrevel.policymanagement.query.ideas.impl;

enum IDEASXACMLAuthZQueryFault {

	CANNOT_LOGIN("Cannot login with DN: %s", "urn:garrevel:names:accesscontrol:status:ideas:cannot-login"),
	CANNOT_SET_TARGET_SERVICE("Cannot set target service: %s", "urn:garrevel:names:accesscontrol:status:ideas:cannot-set-target-service"),
	CANNOT_GET_AUTHZ_FUNCTIONALITY("cannot get authorized functionalities (for role %s)","urn:garrevel:names:accesscontrol:status:ideas:cannot-get-authz-functionality"),
	FUNCTIONALITY_NOT_AUTHORIZED("functionality %s not authorized (using role %s)","urn:garrevel:names:accesscontrol:status:ideas:functionality-not-authorized"),
	CANNOT_CHECK_ENTITLEMENT("cannot check for entitlement (functionality: %s, rule: %s, parameter: %s)", "urn:garrevel:names:accesscontrol:status:ideas:cannot-get-authz-entitlement"),
	ENTITLEMENT_NOT_AUTHORIZED("entitlement not authorized (functionality: %s, rule: %s, parameter: %s)", "urn:garrevel:names:accesscontrol:status:ideas:entitlement-not-authorized"),
	INVOKING_SERVICE_NOT_SET("invoking service not set","urn:oasis:names:tc:xacml:1.0:status:missing-attribute"),
	INVOKED_SERVICE_NOT_SET("invoked service not set", "urn:oasis:names:tc:xacml:1.0:status:missing-attribute"),
	FUNCTIONALITY_NOT_SET("functionality not set", "urn:oasis:names:tc:xacml:1.0:status:missing-attribute");

	private String description;
	private String code;
			
	private IDEASXACMLAuthZQueryFault(String description, String code) {
		this.description = description;
		this.code = code;
	}
	
	/**
	 * Fills the %s placeholders in order. Extra arguments are ignored, too few throw
	 * MissingFormatArgumentException, and null prints as "null": FUNCTIONALITY_NOT_AUTHORIZED with
	 * "read" and null gives "functionality read not authorized (using role null)".
	 */
	public String getDescription(Object...args){
		return String.format(description, args);
	}
	
	public String getCode(){
		return code;
	}
}
