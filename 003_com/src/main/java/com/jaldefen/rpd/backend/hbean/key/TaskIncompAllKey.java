/*
 * Serializable triple of primitive long ids, two task ids and an environment id, compared field by
 * field in equals and mixed into one int by hashCode. Because the fields are primitive, they
 * default to 0 after the no-argument constructor.
 */
package com.jaldefen.rpd.backend.hbean.key;

import java.io.Serializable;

public class TaskIncompAllKey implements Serializable {

    private long task1Key;

    private long task2Key;

    private long environmentKey;

    public TaskIncompAllKey() {
    }

    public TaskIncompAllKey(long task1Key, long task2Key, long environmentKey) {
	super();
	this.task1Key = task1Key;
	this.task2Key = task2Key;
	this.environmentKey = environmentKey;
    }

    public Long getEnvironmentKey() {
	// Zero, the default, and negative ids read back as null.
	if (environmentKey < 1) {
	    return null;
	} else
	    return environmentKey;
    }

    public void setEnvironmentKey(Long environmentKey) {
	// Unboxing the Long argument means passing null throws NullPointerException.
	this.environmentKey = environmentKey;
    }

    public long getTask1Key() {
	return task1Key;
    }

    public void setTask1Key(long task1Key) {
	this.task1Key = task1Key;
    }

    public long getTask2Key() {
	return task2Key;
    }

    public void setTask2Key(long task2Key) {
	this.task2Key = task2Key;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Each long is folded to an int by xoring its high and low halves; with environmentKey 2,
	// task1Key 5 and task2Key 7 the result is 33, then 1028, then 31875.
	result = prime * result + (int) (environmentKey ^ (environmentKey >>> 32));
	result = prime * result + (int) (task1Key ^ (task1Key >>> 32));
	result = prime * result + (int) (task2Key ^ (task2Key >>> 32));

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
	TaskIncompAllKey other = (TaskIncompAllKey) obj;
	if (environmentKey != other.environmentKey)
	    return false;
	if (task1Key != other.task1Key)
	    return false;
	if (task2Key != other.task2Key)
	    return false;

	return true;
    }

}
