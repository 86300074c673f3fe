/*
 * Holds one recorded job-unit review outcome as a serializable bean, implementing the
 * ReviewHistory accessors with plain fields and adding a Group, entitlement details, two Long
 * flags and a visibility marker. Getters return fields as stored and setters overwrite them with
 * no validation, so any field may be null. getKey maps the id inherited from Bean to a nullable
 * key, letting callers tell new beans from stored ones.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;

import java.io.Serializable;
import java.util.Date;

public class JobUnitReviewHistory extends ReviewHistory implements Serializable {
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" +
					"5725-T18\n" +
					"(C)Copyright Example Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Pins the version of the serialized form; altering it breaks reading of instances written
	 * with the current value.
	 */
	private static final long serialVersionUID = 6459485195140492137L;
	
	private String attestationName;
	private Integer reviewState;
	private Date reviewDate;

	private Person certFirstOwner;
	private String certFirstOwnerName;
	private String certFirstOwnerSurname;
	private String certFirstOwnerCode;

	/**
	 * Group under review; applicationName and profileTypeName are stored separately and are not
	 * derived from it.
	 */
	private Group group;
	private String applicationName;
	private String profileTypeName;
	
	/**
	 * Linked entitlement; the name, code, description and type fields below are independent
	 * copies, so changing the entitlement does not update them.
	 */
	private Entitlement entitlement;
	private String entitlementName;
	
	private String entitlementCode;
	private String entitlementDescription;
	private Long entitlementType;
	/**
	 * Held as Long rather than Boolean, so no value range is enforced here; whatever number the
	 * caller sets is returned unchanged.
	 */
	private Long entitlementAttributeBased;
	private Long entitlementRequired;

	/**
	 * Boxed Boolean, so besides true and false it can be null when never set; callers unboxing it
	 * to boolean must handle that case.
	 */
	private Boolean visibilityViolation;
	private String note;
	private String action_note;
	
	/**
	 * Explicit no-argument constructor that only delegates to the superclass, leaving every field
	 * declared here null.
	 */
	public JobUnitReviewHistory() {
		super();
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// Example: an id of 0 or -5 yields null, while an id of 42 is returned boxed as 42; the
		// comparison uses the id field inherited from Bean.
		if (id < 1)
			return null;
		else return id;
	}

	public String getAttestationName() {
		return attestationName;
	}

	public void setAttestationName(String attestationName) {
		this.attestationName = attestationName;
	}

	public Integer getReviewState() {
		return reviewState;
	}

	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	public Date getReviewDate() {
		return reviewDate;
	}

	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}

	public Person getCertFirstOwner() {
		return certFirstOwner;
	}

	public void setCertFirstOwner(Person certFirstOwner) {
		this.certFirstOwner = certFirstOwner;
	}

	public String getCertFirstOwnerName() {
		return certFirstOwnerName;
	}

	public void setCertFirstOwnerName(String certFirstOwnerName) {
		this.certFirstOwnerName = certFirstOwnerName;
	}

	public String getCertFirstOwnerSurname() {
		return certFirstOwnerSurname;
	}

	public void setCertFirstOwnerSurname(String certFirstOwnerSurname) {
		this.certFirstOwnerSurname = certFirstOwnerSurname;
	}

	public String getCertFirstOwnerCode() {
		return certFirstOwnerCode;
	}

	public void setCertFirstOwnerCode(String certFirstOwnerCode) {
		this.certFirstOwnerCode = certFirstOwnerCode;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getProfileTypeName() {
		return profileTypeName;
	}

	public void setProfileTypeName(String profileTypeName) {
		this.profileTypeName = profileTypeName;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public String getEntitlementCode() {
		return entitlementCode;
	}

	public void setEntitlementCode(String entitlementCode) {
		this.entitlementCode = entitlementCode;
	}

	public String getEntitlementDescription() {
		return entitlementDescription;
	}

	public void setEntitlementDescription(String entitlementDescription) {
		this.entitlementDescription = entitlementDescription;
	}

	public String getEntitlementName() {
		return entitlementName;
	}

	public void setEntitlementName(String entitlementName) {
		this.entitlementName = entitlementName;
	}

	public Long getEntitlementType() {
		return entitlementType;
	}

	public void setEntitlementType(Long entitlementType) {
		this.entitlementType = entitlementType;
	}

	public Long getEntitlementAttributeBased() {
		return entitlementAttributeBased;
	}

	public void setEntitlementAttributeBased(Long entitlementAttributeBased) {
		this.entitlementAttributeBased = entitlementAttributeBased;
	}

	public Long getEntitlementRequired() {
		return entitlementRequired;
	}

	public void setEntitlementRequired(Long entitlementRequired) {
		this.entitlementRequired = entitlementRequired;
	}

	public Boolean getVisibilityViolation() {
		return visibilityViolation;
	}

	public void setVisibilityViolation(Boolean visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Accessor pair for action_note, kept apart from note and outside the ReviewHistory contract.
	 */
	public String getAction_note() {
		return action_note;
	}

	public void setAction_note(String action_note) {
		this.action_note = action_note;
	}
}
