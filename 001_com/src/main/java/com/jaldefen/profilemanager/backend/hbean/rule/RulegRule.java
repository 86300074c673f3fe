package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Rule in a rule group, in order.
 */
public class RulegRule extends Bean implements Serializable {

	private static final long serialVersionUID = 2290508200403312590L;

	private RuleBlob ruleBlob;
	private RuleGroup ruleGroup;
	private Long seqOrder;

	public RulegRule() {
	}

	public RuleBlob getRuleBlob() {
		return ruleBlob;
	}

	public void setRuleBlob(RuleBlob ruleBlob) {
		this.ruleBlob = ruleBlob;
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
}
