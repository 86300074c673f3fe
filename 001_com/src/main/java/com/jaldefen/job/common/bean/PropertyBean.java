/*
 * Carries one property of a job to be queued; when a job is queued anew, one is built per stored
 * property row, copying name, value and description with id left unset, and the JOB_ID entry is
 * skipped so it is not stored again.
 */
package com.jaldefen.job.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

/**
 * A property of a queued job: name and value as text.
 */
public class PropertyBean extends AbstractBean {

	private static final long serialVersionUID = -1290443071215561853L;

	private Long id;
	private String name;
	private String value;
	private String description;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
