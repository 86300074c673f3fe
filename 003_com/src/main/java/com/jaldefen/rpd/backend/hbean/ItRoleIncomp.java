/*
 * Holds the high, medium and low flags for one IT role in one environment, with a modification
 * time and a computation time. It is identified by a composite key of role id and environment id,
 * either supplied through the constructor or setter, or built and cached by getKey from the linked
 * role and environment.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.rpd.backend.hbean.key.ItRoleIncompKey;

import java.io.Serializable;
import java.util.Date;

public class ItRoleIncomp extends Bean implements Serializable {


	private ItRoleIncompKey compositeKey;
	
	private Environment environment;
	
	private ItRole itRole;
	
	private Boolean high;
	
	private Boolean medium;
	
	private Boolean low;
		
	private Date lastModTime;
	
	private Long computationTime;

	/** default constructor */
	public ItRoleIncomp() {
	}

	/**
	 * A null key is ignored, so the field stays null and getKey can derive it later.
	 */
	public ItRoleIncomp(ItRoleIncompKey compositeKey) {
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

	public ItRole getItRole() {
		return itRole;
	}

	public void setItRole(ItRole itRole) {
		this.itRole = itRole;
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
	
	public ItRoleIncompKey getCompositeKey(){
		return compositeKey;
	}
	
	public void setCompositeKey(ItRoleIncompKey itRoleIncompKey){
		this.compositeKey = itRoleIncompKey;
	}
	

	/**
	 * Returns the stored key first. Otherwise it builds one only when the environment has a key
	 * and the role id is above zero: role 7 in environment 3 gives ItRoleIncompKey(7, 3), role id
	 * first. Once cached, the key does not follow later changes to the role or environment.
	 * Returns null while either link is missing.
	 */
	@Override
	public Serializable getKey() {
		if(compositeKey != null){
			return compositeKey;
		}else if(environment != null && environment.getKey() != null && itRole != null  && itRole.getId() >0 ) {
			compositeKey = new ItRoleIncompKey(itRole.getId(),environment.getId());
			return compositeKey;
		}
		
		return null;
	}
	
}
