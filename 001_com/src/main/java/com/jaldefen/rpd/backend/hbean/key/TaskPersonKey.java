/*
 * Three-part key joining a task id, a person id and an environment id. Equality and hashing cover
 * all three fields as stored, so the same pair in another environment is a different key.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of the assignment of a task to a person in an environment.
 */
public class TaskPersonKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long taskKey;
    private Long personKey;
    private Long environmentKey;

    public TaskPersonKey() {
    }

    public TaskPersonKey(Long taskKey, Long personKey, Long environmentKey) {
        this.taskKey = taskKey;
        this.personKey = personKey;
        this.environmentKey = environmentKey;
    }

    public Long getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(Long taskKey) {
        this.taskKey = taskKey;
    }

    public Long getPersonKey() {
        return personKey;
    }

    public void setPersonKey(Long personKey) {
        this.personKey = personKey;
    }

    /**
     * Null, zero and negative environment ids all read as null here. The task and person getters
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
        // task 2, person 4 and environment 1: 31+2 = 33, then 33*31+4 = 1027, then 1027*31+1 =
        // 31838.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((taskKey == null) ? 0 : taskKey.hashCode());
        result = prime * result + ((personKey == null) ? 0 : personKey.hashCode());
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
        TaskPersonKey other = (TaskPersonKey) obj;
        if (taskKey == null ? other.taskKey != null : !taskKey.equals(other.taskKey))
            return false;
        if (personKey == null ? other.personKey != null : !personKey.equals(other.personKey))
            return false;
        if (environmentKey == null ? other.environmentKey != null : !environmentKey.equals(other.environmentKey))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders as "taskKey=2, personKey=4, environmentKey=1", printing "null" for unset fields.
        return "taskKey=" + taskKey + ", " + "personKey=" + personKey + ", " + "environmentKey=" + environmentKey;
    }
}
