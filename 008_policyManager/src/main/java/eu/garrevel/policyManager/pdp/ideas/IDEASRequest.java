/*
 * Pulls four string attributes out of an openSAML XACML request through XACMLRequestUtils and
 * exposes them to IDEASPDP.
 */
package eu.garrevel.policyManager.pdp.ideas;

import eu.garrevel.policyManager.util.opensaml.XACMLRequestUtils;

import org.opensaml.xacml.ctx.RequestType;

/**
 * The class that represents an IDEAS request
 *
 */
class IDEASRequest {
	
	
	public static final String invoking_Service_Id = "urn:garrevel:names:accesscontrol:subject:ideas:invoking-service-id";
	public static final String invoked_Service_Id = "urn:garrevel:names:accesscontrol:resource:ideas:invoked-service-id";
	public static final String role_Name = "urn:garrevel:names:accesscontrol:subject:ideas:role-name";
	public static final String functionality_Id = "urn:garrevel:names:accesscontrol:action:ideas:functionality-id";
	
	/**
	 * Subject category under which the role and the invoking service id are looked up. The action
	 * and resource attributes are read without a category.
	 */
	public static final String access_Category = "urn:oasis:names:tc:xacml:1.0:subject-category:access-subject";
	
	private String roleName;
	private String invokingServiceId;
	private String functionalityId;
	private String invokedServiceId;
	
	/**
	 * A null request is rejected. Otherwise the looked-up values are stored as returned, and
	 * IDEASPDP treats a null role as no role and null ids as errors.
	 */
	public IDEASRequest(RequestType request) {
		if (request==null) {
			throw new NullPointerException("The XACML request object cannot be null");
		}
		roleName = XACMLRequestUtils.getAttributeFromSubject(request, role_Name, access_Category);
		invokingServiceId = XACMLRequestUtils.getAttributeFromSubject(request, invoking_Service_Id, access_Category);
		functionalityId = XACMLRequestUtils.getAttributeFromAction(request, functionality_Id);
		invokedServiceId = XACMLRequestUtils.getAttributeFromResource(request, invoked_Service_Id);		
	}

	public String getInvokedServiceId() {
		return invokedServiceId;
	}

	public String getFunctionalityId() {
		return functionalityId;
	}

	public String getInvokingServiceId() {
		return invokingServiceId;
	}

	public String getRoleName() {
		return roleName;
	}

	/**
	 * Lists each attribute id with its value, one per tab-indented line, for the log and error
	 * messages in IDEASPDP.
	 */
	@Override
	public String toString(){
		return super.toString()+":\n "+
				"\t"+role_Name+": "+roleName+"\n"+
				"\t"+invoking_Service_Id+": "+invokingServiceId+"\n"+
				"\t"+functionality_Id+": "+functionalityId+"\n"+
				"\t"+invoked_Service_Id+": "+invokedServiceId+"\n";
	}
}
