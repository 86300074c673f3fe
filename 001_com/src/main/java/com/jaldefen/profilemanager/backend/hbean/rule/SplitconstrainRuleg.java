package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Rule group of a split constraint, in order.
 */
public class SplitconstrainRuleg extends Bean implements Serializable {

	private static final long serialVersionUID = 3371877269848459276L;

	private RuleGroup ruleGroup;
	private Long seqOrder;
	private Splitconstrain splitconstrain;

	public SplitconstrainRuleg() {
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

	public Splitconstrain getSplitconstrain() {
		return splitconstrain;
	}

	public void setSplitconstrain(Splitconstrain splitconstrain) {
		this.splitconstrain = splitconstrain;
	}
}
