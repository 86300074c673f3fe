/*
 * Holds the parameters of one attestation and its review as a serializable bean with no logic of
 * its own: each private field has a getter that returns it and a setter that replaces it. Every
 * field uses a reference type, so null means "not set", and the explicit null initialisers leave
 * that default unchanged. Callers fill the bean with setters and read it back with getters. No
 * method checks or links the values, so an end date earlier than the start date is kept as given.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class AttestationParameterBean extends AbstractBean implements Serializable 
{
	/**
	 * This is a compile-time constant, so code that reads it gets the text inlined at build time;
	 * as a static field it is not part of the serialized state.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo\n"+
		      "5725-T18\n"+
		      "(C)Copyright ExampleCo Corp. 2014-2016.\n"+
		      "US Government Users Restricted Rights - Use, duplication or\n"+
		      "disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";
	
	/**
	 * A fixed serialVersionUID lets Java serialization read back a stream written before
	 * compatible field changes; changing this number makes such streams fail to load with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2063858594377013360L;

	/**
	 * The identifiers, states and type are boxed numbers that start null, so a caller must check
	 * for null before unboxing them into a long or int.
	 */
	private Long attestation_id;
	private Long attestation_state;
	/**
	 * The Date fields keep the caller's own instance: setters store the reference they receive and
	 * getters return it, so changing that Date afterwards also changes what this bean reports.
	 */
	private Date attestation_startDate;
	private Date attestation_endDate;
	private Date review_date;
	private Integer review_state;
	private String note = null;
	private String attestation_name = null;
	private Long reviewedBy_id = null;
	private String reviewedBy_name = null;
	private String reviewedBy_surname = null;
	private String reviewedBy_code = null;
	private String requestedByInfo = null;
	private Integer attestation_type;
	private String attestation_reviewerType;
	private Date reject_startDate;
	
	public Long getAttestation_id() {
		return attestation_id;
	}
	
	public void setAttestation_id(Long attestation_id) {
		this.attestation_id = attestation_id;
	}
	
	public Long getAttestation_state() {
		return attestation_state;
	}
	
	public void setAttestation_state(Long attestation_state) {
		this.attestation_state = attestation_state;
	}
	
	public Date getAttestation_startDate() {
		return attestation_startDate;
	}
	
	public void setAttestation_startDate(Date attestation_startDate) {
		this.attestation_startDate = attestation_startDate;
	}
	
	public Date getAttestation_endDate() {
		return attestation_endDate;
	}
	
	public void setAttestation_endDate(Date attestation_endDate) {
		this.attestation_endDate = attestation_endDate;
	}
	
	public Date getReview_date() {
		return review_date;
	}
	
	public void setReview_date(Date review_date) {
		this.review_date = review_date;
	}
	
	public Integer getReview_state() {
		return review_state;
	}
	
	public void setReview_state(Integer review_state) {
		this.review_state = review_state;
	}

	public String getNote() {
		return note;
	}
		
	public void setNote(String note) {
		this.note = note;
	}

	public String getAttestation_name() {
		return attestation_name;
	}
		
	public void setAttestation_name(String attestation_name) {
		this.attestation_name = attestation_name;
	}

	public Long getReviewedBy_id() {
		return reviewedBy_id;
	}
	
	public void setReviewedBy_id(Long reviewedBy_id) {
		this.reviewedBy_id = reviewedBy_id;
	}	
	
	public String getReviewedBy_name() {
		return reviewedBy_name;
	}

	public void setReviewedBy_name(String reviewedBy_name) {
		this.reviewedBy_name = reviewedBy_name;
	}

	public String getReviewedBy_surname() {
		return reviewedBy_surname;
	}
		
	public void setReviewedBy_surname(String reviewedBy_surname) {
		this.reviewedBy_surname = reviewedBy_surname;
	}

	public String getReviewedBy_code() {
		return reviewedBy_code;
	}
		
	public void setReviewedBy_code(String reviewedBy_code) {
		this.reviewedBy_code = reviewedBy_code;
	}

	public Integer getAttestation_type() {
		return attestation_type;
	}
	
	public void setAttestation_type(Integer attestation_type) {
		this.attestation_type = attestation_type;
	}

	public String getAttestation_reviewerType() {
		return attestation_reviewerType;
	}
		
	public void setAttestation_reviewerType(String attestation_reviewerType) {
		this.attestation_reviewerType = attestation_reviewerType;
	}

	public String getRequestedByInfo() {
		return requestedByInfo;
	}
		
	public void setRequestedByInfo(String requestedByInfo) {
		this.requestedByInfo = requestedByInfo;
	}
	
	public Date getReject_startDate() {
		return reject_startDate;
	}
	
	public void setReject_startDate(Date reject_startDate) {
		this.reject_startDate = reject_startDate;
	}

}
