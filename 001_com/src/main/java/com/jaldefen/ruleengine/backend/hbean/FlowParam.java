/*
 * A default-parameter row of a flow. name names a property of the flow's parameter bean, and value
 * is its text, which findDefaultParameters converts through BeanUtils. A null groupName puts the
 * row in the GLOBAL bean.
 */
package com.jaldefen.ruleengine.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Row of FLOW_PARAM: a default parameter of a flow, in a group (GLOBAL or DEFAULT).
 */
public class FlowParam extends Bean implements Serializable {

	private static final long serialVersionUID = 3178590466932201727L;

	private Flow flow;
	private String groupName;
	private String name;
	private String value;

	public FlowParam() {
	}

	/**
	 * An id below 1 yields a null key instead of a Long.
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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
