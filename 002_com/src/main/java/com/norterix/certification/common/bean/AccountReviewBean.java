/*
 * Carries one account under review: its password-management fields and password configuration, the
 * reviewed person's identity with their numeric and flag fields, and a group with its owner. Most
 * members are plain getters and setters. The person's type is stored as an enum constant name and
 * turned back into a UmeType on each read. getSodMax reduces the three incompatibility flags to a
 * single level, and the generic-filter getter rewrites its own field before returning it. The
 * deprecated organizationalunit accessors delegate to the group accessors, so both sets of names
 * read and write the same fields.
 */
package com.norterix.certification.common.bean;

import com.norterix.certification.common.bean.abs.ReviewBean;
import com.jaldefen.profilemanager.common.enumerations.UmeType;

import java.util.Date;

public class AccountReviewBean extends ReviewBean{

	private static final long serialVersionUID = -6547438646294316607L;
	
	public static final String COPYRIGHT = 
		    "Licensed Materials - Property of Acme Ltd\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	//PASSWORD MANAGEMENT
	private Long pwdmanagement_id;
	private String pwdmanagement_person;
	private String pwdmanagement_code;
	private String pwdmanagement_password;
	private Long pwdmanagement_disabled;
	private Long pwdmanagement_forcechangepwd;
	private Long pwdmanagement_pwdlife;
	private Long pwdmanagement_numberloginerror;
	private Date pwdmanagement_lastchangepwd;
	private Date pwdmanagement_lastlogin;
	private Date pwdmanagement_lastwronglogin;
	private String pwdmanagement_lastnpwd;
	private Date pwdmanagement_expire;

	//PASSWORD CONFIG
	private Long pwdcfg_id;
	private String pwdcfg_name;
	
    // Identità dell'utenza presa in esame
	private Long personToReview_id;
	/**
	 * The setter stores this raw; it is normalized only when its getter is called.
	 */
	private String personToReview_genericFilter;
	private String personToReview_name;
	private String personToReview_surname;
	private String personToReview_code;
	private String personToReview_type;
	/**
	 * Stores a UmeType constant name rather than the enum itself. On a fresh bean the getter
	 * therefore resolves "NONE" through UmeType.valueOf instead of returning null.
	 */
	private String personToReview_umeType = "NONE";
	private Long personToReview_overRemediated;
	private Long personToReview_remediated;
	private Long personToReview_underRemediated;
	private Long personToReview_compTime;
	/**
	 * The three incompatibility flags may each be null, and getSodMax treats null the same as
	 * false.
	 */
	private Boolean personToReview_incompHigh;
	private Boolean personToReview_incompMedium;
	private Boolean personToReview_incompLow;
	private Long personToReview_masterId;	
    
    // Identita' del Layer in cui è stata presa la decisione
    private Long group_id;
  	/**
  	 * The group fields are also reached through the deprecated organizationalunit accessors, so a
  	 * write through either name is seen by both.
  	 */
  	private String group_name;
  	private String group_description;
  	private String group_code;  	

    // Identita' dell'owner della ou in cui è stata presa la decisione
  	private String group_owner_name = null;
	private String group_owner_surname = null;
	private String group_owner_code = null;
	
	/**
	 * A primitive int, so it starts at 0 and can never be null, unlike the Long counters above.
	 */
	private int entitlementNum = 0;
	
	public Long getPwdmanagement_id() {
		return pwdmanagement_id;
	}

	public void setPwdmanagement_id(Long pwdmanagement_id) {
		this.pwdmanagement_id = pwdmanagement_id;
	}

	
	public String getPwdmanagement_person() {
		return pwdmanagement_person;
	}

	public void setPwdmanagement_person(String pwdmanagement_person) {
		this.pwdmanagement_person = pwdmanagement_person;
	}

	public String getPwdmanagement_code() {
		return pwdmanagement_code;
	}

	public void setPwdmanagement_code(String pwdmanagement_code) {
		this.pwdmanagement_code = pwdmanagement_code;
	}

	public String getPwdmanagement_password() {
		return pwdmanagement_password;
	}

	public void setPwdmanagement_password(String pwdmanagement_password) {
		this.pwdmanagement_password = pwdmanagement_password;
	}

	public Long getPwdmanagement_disabled() {
		return pwdmanagement_disabled;
	}

	public void setPwdmanagement_disabled(Long pwdmanagement_disabled) {
		this.pwdmanagement_disabled = pwdmanagement_disabled;
	}

	public Long getPwdmanagement_forcechangepwd() {
		return pwdmanagement_forcechangepwd;
	}

	public void setPwdmanagement_forcechangepwd(Long pwdmanagement_forcechangepwd) {
		this.pwdmanagement_forcechangepwd = pwdmanagement_forcechangepwd;
	}

	public Long getPwdmanagement_pwdlife() {
		return pwdmanagement_pwdlife;
	}

	public void setPwdmanagement_pwdlife(Long pwdmanagement_pwdlife) {
		this.pwdmanagement_pwdlife = pwdmanagement_pwdlife;
	}

	public Long getPwdmanagement_numberloginerror() {
		return pwdmanagement_numberloginerror;
	}

	public void setPwdmanagement_numberloginerror(
			Long pwdmanagement_numberloginerror) {
		this.pwdmanagement_numberloginerror = pwdmanagement_numberloginerror;
	}

	public Date getPwdmanagement_lastchangepwd() {
		return pwdmanagement_lastchangepwd;
	}

	public void setPwdmanagement_lastchangepwd(Date pwdmanagement_lastchangepwd) {
		this.pwdmanagement_lastchangepwd = pwdmanagement_lastchangepwd;
	}

	public Date getPwdmanagement_lastlogin() {
		return pwdmanagement_lastlogin;
	}

	public void setPwdmanagement_lastlogin(Date pwdmanagement_lastlogin) {
		this.pwdmanagement_lastlogin = pwdmanagement_lastlogin;
	}

	public Date getPwdmanagement_lastwronglogin() {
		return pwdmanagement_lastwronglogin;
	}

	public void setPwdmanagement_lastwronglogin(Date pwdmanagement_lastwronglogin) {
		this.pwdmanagement_lastwronglogin = pwdmanagement_lastwronglogin;
	}

	public String getPwdmanagement_lastnpwd() {
		return pwdmanagement_lastnpwd;
	}

	public void setPwdmanagement_lastnpwd(String pwdmanagement_lastnpwd) {
		this.pwdmanagement_lastnpwd = pwdmanagement_lastnpwd;
	}

	public Date getPwdmanagement_expire() {
		return pwdmanagement_expire;
	}

	public void setPwdmanagement_expire(Date pwdmanagement_expire) {
		this.pwdmanagement_expire = pwdmanagement_expire;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}

	public Long getPersonToReview_id() {
		return personToReview_id;
	}

	public void setPersonToReview_id(Long personToReview_id) {
		this.personToReview_id = personToReview_id;
	}

	public String getPersonToReview_name() {
		return personToReview_name;
	}

	public void setPersonToReview_name(String personToReview_name) {
		this.personToReview_name = personToReview_name;
	}

	public String getPersonToReview_surname() {
		return personToReview_surname;
	}

	public void setPersonToReview_surname(String personToReview_surname) {
		this.personToReview_surname = personToReview_surname;
	}

	public String getPersonToReview_code() {
		return personToReview_code;
	}

	public void setPersonToReview_code(String personToReview_code) {
		this.personToReview_code = personToReview_code;
	}

	public String getPersonToReview_type() {
		return personToReview_type;
	}

	public void setPersonToReview_type(String personToReview_type) {
		this.personToReview_type = personToReview_type;
	}


  	/**
  	 * A null field gives null. Any other stored name goes through UmeType.valueOf, which throws
  	 * IllegalArgumentException when it matches no constant.
  	 */
  	public UmeType getPersonToReview_umeType() {
		return personToReview_umeType == null ? null :
			UmeType.valueOf(personToReview_umeType);
	}

	/**
	 * Passing null clears the field, so the getter then returns null rather than the "NONE"
	 * constant a new bean starts with.
	 */
	public void setPersonToReview_umeType(UmeType personToReview_umeType) {
		this.personToReview_umeType = personToReview_umeType == null ? null :
			personToReview_umeType.name();
	}

	public Long getPersonToReview_overRemediated() {
		return personToReview_overRemediated;
	}

	public void setPersonToReview_overRemediated(Long personToReview_overRemediated) {
		this.personToReview_overRemediated = personToReview_overRemediated;
	}

	public Long getPersonToReview_remediated() {
		return personToReview_remediated;
	}

	public void setPersonToReview_remediated(Long personToReview_remediated) {
		this.personToReview_remediated = personToReview_remediated;
	}

	public Long getPersonToReview_underRemediated() {
		return personToReview_underRemediated;
	}

	public void setPersonToReview_underRemediated(Long personToReview_underRemediated) {
		this.personToReview_underRemediated = personToReview_underRemediated;
	}

	public Long getPersonToReview_compTime() {
		return personToReview_compTime;
	}

	public void setPersonToReview_compTime(Long personToReview_compTime) {
		this.personToReview_compTime = personToReview_compTime;
	}

	public Boolean getPersonToReview_incompHigh() {
		return personToReview_incompHigh;
	}

	public void setPersonToReview_incompHigh(Boolean personToReview_incompHigh) {
		this.personToReview_incompHigh = personToReview_incompHigh;
	}

	public Boolean getPersonToReview_incompMedium() {
		return personToReview_incompMedium;
	}

	public void setPersonToReview_incompMedium(Boolean personToReview_incompMedium) {
		this.personToReview_incompMedium = personToReview_incompMedium;
	}

	public Boolean getPersonToReview_incompLow() {
		return personToReview_incompLow;
	}

	public void setPersonToReview_incompLow(Boolean personToReview_incompLow) {
		this.personToReview_incompLow = personToReview_incompLow;
	}

	
	public void setPersonToReview_masterId(Long personToReview_masterId) {
		this.personToReview_masterId = personToReview_masterId;
	}

	public Long getPersonToReview_masterId() {
		return personToReview_masterId;
	}
	
	/**
	 * This and each deprecated accessor below only forward to the matching group accessor and keep
	 * no state of their own.
	 */
	@Deprecated
	public Long getOrganizationalunit_id() {
		return getGroup_id();
	}
	
	@Deprecated
	public void setOrganizationalunit_id(Long organizationalunit_id) {
		setGroup_id(organizationalunit_id);
	}

	@Deprecated
	public String getOrganizationalunit_name() {
		return getGroup_name();
	}

	@Deprecated
	public void setOrganizationalunit_name(String organizationalunit_name) {
		setGroup_name(organizationalunit_name);
	}

	@Deprecated
	public String getOrganizationalunit_description() {
		return getGroup_description();
	}

	@Deprecated
	public void setOrganizationalunit_description(String organizationalunit_description) {
		setGroup_description(organizationalunit_description);
	}

	@Deprecated
	public String getOrganizationalunit_code() {
		return getGroup_code();
	}

	@Deprecated
	public void setOrganizationalunit_code(String organizationalunit_code) {
		setGroup_code(organizationalunit_code);
	}

	@Deprecated
	public String getOrganizationalunit_owner_name() {
		return getGroup_owner_name();
	}

	@Deprecated
	public void setOrganizationalunit_owner_name(String organizationalunit_owner_name) {
		setGroup_owner_name(organizationalunit_owner_name);
	}

	@Deprecated
	public String getOrganizationalunit_owner_surname() {
		return getGroup_owner_surname();
	}

	@Deprecated
	public void setOrganizationalunit_owner_surname(String organizationalunit_owner_surname) {
		setGroup_owner_surname(organizationalunit_owner_surname);
	}

	@Deprecated
	public String getOrganizationalunit_owner_code() {
		return getGroup_owner_code();
	}

	@Deprecated
	public void setOrganizationalunit_owner_code(String organizationalunit_owner_code) {
		setGroup_owner_code(organizationalunit_owner_code);
	}

	/**
	 * Returns the highest flag that is set: 2 for high, 1 for medium, 0 for low, and -1 when none
	 * is set. For example, high null, medium true and low true gives 1, because null high counts
	 * as false and medium is checked next.
	 */
	public int getSodMax() {
		Boolean low = personToReview_incompLow == null ? Boolean.FALSE : personToReview_incompLow;
		Boolean medium = personToReview_incompMedium == null ? Boolean.FALSE : personToReview_incompMedium;
		Boolean high = personToReview_incompHigh == null ? Boolean.FALSE : personToReview_incompHigh;
		// The nested ternary is checked from high down to low, so a set higher flag hides the
		// lower ones whatever their values.
		int sodMax = high ? 2 : medium ? 1 : low ? 0 : -1;
		return sodMax;			
	}
	
	/**
	 * Rewrites the field in place, so what the setter stored changes on first read. For example,
	 * "ros" becomes "ros%", and "" becomes null.
	 */
	public String getPersonToReview_genericFilter() {
		if (personToReview_genericFilter != null) {
			// An empty string is turned into null, so callers get null for both null and empty
			// input.
			if (personToReview_genericFilter.isEmpty()) {
				personToReview_genericFilter = null;
			} else if (!personToReview_genericFilter.endsWith("%")) {
				personToReview_genericFilter += "%";
			}
		}
		return personToReview_genericFilter;
	}
	
	/**
	 * Stores the value unchanged; the rewriting happens only in the getter.
	 */
	public void setPersonToReview_genericFilter(String personToReview_genericFilter) {
		this.personToReview_genericFilter = personToReview_genericFilter;
	}

	public int getEntitlementNum() {
		return entitlementNum;
	}

	/**
	 * Any int is accepted, including negative values; nothing here checks the range.
	 */
	public void setEntitlementNum(int entitlementNum) {
		this.entitlementNum = entitlementNum;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}

	/**
	 * Also returned by the deprecated getOrganizationalunit_id.
	 */
	public Long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_description() {
		return group_description;
	}

	public void setGroup_description(String group_description) {
		this.group_description = group_description;
	}

	public String getGroup_code() {
		return group_code;
	}

	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}

	public String getGroup_owner_name() {
		return group_owner_name;
	}

	public void setGroup_owner_name(String group_owner_name) {
		this.group_owner_name = group_owner_name;
	}

	public String getGroup_owner_surname() {
		return group_owner_surname;
	}

	public void setGroup_owner_surname(String group_owner_surname) {
		this.group_owner_surname = group_owner_surname;
	}

	public String getGroup_owner_code() {
		return group_owner_code;
	}

	public void setGroup_owner_code(String group_owner_code) {
		this.group_owner_code = group_owner_code;
	}
	
}
