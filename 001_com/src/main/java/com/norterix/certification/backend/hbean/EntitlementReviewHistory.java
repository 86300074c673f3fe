/*
 * Holds one recorded entitlement review outcome as a serializable bean, filling in the abstract
 * accessors of ReviewHistory with plain fields. Each getter returns its field and each setter
 * overwrites it with no checks, so null is accepted everywhere and nothing is derived or
 * validated. Alongside the linked Person and Entitlement objects it keeps separate name, code and
 * description strings, which a caller must set itself, since no setter copies one from the other.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;

import java.io.Serializable;
import java.util.Date;

public class EntitlementReviewHistory extends ReviewHistory implements Serializable {
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" +
					"5725-T18\n" +
					"(C)Copyright Example Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Fixed version identifier for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -3143269297326074535L;
	
	private Integer reviewState;
	private Date reviewDate;
	/**
	 * Linked owner object; the three certFirstOwner strings below are stored independently and are
	 * not read from it, so updating one leaves the others unchanged.
	 */
	private Person certFirstOwner;
	private String certFirstOwnerName;
	private String certFirstOwnerSurname;
	private String certFirstOwnerCode;
	private String attestationName;
	/**
	 * Linked entitlement; entitlementName, entitlementDescription, entitlementType and
	 * entitlementCode are separate copies set through their own setters.
	 */
	private Entitlement entitlement;
	private String entitlementName;
	private String entitlementDescription;
	private Long entitlementType;

	private String entitlementCode;
	private String applicationName;
	private String profileTypeName;	
	private String note;	
	/**
	 * Kept apart from note with its own accessor pair; unlike getNote, getAction_note is not part
	 * of the ReviewHistory contract.
	 */
	private String action_note;

	
	public Integer getReviewState() {
		return reviewState;
	}
	public Date getReviewDate() {
		return reviewDate;
	}
	public Person getCertFirstOwner() {
		return certFirstOwner;
	}
	public String getCertFirstOwnerName() {
		return certFirstOwnerName;
	}
	public String getCertFirstOwnerSurname() {
		return certFirstOwnerSurname;
	}
	public String getCertFirstOwnerCode() {
		return certFirstOwnerCode;
	}
	public Entitlement getEntitlement() {
		return entitlement;
	}

	public Long getEntitlementType() {
		return entitlementType;
	}
	public String getProfileTypeName() {
		return profileTypeName;
	}
	public String getApplicationName() {
		return applicationName;
	}
	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}
	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}
	public void setCertFirstOwner(Person certFirstOwner) {
		this.certFirstOwner = certFirstOwner;
	}
	public void setCertFirstOwnerName(String certFirstOwnerName) {
		this.certFirstOwnerName = certFirstOwnerName;
	}
	public void setCertFirstOwnerSurname(String certFirstOwnerSurname) {
		this.certFirstOwnerSurname = certFirstOwnerSurname;
	}
	public void setCertFirstOwnerCode(String certFirstOwnerCode) {
		this.certFirstOwnerCode = certFirstOwnerCode;
	}
	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}
	public void setProfileTypeName(String profileTypeName) {
		this.profileTypeName = profileTypeName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	public void setEntitlementType(Long entitlementType) {
		this.entitlementType = entitlementType;
	}
	/**
	 * Implements the abstract ReviewHistory accessor, so code holding only a ReviewHistory
	 * reference can read and set the attestation name.
	 */
	public String getAttestationName() {
		return attestationName;
	}
	public void setAttestationName(String attestationName) {
		this.attestationName = attestationName;
	}
	public String getEntitlementName() {
		return entitlementName;
	}
	public void setEntitlementName(String entitlementName) {
		this.entitlementName = entitlementName;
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
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getAction_note() {
		return action_note;
	}
	public void setAction_note(String action_note) {
		this.action_note = action_note;
	}
	
	
}
