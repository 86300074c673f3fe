package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Dependency of a child entitlement on a parent entitlement, with the actions on add and remove.
 */
public class EntitlementDepend extends Bean implements Serializable {

	private static final long serialVersionUID = 1109862194316708752L;

	private Long addAction;
	private Entitlement child;
	private Long mandatory;
	private Entitlement parent;
	private Long removeAction;

	public EntitlementDepend() {
	}

	public Long getAddAction() {
		return addAction;
	}

	public void setAddAction(Long addAction) {
		this.addAction = addAction;
	}

	public Entitlement getChild() {
		return child;
	}

	public void setChild(Entitlement child) {
		this.child = child;
	}

	public Long getMandatory() {
		return mandatory;
	}

	public void setMandatory(Long mandatory) {
		this.mandatory = mandatory;
	}

	public Entitlement getParent() {
		return parent;
	}

	public void setParent(Entitlement parent) {
		this.parent = parent;
	}

	public Long getRemoveAction() {
		return removeAction;
	}

	public void setRemoveAction(Long removeAction) {
		this.removeAction = removeAction;
	}
}
