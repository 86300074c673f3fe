/*
 * Persistent review of one account within an attestation. It links the Attestation, the Person
 * under review, the account's Pwdmanagement and Pwdcfg, and the set of AccountReviewer rows. It
 * also carries the outcome: state, date, reviewer, sign-off, notes and five free attributes.
 * getKey reports a key only for an id of 1 or more, so a new instance has none.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Open review of one account (password management) of a user in a campaign (attestation), with the reviewers assigned to it.
 */
public class AccountReview extends Review implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attestation attestation;
	/**
	 * Passed as reviewState to CertificationAbstractDAO.generateAccountCode, state 2 under
	 * attestation type 1 gives event code 212; a null here fails when unboxed to int.
	 */
	private Integer reviewState;
	private Date reviewDate;
	private String reviewedByInfo;
	private Person reviewedBy;
	private Integer signedOff;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String note;
	private String action_note;
	private Person person;
	private Pwdmanagement pwdmanagement;
	private Pwdcfg pwdcfg;
	/**
	 * A new instance starts with an empty set, but setReviewers can replace it with any set, null
	 * included.
	 */
	private Set<AccountReviewer> reviewers = new HashSet<AccountReviewer>(0);

	public AccountReview() {
	}

	/**
	 * A null id leaves the id as Review first set it, the same as the no-argument constructor.
	 */
	public AccountReview(Long id) {
		if (id != null)
			this.id = id;
	}

	public Attestation getAttestation() {
		return attestation;
	}

	public void setAttestation(Attestation attestation) {
		this.attestation = attestation;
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

	public String getReviewedByInfo() {
		return reviewedByInfo;
	}

	public void setReviewedByInfo(String reviewedByInfo) {
		this.reviewedByInfo = reviewedByInfo;
	}

	public Person getReviewedBy() {
		return reviewedBy;
	}

	public void setReviewedBy(Person reviewedBy) {
		this.reviewedBy = reviewedBy;
	}

	public Integer getSignedOff() {
		return signedOff;
	}

	public void setSignedOff(Integer signedOff) {
		this.signedOff = signedOff;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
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

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Pwdmanagement getPwdmanagement() {
		return pwdmanagement;
	}

	public void setPwdmanagement(Pwdmanagement pwdmanagement) {
		this.pwdmanagement = pwdmanagement;
	}

	public Pwdcfg getPwdcfg() {
		return pwdcfg;
	}

	public void setPwdcfg(Pwdcfg pwdcfg) {
		this.pwdcfg = pwdcfg;
	}

	public Set<AccountReviewer> getReviewers() {
		return reviewers;
	}

	public void setReviewers(Set<AccountReviewer> reviewers) {
		this.reviewers = reviewers;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// For example, id 0 or -3 gives null, while id 5 gives 5.
		if (id < 1)
			return null;
		return id;
	}
}
