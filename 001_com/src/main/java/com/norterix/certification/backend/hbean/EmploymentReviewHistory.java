/*
 * Serializable data holder for one employment review history entry, extending ReviewHistory with
 * the review state and date, the first certifying owner, the reviewed person, the entitlement with
 * its application and profile type, and two notes. Each field has a plain getter and setter that
 * store the value as given, with no validation or derived values. Relationship objects sit beside
 * flat copies of their names and codes, and no setter keeps the two in step. Getters and setters
 * are not grouped by field, so look for both by name.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;

import java.io.Serializable;

public class EmploymentReviewHistory extends ReviewHistory implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
		  	+ "5725-T18\n"
		  	+ "(C)Copyright Examplesoft 2014-2016.\n"
		  	+ "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"
            + "\n";

	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 5915251824803296691L;

	// --- Fields ---
	private Integer 	reviewState;
	/**
	 * getReviewDate hands out the stored Date itself, so a caller changing it changes this bean;
	 * reviewState above is a boxed Integer and may be null.
	 */
	private java.util.Date 	reviewDate;
	
	/**
	 * certFirstOwner is a Person reference; the name, surname and code strings next to it are
	 * filled separately and setCertFirstOwner does not update them.
	 */
	private Person 		certFirstOwner;
	private String 		certFirstOwnerName;
	private String 		certFirstOwnerSurname;
	private String 		certFirstOwnerCode;
	private String		attestationName;
	/**
	 * person is stored independently of certFirstOwner; nothing here requires the two to differ.
	 */
	private Person		person;
	
	/**
	 * entitlement holds the object, while entitlementName, entitlementCode and
	 * entitlementDescription are separate strings that setEntitlement leaves unchanged.
	 */
	private Entitlement entitlement;
	private String		entitlementName;
	private String		entitlementCode;
	private String		entitlementDescription;
	/**
	 * entitlementType, entitlementAttributeBased and entitlementRequired are boxed Long values, so
	 * each may be null and must be checked before unboxing.
	 */
	private Long		entitlementType;
	private Long 		entitlementAttributeBased;
	private Long 		entitlementRequired;
	
	/**
	 * applicationName and profileTypeName are plain strings with no matching object reference in
	 * this class.
	 */
	private String		applicationName;
	private String		profileTypeName;
	/**
	 * note and action_note are independent strings, each with its own accessors.
	 */
	private String		note;
	private String		action_note;

	// --- Access methods ---
	public Integer getReviewState() {
		return reviewState;
	}

	public java.util.Date getReviewDate() {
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

	public Person getPerson() {
		return person;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getEntitlementName() {
		return entitlementName;
	}

	public Long getEntitlementType() {
		return entitlementType;
	}

	public String getProfileTypeName() {
		return profileTypeName;
	}

	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	public void setReviewDate(java.util.Date reviewDate) {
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

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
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

	public void setEntitlementType(Long entitlementType) {
		this.entitlementType = entitlementType;
	}

	public void setProfileTypeName(String profileTypeName) {
		this.profileTypeName = profileTypeName;
	}

	public String getAttestationName() {
		return attestationName;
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

	public void setAttestationName(String attestationName) {
		this.attestationName = attestationName;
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
