/*
 * Serializable bean that pairs a filter string with a value string, both read through the getters
 * this class declares.
 */
package com.norterix.crossreport.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ReportFilterBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filter;
	private String value;

	public String getFilter() {
		return filter;
	}

	public String getValue() {
		return value;
	}
}
