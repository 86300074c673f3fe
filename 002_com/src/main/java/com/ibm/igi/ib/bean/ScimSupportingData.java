/*
 * Holds one supporting-data entry of a target as a display text and a value, filled by field
 * access in IdentityBrokerageClient.getTargetSupportingData.
 */
package com.ibm.igi.ib.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ScimSupportingData extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String display;
	private String value;

	public String getDisplay() {
		return display;
	}

	public String getValue() {
		return value;
	}
}
