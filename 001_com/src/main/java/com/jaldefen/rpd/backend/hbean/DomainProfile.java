/*
 * Hibernate-mapped link row tying a domain to an entitlement profile within an environment. It is
 * identified by a DomainProfileKey that can be set or derived from those three objects, and
 * domainid is stored separately with no part in the key.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.key.DomainProfileKey;

import java.io.Serializable;

public class DomainProfile extends Bean implements Serializable {

	private static final long serialVersionUID = -5226912979813544228L;
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n"+
			"5725-T18\n"+
			"(C)Copyright IBM Corp. 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
    /** identifier field */
	private DomainProfileKey compositeKey;

	// HB sets his related objects		
	private Domain      domain;
	private Entitlement    profile;
	private Environment environment;

	private Long domainid;
	public DomainProfile() {
	}

	/**
	 * A null argument leaves the key unset so getKey may derive it later.
	 */
	public DomainProfile(DomainProfileKey compositeKey){
		if (compositeKey != null)
			this.compositeKey= compositeKey;
	}

	public DomainProfileKey getCompositeKey() {
		return compositeKey;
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

	public Entitlement getProfile() {
		return profile;
	}

	public void setProfile(Entitlement profile) {
		this.profile = profile;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * Derives and caches DomainProfileKey(domain id, profile id, environment id) only when all
	 * three objects are present, the environment has a key and both domain and profile ids are
	 * positive; otherwise it returns null. Example: domain 4, profile 9 and environment 1 give
	 * DomainProfileKey(4, 9, 1).
	 */
	public Serializable getKey() {
		if (compositeKey != null){ // bean to sql
			return compositeKey;
		}else if (environment != null && environment.getKey()!=null && domain != null 
				&& profile != null && domain.getId() > 0 && profile.getId() > 0){
			this.compositeKey = new DomainProfileKey(domain.getId(), profile.getId(), environment.getId());
			return compositeKey;
		}else{
			return null;
		}
	}

	public Long getDomainid() {
		return domainid;
	}

	public void setDomainid(Long domainID) {
		this.domainid = domainID;
	}

}
