/*
 * Holds four RiskInfo references named after, current, deleted and delta; each is read and written
 * through its own accessor, with no checks and no link between them, and stays null until set.
 */
package com.jaldefen.rpd.common.risk;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RiskInfoFull extends AbstractBean implements Serializable {

	/**
	 * Fixed at 1, so serialized instances written earlier stay readable only while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private RiskInfo after;
	private RiskInfo current;
	private RiskInfo deleted;
	private RiskInfo delta;

	public RiskInfo getAfter() {
		return after;
	}

	public void setAfter(RiskInfo after) {
		this.after = after;
	}

	public RiskInfo getCurrent() {
		return current;
	}

	public void setCurrent(RiskInfo current) {
		this.current = current;
	}

	public RiskInfo getDeleted() {
		return deleted;
	}

	public void setDeleted(RiskInfo deleted) {
		this.deleted = deleted;
	}

	public RiskInfo getDelta() {
		return delta;
	}

	public void setDelta(RiskInfo delta) {
		this.delta = delta;
	}
}
