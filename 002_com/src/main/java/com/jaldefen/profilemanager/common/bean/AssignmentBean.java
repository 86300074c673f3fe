package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AssignmentBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private List<AccountBean> accounts;
	private Boolean direct;
	private Date endDate;
	private String entitlement_applicationName;
	private Long entitlement_enabled;
	private Boolean entitlement_incompHigh;
	private Boolean entitlement_incompLow;
	private Boolean entitlement_incompMedium;
	private Date startDate;
	private Long state;
	private Boolean visibilityViolation;

	public Long getId() {
		return id;
	}

	public void setAccounts(List<AccountBean> accounts) {
		this.accounts = accounts;
	}

	public void setDirect(Boolean direct) {
		this.direct = direct;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setEntitlement_applicationName(String entitlement_applicationName) {
		this.entitlement_applicationName = entitlement_applicationName;
	}

	public void setEntitlement_enabled(Long entitlement_enabled) {
		this.entitlement_enabled = entitlement_enabled;
	}

	public void setEntitlement_incompHigh(Boolean entitlement_incompHigh) {
		this.entitlement_incompHigh = entitlement_incompHigh;
	}

	public void setEntitlement_incompLow(Boolean entitlement_incompLow) {
		this.entitlement_incompLow = entitlement_incompLow;
	}

	public void setEntitlement_incompMedium(Boolean entitlement_incompMedium) {
		this.entitlement_incompMedium = entitlement_incompMedium;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public void setVisibilityViolation(Boolean visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}
}
