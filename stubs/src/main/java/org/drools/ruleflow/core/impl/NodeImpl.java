/*
 * Stands in for the Drools 4 ruleflow class of the same name (Drools 4 is not served; Drools 5.0.1
 * has the rest). RuleDAO builds a flow from these and hands it, serialised by XStream in the
 * Drools 4 layout, to Drools 5's PackageBuilder.addRuleFlow, which ports that layout to its own.
 */
package org.drools.ruleflow.core.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.drools.definition.process.Connection;
import org.drools.definition.process.Node;
import org.drools.definition.process.NodeContainer;

/** A node of a flow with its connections; the flow gives it its id. */
public abstract class NodeImpl implements Node {

	private long id;
	private String name;
	private List<ConnectionImpl> incomingConnections = new ArrayList<ConnectionImpl>();
	private List<ConnectionImpl> outgoingConnections = new ArrayList<ConnectionImpl>();

	public long getId() {
		return id;
	}

	void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	void addIncomingConnection(ConnectionImpl connection) {
		incomingConnections.add(connection);
	}

	void addOutgoingConnection(ConnectionImpl connection) {
		outgoingConnections.add(connection);
	}

	public Map<String, List<Connection>> getIncomingConnections() {
		return Collections.singletonMap(ConnectionImpl.DEFAULT_TYPE, getIncomingConnections(ConnectionImpl.DEFAULT_TYPE));
	}

	public Map<String, List<Connection>> getOutgoingConnections() {
		return Collections.singletonMap(ConnectionImpl.DEFAULT_TYPE, getOutgoingConnections(ConnectionImpl.DEFAULT_TYPE));
	}

	public List<Connection> getIncomingConnections(String type) {
		return new ArrayList<Connection>(incomingConnections);
	}

	public List<Connection> getOutgoingConnections(String type) {
		return new ArrayList<Connection>(outgoingConnections);
	}

	public NodeContainer getNodeContainer() {
		return null;
	}

	public Object getMetaData(String name) {
		return null;
	}
}
