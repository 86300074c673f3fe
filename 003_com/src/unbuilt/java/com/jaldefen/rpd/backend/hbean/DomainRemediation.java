/*
 * Associates a remediation with a domain in one environment. It is keyed by domain id, remediation
 * id and environment id, in that order. The key is taken as given or derived and cached by getKey;
 * domainid is held alongside and plays no part in the key.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.DomainRemediationKey;

import java.io.Serializable;

public class DomainRemediation extends Bean implements Serializable {


	private DomainRemediationKey compositeKey;
	private Environment environment;
	private Remediation remediation;
	private Domain domain;
	/** default constructor */
	public DomainRemediation() {
	}

	/**
	 * A null argument leaves the key unset for getKey to derive.
	 */
	public DomainRemediation(DomainRemediationKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
		}
	}

	/**
	 * Domain 5, remediation 8 and environment 2 give DomainRemediationKey(5, 8, 2), a different
	 * order from the other link keys. It needs all three links, an environment key and positive
	 * domain and remediation ids, else null. Once cached, the key no longer follows the links.
	 */
	@Override
	public Serializable getKey() {
		if(compositeKey != null)
			return compositeKey;

			if(environment != null && environment.getKey() != null && domain != null && remediation != null && domain.getId() > 0 && remediation.getId() > 0 ) {
				compositeKey=new DomainRemediationKey(domain.getId(),remediation.getId(),environment.getId());
				return compositeKey;}
		
		return null;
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

	public void setEnvironment(Environment enviroment) {
		this.environment = enviroment;
	}

	public Remediation getRemediation() {
		return remediation;
	}

	public void setRemediation(Remediation remediation) {
		this.remediation = remediation;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	private Long domainid;
	
	public Long getDomainid() {
		return domainid;
	}

	public void setDomainid(Long domainid) {
		this.domainid = domainid;
	}

	

	
	   
}
