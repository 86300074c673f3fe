/*
 * Carries one risk score record: the analysis timestamp, the external account, entitlement and
 * user identifiers, and the attached CIARiskResponseBean. All five fields are plain properties,
 * each with a getter and a setter.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class CIARiskScoreBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text rather than a Date, so no parsing or format check happens here.
	 */
	private String analysisTimeStamp;
	private String externalAccountID;
	private String externalEntitlementID;
	private String externalUserID;
	/**
	 * A reference to another bean, which the setter stores as given.
	 */
	private CIARiskResponseBean responseBean;

	public String getAnalysisTimeStamp() {
		return analysisTimeStamp;
	}

	public void setAnalysisTimeStamp(String analysisTimeStamp) {
		this.analysisTimeStamp = analysisTimeStamp;
	}

	public String getExternalAccountID() {
		return externalAccountID;
	}

	public void setExternalAccountID(String externalAccountID) {
		this.externalAccountID = externalAccountID;
	}

	public String getExternalEntitlementID() {
		return externalEntitlementID;
	}

	public void setExternalEntitlementID(String externalEntitlementID) {
		this.externalEntitlementID = externalEntitlementID;
	}

	public String getExternalUserID() {
		return externalUserID;
	}

	public void setExternalUserID(String externalUserID) {
		this.externalUserID = externalUserID;
	}

	public CIARiskResponseBean getResponseBean() {
		return responseBean;
	}

	public void setResponseBean(CIARiskResponseBean responseBean) {
		this.responseBean = responseBean;
	}
}
