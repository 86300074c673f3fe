/*
 * Composite key pairing a group id with an environment id. Equality and hashing run over both
 * fields as stored.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of the row holding the risks of an organizational group in an environment.
 */
public class HierarchyIncompKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long group;
    private Long environmentKey;

    public HierarchyIncompKey() {
    }

    public HierarchyIncompKey(Long group, Long environmentKey) {
        this.group = group;
        this.environmentKey = environmentKey;
    }

    public Long getGroup() {
        return group;
    }

    public void setGroup(Long group) {
        this.group = group;
    }

    public Long getEnvironmentKey() {
        // Null, zero and negative environment ids all read as null here, while the field itself
        // keeps the raw value.
        if (environmentKey == null || environmentKey < 1)
            return null;
        return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        this.environmentKey = environmentKey;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Uses the 31-multiplier scheme with null counted as 0; group 3 and environmentKey 1 give
        // 31*(31+3)+1 = 1055.
        int result = 1;
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        result = prime * result + ((environmentKey == null) ? 0 : environmentKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match is required, and the raw environmentKey is compared. Two keys holding
        // 0 and -1 are therefore unequal although both getters return null.
        if (obj == null || getClass() != obj.getClass())
            return false;
        HierarchyIncompKey other = (HierarchyIncompKey) obj;
        if (group == null ? other.group != null : !group.equals(other.group))
            return false;
        if (environmentKey == null ? other.environmentKey != null : !environmentKey.equals(other.environmentKey))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders as "group=3, environmentKey=1", printing "null" for unset fields.
        return "group=" + group + ", " + "environmentKey=" + environmentKey;
    }
}
