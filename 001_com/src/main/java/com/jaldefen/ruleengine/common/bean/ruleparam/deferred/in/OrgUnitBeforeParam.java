/*
 * Holds two defaults for its flow, a Long code and one Boolean switch, each starting from a
 * non-null value.
 */
package com.jaldefen.ruleengine.common.bean.ruleparam.deferred.in;

import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

/**
 * Default parameters of the flow (see DefaultParamsBean); flags are off unless configured.
 */
public class OrgUnitBeforeParam extends DefaultParamsBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, but a setter call with null replaces it, so readers should not
	 * assume a value is present before unboxing.
	 */
	private Long deletionCode = 0L;

	private Boolean disableTransformation = Boolean.FALSE;

	public Long getDeletionCode() {
		return deletionCode;
	}

	public void setDeletionCode(Long deletionCode) {
		this.deletionCode = deletionCode;
	}

	public Boolean getDisableTransformation() {
		return disableTransformation;
	}

	public void setDisableTransformation(Boolean disableTransformation) {
		this.disableTransformation = disableTransformation;
	}
}
