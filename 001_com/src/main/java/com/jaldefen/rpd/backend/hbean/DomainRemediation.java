/*
 * Hibernate-mapped link row tying a domain to a remediation within an environment. Its
 * DomainRemediationKey is set directly or derived on demand by getKey from the linked objects, and
 * domainid is a separate value outside that key.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.DomainRemediationKey;

import java.io.Serializable;

public class DomainRemediation extends Bean implements Serializable{

	private static final long serialVersionUID = 2860932325579554274L;
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n"+
			"5725-T18\n"+
			"(C)Copyright IBM Corp. 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private DomainRemediationKey compositeKey;

	// HB sets his related objects
	private Environment  environment;		
	private Remediation remediation;	
	private Domain   domain;
	
	private Long domainid;
	
	public DomainRemediation(){
	}

	/**
	 * Passing null keeps compositeKey unset, matching the no-argument constructor.
	 */
	public DomainRemediation(DomainRemediationKey compositeKey) {
		if (compositeKey != null)
			this.compositeKey= compositeKey;
	}


	/**
	 * Builds and caches DomainRemediationKey(domain id, remediation id, environment id) when the
	 * environment has a key and both linked objects exist with positive ids; a zero or negative id
	 * on either yields null. Once the key is cached, later setDomain or setRemediation calls no
	 * longer affect the returned key.
	 */
	public Serializable getKey() {
		if (compositeKey != null){ // bean to sql
			return compositeKey;
		}else if (environment != null && environment.getKey()!=null && domain != null 
				&& remediation != null && domain.getId() > 0 && remediation.getId() > 0){
			this.compositeKey = new DomainRemediationKey(domain.getId(), remediation.getId(), environment.getId());
			return compositeKey;
		}else{
			return null;
		}
	}

	public DomainRemediationKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(DomainRemediationKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment envid) {
		this.environment = envid;
	}

	public Remediation getRemediation() {
		return remediation;
	}

	public void setRemediation(Remediation remedy) {
		this.remediation = remedy;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public Long getDomainid() {
		return domainid;
	}

	public void setDomainid(Long domainID) {
		this.domainid = domainID;
	}	
}
