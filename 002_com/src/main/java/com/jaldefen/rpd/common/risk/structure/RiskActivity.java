package com.jaldefen.rpd.common.risk.structure;

/**
 * The root of a risk: the permissions and groups that a user must hold, joined by its condition,
 * for the risk activity to apply to that user (see ConditionEval).
 */
public class RiskActivity extends ConditionEval {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the only state this class adds to ConditionEval.
	 */
	private Long riskActivityID;

	public Long getRiskActivityID() {
		return this.riskActivityID;
	}

	public void setRiskActivityID(Long riskActivityID) {
		this.riskActivityID = riskActivityID;
	}

}
