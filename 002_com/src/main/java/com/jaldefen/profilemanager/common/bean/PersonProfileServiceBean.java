/*
 * Serializable flat data holder for one named value in a person's profile: a name and value, a
 * target, a state, and an entitlement's id, code, name, type and application name. Fields prefixed
 * personProfile_ and person_ group values that belong with a profile and a person. Each field is
 * null until assigned, and getters return it unchanged.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PersonProfileServiceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String application_name;
	private String entitlement_name;
	/**
	 * entitlement_type is a boxed Long code. Compare values with equals, because == on two Longs
	 * above 127 compares distinct objects and yields false even for equal numbers.
	 */
	private Long entitlement_type;
	private Long id;
	/**
	 * name and value are one String each, not a list, so this bean carries a single value per
	 * instance.
	 */
	private String name;
	private String personProfile_accountCode;
	private String personProfile_permissionCode;
	private String personProfile_permissionType;
	private String person_code;
	private Long person_id;
	private Long person_userErc;
	private Long state;
	private String target;
	private String value;
	private String entitlement_code;
	/**
	 * entitlement_id and entitlement_code are stored independently of entitlement_name and
	 * entitlement_type; no setter fills one from another.
	 */
	private Long entitlement_id;
	private Long personProfile_pwdCfgSync;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonProfile_accountCode() {
		return personProfile_accountCode;
	}

	public void setPersonProfile_accountCode(String personProfile_accountCode) {
		this.personProfile_accountCode = personProfile_accountCode;
	}

	public String getPersonProfile_permissionCode() {
		return personProfile_permissionCode;
	}

	public void setPersonProfile_permissionCode(String personProfile_permissionCode) {
		this.personProfile_permissionCode = personProfile_permissionCode;
	}

	public String getPersonProfile_permissionType() {
		return personProfile_permissionType;
	}

	public void setPersonProfile_permissionType(String personProfile_permissionType) {
		this.personProfile_permissionType = personProfile_permissionType;
	}

	public String getPerson_code() {
		return person_code;
	}

	public Long getPerson_id() {
		return person_id;
	}

	public Long getPerson_userErc() {
		return person_userErc;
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	public void setPersonProfile_pwdCfgSync(Long personProfile_pwdCfgSync) {
		this.personProfile_pwdCfgSync = personProfile_pwdCfgSync;
	}
}
