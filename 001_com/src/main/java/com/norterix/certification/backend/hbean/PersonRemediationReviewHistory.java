/*
 * Holds one recorded outcome of a person-remediation review as a serializable bean, implementing
 * the ReviewHistory accessors with plain fields. Besides linked Person, Environment and Risk
 * objects it stores risk, environment and remediation details as separate strings and numbers,
 * which callers must fill in themselves, since no setter derives them from the linked objects.
 * Every getter returns its field unchanged and every setter overwrites it with no checks, so null
 * is accepted throughout.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.risk.Risk;

import java.io.Serializable;
import java.util.Date;

public class PersonRemediationReviewHistory extends ReviewHistory implements Serializable {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" +
					"5725-T18\n" +
					"(C)Copyright Example Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Linked owner object; the name, surname and code strings that follow are kept separately and
	 * never read from it.
	 */
	private Person certFirstOwner;
	private String certFirstOwnerName;
	private String certFirstOwnerSurname;
	private String certFirstOwnerCode;
	
	private Person person;
	private Environment environment;
	/**
	 * Linked risk; riskName, riskDescription, riskType and riskLevel are independent copies, so
	 * they may disagree with it if only one side is updated.
	 */
	private Risk risk;
	private String riskName;
	private String riskDescription;
	
	/**
	 * Held as Long with no range check; whatever value the caller sets is returned as is.
	 */
	private Long riskType;
	private Long riskLevel;
	/**
	 * Stored as text apart from the environment object; setEnvironment leaves it unchanged.
	 */
	private String environmentName;
	/**
	 * Remediation appears only as name, code and description strings; unlike
	 * PersonRemediationReview, there is no Remediation object field.
	 */
	private String remediationName;
	private String remediationCode;
	private String remediationDescription;
	
	private Integer reviewState;
	private Date reviewDate;
	
	private String attestationName;
	
	private String note;
	
	private String action_note;
	
	/**
	 * Serialization version for this class; changing it stops older serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = 1426358297120052078L;
	

	public String getAttestationName() {
		return attestationName;
	}
	public void setAttestationName(String attestationName) {
		this.attestationName = attestationName;
	}
	
	
	public Person getCertFirstOwner() {
		return certFirstOwner;
	}
	public void setCertFirstOwner(Person certFirstOwner) {
		this.certFirstOwner = certFirstOwner;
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
	public String getRiskName() {
		return riskName;
	}
	public void setRiskName(String riskName) {
		this.riskName = riskName;
	}
	public String getRiskDescription() {
		return riskDescription;
	}
	public void setRiskDescription(String riskDescription) {
		this.riskDescription = riskDescription;
	}
	public Long getRiskType() {
		return riskType;
	}
	public void setRiskType(Long riskType) {
		this.riskType = riskType;
	}
	public Long getRiskLevel() {
		return riskLevel;
	}
	public void setRiskLevel(Long riskLevel) {
		this.riskLevel = riskLevel;
	}
	public String getEnvironmentName() {
		return environmentName;
	}
	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}
	public String getRemediationName() {
		return remediationName;
	}
	public void setRemediationName(String remediationName) {
		this.remediationName = remediationName;
	}
	public String getRemediationCode() {
		return remediationCode;
	}
	public void setRemediationCode(String remediationCode) {
		this.remediationCode = remediationCode;
	}
	public String getRemediationDescription() {
		return remediationDescription;
	}
	public void setRemediationDescription(String remediationDescription) {
		this.remediationDescription = remediationDescription;
	}
	public Integer getReviewState() {
		return reviewState;
	}
	/**
	 * The parameter name differs from the field, but the value is stored unchanged, null included.
	 */
	public void setReviewState(Integer integer) {
		this.reviewState = integer;
	}

	public Date getReviewDate() {
		return reviewDate;
	}
	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * Accessor pair for action_note, separate from note and not declared in ReviewHistory.
	 */
	public String getAction_note() {
		return action_note;
	}
	public void setAction_note(String action_note) {
		this.action_note = action_note;
	}
	
	
	

}
