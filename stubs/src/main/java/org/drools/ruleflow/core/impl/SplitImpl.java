/*
 * Stands in for the Drools 4 ruleflow class of the same name (Drools 4 is not served; Drools 5.0.1
 * has the rest). RuleDAO builds a flow from these and hands it, serialised by XStream in the
 * Drools 4 layout, to Drools 5's PackageBuilder.addRuleFlow, which ports that layout to its own.
 */
package org.drools.ruleflow.core.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a flow: type 1 takes every branch, 2 every branch whose constraint holds, 3 the first
 * (by priority) whose constraint holds.
 */
public class SplitImpl extends NodeImpl {

	private int type;
	private Map<ConnectionImpl, ConstraintImpl> constraints = new LinkedHashMap<ConnectionImpl, ConstraintImpl>();

	public void setType(int type) {
		this.type = type;
	}

	public void setConstraint(ConnectionImpl connection, ConstraintImpl constraint) {
		constraints.put(connection, constraint);
	}
}
