/*
 * Describes a job role as a persistent entity: naming and directory fields, an owner, policy and
 * review text, two workflow processes each paired with an integer state, and sets linking it to
 * units, groups, employments, delegations, statistics and IT roles. Besides constructors and plain
 * accessors, the class defines identity. getKey maps an id below 1 to null, and hashCode and
 * equals are built only on that key. Two instances, or an instance and a Hibernate proxy, are
 * equal when they share the same persistent class and the same positive id.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.rule.FProcess;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class JobRole extends Bean
implements Serializable {
    private TmpJoin tmpJoin;
    private String name;
    private String description;
    /**
     * Held as a Long value, not as a JobRole reference, so reading it never reaches another role
     * object.
     */
    private Long parent;
    private String value;
    private String dn;
    private String attr1;
    private String attr2;
    private String attr3;
    private String attr4;
    private String attr5;
    private String businessName;
    private String itResourceName;
    /**
     * The owner Person and owner_email below are stored independently, so setting one leaves the
     * other as it was.
     */
    private Person owner;
    private String owner_email;
    private String organization;
    private String userMembership;
    private Date expiration;
    private Date lastDateReviewed;
    private String businessPolicy;
    private String application;
    private String privilege;
    private String sodPolicy;
    private String constrain;
    private String exception;
    private String delegation;
    /**
     * Each workflow process has its own Integer state, and the four setters are independent, so
     * replacing a process does not reset its matching state.
     */
    private FProcess workflowCheck;
    private Integer workflowCheckState;
    private FProcess workflowAuth;
    private Integer workflowAuthState;
    private Long type;
    /**
     * Every collection starts as an empty HashSet, so a getter returns a non-null set until a
     * setter replaces it. The setters store the given reference, null included, without copying
     * it.
     */
    private Set jobUnits = new HashSet(0);
    private Set jobRoleProperties = new HashSet(0);
    private Set intResAuths = new HashSet(0);
    private Set organizationalUnits = new HashSet(0);
    private Set jrGroups = new HashSet(0);
    private Set serviceAuthorizations = new HashSet(0);
    /**
     * Unlike the raw sets above, these four are typed, so their elements are checked at compile
     * time where the typed getters and setters are used.
     */
    private Set<Employment> employments = new HashSet<Employment>(0);
    private Set<Delegated> delegateds = new HashSet<Delegated>(0);
    private Set<JobRoleStat> jobRoleStats = new HashSet<JobRoleStat>(0);
    private Set<ItRole> itRoles = new HashSet<ItRole>(0);
    private JobRoleFamily jobroleFamily;

    /**
     * Leaves every field at its default and every collection empty, so getKey reports no key until
     * an id of 1 or more is assigned.
     */
    public JobRole() {
    }

    /**
     * Sets only the id. With an id of 1 or more the instance already has a key, so it compares
     * equal to any other JobRole or proxy of that id, even though every other field is empty.
     */
    public JobRole(long id) {
        this.id = id;
    }

    /**
     * Sets the id and name only; every other field keeps its default.
     */
    public JobRole(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getOwner_email() {
        return this.owner_email;
    }

    public void setOwner_email(String owner_email) {
        this.owner_email = owner_email;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getParent() {
        return this.parent;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDn() {
        return this.dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getAttr1() {
        return this.attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getAttr2() {
        return this.attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getAttr3() {
        return this.attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getAttr4() {
        return this.attr4;
    }

    public void setAttr4(String attr4) {
        this.attr4 = attr4;
    }

    public String getAttr5() {
        return this.attr5;
    }

    public void setAttr5(String attr5) {
        this.attr5 = attr5;
    }

    /**
     * Returns the live set held by this entity, so adding to or removing from it changes the
     * role's own collection.
     */
    public Set getJobUnits() {
        return this.jobUnits;
    }

    public void setJobUnits(Set jobUnits) {
        this.jobUnits = jobUnits;
    }

    public Set getJobRoleProperties() {
        return this.jobRoleProperties;
    }

    public void setJobRoleProperties(Set jobRoleProperties) {
        this.jobRoleProperties = jobRoleProperties;
    }

    public Set getIntResAuths() {
        return this.intResAuths;
    }

    public void setIntResAuths(Set intResAuths) {
        this.intResAuths = intResAuths;
    }

    public Set getOrganizationalUnits() {
        return this.organizationalUnits;
    }

    public void setOrganizationalUnits(Set organizationalUnits) {
        this.organizationalUnits = organizationalUnits;
    }

    public Set getServiceAuthorizations() {
        return this.serviceAuthorizations;
    }

    public void setServiceAuthorizations(Set serviceAuthorizations) {
        this.serviceAuthorizations = serviceAuthorizations;
    }

    public Set getJrGroups() {
        return this.jrGroups;
    }

    public void setJrGroups(Set jrGroups) {
        this.jrGroups = jrGroups;
    }

    public Set<Employment> getEmployments() {
        return this.employments;
    }

    public void setEmployments(Set<Employment> employments) {
        this.employments = employments;
    }

    public Set<Delegated> getDelegateds() {
        return this.delegateds;
    }

    public void setDelegateds(Set<Delegated> delegateds) {
        this.delegateds = delegateds;
    }

    public String getBusinessName() {
        return this.businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getItResourceName() {
        return this.itResourceName;
    }

    public void setItResourceName(String itResourceName) {
        this.itResourceName = itResourceName;
    }

    public Person getOwner() {
        return this.owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public String getOrganization() {
        return this.organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getUserMembership() {
        return this.userMembership;
    }

    public void setUserMembership(String userMembership) {
        this.userMembership = userMembership;
    }

    public Date getExpiration() {
        return this.expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public Date getLastDateReviewed() {
        return this.lastDateReviewed;
    }

    public void setLastDateReviewed(Date lastDateReviewed) {
        this.lastDateReviewed = lastDateReviewed;
    }

    public String getBusinessPolicy() {
        return this.businessPolicy;
    }

    public void setBusinessPolicy(String businessPolicy) {
        this.businessPolicy = businessPolicy;
    }

    public String getApplication() {
        return this.application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getPrivilege() {
        return this.privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getSodPolicy() {
        return this.sodPolicy;
    }

    public void setSodPolicy(String sodPolicy) {
        this.sodPolicy = sodPolicy;
    }

    public String getConstrain() {
        return this.constrain;
    }

    public void setConstrain(String constrain) {
        this.constrain = constrain;
    }

    public String getException() {
        return this.exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getDelegation() {
        return this.delegation;
    }

    public void setDelegation(String delegation) {
        this.delegation = delegation;
    }

    public FProcess getWorkflowCheck() {
        return this.workflowCheck;
    }

    public void setWorkflowCheck(FProcess workflowCheck) {
        this.workflowCheck = workflowCheck;
    }

    public Integer getWorkflowCheckState() {
        return this.workflowCheckState;
    }

    public void setWorkflowCheckState(Integer workflowCheckState) {
        this.workflowCheckState = workflowCheckState;
    }

    public FProcess getWorkflowAuth() {
        return this.workflowAuth;
    }

    public void setWorkflowAuth(FProcess workflowAuth) {
        this.workflowAuth = workflowAuth;
    }

    public Integer getWorkflowAuthState() {
        return this.workflowAuthState;
    }

    public void setWorkflowAuthState(Integer workflowAuthState) {
        this.workflowAuthState = workflowAuthState;
    }

    /**
     * Hands out the typed itRoles field through a raw Set, and the setter accepts a raw Set, so
     * elements passed this way are not checked as ItRole at compile time.
     */
    public Set getItRoles() {
        return this.itRoles;
    }

    public void setItRoles(Set itRoles) {
        this.itRoles = itRoles;
    }

    public TmpJoin getTmpJoin() {
        return this.tmpJoin;
    }

    public void setTmpJoin(TmpJoin tmpJoin) {
        this.tmpJoin = tmpJoin;
    }

    public JobRoleFamily getJobroleFamily() {
        return this.jobroleFamily;
    }

    public void setJobroleFamily(JobRoleFamily jobroleFamily) {
        this.jobroleFamily = jobroleFamily;
    }

    public Long getType() {
        return this.type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    /**
     * Like the other collection getters, this returns the live set, not a copy.
     */
    public Set<JobRoleStat> getJobRoleStats() {
        return this.jobRoleStats;
    }

    public void setJobRoleStats(Set<JobRoleStat> jobRoleStats) {
        this.jobRoleStats = jobRoleStats;
    }

    /**
     * Treats any id below 1 as not yet assigned and returns null; otherwise it returns the id as a
     * Serializable. For example, id 0 or -3 gives null, and id 42 gives 42.
     */
    @Override
    public Serializable getKey() {
        if (this.id < 1L) {
            return null;
        }
        return this.id;
    }

    /**
     * Depends only on the key, so it agrees with equals. A null key gives 31 * 1 + 0 = 31 for
     * every instance without a positive id, and id 5 gives 31 + 5 = 36 because a Long of 5 hashes
     * to 5. The value changes when the id moves from below 1 to a positive number, so give the
     * entity its id before placing it in a hash-based set or map.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = 31 * result + (this.getKey() == null ? 0 : this.getKey().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // A reference compared with itself is always equal. This is the only way an instance
        // without a key can equal anything.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Without a key this instance equals nothing but itself, so two new roles with identical
        // fields stay distinct.
        if (this.getKey() == null) {
            return false;
        }
        // a lazy proxy is compared by its persistent class and identifier
        if (obj instanceof HibernateProxy) {
            // Reads the class and the identifier from the proxy's lazy initializer, which
            // Hibernate holds without fetching the row, so the comparison does not load the proxy.
            HibernateProxy proxy = (HibernateProxy) obj;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            // Requires an exact class match, so a proxy whose persistent class is a subclass of
            // JobRole is not equal even with the same id.
            if (this.getClass() != li.getPersistentClass()) {
                return false;
            }
            // The key is compared with equals, so it matches only an identifier of the same type
            // and value.
            if (!this.getKey().equals(((HibernateProxy) obj).getHibernateLazyInitializer().getIdentifier())) {
                return false;
            }
            return true;
        }
        // For a non-proxy object the runtime classes must match exactly, so a subclass instance
        // with the same id is not equal. The check also keeps the cast below from failing.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        // If the other role has no key, its getKey returns null and equals on this key yields
        // false.
        if (!this.getKey().equals(((JobRole) obj).getKey())) {
            return false;
        }
        return true;
    }
}
