/*
 * Serializable bean for a profile described through its functionality type's id, name and
 * description, plus a flag that marks a placeholder instance. The three functionality type fields
 * start null.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ProfileBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String functionalitytype_description;
	private Long functionalitytype_id;
	private String functionalitytype_name;

	/**
	 * This is a primitive boolean, so it defaults to false and can never be null. Every new
	 * ProfileBean counts as a real profile until setIsNull(true) is called.
	 */
	private boolean isNull;

	/**
	 * True for the placeholder profile that stands for "no profile" in a job role.
	 */
	public boolean isNull() {
		return isNull;
	}

	public void setIsNull(boolean isNull) {
		this.isNull = isNull;
	}

	public String getFunctionalitytype_description() {
		return functionalitytype_description;
	}

	public void setFunctionalitytype_description(String functionalitytype_description) {
		this.functionalitytype_description = functionalitytype_description;
	}

	public Long getFunctionalitytype_id() {
		return functionalitytype_id;
	}

	public void setFunctionalitytype_id(Long functionalitytype_id) {
		this.functionalitytype_id = functionalitytype_id;
	}

	public String getFunctionalitytype_name() {
		return functionalitytype_name;
	}

	public void setFunctionalitytype_name(String functionalitytype_name) {
		this.functionalitytype_name = functionalitytype_name;
	}
}
