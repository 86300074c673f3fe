package com.jaldefen.rpd.common.risk;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.rpd.common.bean.DomainBean;

import java.io.Serializable;
import java.util.List;

public class DomainContainer extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RiskContainer> riskCntHS;
	private String riskNumber;
	private DomainBean dBean;

	public List<RiskContainer> getRiskCntHS() {
		return riskCntHS;
	}

	public String getRiskNumber() {
		return riskNumber;
	}
}
