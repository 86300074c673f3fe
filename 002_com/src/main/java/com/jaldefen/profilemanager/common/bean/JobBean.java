/*
 * Holds one job record: its id, name, an application given as text, an operation held both as a
 * Long and as a String code, and a Long state.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class JobBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String application;
	private String attr5;
	/**
	 * codOperation and operation are separate fields; setting one does not derive or update the
	 * other.
	 */
	private String codOperation;
	private String name;
	private Long operation;
	private Long state;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	/**
	 * attr5 is set here, but this class declares no getter for it.
	 */
	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getCodOperation() {
		return codOperation;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}
}
