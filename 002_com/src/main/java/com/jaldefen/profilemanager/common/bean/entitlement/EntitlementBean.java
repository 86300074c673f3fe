/*
 * Carries one entitlement together with values from records joined to it, as flat fields copied in
 * and out one at a time through setters and getters. Every field is a wrapper, String, Date, List
 * or Map, so each starts as null and stays null until its setter runs; no method computes, checks
 * or links values. Fields that share a prefix, such as the application, group, person,
 * workflowAuth and workflowCheck ones, are written as a group by the caller, and the bean keeps no
 * tie between them. Some fields have a setter but no getter, or the reverse, so only one direction
 * of copying reaches them.
 */
package com.jaldefen.profilemanager.common.bean.entitlement;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EntitlementBean extends AbstractBean implements Serializable {

	/**
	 * Kept at 1 so that a stream written before a field was added still reads, with the new field
	 * left null; changing a field's type makes old streams fail to read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ids here are Long rather than long, so an id that was never set reads as null and can be
	 * told apart from a stored 0.
	 */
	private Long accountId;
	private Long administrative;
	/**
	 * application_description, application_id and application_name are set one by one; copying in
	 * another application means setting all three, or the bean mixes values from two.
	 */
	private String application_description;
	private Long application_id;
	private String application_name;
	private String attr2;
	private String attr4;
	/**
	 * Numeric settings such as attributeBased, administrative, enabled and required are Long, so
	 * each may be null; unboxing one to long before it is set throws NullPointerException.
	 */
	private Long attributeBased;
	private List<Long> cachedListOfEntitlementTypes;
	private String code;
	private Date creationDate;
	/**
	 * Boolean fields have three states, true, false and null, and null is what each of them holds
	 * until it is set.
	 */
	private Boolean defaultOption;
	private Boolean depend_AddAction;
	private Boolean depend_RemoveAction;
	private Boolean depend_mandatory;
	private String description;
	private String descriptionI18n;
	private Long employmentId;
	private Long enabled;
	private Date enddate;
	private String entitlementFamily_description;
	private Long entitlementFamily_id;
	private String entitlementFamily_name;
	private String externalRef;
	private String functionalityType_name;
	private String genericFilter;
	private Long group_id;
	private Long hierarchy_id;
	private Long id;
	/**
	 * incompEnvDiff is an Integer, while incompHigh, incompLow and incompMedium are three separate
	 * Booleans, so any mix of them can be true at once; nothing here makes them exclusive.
	 */
	private Integer incompEnvDiff;
	private Boolean incompHigh;
	private Boolean incompLow;
	private Boolean incompMedium;
	private Date lastModTime;
	private String lastModUser;
	private String name;
	private String nameI18n;
	private Integer published;
	private String represented_code;
	private Long represented_id;
	private Long required;
	/**
	 * The seven requiredRes Booleans are independent of each other and of required; setting one
	 * changes no other.
	 */
	private Boolean requiredRes_app;
	private Boolean requiredRes_attrhier;
	private Boolean requiredRes_ent;
	private Boolean requiredRes_ou;
	private Boolean requiredRes_res;
	private Boolean requiredRes_risk;
	private Boolean requiredRes_task;
	private Long revision;
	private Long scopeVisibility;
	private Date startdate;
	private Long state;
	private Long type;
	private Long visibilityViolation;
	/**
	 * workflowAuth and workflowCheck each have a state, id, name, typeid and typename field; their
	 * setters for id, name, typeid and typename come near the end of the class, after the verified
	 * setters.
	 */
	private Integer workflowAuthState;
	private Long workflowAuth_id;
	private String workflowAuth_name;
	private Long workflowAuth_typeid;
	private String workflowAuth_typename;
	private Integer workflowCheckState;
	private Long workflowCheck_id;
	private String workflowCheck_name;
	private Long workflowCheck_typeid;
	private String workflowCheck_typename;
	private Integer modified;
	/**
	 * direct and fulFilled each have an is-getter, a get-getter and a setter, all working on the
	 * one field.
	 */
	private Boolean direct;
	private Boolean fulFilled;
	private Map<String,String> accountMap;
	private String creationUser;
	private String group_code;
	private String group_description;
	private String group_name;
	private String group_owner;
	private String hierarchy_description;
	private String hierarchy_name;
	private Date lastCertTime;
	private String person_code;
	private String person_email;
	private Long person_id;
	private String person_name;
	private String person_surname;
	private Long pwdCfgSync;
	private String represented_name;
	private String represented_surname;
	private String verifiedBy;
	private Date verifiedDate;
	private Long verifiedStatus;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getAdministrative() {
		return administrative;
	}

	public void setAdministrative(Long administrative) {
		this.administrative = administrative;
	}

	public String getApplication_description() {
		return application_description;
	}

	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}

	public Long getApplication_id() {
		return application_id;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public Long getAttributeBased() {
		return attributeBased;
	}

	public void setAttributeBased(Long attributeBased) {
		this.attributeBased = attributeBased;
	}

	/**
	 * Returns the stored list itself, so a caller adding to the result changes the bean; no setter
	 * for it is declared here.
	 */
	public List<Long> getCachedListOfEntitlementTypes() {
		return cachedListOfEntitlementTypes;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Stores the caller's Date object, so editing it later, for example with setTime, also changes
	 * the creationDate this bean reports.
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * May return null when unset; write Boolean.TRUE.equals(getDefaultOption()) rather than
	 * unboxing, which throws NullPointerException on null.
	 */
	public Boolean getDefaultOption() {
		return defaultOption;
	}

	public void setDefaultOption(Boolean defaultOption) {
		this.defaultOption = defaultOption;
	}

	public Boolean getDepend_AddAction() {
		return depend_AddAction;
	}

	public void setDepend_AddAction(Boolean depend_AddAction) {
		this.depend_AddAction = depend_AddAction;
	}

	public Boolean getDepend_RemoveAction() {
		return depend_RemoveAction;
	}

	public void setDepend_RemoveAction(Boolean depend_RemoveAction) {
		this.depend_RemoveAction = depend_RemoveAction;
	}

	public Boolean getDepend_mandatory() {
		return depend_mandatory;
	}

	public void setDepend_mandatory(Boolean depend_mandatory) {
		this.depend_mandatory = depend_mandatory;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionI18n() {
		return descriptionI18n;
	}

	public void setDescriptionI18n(String descriptionI18n) {
		this.descriptionI18n = descriptionI18n;
	}

	public Long getEmploymentId() {
		return employmentId;
	}

	public void setEmploymentId(Long employmentId) {
		this.employmentId = employmentId;
	}

	public Long getEnabled() {
		return enabled;
	}

	public void setEnabled(Long enabled) {
		this.enabled = enabled;
	}

	public Date getEnddate() {
		return enddate;
	}

	/**
	 * Accepts any Date or null; nothing compares it with startdate, so a start after the end is
	 * stored as given.
	 */
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public String getEntitlementFamily_description() {
		return entitlementFamily_description;
	}

	public void setEntitlementFamily_description(String entitlementFamily_description) {
		this.entitlementFamily_description = entitlementFamily_description;
	}

	public Long getEntitlementFamily_id() {
		return entitlementFamily_id;
	}

	/**
	 * entitlementFamily_id, entitlementFamily_name and entitlementFamily_description follow the
	 * same rule as the application group: each is set on its own.
	 */
	public void setEntitlementFamily_id(Long entitlementFamily_id) {
		this.entitlementFamily_id = entitlementFamily_id;
	}

	public String getEntitlementFamily_name() {
		return entitlementFamily_name;
	}

	public void setEntitlementFamily_name(String entitlementFamily_name) {
		this.entitlementFamily_name = entitlementFamily_name;
	}

	public String getExternalRef() {
		return externalRef;
	}

	public void setExternalRef(String externalRef) {
		this.externalRef = externalRef;
	}

	public String getFunctionalityType_name() {
		return functionalityType_name;
	}

	public void setFunctionalityType_name(String functionalityType_name) {
		this.functionalityType_name = functionalityType_name;
	}

	public String getGenericFilter() {
		return genericFilter;
	}

	/**
	 * Stores the filter text as given, empty or null included; nothing here parses it.
	 */
	public void setGenericFilter(String genericFilter) {
		this.genericFilter = genericFilter;
	}

	public Long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	public Long getHierarchy_id() {
		return hierarchy_id;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getIncompEnvDiff() {
		return incompEnvDiff;
	}

	public void setIncompEnvDiff(Integer incompEnvDiff) {
		this.incompEnvDiff = incompEnvDiff;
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

	/**
	 * lastModTime and lastModUser are only stored; no setter in this class updates them when other
	 * fields change.
	 */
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

	public String getNameI18n() {
		return nameI18n;
	}

	public void setNameI18n(String nameI18n) {
		this.nameI18n = nameI18n;
	}

	public Integer getPublished() {
		return published;
	}

	/**
	 * published is an Integer, not a Boolean; any value, including null, is stored without a range
	 * check.
	 */
	public void setPublished(Integer published) {
		this.published = published;
	}

	public String getRepresented_code() {
		return represented_code;
	}

	public void setRepresented_code(String represented_code) {
		this.represented_code = represented_code;
	}

	/**
	 * represented_id and represented_code are stored separately, so keeping them matched is up to
	 * the caller.
	 */
	public Long getRepresented_id() {
		return represented_id;
	}

	public void setRepresented_id(Long represented_id) {
		this.represented_id = represented_id;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Boolean getRequiredRes_app() {
		return requiredRes_app;
	}

	public void setRequiredRes_app(Boolean requiredRes_app) {
		this.requiredRes_app = requiredRes_app;
	}

	public Boolean getRequiredRes_attrhier() {
		return requiredRes_attrhier;
	}

	public void setRequiredRes_attrhier(Boolean requiredRes_attrhier) {
		this.requiredRes_attrhier = requiredRes_attrhier;
	}

	public Boolean getRequiredRes_ent() {
		return requiredRes_ent;
	}

	public void setRequiredRes_ent(Boolean requiredRes_ent) {
		this.requiredRes_ent = requiredRes_ent;
	}

	public Boolean getRequiredRes_ou() {
		return requiredRes_ou;
	}

	public void setRequiredRes_ou(Boolean requiredRes_ou) {
		this.requiredRes_ou = requiredRes_ou;
	}

	public Boolean getRequiredRes_res() {
		return requiredRes_res;
	}

	public void setRequiredRes_res(Boolean requiredRes_res) {
		this.requiredRes_res = requiredRes_res;
	}

	public Boolean getRequiredRes_risk() {
		return requiredRes_risk;
	}

	public void setRequiredRes_risk(Boolean requiredRes_risk) {
		this.requiredRes_risk = requiredRes_risk;
	}

	public Boolean getRequiredRes_task() {
		return requiredRes_task;
	}

	public void setRequiredRes_task(Boolean requiredRes_task) {
		this.requiredRes_task = requiredRes_task;
	}

	/**
	 * revision is only stored and returned; nothing here increments it when other fields change.
	 */
	public Long getRevision() {
		return revision;
	}

	public void setRevision(Long revision) {
		this.revision = revision;
	}

	public Long getScopeVisibility() {
		return scopeVisibility;
	}

	public void setScopeVisibility(Long scopeVisibility) {
		this.scopeVisibility = scopeVisibility;
	}

	public Date getStartdate() {
		return startdate;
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

	/**
	 * type is a Long here, unlike the Integer type held by UserExtInfoBean.
	 */
	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getVisibilityViolation() {
		return visibilityViolation;
	}

	public void setVisibilityViolation(Long visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}

	/**
	 * The state field is separate from workflowAuth_id, so setting the id does not reset the
	 * state.
	 */
	public Integer getWorkflowAuthState() {
		return workflowAuthState;
	}

	public void setWorkflowAuthState(Integer workflowAuthState) {
		this.workflowAuthState = workflowAuthState;
	}

	/**
	 * Its setter, setWorkflowAuth_id, is declared further down with the other workflow setters.
	 */
	public Long getWorkflowAuth_id() {
		return workflowAuth_id;
	}

	public String getWorkflowAuth_name() {
		return workflowAuth_name;
	}

	public Long getWorkflowAuth_typeid() {
		return workflowAuth_typeid;
	}

	public String getWorkflowAuth_typename() {
		return workflowAuth_typename;
	}

	public Integer getWorkflowCheckState() {
		return workflowCheckState;
	}

	public void setWorkflowCheckState(Integer workflowCheckState) {
		this.workflowCheckState = workflowCheckState;
	}

	public Long getWorkflowCheck_id() {
		return workflowCheck_id;
	}

	public String getWorkflowCheck_name() {
		return workflowCheck_name;
	}

	public Long getWorkflowCheck_typeid() {
		return workflowCheck_typeid;
	}

	public String getWorkflowCheck_typename() {
		return workflowCheck_typename;
	}

	/**
	 * Returns Boolean, not boolean, and JavaBeans introspection treats an is-prefix as a getter
	 * only for primitive boolean, so getDirect below is the accessor that introspection finds.
	 */
	public Boolean isDirect() {
		return direct;
	}

	/**
	 * Reads the same field as isDirect; both return null until setDirect runs.
	 */
	public Boolean getDirect() {
		return direct;
	}

	public void setDirect(Boolean direct) {
		this.direct = direct;
	}

	/**
	 * Same pairing as isDirect: this is-method returns Boolean, so getFulFilled is the one that
	 * property tools see.
	 */
	public Boolean isFulFilled() {
		return fulFilled;
	}

	public Boolean getFulFilled() {
		return fulFilled;
	}

	public void setFulFilled(Boolean fulFilled) {
		this.fulFilled = fulFilled;
	}

	/**
	 * Stores the caller's map itself, so later edits the caller makes to that map also change this
	 * bean's accountMap.
	 */
	public void setAccountMap(Map<String,String> accountMap) {
		this.accountMap = accountMap;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	/**
	 * group_code is the one group field with a getter here; group_description, group_name and
	 * group_owner have setters only.
	 */
	public String getGroup_code() {
		return group_code;
	}

	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}

	public void setGroup_description(String group_description) {
		this.group_description = group_description;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setGroup_owner(String group_owner) {
		this.group_owner = group_owner;
	}

	public void setHierarchy_description(String hierarchy_description) {
		this.hierarchy_description = hierarchy_description;
	}

	public void setHierarchy_name(String hierarchy_name) {
		this.hierarchy_name = hierarchy_name;
	}

	public void setLastCertTime(Date lastCertTime) {
		this.lastCertTime = lastCertTime;
	}

	/**
	 * person_code, person_email, person_id, person_name and person_surname are five independent
	 * fields; setting person_id does not fill or clear the others.
	 */
	public String getPerson_code() {
		return person_code;
	}

	public void setPerson_code(String person_code) {
		this.person_code = person_code;
	}

	public String getPerson_email() {
		return person_email;
	}

	public void setPerson_email(String person_email) {
		this.person_email = person_email;
	}

	public Long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
	}

	public String getPerson_name() {
		return person_name;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public String getPerson_surname() {
		return person_surname;
	}

	public void setPerson_surname(String person_surname) {
		this.person_surname = person_surname;
	}

	public void setPwdCfgSync(Long pwdCfgSync) {
		this.pwdCfgSync = pwdCfgSync;
	}

	public void setRepresented_name(String represented_name) {
		this.represented_name = represented_name;
	}

	public void setRepresented_surname(String represented_surname) {
		this.represented_surname = represented_surname;
	}

	public void setVerifiedBy(String verifiedBy) {
		this.verifiedBy = verifiedBy;
	}

	/**
	 * Keeps the caller's Date reference, as the other Date setters do.
	 */
	public void setVerifiedDate(Date verifiedDate) {
		this.verifiedDate = verifiedDate;
	}

	public void setVerifiedStatus(Long verifiedStatus) {
		this.verifiedStatus = verifiedStatus;
	}

	/**
	 * These eight setters fill the workflowAuth and workflowCheck groups whose getters appear
	 * above; each stores its value alone, so a partial update leaves the rest of the group as it
	 * was.
	 */
	public void setWorkflowAuth_id(Long workflowAuth_id) {
		this.workflowAuth_id = workflowAuth_id;
	}

	public void setWorkflowAuth_name(String workflowAuth_name) {
		this.workflowAuth_name = workflowAuth_name;
	}

	public void setWorkflowAuth_typeid(Long workflowAuth_typeid) {
		this.workflowAuth_typeid = workflowAuth_typeid;
	}

	public void setWorkflowAuth_typename(String workflowAuth_typename) {
		this.workflowAuth_typename = workflowAuth_typename;
	}

	public void setWorkflowCheck_id(Long workflowCheck_id) {
		this.workflowCheck_id = workflowCheck_id;
	}

	public void setWorkflowCheck_name(String workflowCheck_name) {
		this.workflowCheck_name = workflowCheck_name;
	}

	public void setWorkflowCheck_typeid(Long workflowCheck_typeid) {
		this.workflowCheck_typeid = workflowCheck_typeid;
	}

	public void setWorkflowCheck_typename(String workflowCheck_typename) {
		this.workflowCheck_typename = workflowCheck_typename;
	}

	/**
	 * modified is an Integer kept as given; nothing here sets it when another setter runs.
	 */
	public Integer getModified() {
		return modified;
	}

	public void setModified(Integer modified) {
		this.modified = modified;
	}
}
