/*
 * Carries one task as a serializable bean: code, name, description, path, creation date,
 * environment id, incompLevel, a riskHier flag, attr1, nProfile and profileTask. Accessors store
 * and return values unchanged, with no checks, so every field may be null.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class TaskBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * The creation date is stored and returned as the same Date instance, not a copy.
	 */
	private Date creationDate;
	private String description;
	private Long environment_id;
	private Long id;
	private Long incompLevel;
	private String name;
	private String path;
	/**
	 * A Boolean with three states: true, false, and null until set; callers that unbox it must
	 * test for null. The external converter copies it straight from SoDActivityDetail.getRiskHier.
	 */
	private Boolean riskHier;
	private String attr1;
	private Long nProfile;
	private Long profileTask;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getEnvironment_id() {
		return environment_id;
	}

	public void setEnvironment_id(Long environment_id) {
		this.environment_id = environment_id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIncompLevel() {
		return incompLevel;
	}

	public void setIncompLevel(Long incompLevel) {
		this.incompLevel = incompLevel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Boolean isRiskHier() {
		return riskHier;
	}

	public void setRiskHier(Boolean riskHier) {
		this.riskHier = riskHier;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	/**
	 * By the JavaBeans naming rule, accessors named getNProfile and setNProfile expose a property
	 * called NProfile, not nProfile; tools that bind by property name must use that spelling.
	 */
	public Long getNProfile() {
		return nProfile;
	}

	public void setNProfile(Long nProfile) {
		this.nProfile = nProfile;
	}

	public Long getProfileTask() {
		return profileTask;
	}

	public void setProfileTask(Long profileTask) {
		this.profileTask = profileTask;
	}
}
