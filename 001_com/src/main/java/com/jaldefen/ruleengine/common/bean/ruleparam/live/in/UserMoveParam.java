/*
 * Holds its flow's defaults: four Boolean switches starting at FALSE and two String settings
 * starting as null, each reached through a plain accessor pair.
 */
package com.jaldefen.ruleengine.common.bean.ruleparam.live.in;

import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

/**
 * Default parameters of the flow (see DefaultParamsBean); flags are off unless configured.
 */
public class UserMoveParam extends DefaultParamsBean {

	private static final long serialVersionUID = 1L;

	/**
	 * As with every switch here, a setter given null overwrites the FALSE default, so check for
	 * null before unboxing.
	 */
	private Boolean assignRolesToNewOU = Boolean.FALSE;

	/**
	 * Null until configured; it is never an empty string by default.
	 */
	private String datasetName;

	private String defaultOUDescription;

	private Boolean disableInsertionInCampaign = Boolean.FALSE;

	private Boolean disableOUCreation = Boolean.FALSE;

	/**
	 * The accessors use the VV spelling, so JavaBeans introspection names this property
	 * VVWhenAssigningRolesToOUs, and any configuration key mapping must match that name.
	 */
	private Boolean vVWhenAssigningRolesToOUs = Boolean.FALSE;

	public Boolean getAssignRolesToNewOU() {
		return assignRolesToNewOU;
	}

	public void setAssignRolesToNewOU(Boolean assignRolesToNewOU) {
		this.assignRolesToNewOU = assignRolesToNewOU;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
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

	public Boolean getDisableOUCreation() {
		return disableOUCreation;
	}

	public void setDisableOUCreation(Boolean disableOUCreation) {
		this.disableOUCreation = disableOUCreation;
	}

	public Boolean getVVWhenAssigningRolesToOUs() {
		return vVWhenAssigningRolesToOUs;
	}

	public void setVVWhenAssigningRolesToOUs(Boolean vVWhenAssigningRolesToOUs) {
		this.vVWhenAssigningRolesToOUs = vVWhenAssigningRolesToOUs;
	}
}
