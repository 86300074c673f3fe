/*
 * Holds the fields shared by review history rows: an id, the review state and date, the
 * last-modification time and user, the first certification owner, an attestation name and two
 * notes. It extends AbstractBean and implements Serializable, so subclasses inherit getAttribute
 * and serializability from it. JobUnitReviewHistoryBean and PersonRemediationReviewHistoryBean
 * declare their own copies of some of these fields and override the matching accessors.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class ReviewHistoryBean extends AbstractBean implements Serializable {

	// Copyright notice
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final long serialVersionUID = -3072539588104538534L;
	
	/**
	 * These are protected so subclasses can use them directly; a subclass field with the same name
	 * hides them, and code in this class still sees this class's copy.
	 */
	protected Long id = null;
	protected Integer reviewState;
	protected Date reviewDate;
	protected Date lastModTime = null;
	protected String lastModUser = null;
	
	/**
	 * These fields are private, so subclasses reach them only through the accessors; none of them
	 * is validated, and each starts as null.
	 */
	private Long certFirstOwner_id;
	private String certFirstOwner_name;
	private String certFirstOwner_surname;
	private String certFirstOwner_code;
	private String attestation_name;
	private String note;
	private String action_note;
	
	
	/**
	 * action_note and note are separate fields, so setting one does not affect the other.
	 */
	public String getAction_note() {
		return action_note;
	}

	public void setAction_note(String action_note) {
		this.action_note = action_note;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public String getLastModUser() {
		return lastModUser;
	}

	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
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

	public String getCertFirstOwner_code() {
		return certFirstOwner_code;
	}

	public void setCertFirstOwner_code(String certFirstOwner_code) {
		this.certFirstOwner_code = certFirstOwner_code;
	}

	public String getAttestation_name() {
		return attestation_name;
	}

	public void setAttestation_name(String attestation_name) {
		this.attestation_name = attestation_name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
