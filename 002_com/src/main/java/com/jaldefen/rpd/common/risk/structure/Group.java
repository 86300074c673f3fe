package com.jaldefen.rpd.common.risk.structure;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class Group extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean empty;
	private Condition condition;

	public Boolean isEmpty() {
		return empty;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
}
