/*
 * Serializable triple of primitive long ids, a taskIncompKey, a remediationKey and an
 * environmentKey, set through the constructor or setters and compared on all three in equals and
 * hashCode. An instance from the no-argument constructor holds 0 in every field.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class TaskIncompRemediationKey implements Serializable {

    private long taskIncompKey;

    private long remediationKey;

    private long environmentKey;

    public TaskIncompRemediationKey() {
    }

    public TaskIncompRemediationKey(long taskIncompKey, long remediationKey, long environmentKey) {
	super();
	this.taskIncompKey = taskIncompKey;
	this.remediationKey = remediationKey;
	this.environmentKey = environmentKey;
    }

    public Long getEnvironmentKey() {
	// Returns null for 0 or any negative id, yet equals still compares the stored value, so keys
	// holding 0 and -1 differ.
	if (environmentKey < 1) {
	    return null;
	} else
	    return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
	// A null argument throws NullPointerException when unboxed into the long field.
	this.environmentKey = environmentKey;
    }

    public long getTaskIncompKey() {
	return taskIncompKey;
    }

    public void setTaskIncompKey(long traskIncompKey) {
	this.taskIncompKey = traskIncompKey;
    }

    public long getRemediationKey() {
	return remediationKey;
    }

    public void setRemediationKey(long remediationKey) {
	this.remediationKey = remediationKey;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Fields are mixed in the order environment, remediation, taskIncomp, so swapping the
	// remediationKey and taskIncompKey values generally changes the hash.
	result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
	result = prime * result + (int) (remediationKey ^ (remediationKey >>> 32));
	result = prime * result + (int) (taskIncompKey ^ (taskIncompKey >>> 32));

	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	TaskIncompRemediationKey other = (TaskIncompRemediationKey) obj;
	if (environmentKey != other.environmentKey)
	    return false;
	if (remediationKey != other.remediationKey)
	    return false;
	if (taskIncompKey != other.taskIncompKey)
	    return false;

	return true;
    }

}
