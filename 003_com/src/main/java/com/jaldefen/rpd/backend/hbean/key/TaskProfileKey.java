/*
 * Serializable triple of primitive long ids for a task, a profile and an environment, with equals
 * requiring all three to match and hashCode combining all three. The constructor takes them in
 * task, profile, environment order.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class TaskProfileKey implements Serializable {

    private long taskKey;

    private long profileKey;

    private long environmentKey;

    public TaskProfileKey() {

    }

    public TaskProfileKey(long taskKey, long profileKey, long environmentKey) {
	super();
	this.taskKey = taskKey;
	this.profileKey = profileKey;
	this.environmentKey = environmentKey;
    }

    public Long getEnvironmentKey() {
	// The unset default of 0 and any negative id are reported as null.
	if (environmentKey < 1) {
	    return null;
	} else
	    return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
	// Null cannot be stored: unboxing it into the long field throws NullPointerException.
	this.environmentKey = environmentKey;
    }

    public long getTaskKey() {
	return taskKey;
    }

    public void setTaskKey(long raskKey) {
	this.taskKey = raskKey;
    }

    public long getProfileKey() {
	return profileKey;
    }

    public void setProfileKey(long profileKey) {
	this.profileKey = profileKey;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// With environmentKey 1, profileKey 2 and taskKey 3 the hash runs 31+1=32, then 32*31+2=994,
	// then 994*31+3=30817.
	result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
	result = prime * result + (int) (profileKey ^ (profileKey >>> 32));
	result = prime * result + (int) (taskKey ^ (taskKey >>> 32));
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
	TaskProfileKey other = (TaskProfileKey) obj;
	if (environmentKey != other.environmentKey)
	    return false;
	if (profileKey != other.profileKey)
	    return false;
	if (taskKey != other.taskKey)
	    return false;
	return true;
    }

}
