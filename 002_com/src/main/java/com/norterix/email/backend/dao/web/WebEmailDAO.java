package com.norterix.email.backend.dao.web;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;

import java.io.Serializable;

public class WebEmailDAO extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clientInfo;
	private AccountDAO dAO;

	public String getClientInfo() {
		return clientInfo;
	}

	public void setDAO(AccountDAO dAO) {
		this.dAO = dAO;
	}
}
