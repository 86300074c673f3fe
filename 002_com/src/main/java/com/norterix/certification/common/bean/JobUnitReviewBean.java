package com.norterix.certification.common.bean;

import com.norterix.certification.common.bean.abs.ReviewBean;

import java.lang.reflect.Field;
import java.util.Date;

public class JobUnitReviewBean extends ReviewBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Systems 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	/**
	 * Changing this value breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = -2069322077529995221L;

	/**  group_id */
	private Long group_id;

	/**  group_name */
	private String group_name;

	/**  group_description */
	private String group_description;

	/**  group_code */
	private String group_code;

	/**  entitlement_incompHigh */
	private Integer entitlement_incompHigh;

	/**  entitlement_incompMedium */
	private Integer entitlement_incompMedium;

	/**  entitlement_incompLow */
	private Integer entitlement_incompLow;

	/**  entitlement_id */
	private Long entitlement_id = null;

	/**  entitlement_type */
	private Long entitlement_type;

	/**  entitlement_genericFilter */
	private String entitlement_genericFilter;

	/**  entitlement_name */
	private String entitlement_name;

	/**  entitlement_description */
	private String entitlement_description;

	/**
	 * Unlike the matching fields in the history bean, these are private. Subclasses must use the
	 * accessors.
	 */
	private String entitlement_nameI18n;
	
	private String entitlement_descriptionI18n;

	/** Entitlement Code */
	private String entitlement_code;
	
	/**
	 * This field is protected, so subclasses in other packages can write it directly without the
	 * setter.
	 */
	protected Long entitlement_functionalityType_id;
	
	protected String entitlement_functionalityType_name;
	
	private Long entitlement_attributeBased;

	private Long entitlement_required;
	
	/**  entitlement_sod */
	private Long entitlement_sod;
	
	/**  entitlement_creationDate */
	private Date entitlement_creationDate;
	
	/** Application Id **/
	private Long application_id;
	
	/** Application Name **/	
	private String application_name;
	
	/** Application Description **/
	private String application_description;
	
	/** Entitlement incompatibility **/
	private Boolean entitlement_incomp;
	
	/** jobunit_id */
	private Long jobunit_id;
	
	/** Visibility Violation **/
	private Long visibilityViolation;
	

	public String getEntitlement_code() {
		return entitlement_code;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	public String getEntitlement_nameI18n() {
		return entitlement_nameI18n;
	}

	public void setEntitlement_nameI18n(String entitlement_nameI18n) {
		this.entitlement_nameI18n = entitlement_nameI18n;
	}

	public String getEntitlement_descriptionI18n() {
		return entitlement_descriptionI18n;
	}

	public void setEntitlement_descriptionI18n(String entitlement_descriptionI18n) {
		this.entitlement_descriptionI18n = entitlement_descriptionI18n;
	}

	/**
	 * Java bean getter for entitlement_id
	 * 
	 * @return literal of entitlement_id
	 */
	public Long getEntitlement_id() {
		return entitlement_id;
	}

	/**
	 * Java bean getter for entitlement_type
	 * 
	 * @return literal of entitlement_type
	 */
	public Long getEntitlement_type() {
		return entitlement_type;
	}

	/**
	 * Java bean getter for entitlement_name
	 * 
	 * @return literal of entitlement_name
	 */
	public String getEntitlement_name() {
		return entitlement_name;
	}

	/**
	 * Java bean getter for entitlement_description
	 * 
	 * @return literal of entitlement_description
	 */
	public String getEntitlement_description() {
		return entitlement_description;
	}

	/**
	 * Java bean getter for entitlement_sod
	 * 
	 * @return literal of entitlement_sod
	 */
	public Long getEntitlement_sod() {
		return entitlement_sod;
	}

	/**
	 * Java bean getter for entitlement_creationDate
	 * 
	 * @return literal of entitlement_creationDate
	 */
	public Date getEntitlement_creationDate() {
		return entitlement_creationDate;
	}

	/**
	 * Java bean getter for entitlement_incomp
	 * 
	 * @return literal of entitlement_incomp
	 */
	public Boolean getEntitlement_incomp() {
		return entitlement_incomp;
	}

	/**
	 * Java bean setter for entitlement_id
	 * 
	 * @param entitlement_id 
	 */
	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	/**
	 * Java bean setter for entitlement_type
	 * 
	 * @param entitlement_type 
	 */
	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}

	/**
	 * Java bean setter for entitlement_name
	 * 
	 * @param entitlement_name 
	 */
	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	/**
	 * Java bean setter for entitlement_description
	 * 
	 * @param entitlement_description 
	 */
	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}

	/**
	 * Java bean setter for entitlement_sod
	 * 
	 * @param entitlement_sod 
	 */
	public void setEntitlement_sod(Long entitlement_sod) {
		this.entitlement_sod = entitlement_sod;
	}

	/**
	 * Java bean setter for entitlement_creationDate
	 * 
	 * @param entitlement_creationDate 
	 */
	public void setEntitlement_creationDate(Date entitlement_creationDate) {
		this.entitlement_creationDate = entitlement_creationDate;
	}

	/**
	 * Java bean setter for entitlement_incomp
	 * 
	 * @param entitlement_incomp 
	 */
	public void setEntitlement_incomp(Boolean entitlement_incomp) {
		this.entitlement_incomp = entitlement_incomp;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		Field[] fields = getClass().getDeclaredFields();
		StringBuffer sb = new StringBuffer("[");
		for(int i = 0; i < fields.length; i++){
			String fieldName = fields[i].getName();
			sb.append(toString(fieldName));
			// Every entry, including the last, is followed by ", ", so the result always ends with
			// ", ]" unless both field arrays are empty. Anything parsing this text must allow for
			// that.
			sb.append(", ");
		}
		// This reads only the immediate superclass. Fields declared further up the hierarchy are
		// not listed. A subclass of this bean would list its own fields and this class's fields,
		// but not ReviewBean's, because getClass() is the runtime class.
		fields = getClass().getSuperclass().getDeclaredFields();
		for(int i = 0; i < fields.length; i++){
			String fieldName = fields[i].getName();
			sb.append(toString(fieldName));
			sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * This formats one entry as "name = value". The value comes from getAttribute in the
	 * superclass, looked up by the field's simple name. A field name that getAttribute cannot
	 * resolve is still printed with whatever that call returns.
	 */
	private String toString(String attrName){
		return attrName + " = " + getAttribute(attrName);
	}
	
	/**
	 * Java bean getter for group_id
	 * 
	 * @return literal of group_id
	 */
	public Long getGroup_id() {
		return group_id;
	}

	/**
	 * Java bean setter for group_id
	 * 
	 * @param group_id 
	 */
	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	/**
	 * Java bean getter for group_name
	 * 
	 * @return literal of group_name
	 */
	public String getGroup_name() {
		return group_name;
	}

	/**
	 * Java bean setter for group_name
	 * 
	 * @param group_name 
	 */
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	/**
	 * Java bean getter for group_description
	 * 
	 * @return literal of group_description
	 */
	public String getGroup_description() {
		return group_description;
	}

	/**
	 * Java bean setter for group_description
	 * 
	 * @param group_description 
	 */
	public void setGroup_description(String group_description) {
		this.group_description = group_description;
	}

	/**
	 * Java bean getter for group_code
	 * 
	 * @return literal of group_code
	 */
	public String getGroup_code() {
		return group_code;
	}

	/**
	 * Java bean setter for group_code
	 * 
	 * @param group_code 
	 */
	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}

	/**
	 * Java bean getter for entitlement_incompHigh
	 * 
	 * @return literal of entitlement_incompHigh
	 */
	public Integer getEntitlement_incompHigh() {
		return entitlement_incompHigh;
	}

	/**
	 * Java bean setter for entitlement_incompHigh
	 * 
	 * @param entitlement_incompHigh 
	 */
	public void setEntitlement_incompHigh(Integer entitlement_incompHigh) {
		this.entitlement_incompHigh = entitlement_incompHigh;
	}

	/**
	 * Java bean getter for entitlement_incompMedium
	 * 
	 * @return literal of entitlement_incompMedium
	 */
	public Integer getEntitlement_incompMedium() {
		return entitlement_incompMedium;
	}

	/**
	 * Java bean setter for entitlement_incompMedium
	 * 
	 * @param entitlement_incompMedium 
	 */
	public void setEntitlement_incompMedium(Integer entitlement_incompMedium) {
		this.entitlement_incompMedium = entitlement_incompMedium;
	}

	/**
	 * Java bean getter for entitlement_incompLow
	 * 
	 * @return literal of entitlement_incompLow
	 */
	public Integer getEntitlement_incompLow() {
		return entitlement_incompLow;
	}

	/**
	 * Java bean setter for entitlement_incompLow
	 * 
	 * @param entitlement_incompLow 
	 */
	public void setEntitlement_incompLow(Integer entitlement_incompLow) {
		this.entitlement_incompLow = entitlement_incompLow;
	}

	/**
	 * Java bean getter for jobunit_id
	 * 
	 * @return literal of jobunit_id
	 */
	public Long getJobunit_id() {
		return jobunit_id;
	}

	/**
	 * Java bean setter for jobunit_id
	 * 
	 * @param jobunit_id 
	 */
	public void setJobunit_id(Long jobunit_id) {
		this.jobunit_id = jobunit_id;
	}

	/**
	 * Java bean getter for visibilityViolation
	 * 
	 * @return literal of visibilityViolation
	 */
	public Long getVisibilityViolation() {
		return visibilityViolation;
	}

	/**
	 * Java bean setter for visibilityViolation
	 * 
	 * @param visibilityViolation 
	 */
	public void setVisibilityViolation(Long visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}

	/**
	 * Java bean getter for application_id
	 * 
	 * @return literal of application_id
	 */
	public Long getApplication_id() {
		return application_id;
	}

	/**
	 * Java bean getter for application_name
	 * 
	 * @return literal of application_name
	 */
	public String getApplication_name() {
		return application_name;
	}

	/**
	 * Java bean getter for application_description
	 * 
	 * @return literal of application_description
	 */
	public String getApplication_description() {
		return application_description;
	}

	/**
	 * Java bean setter for application_id
	 * 
	 * @param application_id 
	 */
	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	/**
	 * Java bean setter for application_name
	 * 
	 * @param application_name 
	 */
	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	/**
	 * Java bean setter for application_description
	 * 
	 * @param application_description 
	 */
	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}

	/**
	 * Java bean getter for entitlement_genericFilter
	 * 
	 * @return literal of entitlement_genericFilter
	 */
	public String getEntitlement_genericFilter() {
		
		// The getter normalizes the stored field itself rather than a copy, so calling it changes
		// state. An empty string becomes null for good. A value without a trailing percent sign
		// gets one appended once. For example, "ADM" is stored and returned as "ADM%", and later
		// calls return "ADM%" unchanged because it already ends with the sign.
		if (entitlement_genericFilter != null) {
			// The empty check runs only after the null check, so a null filter passes through
			// untouched and is returned as null.
			if (entitlement_genericFilter.isEmpty()) {
				// Turning an empty filter into null means callers see "no filter" rather than a
				// pattern that would be just "%". Once cleared, the original empty value cannot be
				// read back through this getter.
				entitlement_genericFilter = null;
			} else if (!entitlement_genericFilter.endsWith("%")) {
				// This appends only when the value does not already end with "%". That keeps
				// repeated calls idempotent: "X%" never becomes "X%%". A percent sign elsewhere in
				// the string, as in "A%B", still gets a trailing one: "A%B%".
				entitlement_genericFilter += "%";
			}
		}
		
		return entitlement_genericFilter;
	}

	/**
	 * Java bean setter for entitlement_genericFilter
	 * 
	 * @param entitlement_genericFilter 
	 */
	public void setEntitlement_genericFilter(String entitlement_genericFilter) {
		// The setter stores the raw value with no normalization. Normalization happens lazily in
		// the getter, so the field can hold an empty or unterminated value until the getter is
		// first called.
		this.entitlement_genericFilter = entitlement_genericFilter;
	}

	/**
	 * Java bean getter for entitlement_required
	 * 
	 * @return literal of entitlement_required
	 */
	public Long getEntitlement_required() {
		return entitlement_required;
	}

	/**
	 * Java bean setter for entitlement_required
	 * 
	 * @param entitlement_required 
	 */
	public void setEntitlement_required(Long entitlement_required) {
		this.entitlement_required = entitlement_required;
	}

	/**
	 * Java bean getter for entitlement_attributeBased
	 * 
	 * @return literal of entitlement_attributeBased
	 */
	public Long getEntitlement_attributeBased() {
		return entitlement_attributeBased;
	}

	/**
	 * Java bean setter for entitlement_attributeBased
	 * 
	 * @param entitlement_attributeBased 
	 */
	public void setEntitlement_attributeBased(Long entitlement_attributeBased) {
		this.entitlement_attributeBased = entitlement_attributeBased;
	}

	/**
	 * Java bean getter for entitlement_functionalityType_id
	 * 
	 * @return literal of entitlement_functionalityType_id
	 */
	public Long getEntitlement_functionalityType_id() {
		return entitlement_functionalityType_id;
	}

	/**
	 * Java bean setter for entitlement_functionalityType_id
	 * 
	 * @param entitlement_functionalityType_id 
	 */
	public void setEntitlement_functionalityType_id(Long entitlement_functionalityType_id) {
		this.entitlement_functionalityType_id = entitlement_functionalityType_id;
	}

	/**
	 * Java bean getter for entitlement_functionalityType_name
	 * 
	 * @return literal of entitlement_functionalityType_name
	 */
	public String getEntitlement_functionalityType_name() {
		return entitlement_functionalityType_name;
	}

	/**
	 * Java bean setter for entitlement_functionalityType_name
	 * 
	 * @param entitlement_functionalityType_name 
	 */
	public void setEntitlement_functionalityType_name(String entitlement_functionalityType_name) {
		this.entitlement_functionalityType_name = entitlement_functionalityType_name;
	}

}
