/*
 * Carries a rules text and a seqOrder position as a Long. seqOrder can be set, but this class has
 * no getter for it.
 */
package com.jaldefen.profilemanager.common.bean.rule;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RuleBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rules;
	private Long seqOrder;

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public void setSeqOrder(Long seqOrder) {
		this.seqOrder = seqOrder;
	}
}
