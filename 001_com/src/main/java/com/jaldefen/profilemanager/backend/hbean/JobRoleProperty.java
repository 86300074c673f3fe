package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Value of a property for a job role.
 */
public class JobRoleProperty extends Bean implements Serializable {

	private static final long serialVersionUID = 2452126815098941781L;

	private JobRole jobRole;
	private String name;
	private String value;

	public JobRoleProperty() {
	}

	public JobRole getJobRole() {
		return jobRole;
	}

	public void setJobRole(JobRole jobRole) {
		this.jobRole = jobRole;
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
}
