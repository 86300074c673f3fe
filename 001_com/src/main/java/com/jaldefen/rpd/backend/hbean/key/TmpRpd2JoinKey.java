/*
 * Composite key of four nullable Long parts (entity, profile, domain, task). equals and hashCode
 * compare and hash all four parts together, nulls included, so the key works in hash-based
 * collections and can be serialised as an identifier.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of a row of the temporary join of entity, profile, domain and task.
 */
public class TmpRpd2JoinKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long entityKey;
    private Long profileKey;
    private Long domainKey;
    private Long taskKey;

    /**
     * The no-argument constructor leaves every part null, and the setters fill them in afterwards.
     */
    public TmpRpd2JoinKey() {
    }

    public TmpRpd2JoinKey(Long entityKey, Long profileKey, Long domainKey, Long taskKey) {
        this.entityKey = entityKey;
        this.profileKey = profileKey;
        this.domainKey = domainKey;
        this.taskKey = taskKey;
    }

    public Long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(Long entityKey) {
        this.entityKey = entityKey;
    }

    public Long getProfileKey() {
        return profileKey;
    }

    public void setProfileKey(Long profileKey) {
        this.profileKey = profileKey;
    }

    public Long getDomainKey() {
        return domainKey;
    }

    public void setDomainKey(Long domainKey) {
        this.domainKey = domainKey;
    }

    public Long getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(Long taskKey) {
        this.taskKey = taskKey;
    }

    /**
     * Folds the four parts in a fixed order with multiplier 31, and a null part counts as 0. An
     * all-null key goes 1→31→961→29791→923521. The key (1, null, null, null) goes
     * 32→992→30752→953312.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((entityKey == null) ? 0 : entityKey.hashCode());
        result = prime * result + ((profileKey == null) ? 0 : profileKey.hashCode());
        result = prime * result + ((domainKey == null) ? 0 : domainKey.hashCode());
        result = prime * result + ((taskKey == null) ? 0 : taskKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing exact classes means an instance of a subclass is never equal to a plain key,
        // which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass())
            return false;
        TmpRpd2JoinKey other = (TmpRpd2JoinKey) obj;
        // Two null parts count as equal, but a null part against a non-null part does not.
        if (entityKey == null ? other.entityKey != null : !entityKey.equals(other.entityKey))
            return false;
        if (profileKey == null ? other.profileKey != null : !profileKey.equals(other.profileKey))
            return false;
        if (domainKey == null ? other.domainKey != null : !domainKey.equals(other.domainKey))
            return false;
        if (taskKey == null ? other.taskKey != null : !taskKey.equals(other.taskKey))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "entityKey=" + entityKey + ", " + "profileKey=" + profileKey + ", " + "domainKey=" + domainKey + ", " + "taskKey=" + taskKey;
    }
}
