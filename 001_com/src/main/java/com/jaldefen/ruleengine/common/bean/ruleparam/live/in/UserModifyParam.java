/*
 * Holds its flow's defaults: three String settings that start as null and four Boolean switches
 * that start at FALSE. Each accessor only reads or writes its own field.
 */
package com.jaldefen.ruleengine.common.bean.ruleparam.live.in;

import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

/**
 * Default parameters of the flow (see DefaultParamsBean); flags are off unless configured.
 */
public class UserModifyParam extends DefaultParamsBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Has no default, so an unconfigured value reads as null rather than as an empty string.
	 */
	private String datasetName;

	private String defaultLockCode;

	private String defaultOUDescription;

	private Boolean disableInsertionInCampaign = Boolean.FALSE;

	/**
	 * disableOUAlignment and disableOUNameAlignment are separate fields, and setting one leaves
	 * the other untouched, so each must be configured on its own.
	 */
	private Boolean disableOUAlignment = Boolean.FALSE;

	/**
	 * A null passed to a setter replaces the FALSE default, so readers should not unbox without a
	 * null check.
	 */
	private Boolean disableOUCreation = Boolean.FALSE;

	private Boolean disableOUNameAlignment = Boolean.FALSE;

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getDefaultLockCode() {
		return defaultLockCode;
	}

	public void setDefaultLockCode(String defaultLockCode) {
		this.defaultLockCode = defaultLockCode;
	}

	public String getDefaultOUDescription() {
		return defaultOUDescription;
	}

	public void setDefaultOUDescription(String defaultOUDescription) {
		this.defaultOUDescription = defaultOUDescription;
	}

	public Boolean getDisableInsertionInCampaign() {
		return disableInsertionInCampaign;
	}

	public void setDisableInsertionInCampaign(Boolean disableInsertionInCampaign) {
		this.disableInsertionInCampaign = disableInsertionInCampaign;
	}

	public Boolean getDisableOUAlignment() {
		return disableOUAlignment;
	}

	public void setDisableOUAlignment(Boolean disableOUAlignment) {
		this.disableOUAlignment = disableOUAlignment;
	}

	public Boolean getDisableOUCreation() {
		return disableOUCreation;
	}

	public void setDisableOUCreation(Boolean disableOUCreation) {
		this.disableOUCreation = disableOUCreation;
	}

	public Boolean getDisableOUNameAlignment() {
		return disableOUNameAlignment;
	}

	public void setDisableOUNameAlignment(Boolean disableOUNameAlignment) {
		this.disableOUNameAlignment = disableOUNameAlignment;
	}
}
