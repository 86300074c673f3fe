/*
 * Counts a domain's risks as the size of its set; RiskInfo adds that count up over all its
 * domains.
 */
package com.jaldefen.rpd.common.risk;

import com.jaldefen.rpd.common.bean.DomainBean;

import java.io.Serializable;
import java.util.HashSet;

/**
 * A domain in conflict with the risks found in it.
 */
public class DomainContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private DomainBean dBean;
	/**
	 * RiskContainer defines no equals, so the count is of distinct instances. The external
	 * converter reads it before each add to give ids -1, -2, and so on.
	 */
	private HashSet<RiskContainer> riskCntHS = new HashSet<RiskContainer>();

	public DomainBean getdBean() {
		return dBean;
	}

	public void setdBean(DomainBean dBean) {
		this.dBean = dBean;
	}

	public void addRiskCntHS(RiskContainer riskCnt) {
		riskCntHS.add(riskCnt);
	}

	public HashSet<RiskContainer> getRiskCntHS() {
		return riskCntHS;
	}

	public int getRiskNumber() {
		return riskCntHS.size();
	}

}
