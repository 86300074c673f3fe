/*
 * Holds an employment-related record tied to a person, a job role and an attestation, plus name
 * strings for the role and attestation. It also carries the same review fields found on
 * Employment. It is a persistable bean keyed by the inherited id through getKey. The two shorter
 * constructors set only the id, or the id with role and person, and everything else goes through
 * setters.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class EmploymentHistory extends Bean implements Serializable
{
	// Fields

	private JobRole jobRole;
	private Person person;
	/**
	 * Boolean here, while Employment keeps visibilityViolation as a Long, so values cannot be
	 * copied between the two without conversion.
	 */
	private Boolean visibilityViolation;

	/**
	 * Raw Set of reviews that starts empty. setReviews replaces the whole set, and a null argument
	 * leaves the field null.
	 */
	private Set reviews = new HashSet(0);

	private Long skip;
	private Integer reviewState;
	private Date reviewableFrom;
	private Date reviewableTo;
	private Date reviewDate;
	private String reviewRequiredBy;
	private String reviewedByInfo;
	private Person reviewedBy;
	private String reviewNote;
	/**
	 * Name string kept beside the jobRole reference; the setters do not keep the two in step.
	 */
	private String jobRoleName;

	// Constructors

	/** default constructor */
	public EmploymentHistory()
	{
	}

	/** minimal constructor */
	public EmploymentHistory(long id)
	{
		this.id = id;
	}

	/** minimal relation constructor */
	public EmploymentHistory(long id, JobRole jobRole, Person person)
	{
		this.id = id;
		this.jobRole = jobRole;
		this.person = person;
	}

	// Property accessors

	public JobRole getJobRole()
	{
		return this.jobRole;
	}

	public void setJobRole(JobRole jobRole)
	{
		this.jobRole = jobRole;
	}

	public Person getPerson()
	{
		return this.person;
	}

	public void setPerson(Person person)
	{
		this.person = person;
	}

	public Boolean getVisibilityViolation()
	{
		return visibilityViolation;
	}

	public void setVisibilityViolation(Boolean visibilityViolation)
	{
		this.visibilityViolation = visibilityViolation;
	}

	// extended (and implemented!) abstract method of superclass
	public Serializable getKey()
	{
		// Ids below 1 yield null: an id of 0 gives no key, while an id of 3 gives 3.
		if (id < 1)
			return null;
		return id;
	}

	/**
	 * Returns the held set itself, so changes to it act on this bean.
	 */
	public Set getReviews()
	{
		return this.reviews;
	}

	public void setReviews(Set reviews)
	{
		this.reviews = reviews;
	}

	public Long getSkip()
	{
		return skip;
	}

	public void setSkip(Long skip)
	{
		this.skip = skip;
	}

	public Integer getReviewState()
	{
		return reviewState;
	}

	public void setReviewState(Integer reviewState)
	{
		this.reviewState = reviewState;
	}

	public Date getReviewableFrom()
	{
		return reviewableFrom;
	}

	public void setReviewableFrom(Date reviewableFrom)
	{
		this.reviewableFrom = reviewableFrom;
	}

	public Date getReviewableTo()
	{
		return reviewableTo;
	}

	public void setReviewableTo(Date reviewableTo)
	{
		this.reviewableTo = reviewableTo;
	}

	public Date getReviewDate()
	{
		return reviewDate;
	}

	public void setReviewDate(Date reviewDate)
	{
		this.reviewDate = reviewDate;
	}

	public String getReviewRequiredBy()
	{
		return reviewRequiredBy;
	}

	public void setReviewRequiredBy(String reviewRequiredBy)
	{
		this.reviewRequiredBy = reviewRequiredBy;
	}

	public String getReviewedByInfo()
	{
		return reviewedByInfo;
	}

	public void setReviewedByInfo(String reviewedByInfo)
	{
		this.reviewedByInfo = reviewedByInfo;
	}

	public Person getReviewedBy()
	{
		return reviewedBy;
	}

	public void setReviewedBy(Person reviewedBy)
	{
		this.reviewedBy = reviewedBy;
	}

	public String getReviewNote()
	{
		return reviewNote;
	}

	public void setReviewNote(String reviewNote)
	{
		this.reviewNote = reviewNote;
	}
	public String getJobRoleName()
	{
		return jobRoleName;
	}

	public void setJobRoleName(String jobRoleName)
	{
		this.jobRoleName = jobRoleName;
	}
	
	/**
	 * Declared after the accessors but part of the same bean state. attestationName is stored
	 * separately from the attestation reference and is not derived from it.
	 */
	private Attestation attestation;
	private String attestationName;
	
	public Attestation getAttestation()
	{
		return attestation;
	}

	public void setAttestation(Attestation attestation)
	{
		this.attestation = attestation;
	}

	public String getAttestationName()
	{
		return attestationName;
	}

	public void setAttestationName(String attestationName)
	{
		this.attestationName = attestationName;
	}

}
