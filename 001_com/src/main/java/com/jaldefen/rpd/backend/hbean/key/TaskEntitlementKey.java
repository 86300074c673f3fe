/*
 * Three-part key joining a task id, an entitlement id and an environment id. Equality and hashing
 * cover all three fields as stored, so the same pair in another environment is a different key.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of the assignment of a task to a entitlement in an environment.
 */
public class TaskEntitlementKey implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Task id; with the entitlement id it identifies the pair within one environment.
     */
    private Long taskKey;
    private Long entitlementKey;
    private Long environmentKey;

    public TaskEntitlementKey() {
    }

    public TaskEntitlementKey(Long taskKey, Long entitlementKey, Long environmentKey) {
        this.taskKey = taskKey;
        this.entitlementKey = entitlementKey;
        this.environmentKey = environmentKey;
    }

    public Long getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(Long taskKey) {
        this.taskKey = taskKey;
    }

    public Long getEntitlementKey() {
        return entitlementKey;
    }

    public void setEntitlementKey(Long entitlementKey) {
        this.entitlementKey = entitlementKey;
    }

    /**
     * Null, zero and negative environment ids all read as null here. The task and entitlement
     * getters return their values unfiltered.
     */
    public Long getEnvironmentKey() {
        if (environmentKey == null || environmentKey < 1)
            return null;
        return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        this.environmentKey = environmentKey;
    }

    @Override
    public int hashCode() {
        // Folds the three fields in order with the 31-multiplier scheme, counting null as 0. For
        // task 1, entitlement 2 and environment 3: 31+1 = 32, then 32*31+2 = 994, then 994*31+3 =
        // 30817. Swapping task and entitlement changes the hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((taskKey == null) ? 0 : taskKey.hashCode());
        result = prime * result + ((entitlementKey == null) ? 0 : entitlementKey.hashCode());
        result = prime * result + ((environmentKey == null) ? 0 : environmentKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match is required, and all three raw fields must match, nulls only with
        // nulls. Environment ids 0 and -1 differ although both read as null.
        if (obj == null || getClass() != obj.getClass())
            return false;
        TaskEntitlementKey other = (TaskEntitlementKey) obj;
        if (taskKey == null ? other.taskKey != null : !taskKey.equals(other.taskKey))
            return false;
        if (entitlementKey == null ? other.entitlementKey != null : !entitlementKey.equals(other.entitlementKey))
            return false;
        if (environmentKey == null ? other.environmentKey != null : !environmentKey.equals(other.environmentKey))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders as "taskKey=1, entitlementKey=2, environmentKey=3", printing "null" for unset
        // fields.
        return "taskKey=" + taskKey + ", " + "entitlementKey=" + entitlementKey + ", " + "environmentKey=" + environmentKey;
    }
}
