/*
 * Holds one IT role together with a current and a reference environment and a Long status for
 * each, as a serializable bean with plain getters and setters. The fields are independent: nothing
 * here checks them, derives one from another or needs a call order, and each starts null.
 */
package com.jaldefen.rpd.backend.hbean.view;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.rpd.backend.hbean.Environment;

import java.io.Serializable;

public class ItRoleReport extends Bean implements Serializable{
	private ItRole itRole;
	private Environment envCurrent;
	private Environment envReference;
	/**
	 * Boxed Long, so either status can be null, which is what an unset report holds.
	 */
	private Long curStatus;
	private Long refStatus;
	
	public ItRole getItRole() {
		return itRole;
	}


	public void setItRole(ItRole itRole) {
		this.itRole = itRole;
	}


	public Environment getEnvCurrent() {
		return envCurrent;
	}


	public void setEnvCurrent(Environment envCurrent) {
		this.envCurrent = envCurrent;
	}


	public Environment getEnvReference() {
		return envReference;
	}


	public void setEnvReference(Environment envReference) {
		this.envReference = envReference;
	}


	public Long getCurStatus() {
		return curStatus;
	}


	public void setCurStatus(Long curStatus) {
		this.curStatus = curStatus;
	}


	public Long getRefStatus() {
		return refStatus;
	}


	public void setRefStatus(Long refStatus) {
		this.refStatus = refStatus;
	}

}
