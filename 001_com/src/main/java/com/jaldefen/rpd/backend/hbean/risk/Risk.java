/*
 * Represents a risk within an environment, with descriptive text fields, a numeric level, a type,
 * an owning person, creation details, and sets of tasks and remediations. Identity rests on a
 * composite key of risk id and environment id. That key is supplied through a constructor or
 * setter, or derived lazily by getKey from the inherited id and the environment and then cached in
 * the field. hashCode and equals both go through getKey, so two instances compare equal only when
 * both have a key and the keys match, including against lazily loaded Hibernate proxies.
 */
package com.jaldefen.rpd.backend.hbean.risk;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.key.RiskKey;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class Risk extends Bean implements Serializable {
    private static final long serialVersionUID = 2537405886297630429L;

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Null until set directly, passed to a constructor, or built by getKey; once non-null it is
     * returned as is, even if id or environment change later.
     */
    private RiskKey compositeKey;

    private String name;

    private String description;

    private Environment environment;

    private String value;

    private Long riskLevel;

    private RiskType riskType;

    /**
     * Held alongside riskType; neither setter updates the other.
     */
    private Long riskTypeId;

    private String impact;

    private String likelihood;

    private String tolerance;

    private String trend;

    private String acceptRational;

    private Person person;

    private String ownerCode;

    private String creationUser;

    private Date creationDate;

    /**
     * Both sets start null and are only replaced wholesale by their setters; no code here creates
     * or fills them.
     */
    private Set<RiskTask> riskTasks;

    private Set<Remediation> remediations;

    private Long scopeVisibility;

    public Risk() {
    }

    /**
     * Both ids must be positive to build a key; Risk(3, 0) leaves the key null. The argument order
     * is swapped for RiskKey, which receives the risk id first and the environment id second.
     */
    public Risk(long envId, long riskid) {
        if (envId>0 && riskid>0) {
            this.compositeKey = new RiskKey(riskid, envId);
        }
    }
    
    /**
     * A null argument simply leaves the key unset, the same as the no-argument constructor.
     */
    public Risk(RiskKey compositeKey) {
        if (compositeKey != null)
            this.compositeKey = compositeKey;
    }

    public RiskKey getCompositeKey() {
        return compositeKey;
    }

    public void setCompositeKey(RiskKey compositeKey) {
        this.compositeKey = compositeKey;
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

    public Environment getEnvironment() {
        return this.environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * @return the riskTypeId
     */
    public Long getRiskTypeId() {
        return riskTypeId;
    }

    /**
     * @param riskTypeId
     *            the riskTypeId to set
     */
    public void setRiskTypeId(Long riskTypeId) {
        this.riskTypeId = riskTypeId;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getRiskLevel() {
        return this.riskLevel;
    }

    public void setRiskLevel(Long riskLevel) {
        this.riskLevel = riskLevel;
    }

    public RiskType getRiskType() {
        return riskType;
    }

    public void setRiskType(RiskType riskType) {
        this.riskType = riskType;
    }

    public Set<RiskTask> getRiskTasks() {
        return this.riskTasks;
    }

    public void setRiskTasks(Set<RiskTask> riskTasks) {
        this.riskTasks = riskTasks;
    }

    public Set<Remediation> getRemediations() {
        return this.remediations;
    }

    public void setRemediations(Set<Remediation> remediations) {
        this.remediations = remediations;
    }

    /**
     * @return the impact
     */
    public String getImpact() {
        return impact;
    }

    /**
     * @param impact
     *            the impact to set
     */
    public void setImpact(String impact) {
        this.impact = impact;
    }

    /**
     * @return the likelihood
     */
    public String getLikelihood() {
        return likelihood;
    }

    /**
     * @param likelihood
     *            the likelihood to set
     */
    public void setLikelihood(String likelihood) {
        this.likelihood = likelihood;
    }

    /**
     * @return the tolerance
     */
    public String getTolerance() {
        return tolerance;
    }

    /**
     * @param tolerance
     *            the tolerance to set
     */
    public void setTolerance(String tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * @return the trend
     */
    public String getTrend() {
        return trend;
    }

    /**
     * @param trend
     *            the trend to set
     */
    public void setTrend(String trend) {
        this.trend = trend;
    }

    /**
     * @return the acceptRational
     */
    public String getAcceptRational() {
        return acceptRational;
    }

    /**
     * @param acceptRational
     *            the acceptRational to set
     */
    public void setAcceptRational(String acceptRational) {
        this.acceptRational = acceptRational;
    }

    /**
     * @return the person
     */
    public Person getPerson() {
        return person;
    }

    /**
     * @param person
     *            the person to set
     */
    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * @return the ownerCode
     */
    public String getOwnerCode() {
        return ownerCode;
    }

    /**
     * @param ownerCode
     *            the ownerCode to set
     */
    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    /**
     * @return the creationUser
     */
    public String getCreationUser() {
        return creationUser;
    }

    /**
     * @param creationUser
     *            the creationUser to set
     */
    public void setCreationUser(String creationUser) {
        this.creationUser = creationUser;
    }

    /**
     * @return the creationDate
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @param creationDate
     *            the creationDate to set
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jaldefen.pm.entity.Bean#getKey()
     */
    @Override
    public Serializable getKey() {
        if (compositeKey != null) {
            return compositeKey;
        }
        
        // Derivation needs an environment that itself has a key and a positive inherited id; for
        // id 7 in environment 2 this builds and caches RiskKey(7, 2). The environment's id, not
        // its key object, goes into the new key.
        if (environment != null && environment.getKey()!=null && id>0) {
            compositeKey = new RiskKey(id, environment.getId());
            return compositeKey;
        }
        
        // Returned for risks whose id or environment is not yet filled in, which equals and
        // hashCode then treat as keyless.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With no key the hash is 31; otherwise it is 31 plus the key's hash. Because getKey may
        // derive a key later, the hash of a given instance can change from 31 once id and
        // environment are filled in.
        result = prime * result + ((getKey() == null) ? 0 : getKey().hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // A keyless instance equals only itself, so two new risks without ids are never equal.
        if (getKey() == null) {
            return false;
        }
        // For a proxy, the persistent class and identifier are read from its lazy initializer
        // rather than through the proxy's own getters.
        if (obj instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) obj;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            // The class check is exact, so a subclass instance never equals a Risk.
            if (getClass() != li.getPersistentClass())
                return false;

            if (!getKey().equals(proxy.getHibernateLazyInitializer().getIdentifier())) {
                return false;
            }
        } else {
            if (getClass() != obj.getClass()) {
                return false;
            }
            // Calling getKey on the other object may derive and cache that object's key as a side
            // effect.
            if (!getKey().equals(((Risk)obj).getKey())) {
                return false;
            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sB = new StringBuffer();

        // Reads the field directly, so toString never triggers key derivation. A missing key
        // prints as null, giving text such as null followed by name='Fire',riskLevel='3',.
        sB.append((compositeKey != null) ? compositeKey.toString() : null);
        sB.append("name='" + name + "',");
        sB.append("riskLevel='" + riskLevel + "',");

        return sB.toString();
    }

    /**
     * @return the scopeVisibility
     */
    public Long getScopeVisibility() {
        return scopeVisibility;
    }

    /**
     * @param scopeVisibility the scopeVisibility to set
     */
    public void setScopeVisibility(Long scopeVisibility) {
        this.scopeVisibility = scopeVisibility;
    }

}
