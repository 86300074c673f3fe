/*
 * Holds one segregation-of-duties domain for JSON output: its id, its name and its risks. Null
 * fields are left out when written, and unknown properties are ignored when read.
 */
package com.ibm.scimdefinition.igi.types.sod;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;
import java.util.List;

/**
 * A domain of segregation of duties and the risks found in it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimDomainContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * ScimBeanMapper.RiskInfo2ScimRiskInfo always sets this list, and it is empty when the domain
	 * has no risks.
	 */
	private List<ScimRisk> risk;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ScimRisk> getRisk() {
		return risk;
	}

	public void setRisk(List<ScimRisk> risk) {
		this.risk = risk;
	}
}
