/*
 * Links a job role to an organizational unit, or, through the other three-argument constructor, to
 * a group, and carries the review data for that link. That data covers the review state and
 * window, the reviewer as a Person and as text, a note, an attestation and the last certification
 * time. history points to another JobUnit, so a link can reference an earlier record of the same
 * type. getKey gives null for an id below 1, and no equals or hashCode is defined here.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class JobUnit extends Bean
implements Serializable {
    /**
     * The constructors set the role and either the unit or the group. Nothing here requires any of
     * these to be non-null.
     */
    private JobRole jobRole;
    private OrganizationalUnit organizationalUnit;
    private TmpJoin tmpJoin;
    /**
     * Flags are boxed Longs (0 or 1), so null is a third state. Callers must check for null
     * before unboxing.
     */
    private Long defaultOption;
    private Long visibilityViolation;
    private Long enabled;
    /**
     * Starts as an empty raw set and is returned live by getReviews, so callers change this
     * entity's own set.
     */
    private Set reviews = new HashSet(0);
    /**
     * A Long like the flags above, but no range for its values is set by this class.
     */
    private Long skip;
    private Integer reviewState;
    /**
     * reviewableFrom and reviewableTo are stored independently, so no order between the two dates
     * is enforced here.
     */
    private Date reviewableFrom;
    private Date reviewableTo;
    private Date reviewDate;
    /**
     * The reviewer is kept both as text here and as a Person in reviewedBy, and the setters do not
     * keep the two in step.
     */
    private String reviewRequiredBy;
    private String reviewedByInfo;
    private Person reviewedBy;
    private String reviewNote;
    private Attestation attestation;
    /**
     * Points to another JobUnit, not to a JobUnitHistory.
     */
    private JobUnit history;
    private Entitlement entitlement;
    private Group group;
    private Hierarchy hierarchy;
    private Date creationDate;
    private String creationUser;
    private Date lastCertTime;

    public JobUnit() {
    }

    public JobUnit(long id) {
        this.id = id;
    }

    /**
     * Two three-argument constructors share this shape and differ only in the third parameter
     * type. new JobUnit(1L, role, null) therefore does not compile, because both apply; cast the
     * null to OrganizationalUnit or Group.
     */
    public JobUnit(long id, JobRole jobRole, OrganizationalUnit organizationalUnit) {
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

    public Long getDefaultOption() {
        return this.defaultOption;
    }

    public void setDefaultOption(Long defaultOption) {
        this.defaultOption = defaultOption;
    }

    public TmpJoin getTmpJoin() {
        return this.tmpJoin;
    }

    public void setTmpJoin(TmpJoin tmpJoin) {
        this.tmpJoin = tmpJoin;
    }

    public Long getVisibilityViolation() {
        return this.visibilityViolation;
    }

    public void setVisibilityViolation(Long visibilityViolation) {
        this.visibilityViolation = visibilityViolation;
    }

    public Long getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Long enabled) {
        this.enabled = enabled;
    }

    /**
     * Same rule as the other entities: id 0 gives null, and id 9 gives 9.
     */
    @Override
    public Serializable getKey() {
        if (this.id < 1L) {
            return null;
        }
        return this.id;
    }

    /**
     * Returns the live set, not a copy.
     */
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

    public JobUnit getHistory() {
        return this.history;
    }

    /**
     * Accepts any JobUnit, including this instance itself; nothing here checks the reference it
     * receives.
     */
    public void setHistory(JobUnit history) {
        this.history = history;
    }

    public Attestation getAttestation() {
        return this.attestation;
    }

    public void setAttestation(Attestation attestation) {
        this.attestation = attestation;
    }

    /**
     * Builds the link between an entitlement's job role and a group, as the HQL of the group DAOs reads it.
     */
    public JobUnit(long id, JobRole jobRole, Group group) {
        this.id = id;
        this.jobRole = jobRole;
        this.group = group;
    }

    public Entitlement getEntitlement() {
        return entitlement;
    }

    /**
     * entitlement, group and hierarchy start as null and are set only through these setters or,
     * for group, through its constructor.
     */
    public void setEntitlement(Entitlement entitlement) {
        this.entitlement = entitlement;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Hierarchy getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(Hierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * creationDate and creationUser are plain fields of this class, separate from the audit
     * accessors that Bean declares.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreationUser() {
        return creationUser;
    }

    public void setCreationUser(String creationUser) {
        this.creationUser = creationUser;
    }

    public Date getLastCertTime() {
        return lastCertTime;
    }

    public void setLastCertTime(Date lastCertTime) {
        this.lastCertTime = lastCertTime;
    }
}
