package com.norterix.certification.common.bean;

import java.lang.reflect.Field;
import java.util.Date;

public class EntitlementReviewHistoryBean extends ReviewHistoryBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Systems 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = -3405936843337960526L;

	/**  application_id */
	private Long application_id;

	/**  application_name */
	private String application_name;

	/**  application_description */
	private String application_description;

	/**  entitlement_id */
	private Long entitlement_id = null;

	/**  entitlement_type */
	private Long entitlement_type;

	/**  entitlement_name */
	private String entitlement_name;

	/**  entitlement_code */
	private String entitlement_code;

	/**  entitlement_description */
	private String entitlement_description;
	
	/**  entitlement_nameI18n */
	protected String entitlement_nameI18n;

	/**  entitlement_descriptionI18n */
	protected String entitlement_descriptionI18n;

	/**  application_name_h */
	private String application_name_h;

	/**  entitlement_name_h */
	private String entitlement_name_h;

	/**  entitlement_code_h */
	private String entitlement_code_h;

	/**  entitlement_description_h */
	private String entitlement_description_h;

	/**  entitlement_type_h */
	private Long entitlement_type_h;

	/**  functionality_type_name_h */
	private String functionality_type_name_h;

	/**  attributeBased_h */
	private Long entitlement_attributeBased_h;

	/**  entitlement_required_h */
	private Long entitlement_required_h;

	/**  entitlement_functionalityType_id */
	protected Long entitlement_functionalityType_id;

	/**  entitlement_functionalityType_name */
	protected String entitlement_functionalityType_name;

	/**  attributeBased */
	private Long entitlement_attributeBased;

	/**  entitlement_required */
	private Long entitlement_required;

	/**  entitlement_sod */
	private Long entitlement_sod;

	/**  entitlement_creationDate */
	private Date entitlement_creationDate;

	public String getApplication_name_h() {
		return application_name_h;
	}

	public void setApplication_name_h(String application_name_h) {
		this.application_name_h = application_name_h;
	}

	public String getEntitlement_name_h() {
		return entitlement_name_h;
	}

	public void setEntitlement_name_h(String entitlement_name_h) {
		this.entitlement_name_h = entitlement_name_h;
	}

	public String getEntitlement_code_h() {
		return entitlement_code_h;
	}

	public void setEntitlement_code_h(String entitlement_code_h) {
		this.entitlement_code_h = entitlement_code_h;
	}

	public Long getEntitlement_type_h() {
		return entitlement_type_h;
	}

	public void setEntitlement_type_h(Long entitlement_type_h) {
		this.entitlement_type_h = entitlement_type_h;
	}

	public String getFunctionality_type_name_h() {
		return functionality_type_name_h;
	}

	public void setFunctionality_type_name_h(String functionality_type_name_h) {
		this.functionality_type_name_h = functionality_type_name_h;
	}

	public String getEntitlement_description_h() {
		return entitlement_description_h;
	}

	public void setEntitlement_description_h(String entitlement_description_h) {
		this.entitlement_description_h = entitlement_description_h;
	}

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

	/**  entitlementfamily_id */
	private Long entitlementfamily_id = null;

	/**  entitlementfamily_name */
	private String entitlementfamily_name;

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
			// The separator follows every entry, so the output always ends with ", ]" when at
			// least one field exists.
			sb.append(", ");
		}
		// Only the direct superclass is inspected. Fields of classes above ReviewHistoryBean are
		// omitted. For a subclass of this bean, getClass() is the subclass, so this line would
		// list this class's fields instead of ReviewHistoryBean's.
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
	 * Builds "name = value" with the value from the inherited getAttribute, keyed by the raw field
	 * name. Renaming a field changes both the label and the lookup key.
	 */
	private String toString(String attrName){
		return attrName + " = " + getAttribute(attrName);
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
	 * Java bean setter for application_id
	 * 
	 * @param application_id 
	 */
	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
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
	 * Java bean setter for application_name
	 * 
	 * @param application_name 
	 */
	public void setApplication_name(String application_name) {
		this.application_name = application_name;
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
	 * Java bean setter for application_description
	 * 
	 * @param application_description 
	 */
	public void setApplication_description(String application_description) {
		this.application_description = application_description;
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
	 * Java bean setter for entitlement_id
	 * 
	 * @param entitlement_id 
	 */
	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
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
	 * Java bean setter for entitlement_type
	 * 
	 * @param entitlement_type 
	 */
	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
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
	 * Java bean setter for entitlement_name
	 * 
	 * @param entitlement_name 
	 */
	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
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
	 * Java bean setter for entitlement_description
	 * 
	 * @param entitlement_description 
	 */
	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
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
	 * Java bean setter for entitlement_sod
	 * 
	 * @param entitlement_sod 
	 */
	public void setEntitlement_sod(Long entitlement_sod) {
		this.entitlement_sod = entitlement_sod;
	}

	/**
	 * Java bean getter for entitlement_creationDate
	 * 
	 * @return literal of entitlement_creationDate
	 */
	public Date getEntitlement_creationDate() {
		// Returns the stored Date reference. Callers that modify it modify this bean.
		return entitlement_creationDate;
	}

	/**
	 * Java bean setter for entitlement_creationDate
	 * 
	 * @param entitlement_creationDate 
	 */
	public void setEntitlement_creationDate(Date entitlement_creationDate) {
		// Stores the caller's Date reference without copying it.
		this.entitlement_creationDate = entitlement_creationDate;
	}

	/**
	 * Java bean getter for reviewState
	 * 
	 * @return literal of reviewState
	 */
	@Override
	public Integer getReviewState() {
		// reviewState is read directly from the superclass field, so it must stay visible to this
		// class. Making it private there would stop this override from compiling.
		return reviewState;
	}

	/**
	 * Java bean setter for reviewState
	 * 
	 * @param reviewState 
	 */
	@Override
	public void setReviewState(Integer reviewState) {
		// This assigns the inherited field directly. Any logic the superclass setter has is not
		// run here.
		this.reviewState = reviewState;
	}

	/**
	 * Java bean getter for reviewDate
	 * 
	 * @return literal of reviewDate
	 */
	@Override
	public Date getReviewDate() {
		// The getter returns the stored Date reference itself, not a copy. Mutating the result
		// changes this bean's state.
		return reviewDate;
	}

	/**
	 * Java bean setter for reviewDate
	 * 
	 * @param reviewDate 
	 */
	@Override
	public void setReviewDate(Date reviewDate) {
		// The caller's Date is stored by reference. Later changes the caller makes to that object
		// are visible through this bean.
		this.reviewDate = reviewDate;
	}

	/**
	 * Java bean getter for entitlementfamily_id
	 * 
	 * @return literal of entitlementfamily_id
	 */
	public Long getEntitlementfamily_id() {
		return entitlementfamily_id;
	}

	/**
	 * Java bean setter for entitlementfamily_id
	 * 
	 * @param entitlementfamily_id 
	 */
	public void setEntitlementfamily_id(Long entitlementfamily_id) {
		this.entitlementfamily_id = entitlementfamily_id;
	}

	/**
	 * Java bean getter for entitlementfamily_name
	 * 
	 * @return literal of entitlementfamily_name
	 */
	public String getEntitlementfamily_name() {
		return entitlementfamily_name;
	}

	/**
	 * Java bean setter for entitlementfamily_name
	 * 
	 * @param entitlementfamily_name 
	 */
	public void setEntitlementfamily_name(String entitlementfamily_name) {
		this.entitlementfamily_name = entitlementfamily_name;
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
	 * Java bean getter for entitlement_functionalityType_name
	 * 
	 * @return literal of entitlement_functionalityType_name
	 */
	public String getEntitlement_functionalityType_name() {
		return entitlement_functionalityType_name;
	}

	/**
	 * Java bean getter for entitlement_attributeBased_h
	 * 
	 * @return literal of entitlement_attributeBased_h
	 */
	public Long getEntitlement_attributeBased_h() {
		return entitlement_attributeBased_h;
	}

	/**
	 * Java bean setter for entitlement_attributeBased_h
	 * 
	 * @param entitlement_attributeBased_h 
	 */
	public void setEntitlement_attributeBased_h(Long entitlement_attributeBased_h) {
		this.entitlement_attributeBased_h = entitlement_attributeBased_h;
	}

	/**
	 * Java bean getter for entitlement_required_h
	 * 
	 * @return literal of entitlement_required_h
	 */
	public Long getEntitlement_required_h() {
		return entitlement_required_h;
	}

	/**
	 * Java bean setter for entitlement_required_h
	 * 
	 * @param entitlement_required_h 
	 */
	public void setEntitlement_required_h(Long entitlement_required_h) {
		this.entitlement_required_h = entitlement_required_h;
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
