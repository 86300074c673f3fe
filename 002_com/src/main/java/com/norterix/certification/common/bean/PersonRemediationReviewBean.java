/*
 * Describes one person-remediation review item as a mutable bean built on ReviewBean. It holds the
 * attestation id, the person under review (code, names, master id, UmeType and genericFilter), and
 * the current, previous and reviewedBy users. It also holds the person's incompHigh, incompLow and
 * incompMedium flags and remediation counts, and the risk with its type and level. Fields are
 * stored exactly as given, and some have only getters while others have only setters, so what a
 * caller can read or write here depends on the field.
 */
package com.norterix.certification.common.bean;

import com.norterix.certification.common.bean.abs.ReviewBean;
import com.jaldefen.profilemanager.common.enumerations.UmeType;

import java.io.Serializable;

public class PersonRemediationReviewBean extends ReviewBean implements Serializable {

	/**
	 * Fixed at 1; earlier serialized forms stay readable only while the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * attestation_id, id, personToReview_genericFilter and the reviewedBy fields have getters but
	 * no setters here, so within this class they stay null unless filled by reflection or
	 * deserialization.
	 */
	private Long attestation_id;
	private Long currentReviewer_id;
	private Long id;
	private String personToReview_code;
	private String personToReview_genericFilter;
	private Long personToReview_id;
	/**
	 * Kept apart from personToReview_id; the bean never relates the two.
	 */
	private Long personToReview_masterId;
	private String personToReview_name;
	private String personToReview_surname;
	private UmeType personToReview_umeType;
	/**
	 * Three user identities sit side by side: previous, current and reviewedBy, each as code, id,
	 * name and surname. Moving an item to a new reviewer means setting every part of
	 * currentReviewer, because no setter copies the old values into the previous fields.
	 */
	private String previousReviewer_code;
	private Long previousReviewer_id;
	private String previousReviewer_name;
	private String previousReviewer_surname;
	private String reviewedBy_code;
	private Long reviewedBy_id;
	private String reviewedBy_name;
	private String reviewedBy_surname;
	private String currentReviewer_code;
	private String currentReviewer_name;
	private String currentReviewer_surname;
	/**
	 * Boolean wrappers, so null is a third state besides true and false, and an if on a null one
	 * throws NullPointerException when unboxed.
	 */
	private Boolean personToReview_incompHigh;
	private Boolean personToReview_incompLow;
	private Boolean personToReview_incompMedium;
	/**
	 * Remediation counts are Long and settable but have no getter in this class; nothing checks
	 * that they agree with one another.
	 */
	private Long personToReview_overRemediated;
	private Long personToReview_remediated;
	private Long personToReview_underRemediated;
	/**
	 * Integer and not boolean, stored as given with no range check.
	 */
	private Integer redirected;
	/**
	 * The risk type id and name are set separately and never cross-checked.
	 */
	private Long riskType_id;
	private String riskType_name;
	private String risk_description;
	private Long risk_id;
	private Long risk_level;
	private String risk_name;

	public Long getAttestation_id() {
		return attestation_id;
	}

	public Long getCurrentReviewer_id() {
		return currentReviewer_id;
	}

	/**
	 * Changing the current reviewer id leaves the code, name and surname as they were; set all
	 * four together to keep the item consistent.
	 */
	public void setCurrentReviewer_id(Long currentReviewer_id) {
		this.currentReviewer_id = currentReviewer_id;
	}

	public Long getId() {
		return id;
	}

	public String getPersonToReview_code() {
		return personToReview_code;
	}

	public void setPersonToReview_code(String personToReview_code) {
		this.personToReview_code = personToReview_code;
	}

	public String getPersonToReview_genericFilter() {
		return personToReview_genericFilter;
	}

	public Long getPersonToReview_id() {
		return personToReview_id;
	}

	public void setPersonToReview_id(Long personToReview_id) {
		this.personToReview_id = personToReview_id;
	}

	public Long getPersonToReview_masterId() {
		return personToReview_masterId;
	}

	public void setPersonToReview_masterId(Long personToReview_masterId) {
		this.personToReview_masterId = personToReview_masterId;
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

	public String getPreviousReviewer_code() {
		return previousReviewer_code;
	}

	public void setPreviousReviewer_code(String previousReviewer_code) {
		this.previousReviewer_code = previousReviewer_code;
	}

	public Long getPreviousReviewer_id() {
		return previousReviewer_id;
	}

	public void setPreviousReviewer_id(Long previousReviewer_id) {
		this.previousReviewer_id = previousReviewer_id;
	}

	public String getPreviousReviewer_name() {
		return previousReviewer_name;
	}

	public void setPreviousReviewer_name(String previousReviewer_name) {
		this.previousReviewer_name = previousReviewer_name;
	}

	public String getPreviousReviewer_surname() {
		return previousReviewer_surname;
	}

	public void setPreviousReviewer_surname(String previousReviewer_surname) {
		this.previousReviewer_surname = previousReviewer_surname;
	}

	public String getReviewedBy_code() {
		return reviewedBy_code;
	}

	public Long getReviewedBy_id() {
		return reviewedBy_id;
	}

	public String getReviewedBy_name() {
		return reviewedBy_name;
	}

	public String getReviewedBy_surname() {
		return reviewedBy_surname;
	}

	public void setCurrentReviewer_code(String currentReviewer_code) {
		this.currentReviewer_code = currentReviewer_code;
	}

	public void setCurrentReviewer_name(String currentReviewer_name) {
		this.currentReviewer_name = currentReviewer_name;
	}

	public void setCurrentReviewer_surname(String currentReviewer_surname) {
		this.currentReviewer_surname = currentReviewer_surname;
	}

	public void setPersonToReview_incompHigh(Boolean personToReview_incompHigh) {
		this.personToReview_incompHigh = personToReview_incompHigh;
	}

	public void setPersonToReview_incompLow(Boolean personToReview_incompLow) {
		this.personToReview_incompLow = personToReview_incompLow;
	}

	public void setPersonToReview_incompMedium(Boolean personToReview_incompMedium) {
		this.personToReview_incompMedium = personToReview_incompMedium;
	}

	public void setPersonToReview_overRemediated(Long personToReview_overRemediated) {
		this.personToReview_overRemediated = personToReview_overRemediated;
	}

	public void setPersonToReview_remediated(Long personToReview_remediated) {
		this.personToReview_remediated = personToReview_remediated;
	}

	public void setPersonToReview_underRemediated(Long personToReview_underRemediated) {
		this.personToReview_underRemediated = personToReview_underRemediated;
	}

	public void setRedirected(Integer redirected) {
		this.redirected = redirected;
	}

	public void setRiskType_id(Long riskType_id) {
		this.riskType_id = riskType_id;
	}

	public void setRiskType_name(String riskType_name) {
		this.riskType_name = riskType_name;
	}

	public String getRisk_description() {
		return risk_description;
	}

	public void setRisk_description(String risk_description) {
		this.risk_description = risk_description;
	}

	public Long getRisk_id() {
		return risk_id;
	}

	/**
	 * Replaces the risk id alone; the name, description, level and type fields keep their values
	 * until set themselves.
	 */
	public void setRisk_id(Long risk_id) {
		this.risk_id = risk_id;
	}

	public void setRisk_level(Long risk_level) {
		this.risk_level = risk_level;
	}

	public String getRisk_name() {
		return risk_name;
	}

	public void setRisk_name(String risk_name) {
		this.risk_name = risk_name;
	}
}
