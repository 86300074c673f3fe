/*
 * Holds one name and value pair of a queued job, linked to its Job; before a run the engine reads
 * a job's rows and adds one more built in memory, named JOB_ID, holding the job's id.
 */
package com.jaldefen.job.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Row of JOB_PROPERTY: a property (name, value) of a queued job.
 */
public class JobProperty extends Bean implements Serializable {

	private static final long serialVersionUID = 2306124311526519830L;

	private String name;
	private String value;
	private String description;
	private Job job;

	public JobProperty() {
	}

	@Override
	public Serializable getKey() {
		// An id below 1, such as 0, gives no key; an id of 42 gives the boxed Long 42.
		if (this.id < 1) return null;
		return Long.valueOf(this.id);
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}
}
