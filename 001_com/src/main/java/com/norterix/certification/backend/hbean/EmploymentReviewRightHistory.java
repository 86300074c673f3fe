/*
 * Serializable data holder for one employment review history entry that also records a change to a
 * right: it keeps the same review, owner, person, entitlement, application and note fields as
 * EmploymentReviewHistory, plus a PersonService reference and a right name with old and new
 * values. It extends ReviewHistory directly rather than EmploymentReviewHistory, so the shared
 * fields are declared again and a change to one class does not reach the other. Every field has a
 * plain getter and setter with no validation, and object references sit beside flat name strings
 * that the setters never synchronize.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;

import java.io.Serializable;

public class EmploymentReviewRightHistory extends ReviewHistory implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
		  	+ "5725-T18\n"
		  	+ "(C)Copyright Examplesoft 2014-2016.\n"
		  	+ "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"
            + "\n";

	/**
	 * The value equals the one in EmploymentReviewHistory; serialization still tells the classes
	 * apart by class name, but changing this value breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 5915251824803296691L;

	// --- Fields ---
	private Integer 	reviewState;
	/**
	 * getReviewDate returns the stored Date object itself, so edits through it change this bean;
	 * reviewState above is a boxed Integer and may be null.
	 */
	private java.util.Date 	reviewDate;
	
	/**
	 * certFirstOwner is a Person reference; the name, surname and code strings are set separately
	 * and setCertFirstOwner does not update them.
	 */
	private Person 		certFirstOwner;
	private String 		certFirstOwnerName;
	private String 		certFirstOwnerSurname;
	private String 		certFirstOwnerCode;
	private String		attestationName;
	/**
	 * person is stored independently of certFirstOwner and of personService.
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
	
	/**
	 * personService is stored as given; nothing here ties it to person or to the right fields
	 * below.
	 */
	private PersonService personService;
	/**
	 * rightName, rightValueOld and rightValueNew are plain strings set independently; nothing
	 * compares the old and new values or requires them to differ, and any of them may be null.
	 */
	private String		rightName;
	private String		rightValueOld;
	private String		rightValueNew;
	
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

	public PersonService getPersonService() {
		return personService;
	}

	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}

	public String getRightName() {
		return rightName;
	}

	public void setRightName(String rightName) {
		this.rightName = rightName;
	}

	public String getRightValueOld() {
		return rightValueOld;
	}

	public void setRightValueOld(String rightValueOld) {
		this.rightValueOld = rightValueOld;
	}

	public String getRightValueNew() {
		return rightValueNew;
	}

	public void setRightValueNew(String rightValueNew) {
		this.rightValueNew = rightValueNew;
	}

	/**
	 * The action_note accessors sit last here, away from note, but behave the same way as the
	 * other plain accessors.
	 */
	public String getAction_note() {
		return action_note;
	}

	public void setAction_note(String action_note) {
		this.action_note = action_note;
	}
}
