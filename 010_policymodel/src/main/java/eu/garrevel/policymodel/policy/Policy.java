/*
 * Common contract for policy models: an id, a description, and conversion to an XACML PolicyType.
 */
package eu.garrevel.policymodel.policy;

import org.opensaml.xacml.policy.PolicyType;

public interface Policy {
	public String getPolicyId();
	
	public void setPolicyId(String policyId);
	
	public String getDescription();
	
	public void setDescription(String description);
	
	PolicyType toXACMLPolicy();
}
