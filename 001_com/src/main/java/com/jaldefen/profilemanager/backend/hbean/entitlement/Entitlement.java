/*
 * Carries one entitlement row: scalar columns, single links to its application, family, owner
 * person, flows and other entities, and sets of related employments, job units, service attributes
 * and hierarchy rows. Every mutator only assigns its field, and no setter keeps a link and its
 * inverse, or a duplicated column, in step. Identity flows from getKey into hashCode and equals.
 * The last five methods expose type, name, description and revision data through
 * HistorizableEntity, with the revision date taken from Bean's last-modification time.
 */
package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.profilemanager.backend.dao.history.HistorizableEntity;
import com.jaldefen.profilemanager.common.enumerations.EntityType;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Entitlement of the catalogue (role, permission, IT role...), belonging to an application.
 */
public class Entitlement extends Bean implements Serializable, HistorizableEntity {

	/**
	 * Fixed stream version. Changing it makes instances serialized before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 396361666957758681L;

	private Long administrative;
	private Application application;
	/**
	 * Stored beside the application reference and set separately. setApplication does not update
	 * it, nor the reverse, so code that reads one after changing the other sees the old value.
	 */
	private Long applicationId;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private Long attributeBased;
	private String attributeName;
	private String auth;
	private String code;
	private Date creationDate;
	private String description;
	/**
	 * A raw set: the code fixes no element type, so items come out as Object and need a cast. Like
	 * every collection field here it starts as an empty HashSet, so its getter returns a non-null
	 * set until a setter passes null.
	 */
	private Set domains = new HashSet(0);
	private Set<Employment> employments = new HashSet<>(0);
	private Set employmentsReview = new HashSet(0);
	/**
	 * A link to another Entitlement. Nothing in this class follows it, and equals and hashCode
	 * ignore it, so comparing entitlements never recurses through it.
	 */
	private Entitlement entitlement;
	private EntitlementApp entitlementApp;
	/**
	 * The child and parent sets hold the same element type, EntitlementFlatHier, but are separate
	 * fields. Adding a row to one leaves the other as it was.
	 */
	private Set<EntitlementFlatHier> entitlementChildFlatHier = new HashSet<>(0);
	private EntitlementI18n entitlementI18n;
	private Set entitlementIncomp = new HashSet(0);
	private Set<EntitlementFlatHier> entitlementParentFlatHier = new HashSet<>(0);
	private Set entitlementsReview = new HashSet(0);
	private Date expiration;
	private Integer extType;
	private String externalRef;
	private EntitlementFamily family;
	/**
	 * Each of the two Flow links has its own Integer state field. Setting a flow leaves its state
	 * untouched, so the state has to be assigned separately.
	 */
	private Flow flowAuth;
	private Integer flowAuthState;
	private Flow flowCheck;
	private Integer flowCheckState;
	private FunctionalityType functionalityType;
	private Set<JobUnit> jobunits = new HashSet<>(0);
	private Set jobunitsReview = new HashSet(0);
	private Date lastDateReviewed;
	private Integer modified;
	private String name;
	private String ownerCode;
	private Person person;
	private Integer published;
	private Long required;
	private String requiredResources;
	private String reviewState;
	private Long revision;
	private Long scopeVisibility;
	private Set<ServiceAttribute> serviceAttributes = new HashSet<>(0);
	private Long sod;
	private Set taskEntitlements = new HashSet(0);
	private TmpProfile tmpProfile;
	private Long type;

	public Entitlement() {
	}

	/**
	 * Sets only the id. With id 42 the bean already equals any other Entitlement or proxy with id
	 * 42, even though all its other fields are null.
	 */
	public Entitlement(Long id) {
		this.id = id;
	}

	public Long getAdministrative() {
		return administrative;
	}

	public void setAdministrative(Long administrative) {
		this.administrative = administrative;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Long getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Long applicationId) {
		this.applicationId = applicationId;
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

	public Long getAttributeBased() {
		return attributeBased;
	}

	public void setAttributeBased(Long attributeBased) {
		this.attributeBased = attributeBased;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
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

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set getDomains() {
		return domains;
	}

	public void setDomains(Set domains) {
		this.domains = domains;
	}

	public Set<Employment> getEmployments() {
		return employments;
	}

	/**
	 * Stores the given set itself, not a copy, so later changes made by the caller show through
	 * getEmployments. The same holds for every collection setter here.
	 */
	public void setEmployments(Set<Employment> employments) {
		this.employments = employments;
	}

	public Set getEmploymentsReview() {
		return employmentsReview;
	}

	public void setEmploymentsReview(Set employmentsReview) {
		this.employmentsReview = employmentsReview;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public EntitlementApp getEntitlementApp() {
		return entitlementApp;
	}

	public void setEntitlementApp(EntitlementApp entitlementApp) {
		this.entitlementApp = entitlementApp;
	}

	public Set<EntitlementFlatHier> getEntitlementChildFlatHier() {
		return entitlementChildFlatHier;
	}

	public void setEntitlementChildFlatHier(Set<EntitlementFlatHier> entitlementChildFlatHier) {
		this.entitlementChildFlatHier = entitlementChildFlatHier;
	}

	public EntitlementI18n getEntitlementI18n() {
		return entitlementI18n;
	}

	public void setEntitlementI18n(EntitlementI18n entitlementI18n) {
		this.entitlementI18n = entitlementI18n;
	}

	public Set getEntitlementIncomp() {
		return entitlementIncomp;
	}

	public void setEntitlementIncomp(Set entitlementIncomp) {
		this.entitlementIncomp = entitlementIncomp;
	}

	public Set<EntitlementFlatHier> getEntitlementParentFlatHier() {
		return entitlementParentFlatHier;
	}

	public void setEntitlementParentFlatHier(Set<EntitlementFlatHier> entitlementParentFlatHier) {
		this.entitlementParentFlatHier = entitlementParentFlatHier;
	}

	public Set getEntitlementsReview() {
		return entitlementsReview;
	}

	public void setEntitlementsReview(Set entitlementsReview) {
		this.entitlementsReview = entitlementsReview;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	public Integer getExtType() {
		return extType;
	}

	public void setExtType(Integer extType) {
		this.extType = extType;
	}

	public String getExternalRef() {
		return externalRef;
	}

	public void setExternalRef(String externalRef) {
		this.externalRef = externalRef;
	}

	public EntitlementFamily getFamily() {
		return family;
	}

	public void setFamily(EntitlementFamily family) {
		this.family = family;
	}

	public Flow getFlowAuth() {
		return flowAuth;
	}

	public void setFlowAuth(Flow flowAuth) {
		this.flowAuth = flowAuth;
	}

	public Integer getFlowAuthState() {
		return flowAuthState;
	}

	public void setFlowAuthState(Integer flowAuthState) {
		this.flowAuthState = flowAuthState;
	}

	public Flow getFlowCheck() {
		return flowCheck;
	}

	public void setFlowCheck(Flow flowCheck) {
		this.flowCheck = flowCheck;
	}

	public Integer getFlowCheckState() {
		return flowCheckState;
	}

	public void setFlowCheckState(Integer flowCheckState) {
		this.flowCheckState = flowCheckState;
	}

	public FunctionalityType getFunctionalityType() {
		return functionalityType;
	}

	public void setFunctionalityType(FunctionalityType functionalityType) {
		this.functionalityType = functionalityType;
	}

	public Set<JobUnit> getJobunits() {
		return jobunits;
	}

	public void setJobunits(Set<JobUnit> jobunits) {
		this.jobunits = jobunits;
	}

	public Set getJobunitsReview() {
		return jobunitsReview;
	}

	public void setJobunitsReview(Set jobunitsReview) {
		this.jobunitsReview = jobunitsReview;
	}

	public Date getLastDateReviewed() {
		return lastDateReviewed;
	}

	public void setLastDateReviewed(Date lastDateReviewed) {
		this.lastDateReviewed = lastDateReviewed;
	}

	public Integer getModified() {
		return modified;
	}

	public void setModified(Integer modified) {
		this.modified = modified;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwnerCode() {
		return ownerCode;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Integer getPublished() {
		return published;
	}

	public void setPublished(Integer published) {
		this.published = published;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public String getRequiredResources() {
		return requiredResources;
	}

	public void setRequiredResources(String requiredResources) {
		this.requiredResources = requiredResources;
	}

	public String getReviewState() {
		return reviewState;
	}

	public void setReviewState(String reviewState) {
		this.reviewState = reviewState;
	}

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

	public Set<ServiceAttribute> getServiceAttributes() {
		return serviceAttributes;
	}

	public void setServiceAttributes(Set<ServiceAttribute> serviceAttributes) {
		this.serviceAttributes = serviceAttributes;
	}

	public Long getSod() {
		return sod;
	}

	public void setSod(Long sod) {
		this.sod = sod;
	}

	public Set getTaskEntitlements() {
		return taskEntitlements;
	}

	public void setTaskEntitlements(Set taskEntitlements) {
		this.taskEntitlements = taskEntitlements;
	}

	public TmpProfile getTmpProfile() {
		return tmpProfile;
	}

	public void setTmpProfile(TmpProfile tmpProfile) {
		this.tmpProfile = tmpProfile;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// For example, id 0 yields null while id 42 yields 42. That null is what makes hashCode
		// use the identity hash and makes equals reject every object but this instance.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// The hash changes when the bean gets its first id. An entitlement added to a HashSet
		// before that point is no longer found by contains or remove afterwards.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unstored bean leaves here before any type test, so two unstored entitlements with
		// identical fields are still unequal.
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			// The class and id come from the initializer, so the proxy is not initialized for this
			// test. A proxy whose persistent class is Entitlement and whose id is 42 equals this
			// bean when its key is 42.
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The class must match exactly, so a subclass instance with the same id is unequal. The
		// cast to Bean runs only after that match passes, because && stops at the first false
		// operand.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}

	/**
	 * The same tag is returned whatever the field values are.
	 */
	public EntityType getEntityType() {
		return EntityType.ENTITLEMENT;
	}

	/**
	 * Name and description pass straight through and are null if they were never set.
	 */
	public String getEntityName() {
		return getName();
	}

	public String getEntityDescription() {
		return getDescription();
	}

	/**
	 * The revision is stamped with the row's last change.
	 */
	public Date getRevDate() {
		// The date comes from Bean's last-modification time, not from the revision field, so it
		// follows whatever last set that time.
		return getLastModTime();
	}

	/**
	 * Entitlements keep no revision comment.
	 */
	public String getRevComment() {
		// Null is returned on every call, so consumers of HistorizableEntity have to accept a null
		// comment here.
		return null;
	}
}
