package com.ibm.igi.ib.scim.client;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class IdentityBrokerageClientResponse extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long code;
	private String response;

	public Long getCode() {
		return code;
	}

	public String getResponse() {
		return response;
	}
}
