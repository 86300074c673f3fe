/*
 * Flattens one history row of an account review into a mutable bean. It covers the application,
 * the entitlement and its functionality type, the person reviewed, the first certification owner,
 * password configuration data, ten attribute slots, and the review's state, date and note. Each
 * field is set and read on its own, with no validation and no field derived from another.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.enumerations.UmeType;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field type declared here (String, Long, Integer, Date and an enum) is serializable, so
 * these fields serialize without custom handling.
 */
public class EmploymentReviewAccountHistoryBean extends AbstractBean implements Serializable {

	/**
	 * Fixed at 1; earlier serialized forms stay readable only while the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Underscored names become JavaBeans property names such as application_description, so any
	 * lookup by name must match them exactly.
	 */
	private String application_description;
	private Long application_id;
	private String application_name;
	/**
	 * Only the attestation's name is carried, not its id, so rows from campaigns that share a name
	 * cannot be told apart by this field alone.
	 */
	private String attestation_name;
	/**
	 * Ten String slots to which the bean attaches no meaning, declared in text order, so attr10
	 * comes right after attr1.
	 */
	private String attr1;
	private String attr10;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String attr6;
	private String attr7;
	private String attr8;
	private String attr9;
	/**
	 * The first certification owner is split into code, id, name and surname; nothing ties the
	 * four together, so a caller can set an id with a mismatched name.
	 */
	private String certFirstOwner_code;
	private Long certFirstOwner_id;
	private String certFirstOwner_name;
	private String certFirstOwner_surname;
	/**
	 * Long and not boolean; this field, entitlement_required and isDefault hold whatever number
	 * the source supplies, and null stands for a value not loaded, distinct from any number.
	 */
	private Long entitlement_attributeBased;
	private String entitlement_code;
	private String entitlement_description;
	/**
	 * The functionality type arrives both as an id and as a name; setting one does not update the
	 * other.
	 */
	private Long entitlement_functionalityType_id;
	private String entitlement_functionalityType_name;
	private Long entitlement_id;
	private String entitlement_name;
	private Long entitlement_required;
	private Long entitlement_type;
	private Long isDefault;
	/**
	 * Free text, with no length or content check in the bean.
	 */
	private String note;
	private String personToReview_code;
	private Long personToReview_id;
	private String personToReview_name;
	private String personToReview_surname;
	/**
	 * Holds a UmeType constant or null; the bean does not check it against personToReview_id or
	 * the other person fields.
	 */
	private UmeType personToReview_umeType;
	/**
	 * pwdCfgName and pwdCfgDescription travel alongside pwdmanagementCode, and no link among the
	 * three is enforced.
	 */
	private String pwdCfgDescription;
	private String pwdCfgName;
	private String pwdmanagementCode;
	/**
	 * The setter stores the caller's Date object itself and the getter returns it, so mutating
	 * that object anywhere changes this bean's reviewDate.
	 */
	private Date reviewDate;
	/**
	 * Integer, so an unset state is null; comparing two Integers with == compares references, so
	 * use equals, or unbox after a null check.
	 */
	private Integer reviewState;
	/**
	 * This group, through functionality_type_name_h, is filled by the setters near the end of the
	 * class; the class offers no getters for it.
	 */
	private String application_name_h;
	private String entitlement_code_h;
	private String entitlement_description_h;
	private String entitlement_nameI18n;
	private String entitlement_name_h;
	private Long entitlement_type_h;
	private String functionality_type_name_h;

	public String getApplication_description() {
		return application_description;
	}

	public void setApplication_description(String application_description) {
		this.application_description = application_description;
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

	public String getAttestation_name() {
		return attestation_name;
	}

	public void setAttestation_name(String attestation_name) {
		this.attestation_name = attestation_name;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr10() {
		return attr10;
	}

	public void setAttr10(String attr10) {
		this.attr10 = attr10;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getAttr6() {
		return attr6;
	}

	public void setAttr6(String attr6) {
		this.attr6 = attr6;
	}

	public String getAttr7() {
		return attr7;
	}

	public void setAttr7(String attr7) {
		this.attr7 = attr7;
	}

	public String getAttr8() {
		return attr8;
	}

	public void setAttr8(String attr8) {
		this.attr8 = attr8;
	}

	public String getAttr9() {
		return attr9;
	}

	public void setAttr9(String attr9) {
		this.attr9 = attr9;
	}

	public String getCertFirstOwner_code() {
		return certFirstOwner_code;
	}

	public void setCertFirstOwner_code(String certFirstOwner_code) {
		this.certFirstOwner_code = certFirstOwner_code;
	}

	public Long getCertFirstOwner_id() {
		return certFirstOwner_id;
	}

	public void setCertFirstOwner_id(Long certFirstOwner_id) {
		this.certFirstOwner_id = certFirstOwner_id;
	}

	public String getCertFirstOwner_name() {
		return certFirstOwner_name;
	}

	public void setCertFirstOwner_name(String certFirstOwner_name) {
		this.certFirstOwner_name = certFirstOwner_name;
	}

	public String getCertFirstOwner_surname() {
		return certFirstOwner_surname;
	}

	public void setCertFirstOwner_surname(String certFirstOwner_surname) {
		this.certFirstOwner_surname = certFirstOwner_surname;
	}

	/**
	 * Returns the stored Long as is, so callers that unbox it into a long or use it in a test must
	 * handle null first.
	 */
	public Long getEntitlement_attributeBased() {
		return entitlement_attributeBased;
	}

	public void setEntitlement_attributeBased(Long entitlement_attributeBased) {
		this.entitlement_attributeBased = entitlement_attributeBased;
	}

	public String getEntitlement_code() {
		return entitlement_code;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	public String getEntitlement_description() {
		return entitlement_description;
	}

	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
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

	public void setEntitlement_functionalityType_name(String entitlement_functionalityType_name) {
		this.entitlement_functionalityType_name = entitlement_functionalityType_name;
	}

	public Long getEntitlement_id() {
		return entitlement_id;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	public String getEntitlement_name() {
		return entitlement_name;
	}

	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	public Long getEntitlement_required() {
		return entitlement_required;
	}

	public void setEntitlement_required(Long entitlement_required) {
		this.entitlement_required = entitlement_required;
	}

	public Long getEntitlement_type() {
		return entitlement_type;
	}

	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}

	public Long getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Long isDefault) {
		this.isDefault = isDefault;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPersonToReview_code() {
		return personToReview_code;
	}

	public void setPersonToReview_code(String personToReview_code) {
		this.personToReview_code = personToReview_code;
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

	public UmeType getPersonToReview_umeType() {
		return personToReview_umeType;
	}

	public void setPersonToReview_umeType(UmeType personToReview_umeType) {
		this.personToReview_umeType = personToReview_umeType;
	}

	public String getPwdCfgDescription() {
		return pwdCfgDescription;
	}

	public void setPwdCfgDescription(String pwdCfgDescription) {
		this.pwdCfgDescription = pwdCfgDescription;
	}

	public String getPwdCfgName() {
		return pwdCfgName;
	}

	public void setPwdCfgName(String pwdCfgName) {
		this.pwdCfgName = pwdCfgName;
	}

	public String getPwdmanagementCode() {
		return pwdmanagementCode;
	}

	public void setPwdmanagementCode(String pwdmanagementCode) {
		this.pwdmanagementCode = pwdmanagementCode;
	}

	public Date getReviewDate() {
		return reviewDate;
	}

	/**
	 * Accepts null, which clears the date.
	 */
	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}

	public Integer getReviewState() {
		return reviewState;
	}

	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	/**
	 * Each setter in this last group overwrites its field with the argument, null included, and
	 * keeps no earlier value.
	 */
	public void setApplication_name_h(String application_name_h) {
		this.application_name_h = application_name_h;
	}

	public void setEntitlement_code_h(String entitlement_code_h) {
		this.entitlement_code_h = entitlement_code_h;
	}

	public void setEntitlement_description_h(String entitlement_description_h) {
		this.entitlement_description_h = entitlement_description_h;
	}

	public void setEntitlement_nameI18n(String entitlement_nameI18n) {
		this.entitlement_nameI18n = entitlement_nameI18n;
	}

	public void setEntitlement_name_h(String entitlement_name_h) {
		this.entitlement_name_h = entitlement_name_h;
	}

	public void setEntitlement_type_h(Long entitlement_type_h) {
		this.entitlement_type_h = entitlement_type_h;
	}

	public void setFunctionality_type_name_h(String functionality_type_name_h) {
		this.functionality_type_name_h = functionality_type_name_h;
	}
}
