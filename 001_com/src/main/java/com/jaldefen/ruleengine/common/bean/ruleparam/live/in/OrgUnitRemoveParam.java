package com.jaldefen.ruleengine.common.bean.ruleparam.live.in;

import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

/**
 * Default parameters of the flow (see DefaultParamsBean); flags are off unless configured.
 */
public class OrgUnitRemoveParam extends DefaultParamsBean {

	private static final long serialVersionUID = 1L;

	/**
	 * No default: null unless configured, unlike the Boolean flags in the other parameter classes.
	 */
	private String moveUsersIn;

	public String getMoveUsersIn() {
		return moveUsersIn;
	}

	public void setMoveUsersIn(String moveUsersIn) {
		this.moveUsersIn = moveUsersIn;
	}
}
