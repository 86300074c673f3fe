/*
 * Carries one workspace record as mutable properties (id, name, description, fprocess_id); each
 * accessor just reads or writes its field.
 */
package com.jaldefen.ruleengine.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

/**
 * A rule workspace: the package that holds rules shared by flows.
 */
public class WorkspaceBean extends AbstractBean {

	private static final long serialVersionUID = -5566617150468245069L;

	private Long id;
	private String name;
	private String description;
	/**
	 * A plain nullable Long; nothing in this class ties it to the other fields or checks its
	 * value.
	 */
	private Long fprocess_id;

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

	public Long getFprocess_id() {
		return fprocess_id;
	}

	public void setFprocess_id(Long fprocess_id) {
		this.fprocess_id = fprocess_id;
	}
}
