/*
 * Serializable flat data holder that pairs person values (id, code, name, surname, userErc) with
 * one permission entry. The entry holds an account code, a permission code and type, a target, a
 * state and an entitlement's code, name, type and application name. Every value lives in its own
 * field rather than in nested beans, and each getter returns the field exactly as last set.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PersonProfileBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes and names are free strings. No trimming or format check is done, so an empty string
	 * and null stay distinct.
	 */
	private String accountCode;
	private String application_name;
	private String entitlement_name;
	/**
	 * entitlement_type is a Long code, not an enum, so any number passed to the setter is kept.
	 * Compare two values with equals, since == on boxed Longs only matches inside the cached range
	 * -128 to 127.
	 */
	private Long entitlement_type;
	private Long id;
	private String permissionCode;
	private String permissionType;
	private String person_code;
	/**
	 * person_id and person_userErc are boxed and read null until set. Unboxing an unset one, for
	 * example in an arithmetic or primitive comparison, throws NullPointerException.
	 */
	private Long person_id;
	private Long person_userErc;
	/**
	 * state holds whatever Long the setter receives; no range or allowed set is checked here.
	 */
	private Long state;
	private String target;
	private String entitlement_code;
	private String person_name;
	private String person_surname;
	private Long pwdCfgSync;

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public String getEntitlement_name() {
		return entitlement_name;
	}

	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	public Long getEntitlement_type() {
		return entitlement_type;
	}

	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPermissionCode() {
		return permissionCode;
	}

	public void setPermissionCode(String permissionCode) {
		this.permissionCode = permissionCode;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String getPerson_code() {
		return person_code;
	}

	public void setPerson_code(String person_code) {
		this.person_code = person_code;
	}

	public Long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
	}

	public Long getPerson_userErc() {
		return person_userErc;
	}

	public void setPerson_userErc(Long person_userErc) {
		this.person_userErc = person_userErc;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getEntitlement_code() {
		return entitlement_code;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	public String getPerson_name() {
		return person_name;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public String getPerson_surname() {
		return person_surname;
	}

	public void setPerson_surname(String person_surname) {
		this.person_surname = person_surname;
	}

	public void setPwdCfgSync(Long pwdCfgSync) {
		this.pwdCfgSync = pwdCfgSync;
	}
}
