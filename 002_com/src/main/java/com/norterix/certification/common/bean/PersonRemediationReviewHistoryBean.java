/*
 * Carries one row of remediation review history for a person. The row holds the person with
 * remediation flags and incompatibility counts, the organizational unit, a risk and its type, an
 * environment and the remediation applied. It extends ReviewHistoryBean but redeclares id,
 * lastModTime and lastModUser as private fields, and its overriding accessors read and write only
 * these copies. toString lists the declared fields of the runtime class and then of its direct
 * superclass, printing each name with the value that the inherited getAttribute returns. The other
 * methods are unchecked getters and setters, so any field may be null.
 */
package com.norterix.certification.common.bean;

import java.lang.reflect.Field;
import java.util.Date;

public class PersonRemediationReviewHistoryBean extends ReviewHistoryBean{

	// Copyright notice
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final long serialVersionUID = -4792991910266493639L;
	
	/**
	 * Hides the protected id of ReviewHistoryBean; getId and setId below are overridden to use
	 * this field, so they leave the superclass id unchanged.
	 */
	private Long id = null;	
	private Long person_id;
	private String person_name;
	private String person_surname;
	private String person_code;
	/**
	 * Boolean wrappers allow an unset state, so null is distinct from false; a caller that unboxes
	 * one of these values without checking it gets a NullPointerException.
	 */
	private Boolean person_overRemediated;
	private Boolean person_remediated;
	private Boolean person_underRemediated;
	/**
	 * The three incompatibility counts are independent Integers; nothing here checks them for
	 * negative values or keeps them in step with the remediation flags.
	 */
	private Integer person_incompHigh;
	private Integer person_incompMedium;
	private Integer person_incompLow;	
	private Long organizationalunit_id;
	private String organizationalunit_name;
	private String organizationalunit_description;
	private String organizationalunit_code;

	/**
	 * personRemediation_id is a separate value from id and from remediation_id; none of the three
	 * is derived from another.
	 */
	private Long personRemediation_id;
	
	/**
	 * riskId and risk_id are two separate fields with their own accessors, so setting one leaves
	 * the other unchanged, and toString prints both.
	 */
	private Long riskId = null;
	private Long risk_id = null;
	private String risk_name = null;
	private Long risk_level = null;
	private String risk_description = null;
	
	private Long riskType_id = null;
	private String riskType_name = null;
	
	private Long environment_id;
	private String environment_name;
	private String environment_description;	
	
	private Long remediation_id;
	private String remediation_name;
	private String remediation_description;
	private String remediation_code;
	/**
	 * remediation_description1 is stored apart from remediation_description, and neither accessor
	 * falls back to the other.
	 */
	private String remediation_description1;
	
	/**
	 * These hide the protected lastModTime and lastModUser of ReviewHistoryBean and are reached
	 * through the overriding accessors further down.
	 */
	private Date lastModTime = null;
	private String lastModUser = null;
	
	/**
	 * Because this accessor is overridden, a caller holding a ReviewHistoryBean reference also
	 * gets this class's id, not the inherited one.
	 */
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	public Long getPerson_id() {
		return person_id;
	}
	
	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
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
	
	public String getPerson_code() {
		return person_code;
	}
	
	public void setPerson_code(String person_code) {
		this.person_code = person_code;
	}	
	
	public Boolean getPerson_overRemediated() {
		return person_overRemediated;
	}

	public void setPerson_overRemediated(Boolean person_overRemediated) {
		this.person_overRemediated = person_overRemediated;
	}
	
	public Boolean getPerson_remediated() {
		return person_remediated;
	}

	public void setPerson_remediated(Boolean person_remediated) {
		this.person_remediated = person_remediated;
	}
	
	public Boolean getPerson_underRemediated() {
		return person_underRemediated;
	}

	public void setPerson_underRemediated(Boolean person_underRemediated) {
		this.person_underRemediated = person_underRemediated;
	}
	
	public Integer getPerson_incompHigh() {
		return person_incompHigh;
	}

	public void setPerson_incompHigh(Integer person_incompHigh) {
		this.person_incompHigh = person_incompHigh;
	}

	public Integer getPerson_incompMedium() {
		return person_incompMedium;
	}

	public void setPerson_incompMedium(Integer person_incompMedium) {
		this.person_incompMedium = person_incompMedium;
	}

	public Integer getPerson_incompLow() {
		return person_incompLow;
	}

	public void setPerson_incompLow(Integer person_incompLow) {
		this.person_incompLow = person_incompLow;
	}
	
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

	public Long getPersonRemediation_id() {
		return personRemediation_id;
	}

	public void setPersonRemediation_id(Long personRemediation_id) {
		this.personRemediation_id = personRemediation_id;
	}
	
	public Long getRiskId() {
		return riskId;
	}
	
	public void setRiskId(Long riskId) {
		this.riskId = riskId;
	}
	
	public Long getRisk_id() {
		return risk_id;
	}
	
	public void setRisk_id(Long risk_id) {
		this.risk_id = risk_id;
	}
	
	public String getRisk_name() {
		return risk_name;
	}
	
	public void setRisk_name(String risk_name) {
		this.risk_name = risk_name;
	}
	
	public Long getRisk_level() {
		return risk_level;
	}
	
	public void setRisk_level(Long risk_level) {
		this.risk_level = risk_level;
	}
	
	public String getRisk_description() {
		return risk_description;
	}
	
	public void setRisk_description(String risk_description) {
		this.risk_description = risk_description;
	}

	public Long getRiskType_id() {
		return riskType_id;
	}
	
	public void setRiskType_id(Long riskType_id) {
		this.riskType_id = riskType_id;
	}
	
	public String getRiskType_name() {
		return riskType_name;
	}
	
	public void setRiskType_name(String riskType_name) {
		this.riskType_name = riskType_name;
	}
	
	public Long getEnvironment_id() {
		return environment_id;
	}
	
	public void setEnvironment_id(Long environment_id) {
		this.environment_id = environment_id;
	}
	
	public String getEnvironment_name() {
		return environment_name;
	}
	
	public void setEnvironment_name(String environment_name) {
		this.environment_name = environment_name;
	}

	public String getEnvironment_description() {
		return environment_description;
	}

	public void setEnvironment_description(String environment_description) {
		this.environment_description = environment_description;
	}

	public Long getRemediation_id() {
		return remediation_id;
	}
	
	public void setRemediation_id(Long remediation_id) {
		this.remediation_id = remediation_id;
	}
	
	public String getRemediation_name() {
		return remediation_name;
	}
	
	public void setRemediation_name(String remediation_name) {
		this.remediation_name = remediation_name;
	}

	public String getRemediation_description() {
		return remediation_description;
	}

	public void setRemediation_description(String remediation_description) {
		this.remediation_description = remediation_description;
	}

	public String getRemediation_code() {
		return remediation_code;
	}

	public void setRemediation_code(String remediation_code) {
		this.remediation_code = remediation_code;
	}
	
	public String getRemediation_description1() {
		return remediation_description1;
	}

	public void setRemediation_description1(String remediation_description1) {
		this.remediation_description1 = remediation_description1;
	}

	/**
	 * The overriding getter and setter pairs for the audit fields are bound to the private copies
	 * above, not to the inherited fields.
	 */
	@Override
	public Date getLastModTime() {
		return lastModTime;
	}

	@Override
	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	@Override
	public String getLastModUser() {
		return lastModUser;
	}

	@Override
	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	// Lists the fields of this class and of its superclass with their values
	@Override
	public String toString() {
		
		Field[] fields = this.getClass().getDeclaredFields();		
		StringBuffer sb = new StringBuffer("[");
		for (int i=0; i<fields.length; i++) {
			String fieldName = fields[i].getName();			
			sb.append( toString(fieldName) );
			// Every entry, including the last, is followed by a separator, so one field gives "[id
			// = 7, ]".
			sb.append(", ");
		}
		
		// id, lastModTime and lastModUser are declared both here and in ReviewHistoryBean, so each
		// of those names appears twice, once per pass. Each time it carries the value that
		// getAttribute returns for that name.
		fields = this.getClass().getSuperclass().getDeclaredFields();		
		for (int i=0; i<fields.length; i++) {
			String fieldName = fields[i].getName();
			sb.append( toString(fieldName) );
			sb.append(", ");
		}
		
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * This helper formats a single entry; its overload with toString() is resolved by the String
	 * parameter.
	 */
	private String toString(String attrName) {
		return attrName + " = " + getAttribute(attrName);
	}	

}
