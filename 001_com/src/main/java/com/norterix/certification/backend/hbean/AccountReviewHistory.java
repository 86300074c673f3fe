/*
 * Serializable data holder for one account review history entry, extending ReviewHistory with the
 * reviewed person, the Pwdcfg record, the first certifying owner, the review state and date, the
 * attestation name and two notes. Every field has a plain getter and setter that stores the value
 * as given, null included, with no checks or derived values.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;

import java.io.Serializable;

public class AccountReviewHistory extends ReviewHistory implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
		  	+ "5725-T18\n"
		  	+ "(C)Copyright Examplesoft 2014-2016.\n"
		  	+ "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"
            + "\n";

	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = -380009978207120985L;
	
	// --- Relationships ---
	private Person person;
	/**
	 * setPwdCfg does not touch pwdCfgName; the object and its name are set separately and may
	 * disagree.
	 */
	private Pwdcfg pwdCfg;
	/**
	 * certFirstOwner is a Person reference, while the name, surname and code strings below are
	 * separate fields that setCertFirstOwner leaves untouched.
	 */
	private Person certFirstOwner;
	
	// --- Fields ---
	private Integer reviewState;
	/**
	 * getReviewDate returns the stored Date object itself, so changes made through it alter this
	 * bean; reviewState is a boxed Integer and may be null.
	 */
	private java.util.Date reviewDate;
	private String attestationName;
	
	private String certFirstOwnerName;
	private String certFirstOwnerSurname;
	private String certFirstOwnerCode;
	private String pwdCfgName;
	/**
	 * note and action_note are independent strings, each with its own accessors.
	 */
	private String note;
	private String action_note;

	// --- Access methods ---

	// --- Person ---
	public Person getPerson() {
		return person;
	}
	
	public void setPerson(Person person) {
		this.person = person;
	}
	
	// --- Pwdcfg ---
	public Pwdcfg getPwdCfg() {
		return pwdCfg;
	}
	
	public void setPwdCfg(Pwdcfg pwdCfg) {
		this.pwdCfg = pwdCfg;
	}
	
	// --- Person ---
	public Person getCertFirstOwner() {
		return certFirstOwner;
	}
	
	public void setCertFirstOwner(Person certFirstOwner) {
		this.certFirstOwner = certFirstOwner;
	}
	
	// --- Fields ---
	public Integer getReviewState() {
		return reviewState;
	}
	
	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}
	
	public java.util.Date getReviewDate() {
		return reviewDate;
	}
	
	public void setReviewDate(java.util.Date reviewDate) {
		this.reviewDate = reviewDate;
	}
	
	public String getAttestationName() {
		return attestationName;
	}
	
	public void setAttestationName(String attestationName) {
		this.attestationName = attestationName;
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

	public String getPwdCfgName() {
		return pwdCfgName;
	}

	public void setPwdCfgName(String pwdCfgName) {
		this.pwdCfgName = pwdCfgName;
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
