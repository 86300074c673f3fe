/*
 * Carries a role, a requested resource and a functionality for a role-based access check, and
 * converts between these fields and an XACML request. The RequestType constructor initialises the
 * library through the inherited init, passes the request through unMarshallXACMLRequest, then
 * copies one value each from the first resource, the first subject and the action. toXACMLRequest
 * also calls init first, then hands this object to the inherited buildXACMLRequest. Failures from
 * init are only printed, and the work goes on.
 */
package eu.garrevel.policymodel.request;

import eu.garrevel.policymodel.utils.PolicyModelXACMLRequestUtils;

import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.xacml.ctx.AttributeType;
import org.opensaml.xacml.ctx.AttributeValueType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResourceType;
import org.opensaml.xacml.ctx.SubjectType;
import org.opensaml.xml.ConfigurationException;

public class RoleBasedAccessRequest extends PolicyModelXACMLRequestUtils implements Request{

	// GARREVEL identifiers
	public static final String RBAC_SUBJECT_ID = "urn:garrevel:names:accesscontrol:rbac:subject:role-id";
	public static final String RBAC_ACTION_ID = "urn:garrevel:names:accesscontrol:rbac:action:functionality-id";
	public static final String RBAC_RESOURCE_ID = "urn:garrevel:names:accesscontrol:rbac:resource:resource-id";
	
	private String requestedResource;
	private String role;
	private String functionality;
	
	/**
	 * Arguments come in the order role, resource, functionality, which differs from the field
	 * order below.
	 */
	public RoleBasedAccessRequest(String role, String requestedResource, String functionality){
		this.requestedResource = requestedResource;
		this.role = role;
		this.functionality = functionality;
	}

	/**
	 * Constructs a RoleBasedAccessRequest from a standard XACML request
	 * @param xacmlRequest
	 */
	public RoleBasedAccessRequest(RequestType xacmlRequest){
		// Initialise the OpenSAML library
		try {
			this.init();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		RequestType xacmlReq = this.unMarshallXACMLRequest(xacmlRequest);

		// Populate class values from XACML request
		requestedResource = xacmlReq.getResources().get(0).getAttributes().get(0).getAttributeValues().get(0).getValue();
		// Each read takes the first attribute's first value, so an empty list at any level makes
		// get(0) throw.
		role = xacmlReq.getSubjects().get(0).getAttributes().get(0).getAttributeValues().get(0).getValue();
		// The action is read as a single element, so a request without one throws
		// NullPointerException here.
		functionality = xacmlReq.getAction().getAttributes().get(0).getAttributeValues().get(0).getValue();
	}

	@Override
	public RequestType toXACMLRequest() {	
		try {
			this.init();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// The built request reflects the field values at the moment of this call.
		return buildXACMLRequest(this);
	}

	/**
	 * Sets the value that getRequestedResource returns.
	 */
	public void setRequestedAttributeName(String requestedResource) {
		this.requestedResource = requestedResource;
	}

	public String getRequestedResource() {
		return requestedResource;
	}

	public void setRole(String releaseTarget) {
		this.role = releaseTarget;
	}

	public String getRole() {
		return role;
	}

	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	public String getFunctionality() {
		return functionality;
	}
}
