/*
 * A serializable JSON bean that reports one user's risk result as a list of per-domain containers
 * plus two counters. Null fields are left out when written, and unknown incoming properties are
 * skipped.
 */
package com.ibm.scimdefinition.igi.resources.sod;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ibm.scimdefinition.igi.types.sod.ScimDomainContainer;
import java.io.Serializable;
import java.util.List;

/**
 * The risks of a user, by domain.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimRiskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ScimDomainContainer> domain;
	/**
	 * These are boxed Integers, not int, so an unset count stays null and is omitted from the JSON
	 * instead of appearing as 0.
	 */
	private Integer riskNumber;
	private Integer maxRiskLevel;

	public List<ScimDomainContainer> getDomain() {
		return domain;
	}

	public void setDomain(List<ScimDomainContainer> domain) {
		this.domain = domain;
	}

	public Integer getRiskNumber() {
		return riskNumber;
	}

	public void setRiskNumber(Integer riskNumber) {
		this.riskNumber = riskNumber;
	}

	public Integer getMaxRiskLevel() {
		return maxRiskLevel;
	}

	public void setMaxRiskLevel(Integer maxRiskLevel) {
		this.maxRiskLevel = maxRiskLevel;
	}
}
