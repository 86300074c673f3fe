package com.jaldefen.rpd.common.risk;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.rpd.common.bean.RiskBean;

import java.io.Serializable;
import java.util.List;

public class RiskInfo extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RiskBean> allRisk;
	private List<RiskBean> allRisk1;
	private List<DomainContainer> domainCntHS;
	private String maxRiskLevel;
	private Integer riskNumber;
	private UserPermissionData upd;

	public List<RiskBean> getAllRisk() {
		return allRisk;
	}

	public List<RiskBean> getAllRisk1() {
		return allRisk1;
	}

	public List<DomainContainer> getDomainCntHS() {
		return domainCntHS;
	}

	public String getMaxRiskLevel() {
		return maxRiskLevel;
	}

	public Integer getRiskNumber() {
		return riskNumber;
	}

	public void setUpd(UserPermissionData upd) {
		this.upd = upd;
	}
}
