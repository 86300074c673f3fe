package com.jaldefen.rpd.common.risk;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

public class RiskContainer extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<TaskBean, HashSet<ActivityContainer>> taskActivityCntHS;
	private RiskBean riskBean;

	public HashMap<TaskBean, HashSet<ActivityContainer>> getTaskActivityCntHS() {
		return taskActivityCntHS;
	}

	public void setRiskBean(RiskBean riskBean) {
		this.riskBean = riskBean;
	}
}
