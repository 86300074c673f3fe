/*
 * Holds, for one profile in one environment, three risk-level flags and a computation time. Unlike
 * the other beans here, its identity is a composite key object rather than the numeric id. Callers
 * supply the key through the constructor or the setter, and every other field is a plain property.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.key.ProfileIncompKey;

import java.io.Serializable;

/**
 * The risk levels found on a profile in an environment, as the older scheduler flags them.
 */
public class ProfileIncomp extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the only identity that getKey reports. A bean built with the no-argument constructor
	 * has a null key until setCompositeKey runs.
	 */
	private ProfileIncompKey compositeKey;
	private Environment environment;
	private Entitlement profile;
	/**
	 * These are boxed Booleans, so each level can be null (not set) as well as true or false.
	 */
	private Boolean high;
	private Boolean medium;
	private Boolean low;
	private Long computationTime;

	public ProfileIncomp() {
	}

	public ProfileIncompKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(ProfileIncompKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Entitlement getProfile() {
		return profile;
	}

	public void setProfile(Entitlement profile) {
		this.profile = profile;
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

	public Long getComputationTime() {
		return computationTime;
	}

	public void setComputationTime(Long computationTime) {
		this.computationTime = computationTime;
	}

	public ProfileIncomp(ProfileIncompKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public Serializable getKey() {
		return compositeKey;
	}

}
