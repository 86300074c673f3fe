/*
 * A persistent flow row with a name, a description and a link to its event-type row. RuleDAONew
 * uses it both as a query criteria bean and as a query result.
 */
package com.jaldefen.ruleengine.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Row of FLOW: a named flow of rules of an event type.
 */
public class Flow extends Bean implements Serializable {

	private static final long serialVersionUID = -7236180883419874404L;

	private String name;
	private String description;
	private FlowEventType flowEventType;

	public Flow() {
	}

	/**
	 * An id below 1 counts as no key. An id of 0 gives null, while 7 gives 7L.
	 */
	@Override
	public Serializable getKey() {
		if (this.id < 1) return null;
		return Long.valueOf(this.id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FlowEventType getFlowEventType() {
		return flowEventType;
	}

	public void setFlowEventType(FlowEventType flowEventType) {
		this.flowEventType = flowEventType;
	}
}
