/*
 * Holds one profile together with a current and a reference environment and a Long status for
 * each, as a serializable bean with plain getters and setters. The fields are independent: nothing
 * here checks them, derives one from another or needs a call order, and each starts null.
 */
package com.jaldefen.rpd.backend.hbean.view;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.rpd.backend.hbean.Environment;

import java.io.Serializable;

public class ProfileReport extends Bean implements Serializable {
	private Profile profile;
	private Environment envCurrent;
	private Environment envReference;
	/**
	 * Boxed Long, so either status can be null, which is what an unset report holds.
	 */
	private Long curStatus;
	private Long refStatus;
	
	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public Environment getEnvCurrent() {
		return envCurrent;
	}

	public void setEnvCurrent(Environment current) {
		this.envCurrent = current;
	}

	public Environment getEnvReference() {
		return envReference;
	}

	public void setEnvReference(Environment reference) {
		this.envReference = reference;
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
