/*
 * Represents one live review of a person's remediation for a risk in an environment, implementing
 * the Review contract with plain fields plus a set of PersonRemediationReviewer entries. It can be
 * built either from loaded objects or from bare ids, in which case each id is passed to a new
 * object of the matching type. Accessors return and replace fields without checks; getReviewers
 * hands out the stored set itself, so changes made through it alter this review.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.key.RiskKey;
import com.jaldefen.rpd.backend.hbean.risk.Risk;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PersonRemediationReview extends Review {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" +
					"5725-T18\n" +
					"(C)Copyright Example Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";


	/**
	 * Serialization version fixed for this class; changing it breaks deserializing earlier
	 * instances.
	 */
	private static final long serialVersionUID = -3119674786139886660L;
	
	private Attestation attestation;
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

	private Person person;
	private Environment environment;
	/**
	 * The risk is held both as an object and, separately, as riskid; neither constructor sets
	 * riskid and setRisk does not update it.
	 */
	private Risk risk;
	
	private Long riskid;
	
	private PersonRemediation personRemediation;
	private Remediation remediation;
	
	private String note;
	
	private String action_note;
	
	public String getAction_note() {
		return action_note;
	}

	public void setAction_note(String action_note) {
		this.action_note = action_note;
	}

	/**
	 * Starts as an empty HashSet with initial capacity 0, so a new review never returns null here
	 * until setReviewers is called with null.
	 */
	private Set<PersonRemediationReviewer> reviewers = new HashSet<PersonRemediationReviewer>(
			0);


	/**
	 * No-argument constructor leaves every field except reviewers null.
	 */
	public PersonRemediationReview() {}
	
	/**
	 * Stores the given objects as passed, without null checks; reviewDate, reviewedBy, signedOff,
	 * the notes, the attributes and riskid stay unset.
	 */
	public PersonRemediationReview(Attestation attestation,
			Integer reviewState,
			PersonRemediation personRemediation,
			Remediation remediation,
			Person person, Risk risk, Environment environment
			) {
		this.attestation = attestation;
		this.reviewState = reviewState;
		this.personRemediation = personRemediation;
		this.remediation = remediation;
		this.person = person;
		this.risk = risk;
		this.environment = environment;
	}
	
	public PersonRemediationReview(Long attestation,
			Integer reviewState,
			Long personRemediation,
			Long remediation,
			Long person,
			Long risk,
			Long environment) {
		// Every id except personRemediation is passed to a constructor whatever its value; only
		// personRemediation stays null when its id is null.
		this.attestation = new Attestation(attestation);
		this.reviewState = reviewState;
		this.remediation = new Remediation(remediation);
		if (personRemediation!=null) this.personRemediation = new PersonRemediation(personRemediation);
		this.person = new Person(person);
		// a risk is identified by its id together with the environment
		RiskKey rk = new RiskKey(risk, environment);
		// The environment id is used twice, inside the risk key and again for the separate
		// Environment object, so both refer to the same id.
		this.risk = new Risk(rk);
		this.environment= new Environment(environment);
	}
	
	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// Example: an id of 0 gives null, and an id of 7 gives 7 boxed.
		if (id < 1) return null;
		else return id;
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
	public Person getPerson() {
		return person;
	}
	public void setPerson(Person person) {
		this.person = person;
	}
	public Environment getEnvironment() {
		return environment;
	}
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	public Risk getRisk() {
		return risk;
	}
	public void setRisk(Risk risk) {
		this.risk = risk;
	}
	public Long getRiskid() {
		return riskid;
	}
	public void setRiskid(Long riskid) {
		this.riskid = riskid;
	}
	public PersonRemediation getPersonRemediation() {
		return personRemediation;
	}
	public void setPersonRemediation(PersonRemediation personRemediation) {
		this.personRemediation = personRemediation;
	}
	public Remediation getRemediation() {
		return remediation;
	}
	public void setRemediation(Remediation remediation) {
		this.remediation = remediation;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns the live set, not a copy, so adding or removing reviewers through it changes this
	 * review's state.
	 */
	public Set<PersonRemediationReviewer> getReviewers() {
		return reviewers;
	}

	/**
	 * Replaces the set reference; a null argument makes getReviewers return null afterwards.
	 */
	public void setReviewers(Set<PersonRemediationReviewer> reviewers) {
		this.reviewers = reviewers;
	}
}
