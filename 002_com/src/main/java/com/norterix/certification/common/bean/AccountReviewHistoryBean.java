/*
 * Holds a history record for an account review: the reviewed person, the password-management and
 * password-configuration ids, and the organizational unit where a decision was made, on top of the
 * fields of ReviewHistoryBean. Apart from plain accessors, the type field is stored as a UmeType
 * constant name, and toString builds its text by reflection. Unlike the review bean, this type
 * field has no default, so on a new record its getter returns null.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.profilemanager.common.enumerations.UmeType;

import java.lang.reflect.Field;

public class AccountReviewHistoryBean extends ReviewHistoryBean {
	  
	  public static final String COPYRIGHT = 
		    "Licensed Materials - Property of Acme Ltd\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	  

	private static final long serialVersionUID = -8502401509403536531L;
	
	// Identita' della persona presa in esame
	private Long personToReview_id;
	private String personToReview_name;
	private String personToReview_surname;
	private String personToReview_code;
	private String personToReview_umeType;

	private Long pwdmanagement_id;
	private Long pwdcfg_id = null;
	private String pwdcfg_name = null;
	
    // Identita' del Layer in cui è stata presa la decisione
    private Long organizationalunit_id;
  	private String organizationalunit_name;
  	private String organizationalunit_description;
  	private String organizationalunit_code;  	
	
  	/**
  	 * Lists the fields declared on the runtime class, then those declared on its direct
  	 * superclass, as "name = value" pairs. getDeclaredFields gives no guaranteed order and
  	 * includes static fields such as serialVersionUID. Every pair is followed by ", ", so the text
  	 * ends with ", ]".
  	 */
  	@Override
  	public String toString() {
  		Field[] fields = this.getClass().getDeclaredFields();
  		StringBuffer sb = new StringBuffer("[");
  		for (int i = 0; i < fields.length; i++) {
  			String fieldName = fields[i].getName();
  			sb.append(toString(fieldName));
  			sb.append(", ");
  		}
  		// Goes up only one level from the runtime class. On an AccountReviewHistoryBean this
  		// reaches ReviewHistoryBean's fields, but fields declared any higher are not listed.
  		fields = this.getClass().getSuperclass().getDeclaredFields();
  		for (int i = 0; i < fields.length; i++) {
  			String fieldName = fields[i].getName();
  			sb.append(toString(fieldName));
  			sb.append(", ");
  		}
  		sb.append("]");
  		return sb.toString();
  	}
 
  	/**
  	 * Gets each value through the inherited getAttribute, called with the field name taken by
  	 * reflection.
  	 */
  	private String toString(String attrName) {
  		return (attrName + " = " + getAttribute(attrName));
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

	/**
	 * A null field gives null. Any other stored name goes through UmeType.valueOf, which throws
	 * IllegalArgumentException when it matches no constant.
	 */
	public UmeType getPersonToReview_umeType() {
		return personToReview_umeType == null ? null :
			UmeType.valueOf(personToReview_umeType);
	}

	/**
	 * Stores only the constant name, and null clears the field so the getter returns null.
	 */
	public void setPersonToReview_umeType(UmeType ume) {
		this.personToReview_umeType = ume == null ? null :
			ume.name();
	}

	/**
	 * Plain fields here, unlike the review bean, where these names are deprecated aliases of the
	 * group fields.
	 */
	public Long getOrganizationalunit_id() {
		return organizationalunit_id;
	}
	
	public void setOrganizationalunit_id(Long organizationalunit_id) {
		this.organizationalunit_id = organizationalunit_id;
	}

	public String getOrganizationalunit_name() {
		return organizationalunit_name;
	}

	public void setOrganizationalunit_name(String organizationalunit_name) {
		this.organizationalunit_name = organizationalunit_name;
	}

	public String getOrganizationalunit_description() {
		return organizationalunit_description;
	}

	public void setOrganizationalunit_description(String organizationalunit_description) {
		this.organizationalunit_description = organizationalunit_description;
	}

	public String getOrganizationalunit_code() {
		return organizationalunit_code;
	}

	public void setOrganizationalunit_code(String organizationalunit_code) {
		this.organizationalunit_code = organizationalunit_code;
	}

	public Long getPwdmanagement_id() {
		return pwdmanagement_id;
	}

	public void setPwdmanagement_id(Long pwdmanagement_id) {
		this.pwdmanagement_id = pwdmanagement_id;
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
	
}
