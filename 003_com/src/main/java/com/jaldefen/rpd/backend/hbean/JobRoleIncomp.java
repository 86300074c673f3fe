/*
 * Records the high, medium and low flags for one job role in one environment, with a modification
 * time and a computation time. Its identity is a composite key of job role id and environment id,
 * passed in directly or derived by getKey from the linked job role and environment.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.rpd.backend.hbean.key.JobRoleIncompKey;

import java.io.Serializable;
import java.util.Date;

public class JobRoleIncomp extends Bean implements Serializable {


	private JobRoleIncompKey compositeKey;
	
	private Environment environment;
	
	private JobRole jobRole;
	
	private Boolean high;
	
	private Boolean medium;
	
	private Boolean low;
		
	private Date lastModTime;
	
	private Long computationTime;
	

	/** default constructor */
	public JobRoleIncomp() {
	}

	/**
	 * Passing null leaves the key unset, which lets getKey build it from the links.
	 */
	public JobRoleIncomp(JobRoleIncompKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
	}
	}
	
	
	public Long getComputationTime() {
		return computationTime;
	}

	public void setComputationTime(Long computationTime) {
		this.computationTime = computationTime;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public JobRole getJobRole() {
		return jobRole;
	}

	public void setJobRole(JobRole jobRole) {
		this.jobRole = jobRole;
	}

	public Boolean getHigh() {
		return high;
	}

	public void setHigh(Boolean high) {
		this.high = high;
	}

	public Boolean getMedium() {
		return medium;
	}

	public void setMedium(Boolean medium) {
		this.medium = medium;
	}

	public Boolean getLow() {
		return low;
	}

	public void setLow(Boolean low) {
		this.low = low;
	}

	@Override
	public Date getLastModTime() {
		return lastModTime;
	}

	@Override
	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}
	
	public JobRoleIncompKey getCompositeKey(){
		return compositeKey;
	}
	
	public void setCompositeKey(JobRoleIncompKey jobRoleIncompKey){
		this.compositeKey = jobRoleIncompKey;
	}
	

	/**
	 * A key already stored wins. Otherwise one is built and kept only if the environment has a key
	 * and the job role id is positive: job role 15 in environment 2 yields JobRoleIncompKey(15,
	 * 2), job role id first. After that, changing the job role or environment does not change the
	 * key. Null is returned while either link is absent.
	 */
	@Override
	public Serializable getKey() {
		if(compositeKey != null){
			return compositeKey;
		}else if(environment != null && environment.getKey() != null && jobRole != null  && jobRole.getId() >0 ) {
			compositeKey = new JobRoleIncompKey(jobRole.getId(),environment.getId());
			return compositeKey;
		}
		
		return null;
	}
	
}
