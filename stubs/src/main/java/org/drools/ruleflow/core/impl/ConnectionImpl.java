/*
 * Stands in for the Drools 4 ruleflow class of the same name (Drools 4 is not served; Drools 5.0.1
 * has the rest). RuleDAO builds a flow from these and hands it, serialised by XStream in the
 * Drools 4 layout, to Drools 5's PackageBuilder.addRuleFlow, which ports that layout to its own.
 */
package org.drools.ruleflow.core.impl;

import org.drools.definition.process.Connection;
import org.drools.definition.process.Node;

/** Connects two nodes; it joins them as it is made. Type 1 is a normal connection. */
public class ConnectionImpl implements Connection {

	static final String DEFAULT_TYPE = "DROOLS_DEFAULT";

	private NodeImpl from;
	private NodeImpl to;
	private int type;

	public ConnectionImpl(Node from, Node to, int type) {
		this.from = (NodeImpl) from;
		this.to = (NodeImpl) to;
		this.type = type;
		this.from.addOutgoingConnection(this);
		this.to.addIncomingConnection(this);
	}

	public Node getFrom() {
		return from;
	}

	public Node getTo() {
		return to;
	}

	public String getFromType() {
		return DEFAULT_TYPE;
	}

	public String getToType() {
		return DEFAULT_TYPE;
	}

	public Object getMetaData(String name) {
		return null;
	}
}
