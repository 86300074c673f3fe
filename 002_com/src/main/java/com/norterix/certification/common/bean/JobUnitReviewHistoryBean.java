/*
 * Carries one row of review history for an entitlement tied to a person, a group and an
 * application, and keeps the current entitlement details next to a second set of fields suffixed
 * _h. It extends ReviewHistoryBean and inherits its owner, attestation and note fields. It also
 * declares its own reviewState and reviewDate and overrides their accessors, so reads and writes
 * through this class touch only the subclass copies. toString uses reflection: it walks the
 * declared fields of the runtime class and then those of its direct superclass, and hands each
 * name to the inherited getAttribute. Apart from the two toString methods, each method is a plain
 * getter or setter with no checks, so any field may be null.
 */
package com.norterix.certification.common.bean;

import java.lang.reflect.Field;
import java.util.Date;

public class JobUnitReviewHistoryBean extends ReviewHistoryBean {

	// Copyright notice
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Pins the serialization identity of this class; Java's default rules then tolerate added or
	 * removed fields, so changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 8664955379854101205L;

	/**
	 * Boxed types let each value stay null when nothing was set, instead of defaulting to 0 the
	 * way a primitive would.
	 */
	private Long person_id;
	private String person_name;
	private String person_surname;
	private String person_code;
	private Long group_id;
	private String group_name;
	private String group_description;
	private String group_code;
	private Long application_id;
	private String application_name;
	private String application_description;
	/**
	 * The explicit null initialisers here and on entitlement_id match the default for reference
	 * fields and change nothing.
	 */
	private Long functionalityType_id = null;
	private String functionalityType_name = null;
	private String functionalityType_description = null;


	/**
	 * These entitlement fields are protected, so a subclass can reach them directly;
	 * entitlement_attributeBased and entitlement_required below are private and can be reached
	 * only through their accessors.
	 */
	protected Long entitlement_id = null;
	protected Long entitlement_type;
	protected String entitlement_name;
	protected String entitlement_code;
	protected String entitlement_description;
	protected String entitlement_nameI18n;
	protected String entitlement_descriptionI18n;
	private Long entitlement_attributeBased;	
	private Long entitlement_required;
	
	/**
	 * The _h fields are separate storage from their unsuffixed counterparts, so setting
	 * entitlement_name leaves entitlement_name_h unchanged and the reverse; nothing in this class
	 * copies one set into the other.
	 */
	private String application_name_h;
	private String entitlement_name_h;
	private String entitlement_code_h;
	private Long entitlement_type_h;
	private Long entitlement_attributeBased_h;	
	private Long entitlement_required_h;
	private String functionality_type_name_h;
	private String entitlement_description_h;
		
	protected Long entitlement_functionalityType_id;			
	protected String entitlement_functionalityType_name;
	protected Long entitlement_sod;
	protected Date entitlement_creationDate;

	/**
	 * These private fields hide the protected reviewState and reviewDate of ReviewHistoryBean; the
	 * overriding accessors below use only these, so the superclass copies are not changed by them.
	 */
	private Integer reviewState;
	private Date reviewDate;
	
	/**
	 * The I18n values are stored apart from entitlement_name and entitlement_description; no
	 * accessor here falls back from one to the other when a value is null.
	 */
	public String getEntitlement_nameI18n() {
		return entitlement_nameI18n;
	}

	public void setEntitlement_nameI18n(String entitlement_nameI18n) {
		this.entitlement_nameI18n = entitlement_nameI18n;
	}
	
	public String getEntitlement_code() {
		return entitlement_code;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	public String getEntitlement_descriptionI18n() {
		return entitlement_descriptionI18n;
	}

	public void setEntitlement_descriptionI18n(String entitlement_descriptionI18n) {
		this.entitlement_descriptionI18n = entitlement_descriptionI18n;
	}
	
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
	
	// Lists the fields of this class and of its superclass with their values
	@Override
	public String toString() {
		
		Field[] fields = this.getClass().getDeclaredFields();		
		StringBuffer sb = new StringBuffer("[");
		for (int i=0; i<fields.length; i++) {	
			String fieldName = fields[i].getName();
			sb.append( toString(fieldName) );
			// A separator follows every field, including the last, so two fields give "[a = x, b =
			// y, ]".
			sb.append(", ");
		}
		
		// Only the direct superclass is read, so fields declared higher up, in AbstractBean, do
		// not appear. reviewState and reviewDate are declared in both classes, so each of those
		// names is printed twice, once per pass.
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
	 * Builds one "name = value" entry from whatever the inherited getAttribute returns for that
	 * name; only the name is passed, so both entries for a hidden name come from identical calls.
	 */
	private String toString(String attrName) {
		return attrName + " = " + getAttribute(attrName);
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
	
	public String getApplication_description() {
		return application_description;
	}
	
	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}	
	
	public Long getFunctionalityType_id() {
		return functionalityType_id;
	}
	
	public void setFunctionalityType_id(Long functionalityType_id) {
		this.functionalityType_id = functionalityType_id;
	}
	
	public String getFunctionalityType_name() {
		return functionalityType_name;
	}
	
	public void setFunctionalityType_name(String functionalityType_name) {
		this.functionalityType_name = functionalityType_name;
	}
	
	public String getFunctionalityType_description() {
		return functionalityType_description;
	}
	
	public void setFunctionalityType_description(String functionalityType_description) {
		this.functionalityType_description = functionalityType_description;
	}

	
	public Long getEntitlement_id() {
		return entitlement_id;
	}
	
	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}
	
	public Long getEntitlement_type() {
		return entitlement_type;
	}
	
	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}
	
	public String getEntitlement_name() {
		return entitlement_name;
	}
	
	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}
	
	public String getEntitlement_description() {
		return entitlement_description;
	}
	
	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}
	
	public Long getEntitlement_sod() {
		return entitlement_sod;
	}
	
	public void setEntitlement_sod(Long entitlement_sod) {
		this.entitlement_sod = entitlement_sod;
	}
	
	public Date getEntitlement_creationDate() {
		return entitlement_creationDate;
	}
	
	public void setEntitlement_creationDate(Date entitlement_creationDate) {
		this.entitlement_creationDate = entitlement_creationDate;
	}

	/**
	 * Overrides the superclass accessor to return this class's own reviewState; code holding a
	 * ReviewHistoryBean reference also reaches this field through dynamic dispatch.
	 */
	@Override
	public Integer getReviewState() {
		return reviewState;
	}

	@Override
	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	/**
	 * Like getReviewState, this reads and writes the subclass's reviewDate, not the inherited
	 * field.
	 */
	@Override
	public Date getReviewDate() {
		return reviewDate;
	}

	@Override
	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}	
	
	public Long getEntitlement_functionalityType_id() {
		return entitlement_functionalityType_id;
	}
	
	public void setEntitlement_functionalityType_id(Long entitlement_functionalityType_id) {
		this.entitlement_functionalityType_id = entitlement_functionalityType_id;
	}
	
	public String getEntitlement_functionalityType_name() {
		return entitlement_functionalityType_name;
	}

	public Long getEntitlement_attributeBased() {
		return entitlement_attributeBased;
	}

	public void setEntitlement_attributeBased(Long entitlement_attributeBased) {
		this.entitlement_attributeBased = entitlement_attributeBased;
	}

	public Long getEntitlement_required() {
		return entitlement_required;
	}

	public void setEntitlement_required(Long entitlement_required) {
		this.entitlement_required = entitlement_required;
	}
	
	public Long getEntitlement_attributeBased_h() {
		return entitlement_attributeBased_h;
	}

	public void setEntitlement_attributeBased_h(Long entitlement_attributeBased_h) {
		this.entitlement_attributeBased_h = entitlement_attributeBased_h;
	}

	public Long getEntitlement_required_h() {
		return entitlement_required_h;
	}

	public void setEntitlement_required_h(Long entitlement_required_h) {
		this.entitlement_required_h = entitlement_required_h;
	}

	/**
	 * This setter sits apart from its getter, but the pair still follows bean naming, so
	 * property-based access finds both.
	 */
	public void setEntitlement_functionalityType_name(String entitlement_functionalityType_name) {
		this.entitlement_functionalityType_name = entitlement_functionalityType_name;
	}
}
