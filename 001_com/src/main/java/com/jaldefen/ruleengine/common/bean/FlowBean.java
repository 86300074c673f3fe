/*
 * Carries one flow record as mutable properties: id, name, description, the event type's id and
 * name, and the context's id. Each accessor just reads or writes its own field without checks, so
 * nulls and any other values pass through unchanged.
 */
package com.jaldefen.ruleengine.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

/**
 * A flow of rules, found by name, rule class (flow context) and event type.
 */
public class FlowBean extends AbstractBean {

	private static final long serialVersionUID = -3390164411838591204L;

	private Long id;
	private String name;
	private String description;
	/**
	 * The event type is kept both as an id and as a name, and neither setter updates the other, so
	 * whoever fills the bean must keep the two matching.
	 */
	private Long flowEventType_id;
	private String flowEventType_name;
	private Long flowContext_id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Long getFlowEventType_id() {
		return flowEventType_id;
	}

	public void setFlowEventType_id(Long flowEventType_id) {
		this.flowEventType_id = flowEventType_id;
	}

	public String getFlowEventType_name() {
		return flowEventType_name;
	}

	public void setFlowEventType_name(String flowEventType_name) {
		this.flowEventType_name = flowEventType_name;
	}

	public Long getFlowContext_id() {
		return flowContext_id;
	}

	public void setFlowContext_id(Long flowContext_id) {
		this.flowContext_id = flowContext_id;
	}
}
