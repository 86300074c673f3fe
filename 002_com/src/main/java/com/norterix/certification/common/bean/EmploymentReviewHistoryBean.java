/*
 * Holds one history row of an employment review as a flat set of nullable fields about the
 * reviewed person, the application, the organizational unit, the functionality type and the
 * entitlement, next to the review state and date kept by ReviewHistoryBean. Values go in and out
 * through plain getters and setters with no checks, except the person's UmeType, which is kept as
 * its constant name and turned back into the enum on read. toString builds its text by reflection
 * over this class's and the superclass's declared fields, reading each value through the inherited
 * getAttribute method, so adding a field needs no change there.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.profilemanager.common.enumerations.UmeType;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Extends ReviewHistoryBean, from which it takes the reviewState and reviewDate fields it reads
 * and writes directly and the getAttribute method that toString relies on; no constructor is
 * declared, so every field declared here starts null.
 */
public class EmploymentReviewHistoryBean extends ReviewHistoryBean {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Fixed stream version for Java serialization; changing it makes instances written with the
	 * old value fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = -8502401509403536531L;
	/**
	 * The person-to-review fields are an id plus name, surname and code strings, each stored and
	 * returned exactly as set.
	 */
	private Long personToReview_id;
	private String personToReview_name;
	private String personToReview_surname;
	private String personToReview_code;
	/**
	 * Kept as the UmeType constant name rather than the enum itself, so through the setter this
	 * field only ever holds null or a string produced by name(); getPersonToReview_umeType
	 * rebuilds the enum from it.
	 */
	private String personToReview_umeType;
	private Long application_id;
	private String application_name;
	private String application_description;
	/**
	 * These start null like every other object field here; the explicit initializer only makes
	 * that visible and changes nothing.
	 */
	private Long functionalityType_id = null;
	private String functionalityType_name = null;
	private String functionalityType_description = null;
	private Long organizationalunit_id;
	private String organizationalunit_name;
	private String organizationalunit_description;
	private String organizationalunit_code;
	private Long entitlement_id = null;
	private Long entitlement_type;
	private Long entitlement_attributeBased;
	private Long entitlement_required;
	private String entitlement_name;
	private String entitlement_code;
	private String entitlement_description;
	/**
	 * Protected, unlike most fields in this class, so subclasses and classes in this package can
	 * reach the I18n name and description without going through the accessors.
	 */
	protected String entitlement_nameI18n;
	protected String entitlement_descriptionI18n;
	/**
	 * The _h fields are separate values from the matching unsuffixed ones; nothing in this class
	 * copies between them, so each of a pair has to be set on its own.
	 */
	private String application_name_h;
	private String entitlement_name_h;
	private String entitlement_description_h;
	private String entitlement_code_h;
	private Long entitlement_type_h;
	private Long entitlement_attributeBased_h;
	private Long entitlement_required_h;
	private String functionality_type_name_h;
	private Long entitlement_sod;
	private Date entitlement_creationDate;
	/**
	 * Protected like the I18n fields; this id and name are distinct from functionalityType_id and
	 * functionalityType_name above and are stored independently of them.
	 */
	protected Long entitlement_functionalityType_id;
	protected String entitlement_functionalityType_name;

	/**
	 * Held as one opaque string; no splitting or parsing happens in this class.
	 */
	private String empRevAccountList;

	public String getEntitlement_nameI18n() {
		return entitlement_nameI18n;
	}

	public void setEntitlement_nameI18n(String entitlement_nameI18n) {
		this.entitlement_nameI18n = entitlement_nameI18n;
	}

	public String getEntitlement_descriptionI18n() {
		return entitlement_descriptionI18n;
	}

	public void setEntitlement_descriptionI18n(
			String entitlement_descriptionI18n) {
		this.entitlement_descriptionI18n = entitlement_descriptionI18n;
	}

	public String getEntitlement_description_h() {
		return entitlement_description_h;
	}

	public void setEntitlement_description_h(String entitlement_description_h) {
		this.entitlement_description_h = entitlement_description_h;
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

	/**
	 * Produces a bracketed list of name = value pairs, first for the runtime class's declared
	 * fields, then for its direct superclass's. Example: if two fields a and b give 1 and null
	 * from getAttribute, the text is "[a = 1, b = null, ]", because every pair is followed by a
	 * comma and a space, the last one included.
	 */
	@Override
	public String toString() {
		final Field[] fields = this.getClass().getDeclaredFields();
		final StringBuffer sb = new StringBuffer("[");
		String fieldName;
		for (int i = 0; i < fields.length; i++) {
			fieldName = fields[i].getName();
			sb.append(this.toString(fieldName)).append(", ");
		}

		// Eredito i campi della classe Base
		final Field[] ereditati = this.getClass().getSuperclass()
				.getDeclaredFields();
		// Only one level up is read; fields declared higher than the direct superclass are never
		// listed.
		for (int i = 0; i < ereditati.length; i++) {
			fieldName = ereditati[i].getName();
			sb.append(this.toString(fieldName)).append(", ");
		}

		sb.append("]");
		return sb.toString();
	}

	/**
	 * Private overload taking a field name, not an override of Object.toString; it formats one
	 * pair as name = value, with the value taken from the inherited getAttribute(String) looked up
	 * by that same name.
	 */
	private String toString(String attrName) {
		return attrName + " = " + this.getAttribute(attrName);
	}

	public Long getPersonToReview_id() {
		return this.personToReview_id;
	}

	public void setPersonToReview_id(Long personToReview_id) {
		this.personToReview_id = personToReview_id;
	}

	public String getPersonToReview_name() {
		return this.personToReview_name;
	}

	public void setPersonToReview_name(String personToReview_name) {
		this.personToReview_name = personToReview_name;
	}

	public String getPersonToReview_surname() {
		return this.personToReview_surname;
	}

	public void setPersonToReview_surname(String personToReview_surname) {
		this.personToReview_surname = personToReview_surname;
	}

	public String getPersonToReview_code() {
		return this.personToReview_code;
	}

	public void setPersonToReview_code(String personToReview_code) {
		this.personToReview_code = personToReview_code;
	}

	/**
	 * Turns the stored name back into the enum; null gives null, and a string that names no
	 * UmeType constant makes valueOf throw IllegalArgumentException. Example: after
	 * setPersonToReview_umeType(X) the field holds "X" and this returns X again.
	 */
	public UmeType getPersonToReview_umeType() {
		return this.personToReview_umeType == null ? null : UmeType
				.valueOf(this.personToReview_umeType);
	}

	/**
	 * Stores ume.name(), or null for a null argument, so the bean itself keeps only a string.
	 */
	public void setPersonToReview_umeType(UmeType ume) {
		if (ume == null)
			this.personToReview_umeType = null;
		else
			this.personToReview_umeType = ume.name();
	}

	public Long getOrganizationalunit_id() {
		return this.organizationalunit_id;
	}

	public void setOrganizationalunit_id(Long organizationalunit_id) {
		this.organizationalunit_id = organizationalunit_id;
	}

	public String getOrganizationalunit_name() {
		return this.organizationalunit_name;
	}

	public void setOrganizationalunit_name(String organizationalunit_name) {
		this.organizationalunit_name = organizationalunit_name;
	}

	public String getOrganizationalunit_description() {
		return this.organizationalunit_description;
	}

	public void setOrganizationalunit_description(
			String organizationalunit_description) {
		this.organizationalunit_description = organizationalunit_description;
	}

	public String getOrganizationalunit_code() {
		return this.organizationalunit_code;
	}

	public void setOrganizationalunit_code(String organizationalunit_code) {
		this.organizationalunit_code = organizationalunit_code;
	}

	public Long getApplication_id() {
		return this.application_id;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	public String getApplication_name() {
		return this.application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public String getApplication_description() {
		return this.application_description;
	}

	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}

	public Long getFunctionalityType_id() {
		return this.functionalityType_id;
	}

	public void setFunctionalityType_id(Long functionalityType_id) {
		this.functionalityType_id = functionalityType_id;
	}

	public String getFunctionalityType_name() {
		return this.functionalityType_name;
	}

	public void setFunctionalityType_name(String functionalityType_name) {
		this.functionalityType_name = functionalityType_name;
	}

	public String getFunctionalityType_description() {
		return this.functionalityType_description;
	}

	public void setFunctionalityType_description(
			String functionalityType_description) {
		this.functionalityType_description = functionalityType_description;
	}

	public Long getEntitlement_id() {
		return this.entitlement_id;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	public Long getEntitlement_type() {
		return this.entitlement_type;
	}

	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}

	public String getEntitlement_name() {
		return this.entitlement_name;
	}

	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	public String getEntitlement_description() {
		return this.entitlement_description;
	}

	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}

	public Long getEntitlement_sod() {
		return this.entitlement_sod;
	}

	public void setEntitlement_sod(Long entitlement_sod) {
		this.entitlement_sod = entitlement_sod;
	}

	public Date getEntitlement_creationDate() {
		return this.entitlement_creationDate;
	}

	public void setEntitlement_creationDate(Date entitlement_creationDate) {
		this.entitlement_creationDate = entitlement_creationDate;
	}

	/**
	 * Overrides the superclass accessor but simply returns the inherited reviewState field; the
	 * three review accessors below do the same for reviewState and reviewDate.
	 */
	@Override
	public Integer getReviewState() {
		return this.reviewState;
	}

	@Override
	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	@Override
	public Date getReviewDate() {
		return this.reviewDate;
	}

	@Override
	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}

	public String getEntitlement_code() {
		return this.entitlement_code;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	public Long getEntitlement_functionalityType_id() {
		return this.entitlement_functionalityType_id;
	}

	public Long getEntitlement_attributeBased() {
		return this.entitlement_attributeBased;
	}

	public void setEntitlement_attributeBased(Long entitlement_attributeBased) {
		this.entitlement_attributeBased = entitlement_attributeBased;
	}

	public Long getEntitlement_required() {
		return this.entitlement_required;
	}

	public void setEntitlement_required(Long entitlement_required) {
		this.entitlement_required = entitlement_required;
	}

	public Long getEntitlement_attributeBased_h() {
		return this.entitlement_attributeBased_h;
	}

	public void setEntitlement_attributeBased_h(
			Long entitlement_attributeBased_h) {
		this.entitlement_attributeBased_h = entitlement_attributeBased_h;
	}

	public Long getEntitlement_required_h() {
		return this.entitlement_required_h;
	}

	public void setEntitlement_required_h(Long entitlement_required_h) {
		this.entitlement_required_h = entitlement_required_h;
	}

	public void setEntitlement_functionalityType_id(
			Long entitlement_functionalityType_id) {
		this.entitlement_functionalityType_id = entitlement_functionalityType_id;
	}

	public String getEntitlement_functionalityType_name() {
		return this.entitlement_functionalityType_name;
	}

	public void setEntitlement_functionalityType_name(
			String entitlement_functionalityType_name) {
		this.entitlement_functionalityType_name = entitlement_functionalityType_name;
	}

	public String getEmpRevAccountList() {
		return this.empRevAccountList;
	}

	public void setEmpRevAccountList(String empRevAccountList) {
		this.empRevAccountList = empRevAccountList;
	}

}
