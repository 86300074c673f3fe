package com.jaldefen.ruleengine.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

/**
 * Default parameters of a flow, as its default Java flow reads them: the GLOBAL group applies to
 * every entity, the DEFAULT group (when configured) replaces it. Each flow has its own subclass
 * with the parameters it reads.
 */
public class DefaultParamsBean extends AbstractBean {

	private static final long serialVersionUID = -4419787451036950231L;

	/**
	 * Group names used in FLOW_PARAM. A row with no group counts as GLOBAL.
	 */
	public static final String GLOBAL_GROUP_NAME = "GLOBAL";

	public static final String DEFAULT_GROUP_NAME = "DEFAULT";

	/**
	 * The one parameter every flow has; it is set by name from FLOW_PARAM rows.
	 */
	private String multipleCfgEntity;

	public String getMultipleCfgEntity() {
		return multipleCfgEntity;
	}

	public void setMultipleCfgEntity(String multipleCfgEntity) {
		this.multipleCfgEntity = multipleCfgEntity;
	}
}
