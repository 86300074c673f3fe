/*
 * Holds a named string value tied to a task within an environment. Its composite key of its own id
 * and the environment's id is built by getKey on first need and then cached in compositeKey.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.TaskPropertyKey;

import java.io.Serializable;

/**
 * A property (name and value) of a task in an environment.
 */
public class TaskProperty extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private TaskPropertyKey compositeKey;
	private Environment environment;
	private Task task;
	private Long taskid;
	private String name;
	private String value;

	public TaskProperty() {
	}

	public TaskPropertyKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(TaskPropertyKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Long getTaskid() {
		return taskid;
	}

	public void setTaskid(Long taskid) {
		this.taskid = taskid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The stored key, else one built from id and environment once both are set.
	 */
	public Serializable getKey() {
		// A key that is already set or built is returned as is, so later changes to id or
		// environment do not alter it.
		if (compositeKey != null)
			return compositeKey;
		// The key is built only when the environment has a key and id is positive; id 7 in
		// environment 3 gives TaskPropertyKey(7, 3), and any other case returns null without
		// caching.
		if (environment != null && environment.getKey() != null && id > 0) {
			compositeKey = new TaskPropertyKey(id, environment.getId());
			return compositeKey;
		}
		return null;
	}

}
