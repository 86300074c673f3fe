/*
 * An event-type row under a rule class. flowContext_id carries a FlowContext value, such as 1 for
 * SYSTEM, which RuleDAONew sets from FlowContext.getValue for its queries.
 */
package com.jaldefen.ruleengine.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Row of FLOW_EVENT_TYPE: an event type (FlowEventType) within a rule class (FlowContext).
 */
public class FlowEventType extends Bean implements Serializable {

	private static final long serialVersionUID = 4094458213017263718L;

	private String name;
	private Long flowContext_id;

	public FlowEventType() {
	}

	/**
	 * Ids below 1 give a null key, so a bean without a stored id has no key.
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

	public Long getFlowContext_id() {
		return flowContext_id;
	}

	public void setFlowContext_id(Long flowContext_id) {
		this.flowContext_id = flowContext_id;
	}
}
