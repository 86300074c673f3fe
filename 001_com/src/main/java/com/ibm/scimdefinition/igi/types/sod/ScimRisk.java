/*
 * Carries one risk to a SCIM client as JSON: id, name, description, level, risk type, environment
 * and remediations. Null fields are left out when written, and unknown ones are ignored when read.
 * ScimBeanMapper fills it from a risk bean by copying same-named properties, and turns it back
 * into a RiskBean the same way.
 */
package com.ibm.scimdefinition.igi.types.sod;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;
import java.util.List;

/**
 * A risk found for a user, with its remediations.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimRisk implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	private Long riskLevel;
	/**
	 * The getter and setter names keep the underscore, so the bean property and the JSON attribute
	 * are both riskType_id. copy fills it only from a source property with exactly that name.
	 */
	private Long riskType_id;
	private String riskType_name;
	private Long environment_id;
	/**
	 * When built by RiskInfo2ScimRiskInfo, this is a new empty list, not a copy from the bean.
	 */
	private List<ScimRemediation> remediation;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(Long riskLevel) {
		this.riskLevel = riskLevel;
	}

	public Long getRiskType_id() {
		return riskType_id;
	}

	public void setRiskType_id(Long riskType_id) {
		this.riskType_id = riskType_id;
	}

	public String getRiskType_name() {
		return riskType_name;
	}

	public void setRiskType_name(String riskType_name) {
		this.riskType_name = riskType_name;
	}

	public Long getEnvironment_id() {
		return environment_id;
	}

	public void setEnvironment_id(Long environment_id) {
		this.environment_id = environment_id;
	}

	public List<ScimRemediation> getRemediation() {
		return remediation;
	}

	public void setRemediation(List<ScimRemediation> remediation) {
		this.remediation = remediation;
	}
}
