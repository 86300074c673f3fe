/*
 * Holds one note attached to a JobUnitReviewer: text, description, the sending and receiving
 * Person, a creation date and an Integer action code. Its fields match PersonRemediationReviewNote
 * one for one, except for the owning reviewer.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Person;
import java.io.Serializable;
import java.util.Date;

/**
 * Note written on a JobUnit review, from one person to another.
 */
public class JobUnitReviewNote extends ReviewNote implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private JobUnitReviewer jobUnitReviewer;
	private String description;
	private Person personFrom;
	private Person personTo;
	private String note;
	private Date creationDate;
	private Integer action;

	public JobUnitReviewNote() {
	}

	public JobUnitReviewNote(Long id) {
		// A null id keeps the id from ReviewNote as it was.
		if (id != null)
			this.id = id;
	}

	public JobUnitReviewer getJobUnitReviewer() {
		return jobUnitReviewer;
	}

	public void setJobUnitReviewer(JobUnitReviewer jobUnitReviewer) {
		this.jobUnitReviewer = jobUnitReviewer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Person getPersonFrom() {
		return personFrom;
	}

	public void setPersonFrom(Person personFrom) {
		this.personFrom = personFrom;
	}

	public Person getPersonTo() {
		return personTo;
	}

	public void setPersonTo(Person personTo) {
		this.personTo = personTo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// An id of 0 gives null, so the note counts as having no key yet; an id of 7 returns 7.
		if (id < 1)
			return null;
		return id;
	}
}
