package com.norterix.email.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmailDataBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fromAddress;
	private List<String> toAddresses;
	private ArrayList<String> toCCAddresses;

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setToAddresses(List<String> toAddresses) {
		this.toAddresses = toAddresses;
	}

	public void setToCCAddresses(ArrayList<String> toCCAddresses) {
		this.toCCAddresses = toCCAddresses;
	}
}
