/*
 * Carries a flow process's name and fprocesstype_name as two plain strings, each with a getter and
 * a setter.
 */
package com.jaldefen.profilemanager.common.bean.rule;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class FlowProcess extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The type is held as its name text, not as a FlowProcessType reference.
	 */
	private String fprocesstype_name;
	private String name;

	public String getFprocesstype_name() {
		return fprocesstype_name;
	}

	public void setFprocesstype_name(String fprocesstype_name) {
		this.fprocesstype_name = fprocesstype_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
