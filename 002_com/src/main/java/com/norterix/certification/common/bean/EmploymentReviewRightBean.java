/*
 * Carries one right of an employment review: the entitlement it refers to, the account and
 * password configuration tied to it, the right's name and values, who reviewed it and when, and
 * the person service data, each as a nullable field with a plain getter and setter. Identity rests
 * on id alone, since equals and hashCode compare and hash only that field, so two beans with the
 * same id count as equal whatever else they hold. toString writes out a fixed list of fields by
 * hand, so a field added later shows up there only once it is written into that list.
 */
package com.norterix.certification.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable, and every instance field declared here is a Long, Integer, String, Date
 * or Boolean, all of which the JDK can serialize, so this class's own state can be written with
 * Java serialization.
 */
public class EmploymentReviewRightBean extends AbstractBean implements Serializable{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";


	/**
	 * Fixed serialization version; instances written under a different value are rejected on read
	 * with InvalidClassException, so it must stay the same while stored or transmitted instances
	 * must still be readable.
	 */
	private static final long serialVersionUID = 6043305634514657726L;

	/** Id.*/
	private Long id;
	/** State.*/
	private Long state;
	/** Last Modification User.*/
	private String lastModUser;
	/** Last Modification Time.*/
	private Date lastModTime;
	//entitlement:
	private Long entitlement_id = null;
	/**
	 * The entitlement fields from here down to entitlement_required describe the entitlement under
	 * review; entitlement_genericFilter sits among them but, like the rest, is only stored and
	 * returned by this class.
	 */
	private String entitlement_genericFilter;
	private Long entitlement_type ;
	private String entitlement_name ;
	private String entitlement_description ;
	private String entitlement_nameI18n ;
	private String entitlement_descriptionI18n ;
	private String entitlement_code;
	private Long entitlement_sod;
	private Date entitlement_creationDate;
	private Date entitlement_lastDateReviewed;
	/**
	 * Four separate Boolean flags with no link enforced between them; any of them may be null, so
	 * code that unboxes them to boolean must check for null first or it throws
	 * NullPointerException.
	 */
	private Boolean entitlement_incomp;
	private Boolean entitlement_incompHigh;
	private Boolean entitlement_incompMedium;
	private Boolean entitlement_incompLow;
	/**
	 * Spelled functionalitytype with a lowercase t, unlike functionalityType in
	 * EmploymentReviewHistoryBean; the accessors follow this spelling, so property names for the
	 * same data differ between the two beans when mapping one to the other.
	 */
	private Long entitlement_functionalitytype_id;
	private String entitlement_functionalitytype_name;
	private Long entitlement_attributeBased;
	private Long entitlement_required;

	/**
	 * Account and password configuration fields for the entitlement; they have accessors but
	 * toString does not write them.
	 */
	private Long entitlement_accountId;
	private String entitlement_accountCode;
	private Long entitlement_account_pwdcfgId;
	private String entitlement_account_pwdcfgName;

	/** Employment Review id. */
	private Long employmentReview_id;

	/** Employment Review attestation id. */
	private Long employmentReviewAttestationId;

	/** Right name. */
	private String rightName;
	/** Right value. */
	private String rightValue;
	/** Right edited value. */
	private String rightEditedValue;
	/** Right isRequired. */
	private Long rightIsRequired;
	/** Right signed. */
	private Integer signedOff;
	/** Reviewed by id. */
	private Long reviewedBy_id;
	/** Reviewed by name. */
	private String reviewedBy_name ;
	/** Reviewed by surname. */
	private String reviewedBy_surname ;
	/** Reviewed by user name. */
	private String reviewedBy_code;
	/** Review state. */
	private Integer reviewState;
	/** Review date. */
	private Date reviewDate;
	/**
	 * Independent of entitlement_creationDate and of reviewDate; each date is set on its own and
	 * nothing here derives one from another.
	 */
	private Date creationDate;
	/** PersonService id. */
	private Long personService_id;
	/** PersonService name. */
	private String personService_name ;
	/** PersonService value. */
	private String personService_value;
	/** PersonService serviceAttributeId. */
	private Long personService_serviceAttributeId;


	public Long getId() {
		return this.id;
	}

	/**
	 * id is the only field equals and hashCode read, so changing it while the bean sits in a
	 * HashSet or serves as a HashMap key leaves it filed under the old hash, and lookups stop
	 * finding it.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public Long getState() {
		return this.state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public String getLastModUser() {
		return this.lastModUser;
	}

	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	public Date getLastModTime() {
		return this.lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public Long getEntitlement_id() {
		return this.entitlement_id;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	public String getEntitlement_genericFilter() {
		return this.entitlement_genericFilter;
	}

	public void setEntitlement_genericFilter(String entitlement_genericFilter) {
		this.entitlement_genericFilter = entitlement_genericFilter;
	}

	public Long getEntitlement_type() {
		return this.entitlement_type;
	}

	public void setEntitlement_type(Long entitlement_type) {
		this.entitlement_type = entitlement_type;
	}

	public String getEntitlement_name() {
		return this.entitlement_name;
	}

	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	public String getEntitlement_description() {
		return this.entitlement_description;
	}

	public void setEntitlement_description(String entitlement_description) {
		this.entitlement_description = entitlement_description;
	}

	public String getEntitlement_nameI18n() {
		return this.entitlement_nameI18n;
	}

	public void setEntitlement_nameI18n(String entitlement_nameI18n) {
		this.entitlement_nameI18n = entitlement_nameI18n;
	}

	public String getEntitlement_descriptionI18n() {
		return this.entitlement_descriptionI18n;
	}

	public void setEntitlement_descriptionI18n(
			String entitlement_descriptionI18n) {
		this.entitlement_descriptionI18n = entitlement_descriptionI18n;
	}

	public String getEntitlement_code() {
		return this.entitlement_code;
	}

	public void setEntitlement_code(String entitlement_code) {
		this.entitlement_code = entitlement_code;
	}

	public Long getEntitlement_sod() {
		return this.entitlement_sod;
	}

	public void setEntitlement_sod(Long entitlement_sod) {
		this.entitlement_sod = entitlement_sod;
	}

	public Date getEntitlement_creationDate() {
		return this.entitlement_creationDate;
	}

	public void setEntitlement_creationDate(Date entitlement_creationDate) {
		this.entitlement_creationDate = entitlement_creationDate;
	}

	public Date getEntitlement_lastDateReviewed() {
		return this.entitlement_lastDateReviewed;
	}

	public void setEntitlement_lastDateReviewed(Date entitlement_lastDateReviewed) {
		this.entitlement_lastDateReviewed = entitlement_lastDateReviewed;
	}

	public Boolean getEntitlement_incomp() {
		return this.entitlement_incomp;
	}

	public void setEntitlement_incomp(Boolean entitlement_incomp) {
		this.entitlement_incomp = entitlement_incomp;
	}

	public Boolean getEntitlement_incompHigh() {
		return this.entitlement_incompHigh;
	}

	public void setEntitlement_incompHigh(Boolean entitlement_incompHigh) {
		this.entitlement_incompHigh = entitlement_incompHigh;
	}

	public Boolean getEntitlement_incompMedium() {
		return this.entitlement_incompMedium;
	}

	public void setEntitlement_incompMedium(Boolean entitlement_incompMedium) {
		this.entitlement_incompMedium = entitlement_incompMedium;
	}

	public Boolean getEntitlement_incompLow() {
		return this.entitlement_incompLow;
	}

	public void setEntitlement_incompLow(Boolean entitlement_incompLow) {
		this.entitlement_incompLow = entitlement_incompLow;
	}

	public Long getEntitlement_functionalitytype_id() {
		return this.entitlement_functionalitytype_id;
	}

	public void setEntitlement_functionalitytype_id(
			Long entitlement_functionalitytype_id) {
		this.entitlement_functionalitytype_id = entitlement_functionalitytype_id;
	}

	public String getEntitlement_functionalitytype_name() {
		return this.entitlement_functionalitytype_name;
	}

	public void setEntitlement_functionalitytype_name(
			String entitlement_functionalitytype_name) {
		this.entitlement_functionalitytype_name = entitlement_functionalitytype_name;
	}

	public Long getEntitlement_attributeBased() {
		return this.entitlement_attributeBased;
	}

	public void setEntitlement_attributeBased(Long entitlement_attributeBased) {
		this.entitlement_attributeBased = entitlement_attributeBased;
	}

	public Long getEntitlement_required() {
		return this.entitlement_required;
	}

	public void setEntitlement_required(Long entitlement_required) {
		this.entitlement_required = entitlement_required;
	}

	public Long getEmploymentReview_id() {
		return this.employmentReview_id;
	}

	public void setEmploymentReview_id(Long employmentReview_id) {
		this.employmentReview_id = employmentReview_id;
	}

	public String getRightName() {
		return this.rightName;
	}

	public void setRightName(String rightName) {
		this.rightName = rightName;
	}

	public String getRightValue() {
		return this.rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

	public Long getRightIsRequired() {
		return this.rightIsRequired;
	}

	public void setRightIsRequired(Long rightIsRequired) {
		this.rightIsRequired = rightIsRequired;
	}

	public Integer getSignedOff() {
		return this.signedOff;
	}

	public void setSignedOff(Integer signedOff) {
		this.signedOff = signedOff;
	}

	public Long getReviewedBy_id() {
		return this.reviewedBy_id;
	}

	public void setReviewedBy_id(Long reviewedBy_id) {
		this.reviewedBy_id = reviewedBy_id;
	}

	public String getReviewedBy_name() {
		return this.reviewedBy_name;
	}

	public void setReviewedBy_name(String reviewedBy_name) {
		this.reviewedBy_name = reviewedBy_name;
	}

	public String getReviewedBy_surname() {
		return this.reviewedBy_surname;
	}

	public void setReviewedBy_surname(String reviewedBy_surname) {
		this.reviewedBy_surname = reviewedBy_surname;
	}

	public String getReviewedBy_code() {
		return this.reviewedBy_code;
	}

	public void setReviewedBy_code(String reviewedBy_code) {
		this.reviewedBy_code = reviewedBy_code;
	}

	/**
	 * Stored as given with no range check; this bean attaches no meaning to particular numbers.
	 */
	public Integer getReviewState() {
		return this.reviewState;
	}

	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	public Date getReviewDate() {
		return this.reviewDate;
	}

	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Long getPersonService_id() {
		return this.personService_id;
	}

	public void setPersonService_id(Long personService_id) {
		this.personService_id = personService_id;
	}

	public String getPersonService_name() {
		return this.personService_name;
	}

	public void setPersonService_name(String personService_name) {
		this.personService_name = personService_name;
	}

	public String getPersonService_value() {
		return this.personService_value;
	}

	public void setPersonService_value(String personService_value) {
		this.personService_value = personService_value;
	}

	public Long getPersonService_serviceAttributeId() {
		return this.personService_serviceAttributeId;
	}

	public void setPersonService_serviceAttributeId(
			Long personService_serviceAttributeId) {
		this.personService_serviceAttributeId = personService_serviceAttributeId;
	}

	/**
	 * The attestation id is held apart from employmentReview_id and from id; nothing in this class
	 * ties the three together.
	 */
	public Long getEmploymentReviewAttestationId() {
		return this.employmentReviewAttestationId;
	}

	public void setEmploymentReviewAttestationId(
			Long employmentReviewAttestationId) {
		this.employmentReviewAttestationId = employmentReviewAttestationId;
	}

	/**
	 * Kept next to rightValue rather than replacing it, so both strings stay available side by
	 * side; nothing here copies one into the other.
	 */
	public String getRightEditedValue() {
		return this.rightEditedValue;
	}

	public void setRightEditedValue(String rightEditedValue) {
		this.rightEditedValue = rightEditedValue;
	}

	public Long getEntitlement_accountId() {
		return this.entitlement_accountId;
	}

	public void setEntitlement_accountId(Long entitlement_accountId) {
		this.entitlement_accountId = entitlement_accountId;
	}

	public String getEntitlement_accountCode() {
		return this.entitlement_accountCode;
	}

	public void setEntitlement_accountCode(String entitlement_accountCode) {
		this.entitlement_accountCode = entitlement_accountCode;
	}

	public Long getEntitlement_account_pwdcfgId() {
		return this.entitlement_account_pwdcfgId;
	}

	public void setEntitlement_account_pwdcfgId(
			Long entitlement_account_pwdcfgId) {
		this.entitlement_account_pwdcfgId = entitlement_account_pwdcfgId;
	}

	public String getEntitlement_account_pwdcfgName() {
		return this.entitlement_account_pwdcfgName;
	}

	public void setEntitlement_account_pwdcfgName(
			String entitlement_account_pwdcfgName) {
		this.entitlement_account_pwdcfgName = entitlement_account_pwdcfgName;
	}

	/**
	 * Starts from 1 and adds the id's hash times the prime 31, or 0 for a null id. Example: id 5L
	 * hashes to 5, so the result is 31 * 1 + 5 = 36, while a null id always gives 31. Beans that
	 * are equal share an id, so they always get the same hash, as the equals contract requires.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}

	/**
	 * Equal only when both objects are of exactly this class and their ids match, two null ids
	 * included; no other field is compared, so two beans with null ids and different contents
	 * count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison instead of instanceof, so an instance of a subclass is never
		// equal to a plain EmploymentReviewRightBean even with the same id, which keeps equals
		// symmetric.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		EmploymentReviewRightBean other = (EmploymentReviewRightBean) obj;
		// Null-safe id comparison: a null id matches only another null id, and otherwise
		// Long.equals decides by value, not by reference, so ids above the boxed Long cache still
		// compare correctly.
		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	/**
	 * Lists fields in a fixed order by plain string concatenation, where a null value shows as
	 * "null". employmentReviewAttestationId, rightEditedValue and the four entitlement account
	 * fields are not in the list, so their values never appear in this text.
	 */
	@Override
	public String toString() {
		return "EmploymentReviewRightBean [id=" + this.id + ", state=" + this.state + ", lastModUser="
				+ this.lastModUser + ", lastModTime=" + this.lastModTime + ", entitlement_id=" + this.entitlement_id
				+ ", entitlement_genericFilter=" + this.entitlement_genericFilter + ", entitlement_type="
				+ this.entitlement_type + ", entitlement_name=" + this.entitlement_name + ", entitlement_description="
				+ this.entitlement_description + ", entitlement_nameI18n=" + this.entitlement_nameI18n
				+ ", entitlement_descriptionI18n=" + this.entitlement_descriptionI18n + ", entitlement_code="
				+ this.entitlement_code + ", entitlement_sod=" + this.entitlement_sod + ", entitlement_creationDate="
				+ this.entitlement_creationDate + ", entitlement_lastDateReviewed=" + this.entitlement_lastDateReviewed
				+ ", entitlement_incomp=" + this.entitlement_incomp + ", entitlement_incompHigh="
				+ this.entitlement_incompHigh + ", entitlement_incompMedium=" + this.entitlement_incompMedium
				+ ", entitlement_incompLow=" + this.entitlement_incompLow + ", entitlement_functionalitytype_id="
				+ this.entitlement_functionalitytype_id + ", entitlement_functionalitytype_name="
				+ this.entitlement_functionalitytype_name + ", entitlement_attributeBased="
				+ this.entitlement_attributeBased + ", entitlement_required=" + this.entitlement_required
				+ ", employmentReview_id=" + this.employmentReview_id + ", rightName=" + this.rightName
				+ ", rightValue=" + this.rightValue + ", rightIsRequired=" + this.rightIsRequired + ", signedOff="
				+ this.signedOff + ", reviewedBy_id=" + this.reviewedBy_id + ", reviewedBy_name="
				+ this.reviewedBy_name + ", reviewedBy_surname=" + this.reviewedBy_surname + ", reviewedBy_code="
				+ this.reviewedBy_code + ", reviewState=" + this.reviewState + ", reviewDate=" + this.reviewDate
				+ ", creationDate=" + this.creationDate + ", personService_id=" + this.personService_id
				+ ", personService_name=" + this.personService_name + ", personService_value="
				+ this.personService_value + ", personService_serviceAttributeId="
				+ this.personService_serviceAttributeId + "]";
	}



}
