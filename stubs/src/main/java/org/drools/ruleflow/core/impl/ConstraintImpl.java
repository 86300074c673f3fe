/*
 * Stands in for the Drools 4 ruleflow class of the same name (Drools 4 is not served; Drools 5.0.1
 * has the rest). RuleDAO builds a flow from these and hands it, serialised by XStream in the
 * Drools 4 layout, to Drools 5's PackageBuilder.addRuleFlow, which ports that layout to its own.
 */
package org.drools.ruleflow.core.impl;

/** The condition (a rule's left-hand side) of a split's branch. */
public class ConstraintImpl {

	private String name;
	private String constraint;
	private int priority;

	public void setName(String name) {
		this.name = name;
	}

	public void setConstraint(String constraint) {
		this.constraint = constraint;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
