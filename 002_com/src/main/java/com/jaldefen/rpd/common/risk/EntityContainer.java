package com.jaldefen.rpd.common.risk;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.io.Serializable;

public class EntityContainer extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntitlementBean jrBean;

	public EntitlementBean getJrBean() {
		return jrBean;
	}

	public void setJrBean(EntitlementBean jrBean) {
		this.jrBean = jrBean;
	}
}
