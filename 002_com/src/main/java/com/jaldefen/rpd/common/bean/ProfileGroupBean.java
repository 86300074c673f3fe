package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ProfileGroupBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String condition;
	private Long entitlement_id;
	private String entitlement_name;
	private Long id;
	private String name;
	private String root;
	private Long type;
	private Long parent;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public Long getEntitlement_id() {
		return entitlement_id;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	public String getEntitlement_name() {
		return entitlement_name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}
}
