/*
 * Holds an IT role with its id, name, description, the application it belongs to by id and name,
 * and three Boolean incompatibility levels, plus a primitive marker read through isNull().
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

/**
 * An IT role (ItRole): the profiles of one application that a job role grants together.
 */
public class ITRoleBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	/**
	 * application_id and application_name are set separately and are not checked against each
	 * other.
	 */
	private Long application_id;
	private String application_name;
	/**
	 * The three incomp levels are nullable Booleans; unboxing an unset one throws
	 * NullPointerException.
	 */
	private Boolean incompHigh;
	private Boolean incompMedium;
	private Boolean incompLow;

	/**
	 * A primitive boolean, so it starts false and can never be null: every new instance is a
	 * regular role until setIsNull(true) is called.
	 */
	private boolean isNull;

	/**
	 * True for the placeholder IT role that stands for "no IT role" in a job role.
	 */
	public boolean isNull() {
		return isNull;
	}

	public void setIsNull(boolean isNull) {
		this.isNull = isNull;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getApplication_id() {
		return application_id;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public Boolean getIncompHigh() {
		return incompHigh;
	}

	public void setIncompHigh(Boolean incompHigh) {
		this.incompHigh = incompHigh;
	}

	public Boolean getIncompMedium() {
		return incompMedium;
	}

	public void setIncompMedium(Boolean incompMedium) {
		this.incompMedium = incompMedium;
	}

	public Boolean getIncompLow() {
		return incompLow;
	}

	public void setIncompLow(Boolean incompLow) {
		this.incompLow = incompLow;
	}
}
