package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;

import java.io.Serializable;

/**
 * A node of a risk definition tree: a root (type 5, the risk), a group joining its children by condition (0 and, 1 or), or a permission with an optional attribute value.
 */
public class ProfileGroup extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * 5 marks the root, the risk; the class comment gives the meaning of the other nodes.
	 */
	private Long type;
	/**
	 * 0 joins the children with and, 1 with or.
	 */
	private Long condition;
	/**
	 * Holds the parent node's id, not the bean.
	 */
	private Long parent;
	/**
	 * Holds the root node's id, not the bean.
	 */
	private Long root;
	/**
	 * The attribute value a permission node asks for; it may be absent.
	 */
	private String value;
	private Entitlement permission;
	private ServiceAttribute attribute;

	public ProfileGroup() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getCondition() {
		return condition;
	}

	public void setCondition(Long condition) {
		this.condition = condition;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}

	public Long getRoot() {
		return root;
	}

	public void setRoot(Long root) {
		this.root = root;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Entitlement getPermission() {
		return permission;
	}

	public void setPermission(Entitlement permission) {
		this.permission = permission;
	}

	public ServiceAttribute getAttribute() {
		return attribute;
	}

	public void setAttribute(ServiceAttribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * The id, once the row exists (ids below 1 mean a new bean).
	 */
	public Serializable getKey() {
		if (id < 1)
			return null;
		return id;
	}

	public int hashCode() {
		// Changes when a new bean gets its id, so a bean put in a hash set before saving is not
		// found after.
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Rows are equal by id; beans not yet saved are equal only to themselves.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Only saved beans compare by id; an unsaved one equals only itself.
		if (!(obj instanceof ProfileGroup) || id < 1)
			return false;
		return id == ((ProfileGroup) obj).getId();
	}
}
