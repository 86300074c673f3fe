/*
 * Carries one named property as a serializable bean: id, name, value, state and environment id,
 * stored and returned unchanged. The value is always a String, so callers parse it themselves.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class TaskPropertyBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long environment_id;
	private Long id;
	private String name;
	/**
	 * A Long with no range check, null until set.
	 */
	private Long state;
	private String value;

	public Long getEnvironment_id() {
		return environment_id;
	}

	public void setEnvironment_id(Long environment_id) {
		this.environment_id = environment_id;
	}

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

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
