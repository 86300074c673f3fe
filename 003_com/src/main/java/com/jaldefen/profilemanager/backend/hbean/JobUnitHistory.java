/*
 * Records a link between a job role and an organizational unit with the same review fields as
 * JobUnit. It stores defaultOption, visibilityViolation and enabled as nullable Booleans instead
 * of Longs. It also adds jobRoleName and attestationName as plain strings beside the jobRole and
 * attestation references. Copying between the two types therefore needs a conversion for those
 * three flags. The setters keep each name independent of the object it sits beside. getKey returns
 * null for an id below 1.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class JobUnitHistory extends Bean
implements Serializable {
    private JobRole jobRole;
    private OrganizationalUnit organizationalUnit;
    private TmpJoin tmpJoin;
    /**
     * Boolean here, where JobUnit uses Long. Null is a third state, and unboxing an unset value
     * into a boolean throws NullPointerException.
     */
    private Boolean defaultOption;
    private Boolean visibilityViolation;
    private Boolean enabled;
    /**
     * Starts as an empty raw set and is returned live by getReviews.
     */
    private Set reviews = new HashSet(0);
    private Long skip;
    /**
     * Same Integer review state as JobUnit; no range is checked here.
     */
    private Integer reviewState;
    private Date reviewableFrom;
    private Date reviewableTo;
    private Date reviewDate;
    private String reviewRequiredBy;
    private String reviewedByInfo;
    /**
     * The reviewer is kept as a Person here and as text in reviewedByInfo, and the two are set
     * separately.
     */
    private Person reviewedBy;
    private String reviewNote;
    /**
     * A text copy of a role name, set only through its own setter, so setJobRole never changes it.
     */
    private String jobRoleName;
    private String attestationName;
    /**
     * Stored beside attestationName without any link between them, so both must be set if both are
     * wanted.
     */
    private Attestation attestation;

    public JobUnitHistory() {
    }

    /**
     * Sets only the id; with a positive id the instance has a key at once.
     */
    public JobUnitHistory(long id) {
        this.id = id;
    }

    /**
     * Fills only the id, role and unit. The name fields stay null until set, even though a role is
     * given.
     */
    public JobUnitHistory(long id, JobRole jobRole, OrganizationalUnit organizationalUnit) {
        this.id = id;
        this.jobRole = jobRole;
        this.organizationalUnit = organizationalUnit;
    }

    public JobRole getJobRole() {
        return this.jobRole;
    }

    public void setJobRole(JobRole jobRole) {
        this.jobRole = jobRole;
    }

    public OrganizationalUnit getOrganizationalUnit() {
        return this.organizationalUnit;
    }

    public void setOrganizationalUnit(OrganizationalUnit organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }

    public Boolean getDefaultOption() {
        return this.defaultOption;
    }

    public void setDefaultOption(Boolean defaultOption) {
        this.defaultOption = defaultOption;
    }

    public TmpJoin getTmpJoin() {
        return this.tmpJoin;
    }

    public void setTmpJoin(TmpJoin tmpJoin) {
        this.tmpJoin = tmpJoin;
    }

    public Boolean getVisibilityViolation() {
        return this.visibilityViolation;
    }

    public void setVisibilityViolation(Boolean visibilityViolation) {
        this.visibilityViolation = visibilityViolation;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * An id below 1 gives null, for example 0, and any id of 1 or more is returned as the key.
     */
    @Override
    public Serializable getKey() {
        if (this.id < 1L) {
            return null;
        }
        return this.id;
    }

    public Set getReviews() {
        return this.reviews;
    }

    public void setReviews(Set reviews) {
        this.reviews = reviews;
    }

    public Long getSkip() {
        return this.skip;
    }

    public void setSkip(Long skip) {
        this.skip = skip;
    }

    public Integer getReviewState() {
        return this.reviewState;
    }

    public void setReviewState(Integer reviewState) {
        this.reviewState = reviewState;
    }

    public Date getReviewableFrom() {
        return this.reviewableFrom;
    }

    public void setReviewableFrom(Date reviewableFrom) {
        this.reviewableFrom = reviewableFrom;
    }

    public Date getReviewableTo() {
        return this.reviewableTo;
    }

    public void setReviewableTo(Date reviewableTo) {
        this.reviewableTo = reviewableTo;
    }

    public Date getReviewDate() {
        return this.reviewDate;
    }

    public void setReviewDate(Date reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getReviewRequiredBy() {
        return this.reviewRequiredBy;
    }

    public void setReviewRequiredBy(String reviewRequiredBy) {
        this.reviewRequiredBy = reviewRequiredBy;
    }

    public String getReviewedByInfo() {
        return this.reviewedByInfo;
    }

    public void setReviewedByInfo(String reviewedByInfo) {
        this.reviewedByInfo = reviewedByInfo;
    }

    public Person getReviewedBy() {
        return this.reviewedBy;
    }

    public void setReviewedBy(Person reviewedBy) {
        this.reviewedBy = reviewedBy;
    }

    public String getReviewNote() {
        return this.reviewNote;
    }

    public void setReviewNote(String reviewNote) {
        this.reviewNote = reviewNote;
    }

    public String getJobRoleName() {
        return this.jobRoleName;
    }

    /**
     * Changing this name does not touch jobRole, and setJobRole does not touch this name.
     */
    public void setJobRoleName(String jobRoleName) {
        this.jobRoleName = jobRoleName;
    }

    public Attestation getAttestation() {
        return this.attestation;
    }

    public void setAttestation(Attestation attestation) {
        this.attestation = attestation;
    }

    public String getAttestationName() {
        return this.attestationName;
    }

    /**
     * Independent of setAttestation in the same way as setJobRoleName is of setJobRole.
     */
    public void setAttestationName(String attestationName) {
        this.attestationName = attestationName;
    }
}
