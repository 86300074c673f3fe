/*
 * Carries a constrain text, a name, a description and a seqOrder. constrain and name can only be
 * read; description and seqOrder can be both read and set.
 */
package com.jaldefen.profilemanager.common.bean.rule;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class SplitconstrainBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String constrain;
	private String description;
	private String name;
	/**
	 * Integer here, while RuleBean and SplitBean keep seqOrder as a Long.
	 */
	private Integer seqOrder;

	public String getConstrain() {
		return constrain;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public Integer getSeqOrder() {
		return seqOrder;
	}

	public void setSeqOrder(Integer seqOrder) {
		this.seqOrder = seqOrder;
	}
}
