/*
 * Holds one group: its id, code, name and description, the hierarchy it belongs to by id and name,
 * a parent id, three Boolean incompatibility levels, and two lists of UserBean administrators. A
 * group can be built empty and filled by setters, or started from an id and hierarchy id pair
 * through the second constructor.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class GroupBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private Long employmentParent_id;
	/**
	 * hierarchy_id and hierarchy_name are separate values; nothing here keeps them in step.
	 */
	private Long hierarchy_id;
	private String hierarchy_name;
	private Long id;
	/**
	 * incompHigh, incompLow and incompMedium are separate Boolean wrappers, each true, false or
	 * null, and no rule here ties them together.
	 */
	private Boolean incompHigh;
	private Boolean incompLow;
	private Boolean incompMedium;
	private String name;
	/**
	 * Both admin lists are stored as passed: the setters keep the caller's BeanList object, so
	 * later changes to it show through this bean.
	 */
	private BeanList<UserBean> adminByDelegationList;
	private BeanList<UserBean> adminList;
	private String attr5;

	/**
	 * Declaring the two-argument constructor removes Java's implicit no-argument one, so this
	 * explicit one keeps new GroupBean() available.
	 */
	public GroupBean() {
	}

	/**
	 * A group given by its id in the hierarchy of the given id.
	 */
	public GroupBean(Long id, Long hierarchy_id) {
		this.id = id;
		this.hierarchy_id = hierarchy_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getEmploymentParent_id() {
		return employmentParent_id;
	}

	public void setEmploymentParent_id(Long employmentParent_id) {
		this.employmentParent_id = employmentParent_id;
	}

	public Long getHierarchy_id() {
		return hierarchy_id;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public String getHierarchy_name() {
		return hierarchy_name;
	}

	public void setHierarchy_name(String hierarchy_name) {
		this.hierarchy_name = hierarchy_name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getIncompHigh() {
		return incompHigh;
	}

	public void setIncompHigh(Boolean incompHigh) {
		this.incompHigh = incompHigh;
	}

	public Boolean getIncompLow() {
		return incompLow;
	}

	public void setIncompLow(Boolean incompLow) {
		this.incompLow = incompLow;
	}

	public Boolean getIncompMedium() {
		return incompMedium;
	}

	public void setIncompMedium(Boolean incompMedium) {
		this.incompMedium = incompMedium;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BeanList<UserBean> getAdminByDelegationList() {
		return adminByDelegationList;
	}

	public BeanList<UserBean> getAdminList() {
		return adminList;
	}

	public void setAdminByDelegationList(BeanList<UserBean> adminByDelegationList) {
		this.adminByDelegationList = adminByDelegationList;
	}

	public void setAdminList(BeanList<UserBean> adminList) {
		this.adminList = adminList;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}
}
