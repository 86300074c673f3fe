/*
 * Stands in for the Drools 4 ruleflow class of the same name (Drools 4 is not served; Drools 5.0.1
 * has the rest). RuleDAO builds a flow from these and hands it, serialised by XStream in the
 * Drools 4 layout, to Drools 5's PackageBuilder.addRuleFlow, which ports that layout to its own.
 */
package org.drools.ruleflow.core.impl;

/** Joins the branches of a split: type 1 waits for all of them, 2 goes on at the first. */
public class JoinImpl extends NodeImpl {

	private int type;

	public void setType(int type) {
		this.type = type;
	}
}
