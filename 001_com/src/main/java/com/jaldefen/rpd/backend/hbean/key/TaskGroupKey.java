/*
 * Three-part key joining a task id, a group id and an environment id. Equality and hashing cover
 * all three fields as stored, so the same pair in another environment is a different key.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of the assignment of a task to a group in an environment.
 */
public class TaskGroupKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long taskKey;
    private Long groupKey;
    private Long environmentKey;

    public TaskGroupKey() {
    }

    public TaskGroupKey(Long taskKey, Long groupKey, Long environmentKey) {
        this.taskKey = taskKey;
        this.groupKey = groupKey;
        this.environmentKey = environmentKey;
    }

    public Long getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(Long taskKey) {
        this.taskKey = taskKey;
    }

    public Long getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(Long groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * Null, zero and negative environment ids all read as null here. The task and group getters
     * return their values unfiltered.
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
        // task 5, group 1 and environment 1: 31+5 = 36, then 36*31+1 = 1117, then 1117*31+1 =
        // 34628.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((taskKey == null) ? 0 : taskKey.hashCode());
        result = prime * result + ((groupKey == null) ? 0 : groupKey.hashCode());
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
        TaskGroupKey other = (TaskGroupKey) obj;
        if (taskKey == null ? other.taskKey != null : !taskKey.equals(other.taskKey))
            return false;
        if (groupKey == null ? other.groupKey != null : !groupKey.equals(other.groupKey))
            return false;
        if (environmentKey == null ? other.environmentKey != null : !environmentKey.equals(other.environmentKey))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders as "taskKey=5, groupKey=1, environmentKey=1", printing "null" for unset fields.
        return "taskKey=" + taskKey + ", " + "groupKey=" + groupKey + ", " + "environmentKey=" + environmentKey;
    }
}
