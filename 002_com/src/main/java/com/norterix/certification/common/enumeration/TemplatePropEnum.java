/*
 * Template rule property names, with each constant holding a string identical to its own
 * identifier.
 */
package com.norterix.certification.common.enumeration;

import com.jaldefen.toolkit.common.BackendException;

public enum TemplatePropEnum {

	USER_RULE("USER_RULE"),

	OU_RULE ("OU_RULE"),

	ENTITLEMENT_RULE ("ENTITLEMENT_RULE"),

	APPLICATION_RULE ("APPLICATION_RULE"),

	ACCOUNT_RULE ("ACCOUNT_RULE"),

	RISK_RULE ("RISK_RULE");


	private String name;

	private TemplatePropEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Case-insensitive match on the name, e.g. "ou_rule" gives OU_RULE; an unknown name returns
	 * null, and a null name throws NullPointerException because equalsIgnoreCase is called on it.
	 */
	public static TemplatePropEnum get(String name) throws BackendException {
		TemplatePropEnum[] list = TemplatePropEnum.values();
		for(int i=0; i<list.length; i++) {
			if(name.equalsIgnoreCase(list[i].getName())) {
				return list[i];
			}
		}
		return null;
	}

}
