/*
 * Holds two Boolean switches for its flow, both starting at FALSE.
 */
package com.jaldefen.ruleengine.common.bean.ruleparam.live.in;

import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

/**
 * Default parameters of the flow (see DefaultParamsBean); flags are off unless configured.
 */
public class UserRemoveParam extends DefaultParamsBean {

	private static final long serialVersionUID = 1L;

	/**
	 * disableDeletion and physicalDeletion are independent, and the bean lets both be true at
	 * once, leaving the outcome to the code that reads them.
	 */
	private Boolean disableDeletion = Boolean.FALSE;

	private Boolean physicalDeletion = Boolean.FALSE;

	public Boolean getDisableDeletion() {
		return disableDeletion;
	}

	public void setDisableDeletion(Boolean disableDeletion) {
		this.disableDeletion = disableDeletion;
	}

	public Boolean getPhysicalDeletion() {
		return physicalDeletion;
	}

	public void setPhysicalDeletion(Boolean physicalDeletion) {
		this.physicalDeletion = physicalDeletion;
	}
}
