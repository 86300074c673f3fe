/*
 * Describes one certification campaign that EmploymentReview, EntitlementReview,
 * AttestationBlackList, AttestationProp and AttestationView rows all refer to. It holds a name and
 * description, start, end and close dates, and integer codes for type, sign-off, dataset use and
 * history writing. It also holds a default reviewer Person, a Template and a set of Supervisor
 * entries. Getters and setters only pass values through.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Certification campaign: its period, type, sign-off policy, template and supervisors.
 */
public class Attestation extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * Start, end and close are three separate fields; this class sets each one on its own and
	 * relates none of them to the others.
	 */
	private Date startDate;
	private Date endDate;
	private Date closeDate;
	/**
	 * type, signOff, useDataset and writtenInHistory are boxed Integers, so each may be null as
	 * well as hold a code.
	 */
	private Integer type;
	private Integer signOff;
	private String requestedByInfo;
	/**
	 * Default reviewer kept on the campaign itself; each review's reviewer classes keep their own
	 * first and second owners apart from this.
	 */
	private Person reviewerDef;
	private Template template;
	private Integer useDataset;
	private Integer writtenInHistory;
	/**
	 * Starts as an empty HashSet, so getSupervisors on a new instance returns an empty set, not
	 * null. setSupervisors swaps in the given set object itself, which may be null.
	 */
	private Set<Supervisor> supervisors = new HashSet<Supervisor>(0);

	public Attestation() {
	}

	public Attestation(Long id) {
		// A null id is skipped, leaving the inherited id untouched.
		if (id != null)
			this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(Date closeDate) {
		this.closeDate = closeDate;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getSignOff() {
		return signOff;
	}

	public void setSignOff(Integer signOff) {
		this.signOff = signOff;
	}

	public String getRequestedByInfo() {
		return requestedByInfo;
	}

	public void setRequestedByInfo(String requestedByInfo) {
		this.requestedByInfo = requestedByInfo;
	}

	public Person getReviewerDef() {
		return reviewerDef;
	}

	public void setReviewerDef(Person reviewerDef) {
		this.reviewerDef = reviewerDef;
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public Integer getUseDataset() {
		return useDataset;
	}

	public void setUseDataset(Integer useDataset) {
		this.useDataset = useDataset;
	}

	public Integer getWrittenInHistory() {
		return writtenInHistory;
	}

	public void setWrittenInHistory(Integer writtenInHistory) {
		this.writtenInHistory = writtenInHistory;
	}

	public Set<Supervisor> getSupervisors() {
		return supervisors;
	}

	public void setSupervisors(Set<Supervisor> supervisors) {
		this.supervisors = supervisors;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// Example: id 0 gives null, and id 8 gives 8.
		if (id < 1)
			return null;
		return id;
	}
}
