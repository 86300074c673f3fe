/*
 * Models one employment of a person in a job unit, with its role, dates, five free attribute slots
 * and review state. It also links related people, a parent employment, a hierarchy, an entitlement
 * and password-management records. It is a persistable bean whose identity is the inherited id,
 * exposed through getKey. The constructors set only subsets of the fields and leave the rest to
 * the setters. The collection fields start as empty sets, so a bean built with the short
 * constructors can be read without null checks, while the full constructor and the set setters
 * replace them with whatever set is given.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Employment extends Bean implements Serializable
{
	// Fields

	private Person person;
	private JobUnit jobUnit;
	private JobRole jobRole;
	private Attestation attestation;

	private Date startDate;
	private Date endDate;
	private Long defaultOption;
	private Boolean orgUnitResp;
	private String name;
	private String description;
	private String value;
	private String dn;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	/**
	 * Public, and also exposed through getSkip and setSkip, so it can be changed without going
	 * through the setter.
	 */
	public Long skip;
	private Long visibilityViolation;

	/**
	 * Raw Set whose element type is not declared here. It starts empty and is replaced wholesale
	 * by setDelegateds or the full constructor.
	 */
	private Set delegateds = new HashSet(0);
	private Set<IntResAuth> intResAuths = new HashSet<IntResAuth>(0);

	private Integer reviewState;
	private Date reviewableFrom;
	private Date reviewableTo;
	private Date reviewDate;
	private String reviewRequiredBy;
	private String reviewedByInfo;
	private Person reviewedBy;
	private String reviewNote;

	/**
	 * Second JobUnit link held apart from jobUnit; setting one does not change the other.
	 */
	private JobUnit history;
	private Entitlement entitlement;
	private Hierarchy hierarchy;
	/**
	 * Starts empty like the other sets; setEmploymentPwdmanagements replaces the set rather than
	 * adding to it.
	 */
	private Set<EmploymentPwdmanagement> employmentPwdmanagements = new HashSet<EmploymentPwdmanagement>(0);
	private Person represented;
	/**
	 * Refers to another Employment, so employments can be chained through getParent.
	 */
	private Employment parent;
	private Date lastCertTime;
	private Date creationDate;
	private String creationUser;
	private String codOperation;

	// Constructors

	/** default constructor */
	public Employment()
	{
	}

	/** minimal constructor */
	public Employment(long id)
	{
		// Sets only the inherited id. Every other field keeps its default, with the sets empty and
		// all other references null.
		this.id = id;
	}

	/** minimal relation constructor */
	public Employment(long id, Person person, JobUnit jobUnit)
	{
		this.id = id;
		this.person = person;
		this.jobUnit = jobUnit;
	}

	/**
	 * Sets the core fields plus state, lastModUser and lastModTime, which are not declared in this
	 * class and so come from Bean. jobRole, attestation, the review fields, hierarchy,
	 * entitlement, parent and the creation fields stay null.
	 */
	public Employment(long id, Person person, JobUnit jobUnit, Date startDate, Date endDate, Long defaultOption,
			Boolean orgUnitResp, String name, String description, String value, String dn, Long state, String attr1,
			String attr2, String attr3, String attr4, String attr5, String lastModUser, Date lastModTime,
			Set delegateds, Set intResAuths)
	{
		this.id = id;
		this.person = person;
		this.jobUnit = jobUnit;
		this.startDate = startDate;
		this.endDate = endDate;
		this.defaultOption = defaultOption;
		this.orgUnitResp = orgUnitResp;
		this.name = name;
		this.description = description;
		this.value = value;
		this.dn = dn;
		this.state = state;
		this.attr1 = attr1;
		this.attr2 = attr2;
		this.attr3 = attr3;
		this.attr4 = attr4;
		this.attr5 = attr5;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
		// Both sets are stored exactly as passed, so a null argument leaves the field null instead
		// of an empty set, and the caller's set becomes this bean's set.
		this.delegateds = delegateds;
		this.intResAuths = intResAuths;

	}

	// Property accessors

	public Person getPerson()
	{
		return this.person;
	}

	public void setPerson(Person person)
	{
		this.person = person;
	}

	public JobUnit getJobUnit()
	{
		return this.jobUnit;
	}

	public void setJobUnit(JobUnit jobUnit)
	{
		this.jobUnit = jobUnit;
	}

	public JobRole getJobRole()
	{
		return this.jobRole;
	}

	public void setJobRole(JobRole jobRole)
	{
		this.jobRole = jobRole;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return this.endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public Long getDefaultOption()
	{
		return this.defaultOption;
	}

	public void setDefaultOption(Long defaultOption)
	{
		this.defaultOption = defaultOption;
	}

	public Boolean getOrgUnitResp()
	{
		return this.orgUnitResp;
	}

	public void setOrgUnitResp(Boolean orgUnitResp)
	{
		this.orgUnitResp = orgUnitResp;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getDn()
	{
		return this.dn;
	}

	public void setDn(String dn)
	{
		this.dn = dn;
	}

	public String getAttr1()
	{
		return this.attr1;
	}

	public void setAttr1(String attr1)
	{
		this.attr1 = attr1;
	}

	public String getAttr2()
	{
		return this.attr2;
	}

	public void setAttr2(String attr2)
	{
		this.attr2 = attr2;
	}

	public String getAttr3()
	{
		return this.attr3;
	}

	public void setAttr3(String attr3)
	{
		this.attr3 = attr3;
	}

	public String getAttr4()
	{
		return this.attr4;
	}

	public void setAttr4(String attr4)
	{
		this.attr4 = attr4;
	}

	public String getAttr5()
	{
		return this.attr5;
	}

	public void setAttr5(String attr5)
	{
		this.attr5 = attr5;
	}

	public Set getDelegateds()
	{
		// Returns the held set itself, so adding to it changes this bean's delegateds directly.
		return this.delegateds;
	}

	public void setDelegateds(Set delegateds)
	{
		this.delegateds = delegateds;
	}

	public Long getVisibilityViolation()
	{
		return visibilityViolation;
	}

	public void setVisibilityViolation(Long visibilityViolation)
	{
		this.visibilityViolation = visibilityViolation;
	}

	public Set<IntResAuth> getIntResAuths()
	{
		// Returns the held set itself, not a copy.
		return intResAuths;
	}

	public void setIntResAuths(Set<IntResAuth> intResAuths)
	{
		this.intResAuths = intResAuths;
	}

	// extended (and implemented!) abstract method of superclass
	public Serializable getKey()
	{
		// Ids below 1 mean no key: id 0 returns null, while id 12 returns 12.
		if (id < 1)
			return null;
		return id;
	}

	public Long getSkip()
	{
		return skip;
	}

	public void setSkip(Long skip)
	{
		this.skip = skip;
	}

	/**
	 * No range is checked on the review state; null means it was never set.
	 */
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

	/**
	 * The setters accept any pair of dates; nothing here keeps reviewableFrom before reviewableTo.
	 */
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

	/**
	 * reviewedBy links a Person, while reviewedByInfo and reviewRequiredBy are plain strings; each
	 * is set independently of the others.
	 */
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

	public JobUnit getHistory()
	{
		return history;
	}

	public void setHistory(JobUnit history)
	{
		this.history = history;
	}

	public Attestation getAttestation()
	{
		return attestation;
	}

	public void setAttestation(Attestation attestation)
	{
		this.attestation = attestation;
	}

	

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public Set<EmploymentPwdmanagement> getEmploymentPwdmanagements() {
		return employmentPwdmanagements;
	}

	public void setEmploymentPwdmanagements(Set<EmploymentPwdmanagement> employmentPwdmanagements) {
		this.employmentPwdmanagements = employmentPwdmanagements;
	}

	/**
	 * Here represented is a Person, unlike the Long represented id kept by Autorizzazione.
	 */
	public Person getRepresented() {
		return represented;
	}

	public void setRepresented(Person represented) {
		this.represented = represented;
	}

	public Employment getParent() {
		return parent;
	}

	public void setParent(Employment parent) {
		this.parent = parent;
	}

	public Date getLastCertTime() {
		return lastCertTime;
	}

	public void setLastCertTime(Date lastCertTime) {
		this.lastCertTime = lastCertTime;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * creationDate and creationUser are held apart from the inherited lastModTime and lastModUser,
	 * which in this class only the full constructor sets.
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

	public String getCodOperation() {
		return codOperation;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}
}
