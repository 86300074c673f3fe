/*
 * Models a rule letting an origin service invoke one functionality on a target service, and
 * converts it to and from an OpenSAML XACML PolicyType. The parsing constructor reads the target
 * service from the policy target, the functionality from the first rule's action match, and the
 * origin service from the second argument of that rule's condition. toXACMLPolicy delegates to the
 * inherited buildXACMLPolicy, whose layout the parsing constructor relies on.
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

public class ServiceToServicePolicy extends PolicyModelXACMLPolicyUtils implements Policy{

		
		/**
		 * URN attribute ids for the invoking service, the requested functionality and the invoked
		 * service.
		 */
		public final static String IATOIA_SUBJECT_ID = "urn:garrevel:names:accesscontrol:IAtoIA:subject:invoking-service-id";
		public final static String IATOIA_ACTION_ID = "urn:garrevel:names:accesscontrol:IAtoIA:action:functionality-id";
		public final static String IATOIA_RESOURCE_ID = "urn:garrevel:names:accesscontrol:IAtoIA:resource:invoked-service-id";
			
		private String originService, functionality, targetService;
		private String policyId, description;

		/**
		 * Leaves every field null, so callers must fill them through setters before calling
		 * toXACMLPolicy.
		 */
		public ServiceToServicePolicy(){}
		
		/**
		 * The description is not set here and stays null until setDescription is called.
		 */
		public ServiceToServicePolicy(String policyId, String originService, String functionality, String targetService) {
			this.policyId = policyId;
			this.originService = originService;
			this.functionality = functionality;
			this.targetService = targetService;
		}

		/**
		 * Requires at least one resource match, a first rule with an action match, and a
		 * condition; an empty list throws IndexOutOfBoundsException.
		 */
		public ServiceToServicePolicy(PolicyType xacmlPolicy) {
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
			
			// The target service is the value of the first match of the first resource in the
			// policy-level target.
			this.targetService = xacmlPol.getTarget().getResources().getResources().get(0).getResourceMatches().get(0).getAttributeValue().getValue();
			// The functionality is read from the first rule's own target, not the policy target.
			this.functionality =  xacmlPol.getRules().get(0).getTarget().getActions().getActions().get(0).getActionMatches().get(0).getAttributeValue().getValue();
			
			// The condition must be an ApplyType with a nested ApplyType first and an
			// AttributeValueType second, unlike the role-based layout, where the value sits first;
			// e.g. arguments (nested Apply, "UMU-SP") give originService "UMU-SP".
			ApplyType apply = (ApplyType)xacmlPol.getRules().get(0).getCondition().getExpression();
			
	    	ApplyType applyWrapSubAttrDesignator = (ApplyType) apply.getExpressions().get(0);
	    	AttributeValueType conditionValue = (AttributeValueType)apply.getExpressions().get(1);
	    	this.originService = conditionValue.getValue();
		}

		/**
		 * Runs the inherited init() and then builds a new XACML policy from the current fields, so
		 * setter changes made beforehand are included.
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
		

		public void setOriginService(String originService) {
	    	this.originService = originService;
	    }
	    
	    public String getOriginService() {
	    	return this.originService;
	    }
	    
	
	    
	    public void setFunctionality(String functionality) {
	    	this.functionality = functionality;
	    }
	    
	    public String getFunctionality() {
	    	return this.functionality;
	    }
	    
	   
	    public void setTargetService(String targetService) {
	    	this.targetService = targetService;
	    }
	    
	    public String getTargetService() {
	    	return this.targetService;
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
