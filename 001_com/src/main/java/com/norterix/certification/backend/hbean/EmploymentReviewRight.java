/*
 * Holds one right of a user checked under an EmploymentReview. It stores the right's name and
 * value as strings, the Entitlement and PersonService it relates to, and its own outcome in
 * reviewState, reviewDate, reviewedBy and reviewedByInfo. These outcome fields are separate from
 * the same-named ones on the parent review, so a right can be decided apart from it; nothing here
 * copies one into the other.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import java.io.Serializable;
import java.util.Date;

/**
 * Right (service attribute value) of a user under a user-entitlement review.
 */
public class EmploymentReviewRight extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Back link to the parent review. Setting it does not add this row to the parent's
	 * employmentReviewRights set.
	 */
	private EmploymentReview employmentReview;
	private Entitlement entitlement;
	private PersonService personService;
	/**
	 * Boxed Integer, so it may be null as well as hold a state code.
	 */
	private Integer reviewState;
	private Date reviewDate;
	private Person reviewedBy;
	private String reviewedByInfo;
	/**
	 * Name and value are stored as text beside the PersonService link; neither is derived from
	 * that link here.
	 */
	private String rightName;
	private String rightValue;
	private String note;
	private String action_note;
	/**
	 * Single free string slot; this class gives it no meaning.
	 */
	private String attr1;

	public EmploymentReviewRight() {
	}

	public EmploymentReviewRight(Long id) {
		// A null id is skipped, leaving the inherited id as it was.
		if (id != null)
			this.id = id;
	}

	public EmploymentReview getEmploymentReview() {
		return employmentReview;
	}

	public void setEmploymentReview(EmploymentReview employmentReview) {
		this.employmentReview = employmentReview;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public PersonService getPersonService() {
		return personService;
	}

	public void setPersonService(PersonService personService) {
		this.personService = personService;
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

	public Person getReviewedBy() {
		return reviewedBy;
	}

	public void setReviewedBy(Person reviewedBy) {
		this.reviewedBy = reviewedBy;
	}

	public String getReviewedByInfo() {
		return reviewedByInfo;
	}

	public void setReviewedByInfo(String reviewedByInfo) {
		this.reviewedByInfo = reviewedByInfo;
	}

	public String getRightName() {
		return rightName;
	}

	public void setRightName(String rightName) {
		this.rightName = rightName;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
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

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// Example: id 0 gives null, and id 6 gives 6.
		if (id < 1)
			return null;
		return id;
	}
}
