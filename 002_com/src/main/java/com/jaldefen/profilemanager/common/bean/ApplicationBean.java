/*
 * Carries one application record: its id, name and description, an owning person id, a linked
 * password configuration given by id and name, a linked target given by id, name, value and sync
 * setting, and several Long settings. Each field is a nullable wrapper with a plain getter and
 * setter and no checks, so any validation happens in callers.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ApplicationBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Settings such as administrative, enableSOD and scopeVisibility are Long, not Boolean, so a
	 * test must compare numbers and handle null before unboxing.
	 */
	private Long administrative;
	private String attr2;
	private String attr5;
	private Long enableSOD;
	private Long id;
	private String name;
	private Long person_id;
	/**
	 * pwdcfg_id and pwdcfg_name are stored separately; setting one does not update the other, so a
	 * caller changing the configuration must set both.
	 */
	private Long pwdcfg_id;
	private String pwdcfg_name;
	private String target_name;
	private String target_value;
	private String description;
	private Long scopeVisibility;
	/**
	 * sodExtLevel is a Long with no range check here; any value, including null or a negative
	 * number, is accepted.
	 */
	private Long sodExtLevel;
	/**
	 * target_id, target_name, target_value and target_sync are likewise independent fields, with
	 * no link kept between them.
	 */
	private Long target_id;
	private Long target_sync;

	public Long getAdministrative() {
		return administrative;
	}

	public void setAdministrative(Long administrative) {
		this.administrative = administrative;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public Long getEnableSOD() {
		return enableSOD;
	}

	public void setEnableSOD(Long enableSOD) {
		this.enableSOD = enableSOD;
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

	public Long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}

	public String getTarget_name() {
		return target_name;
	}

	public void setTarget_name(String target_name) {
		this.target_name = target_name;
	}

	public String getTarget_value() {
		return target_value;
	}

	public void setTarget_value(String target_value) {
		this.target_value = target_value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getScopeVisibility() {
		return scopeVisibility;
	}

	public void setScopeVisibility(Long scopeVisibility) {
		this.scopeVisibility = scopeVisibility;
	}

	public Long getSodExtLevel() {
		return sodExtLevel;
	}

	public void setSodExtLevel(Long sodExtLevel) {
		this.sodExtLevel = sodExtLevel;
	}

	public Long getTarget_id() {
		return target_id;
	}

	public void setTarget_id(Long target_id) {
		this.target_id = target_id;
	}

	public Long getTarget_sync() {
		return target_sync;
	}

	public void setTarget_sync(Long target_sync) {
		this.target_sync = target_sync;
	}
}
