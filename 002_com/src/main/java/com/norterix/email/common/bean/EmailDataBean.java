/*
 * Carries the sender and the to and cc address lists of one message; WebEmailDAO joins each list
 * with commas into a single column and stores a null list as null.
 */
package com.norterix.email.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.List;

public class EmailDataBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fromAddress;
	/**
	 * The list is held as given, not copied, so later changes to it by the caller show in the
	 * bean.
	 */
	private List<String> toAddresses;
	private List<String> toCCAddresses;

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public List<String> getToAddresses() {
		return toAddresses;
	}

	public void setToAddresses(List<String> toAddresses) {
		this.toAddresses = toAddresses;
	}

	public List<String> getToCCAddresses() {
		return toCCAddresses;
	}

	public void setToCCAddresses(List<String> toCCAddresses) {
		this.toCCAddresses = toCCAddresses;
	}
}
