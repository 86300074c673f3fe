/*
 * Models a role-based rule saying a role may use one functionality on one resource, and converts
 * it to and from an OpenSAML XACML PolicyType. The parsing constructor takes the resource from the
 * policy target, the functionality from the first rule's action match, and the role from the first
 * argument of that rule's condition. toXACMLPolicy delegates to the inherited buildXACMLPolicy,
 * whose layout the parsing constructor relies on.
 */
package eu.garrevel.policymodel.policy;

import eu.garrevel.policymodel.utils.PolicyModelXACMLPolicyUtils;

import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.xacml.policy.ActionMatchType;
import org.opensaml.xacml.policy.ActionType;
import org.opensaml.xacml.policy.ApplyType;
import org.opensaml.xacml.policy.AttributeValueType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.policy.ResourceMatchType;
import org.opensaml.xacml.policy.ResourceType;
import org.opensaml.xacml.policy.RuleType;
import org.opensaml.xml.ConfigurationException;

public class RoleBasedAccessPolicy extends PolicyModelXACMLPolicyUtils implements Policy{

		
		/**
		 * URN attribute ids for the subject role, the action functionality and the requested
		 * resource.
		 */
		public final static String RBAC_SUBJECT_ID = "urn:garrevel:names:accesscontrol:rbac:subject:role-id";
		public final static String RBAC_ACTION_ID = "urn:garrevel:names:accesscontrol:rbac:action:functionality-id";
		public final static String RBAC_RESOURCE_ID = "urn:garrevel:names:accesscontrol:rbac:resource:resource-id";
			
		private String requestedResource, role, policyId, description, functionalityId;
		           
		/**
		 * The description is not set here and stays null until setDescription is called.
		 */
		public RoleBasedAccessPolicy(String policyId, String role, String requestedResource, String functionality){
			this.role = role;
			this.policyId = policyId;
			this.requestedResource = requestedResource;
			this.functionalityId = functionality;
		}

		/**
		 * Requires at least one resource match, a first rule with an action match, and a
		 * condition; an empty list throws IndexOutOfBoundsException.
		 */
		public RoleBasedAccessPolicy(PolicyType xacmlPolicy) {
			try {
				init();
			} catch (ConfigurationException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			
			PolicyType xacmlPol = unMarshallXACMLPolicy(xacmlPolicy);
			this.policyId = xacmlPol.getPolicyId();
			this.description = xacmlPol.getDescription().getValue();
			
			// The requested resource is the value of the first match of the first resource in the
			// policy-level target.
			this.requestedResource = xacmlPol.getTarget().getResources().getResources().get(0).getResourceMatches().get(0).getAttributeValue().getValue();
			// The functionality is read from the first rule's own target, not the policy target.
			this.functionalityId =  xacmlPol.getRules().get(0).getTarget().getActions().getActions().get(0).getActionMatches().get(0).getAttributeValue().getValue();
			
			// The condition must be an ApplyType whose first argument is an AttributeValueType;
			// that value is the role, and any other shape throws ClassCastException.
			ApplyType apply = (ApplyType)xacmlPol.getRules().get(0).getCondition().getExpression();
	    	AttributeValueType conditionValue = (AttributeValueType)apply.getExpressions().get(0);
	    	this.role = conditionValue.getValue();
		}

		/**
		 * Runs the inherited init() and then builds a new XACML policy from the current fields.
		 */
		public PolicyType toXACMLPolicy(){
			try {
				init();
			} catch (ConfigurationException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			return buildXACMLPolicy(this);
		}
		

		public void setRole(String role) {
	    	this.role = role;
	    }
	    
	    public String getRole() {
	    	return this.role;
	    }
	    
	    public void setRequestedResource(String requestedResource) {
	    	this.requestedResource = requestedResource;
	    }
	    
	    public String getRequestedResource() {
	    	return this.requestedResource;
	    }
	    
	   
	    public void setFunctionalityId(String functionalityId) {
	    	this.functionalityId = functionalityId;
	    }
	    
	    public String getFunctionalityId() {
	    	return this.functionalityId;
	    }
			
		public String getPolicyId() {
			return policyId;
		}

		
		public void setPolicyId(String policyId) {
			this.policyId = policyId;
		}

		
		public String getDescription() {
			return description;
		}

		
		public void setDescription(String description) {
			this.description = description;
		}


}
