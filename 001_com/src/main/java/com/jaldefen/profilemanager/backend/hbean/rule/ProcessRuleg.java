package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Rule group in a flow process, in order.
 */
public class ProcessRuleg extends Bean implements Serializable {

	private static final long serialVersionUID = 2069882379597311265L;

	private FProcess fprocess;
	private RuleGroup ruleGroup;
	private Long seqOrder;
	private Split split;

	public ProcessRuleg() {
	}

	public FProcess getFprocess() {
		return fprocess;
	}

	public void setFprocess(FProcess fprocess) {
		this.fprocess = fprocess;
	}

	public RuleGroup getRuleGroup() {
		return ruleGroup;
	}

	public void setRuleGroup(RuleGroup ruleGroup) {
		this.ruleGroup = ruleGroup;
	}

	public Long getSeqOrder() {
		return seqOrder;
	}

	public void setSeqOrder(Long seqOrder) {
		this.seqOrder = seqOrder;
	}

	public Split getSplit() {
		return split;
	}

	public void setSplit(Split split) {
		this.split = split;
	}
}
