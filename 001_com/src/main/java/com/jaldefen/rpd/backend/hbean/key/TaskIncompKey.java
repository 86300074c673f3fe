/*
 * Composite key of a task incompatibility made of its id and an environment id, with value
 * equality over both fields so equal ids in different environments stay distinct.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

/**
 * Key of a task incompatibility: its id within an environment (ids are shared across environments).
 */
public class TaskIncompKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long environmentKey;

    public TaskIncompKey() {
    }

    public TaskIncompKey(Long id, Long environmentKey) {
        this.id = id;
        this.environmentKey = environmentKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEnvironmentKey() {
        // Null, zero and negative environment ids all read as null here, while the field keeps the
        // raw value.
        if (environmentKey == null || environmentKey < 1)
            return null;
        return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
        this.environmentKey = environmentKey;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier scheme with null counted as 0; id 2 and environmentKey 2 give
        // 31*(31+2)+2 = 1025.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((environmentKey == null) ? 0 : environmentKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match is required. The raw environmentKey is compared, so 0 and -1 differ
        // although both getters return null.
        if (obj == null || getClass() != obj.getClass())
            return false;
        TaskIncompKey other = (TaskIncompKey) obj;
        if (id == null ? other.id != null : !id.equals(other.id))
            return false;
        if (environmentKey == null ? other.environmentKey != null : !environmentKey.equals(other.environmentKey))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Renders as "id=2, environmentKey=2", printing "null" for unset fields.
        return "id=" + id + ", " + "environmentKey=" + environmentKey;
    }
}
