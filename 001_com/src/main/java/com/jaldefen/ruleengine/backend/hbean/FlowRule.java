/*
 * A rule row of a flow. flowType holds a FlowType name such as "RUN", and rule holds the text that
 * AbstractSynchEvent compiles as DRL. position sets the ascending order in which findRule returns
 * a flow's rules.
 */
package com.jaldefen.ruleengine.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Row of FLOW_RULE: a rule of a flow, for one of its steps (FlowType), with its rule text.
 */
public class FlowRule extends Bean implements Serializable {

	private static final long serialVersionUID = -2470929315417090118L;

	private Flow flow;
	private String flowType;
	private String name;
	private String rule;
	/**
	 * The sort key for findRule's ascending order; it is not copied into FlowRuleBean.
	 */
	private Long position;

	public FlowRule() {
	}

	/**
	 * Ids below 1 give a null key.
	 */
	@Override
	public Serializable getKey() {
		if (this.id < 1) return null;
		return Long.valueOf(this.id);
	}

	public Flow getFlow() {
		return flow;
	}

	public void setFlow(Flow flow) {
		this.flow = flow;
	}

	public String getFlowType() {
		return flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}
}
