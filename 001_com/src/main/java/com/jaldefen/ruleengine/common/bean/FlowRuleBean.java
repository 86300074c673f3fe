/*
 * Carries one rule record as mutable properties: its id, the owning flow's id and name, its step
 * type, its name and its text. Accessors do no checks, so nulls are stored as given.
 */
package com.jaldefen.ruleengine.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

/**
 * A rule of a flow: the step it runs in (FlowType) and its rule text (Drools rule language).
 */
public class FlowRuleBean extends AbstractBean {

	private static final long serialVersionUID = 2816417064398216380L;

	private Long id;
	/**
	 * The flow id and flow name are set separately and never cross-checked, so a caller must keep
	 * them pointing at the same flow.
	 */
	private Long flow_id;
	private String flow_name;
	/**
	 * Held as free text, so any string is accepted here.
	 */
	private String flowType;
	private String name;
	private String rule;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getFlow_id() {
		return flow_id;
	}

	public void setFlow_id(Long flow_id) {
		this.flow_id = flow_id;
	}

	public String getFlow_name() {
		return flow_name;
	}

	public void setFlow_name(String flow_name) {
		this.flow_name = flow_name;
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
}
