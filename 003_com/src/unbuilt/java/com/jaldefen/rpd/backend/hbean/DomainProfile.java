/*
 * Links a domain to a profile inside an environment. It is keyed by environment id, domain id and
 * profile id, in that order. getKey builds and caches that key from the three linked objects;
 * domainid is a separate value that the key never reads.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.rpd.backend.hbean.key.DomainProfileKey;

import java.io.Serializable;

public class DomainProfile extends Bean implements Serializable {


	private DomainProfileKey compositeKey;
	
	private Domain domain;
	
	private Profile profile;
	
	private Environment environment;
	
	private Long domainid;

	/** default constructor */
	public DomainProfile() {
	}

	/**
	 * Null is ignored, leaving the key to be derived from the links.
	 */
	public DomainProfile(DomainProfileKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
		}
	}
	
	public DomainProfileKey getCompositeKey() {
		return this.compositeKey;
	}

	public void setCompositeKey(DomainProfileKey compositeKey) {
		this.compositeKey = compositeKey;
	}
	
	
	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

		
	/**
	 * Environment 2, domain 5 and profile 9 give DomainProfileKey(2, 5, 9). A missing link, an
	 * environment without a key, or an id of zero gives null. A cached key ignores later changes
	 * to the links.
	 */
	@Override
	public Serializable getKey() {
		if(compositeKey != null)
			return compositeKey;
		else
			if(environment != null && environment.getKey() != null && domain != null && profile != null && domain.getId() > 0L && profile.getId() > 0L) {
				compositeKey =new DomainProfileKey(environment.getId(),domain.getId(),profile.getId());
				 return compositeKey;
			}
		
		return null;
	}

	public Long getDomainid() {
		return domainid;
	}

	public void setDomainid(Long domainid) {
		this.domainid = domainid;
	}

	
	    
}
