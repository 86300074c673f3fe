package com.jaldefen.rpd.common.risk.structure;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RiskActivity extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Condition condition;

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
}
