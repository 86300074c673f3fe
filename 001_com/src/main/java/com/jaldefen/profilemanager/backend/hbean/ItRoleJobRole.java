package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Link between an IT role and a job role.
 */
public class ItRoleJobRole extends Bean implements Serializable {

	private static final long serialVersionUID = 449319225041187332L;

	private Application application;
	private ItRole itRole;
	private JobRole jobRole;
	private Set<JobRole> jobRoles = new HashSet<>(0);

	public ItRoleJobRole() {
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public ItRole getItRole() {
		return itRole;
	}

	public void setItRole(ItRole itRole) {
		this.itRole = itRole;
	}

	public JobRole getJobRole() {
		return jobRole;
	}

	public void setJobRole(JobRole jobRole) {
		this.jobRole = jobRole;
	}

	public Set<JobRole> getJobRoles() {
		return jobRoles;
	}

	public void setJobRoles(Set<JobRole> jobRoles) {
		this.jobRoles = jobRoles;
	}
}
