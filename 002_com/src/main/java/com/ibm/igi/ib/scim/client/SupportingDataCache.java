package com.ibm.igi.ib.scim.client;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class SupportingDataCache extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instance;

	public String getInstance() {
		return instance;
	}
}
