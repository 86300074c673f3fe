/*
 * Serializable data holder for an organizational unit: code, name, description, a numeric state, a
 * Long parent value and two lists of UserBean administrators. Getters return the fields as stored,
 * with no checks or defaults, so any field not yet set reads as null.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class OrgUnitBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private Long enableSOD;
	private Long id;
	private String name;
	private Long parent;
	private Long state;
	private String attr1;
	private String description;
	private Integer reviewState;
	/**
	 * Both admin lists hold UserBean objects and start null. Each getter hands back the stored
	 * BeanList itself, so a caller that adds to it changes this bean's list.
	 */
	private BeanList<UserBean> adminByDelegationList;
	private BeanList<UserBean> adminList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getEnableSOD() {
		return enableSOD;
	}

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

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}

	public BeanList<UserBean> getAdminByDelegationList() {
		return adminByDelegationList;
	}

	public void setAdminByDelegationList(BeanList<UserBean> adminByDelegationList) {
		this.adminByDelegationList = adminByDelegationList;
	}

	public BeanList<UserBean> getAdminList() {
		return adminList;
	}

	public void setAdminList(BeanList<UserBean> adminList) {
		this.adminList = adminList;
	}
}
