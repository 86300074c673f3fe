/*
 * Stands in for the Drools 4 ruleflow class of the same name (Drools 4 is not served; Drools 5.0.1
 * has the rest). RuleDAO builds a flow from these and hands it, serialised by XStream in the
 * Drools 4 layout, to Drools 5's PackageBuilder.addRuleFlow, which ports that layout to its own.
 */
package org.drools.ruleflow.core.impl;

import org.drools.ruleflow.core.RuleSetNode;

public class RuleSetNodeImpl extends NodeImpl implements RuleSetNode {

	private String ruleFlowGroup;

	public void setRuleFlowGroup(String ruleFlowGroup) {
		this.ruleFlowGroup = ruleFlowGroup;
	}

	public String getRuleFlowGroup() {
		return ruleFlowGroup;
	}
}
