/*
 * Stands in for the Drools 4 ruleflow class of the same name (Drools 4 is not served; Drools 5.0.1
 * has the rest). RuleDAO builds a flow from these and hands it, serialised by XStream in the
 * Drools 4 layout, to Drools 5's PackageBuilder.addRuleFlow, which ports that layout to its own.
 */
package org.drools.ruleflow.core.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.drools.definition.process.Node;
import org.drools.ruleflow.core.RuleFlowProcess;

/** A flow: its nodes, each given the next id as it is added. */
public class RuleFlowProcessImpl extends RuleFlowProcess {

	private static final long serialVersionUID = 1L;

	static {
		// Drools 5 ports a flow in the Drools 4 layout only when asked to
		System.setProperty("drools.ruleflow.port", "true");
	}

	private Map<Long, NodeImpl> nodes = new LinkedHashMap<Long, NodeImpl>();
	private long lastNodeId = 0;

	public void addNode(Node node) {
		NodeImpl n = (NodeImpl) node;
		n.setId(++lastNodeId);
		nodes.put(n.getId(), n);
	}

	public Node[] getNodes() {
		return nodes.values().toArray(new Node[nodes.size()]);
	}
}
