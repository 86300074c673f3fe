/*
 * Holds one job role record with its review data: the role's id, name, enabled and default flags,
 * incompatibility levels, authorization state and note, modification audit, and the review state,
 * dates, note and reviewer, plus validity dates. Two constants give shared values that callers
 * compare against these fields. Every field is a nullable wrapper with no validation. A few
 * members work in one direction only: incomp has only a getter, while authDate, enddate and
 * startdate have only setters in this class.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class JobRoleBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long attestation_id;
	private String attestation_name;
	private String authNote;
	/**
	 * authState is a Long while reviewState is an Integer, so the two kinds of state cannot be
	 * compared or assigned without conversion.
	 */
	private Long authState;
	private Boolean defaultOption;
	private Boolean enabled;
	private Long id;
	private Boolean incomp;
	private Boolean incompHigh;
	private Boolean incompLow;
	private Boolean incompMedium;
	private Date lastModTime;
	private String lastModUser;
	private String name;
	private Date reviewDate;
	private String reviewNote;
	private String reviewRequiredBy;
	/**
	 * reviewState is an Integer, so compare it with equals; == between two boxed Integers compares
	 * references and can fail for equal values outside the cached range.
	 */
	private Integer reviewState;
	/**
	 * reviewableFrom and reviewableTo are set independently; nothing here checks that the window
	 * is ordered or that reviewDate falls inside it.
	 */
	private Date reviewableFrom;
	private Date reviewableTo;
	/**
	 * reviewedByInfo is stored alongside reviewedBy_code, _id, _name and _surname, and none of
	 * them is derived from the others, so a caller changing the reviewer must set each one.
	 */
	private String reviewedByInfo;
	private String reviewedBy_code;
	private Long reviewedBy_id;
	private String reviewedBy_name;
	private String reviewedBy_surname;
	/**
	 * visibilityViolation is a Boolean here, while AssignmentBean holds a Long under the same
	 * name.
	 */
	private Boolean visibilityViolation;
	private Date authDate;
	private Date enddate;
	private Date startdate;
	private Long state;

	/**
	 * Review state that selects the roles in every review state (1 to be reviewed, 2 approved,
	 * 3 rejected).
	 */
	public static final Integer ATTESTATION_ALL = 0;

	/**
	 * Skip flag of an employment that is not skipped.
	 */
	public static final Long NO_SKIP = 0L;

	public Long getAttestation_id() {
		return attestation_id;
	}

	public void setAttestation_id(Long attestation_id) {
		this.attestation_id = attestation_id;
	}

	public String getAttestation_name() {
		return attestation_name;
	}

	public void setAttestation_name(String attestation_name) {
		this.attestation_name = attestation_name;
	}

	public String getAuthNote() {
		return authNote;
	}

	public void setAuthNote(String authNote) {
		this.authNote = authNote;
	}

	public Long getAuthState() {
		return authState;
	}

	public void setAuthState(Long authState) {
		this.authState = authState;
	}

	public Boolean getDefaultOption() {
		return defaultOption;
	}

	public void setDefaultOption(Boolean defaultOption) {
		this.defaultOption = defaultOption;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * incomp has no setter in this class, so as far as this class's methods go it keeps its
	 * default null.
	 */
	public Boolean getIncomp() {
		return incomp;
	}

	public Boolean getIncompHigh() {
		return incompHigh;
	}

	public void setIncompHigh(Boolean incompHigh) {
		this.incompHigh = incompHigh;
	}

	public Boolean getIncompLow() {
		return incompLow;
	}

	public void setIncompLow(Boolean incompLow) {
		this.incompLow = incompLow;
	}

	public Boolean getIncompMedium() {
		return incompMedium;
	}

	public void setIncompMedium(Boolean incompMedium) {
		this.incompMedium = incompMedium;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getReviewDate() {
		return reviewDate;
	}

	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}

	public String getReviewNote() {
		return reviewNote;
	}

	public void setReviewNote(String reviewNote) {
		this.reviewNote = reviewNote;
	}

	public String getReviewRequiredBy() {
		return reviewRequiredBy;
	}

	public void setReviewRequiredBy(String reviewRequiredBy) {
		this.reviewRequiredBy = reviewRequiredBy;
	}

	public Integer getReviewState() {
		return reviewState;
	}

	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	/**
	 * Returns the stored Date object, not a copy, so a caller mutating it changes this bean too;
	 * the same holds for the other Date getters.
	 */
	public Date getReviewableFrom() {
		return reviewableFrom;
	}

	public void setReviewableFrom(Date reviewableFrom) {
		this.reviewableFrom = reviewableFrom;
	}

	public Date getReviewableTo() {
		return reviewableTo;
	}

	public void setReviewableTo(Date reviewableTo) {
		this.reviewableTo = reviewableTo;
	}

	public String getReviewedByInfo() {
		return reviewedByInfo;
	}

	public void setReviewedByInfo(String reviewedByInfo) {
		this.reviewedByInfo = reviewedByInfo;
	}

	public String getReviewedBy_code() {
		return reviewedBy_code;
	}

	public void setReviewedBy_code(String reviewedBy_code) {
		this.reviewedBy_code = reviewedBy_code;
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

	public Boolean getVisibilityViolation() {
		return visibilityViolation;
	}

	public void setVisibilityViolation(Boolean visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}

	public void setAuthDate(Date authDate) {
		this.authDate = authDate;
	}

	/**
	 * enddate and startdate are spelled in lower case, unlike startDate and endDate in other
	 * beans, so their property names are enddate and startdate.
	 */
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}
}
