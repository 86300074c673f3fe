/*
 * Carries a group's name, an enabled flag and a seqOrder. Only name can be read here; the other
 * two can only be set.
 */
package com.jaldefen.profilemanager.common.bean.rule;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RuleGroupBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * A boxed Boolean, so it can be null as well as true or false.
	 */
	private Boolean enabled;
	private Long seqOrder;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setSeqOrder(Long seqOrder) {
		this.seqOrder = seqOrder;
	}
}
