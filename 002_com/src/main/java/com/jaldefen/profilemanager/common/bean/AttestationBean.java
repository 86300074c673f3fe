package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class AttestationBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date endDate;
	private Date startDate;

	public Date getEndDate() {
		return endDate;
	}

	public Date getStartDate() {
		return startDate;
	}
}
