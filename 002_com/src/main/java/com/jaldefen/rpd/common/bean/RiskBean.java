/*
 * Carries one risk as a serializable bean: id, name, description, level, type by id and name, and
 * environment id. Its identity is the id alone, so hash sets and maps treat beans with one id as
 * one risk.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RiskBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private Long id;
	private String name;
	private Long riskLevel;
	private Long riskType_id;
	private String riskType_name;
	private Long environment_id;

	/**
	 * Two risk beans are equal when their ids are; a risk rebuilt from its id finds the same entry
	 * of a map.
	 */
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Compares ids only: beans with id 5 are equal whatever their names or levels, two null ids
	 * are equal, and the getClass test keeps a subclass instance from equaling a RiskBean.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		RiskBean other = (RiskBean) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Changing the id of a bean already in a hash set or map leaves it under its old hash, so
	 * lookups stop finding it.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
