/*
 * Maps account attribute constants to their string names and offers a case-insensitive reverse
 * lookup from name to constant.
 */
package com.norterix.certification.common.enumeration;

import com.jaldefen.toolkit.common.BackendException;

public enum AccountAttributeName {
	CODE ("code"),

	IS_DEFAULT("isDefault"),

	ACCOUNT_TYPE_NAME ("accountType_name"),

	EXPIRE  ("expire"),

	NAME("name"),

	SURNAME("surname"),

	EMAIL("email"),

	DN ("dn"),

	DISPLAY_NAME("displayName"),
	
	IDENTITY_UID("identityUID");

	private String name;

	private AccountAttributeName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose name matches ignoring
	 * case, e.g. "EMAIL" gives EMAIL; an unknown name yields null and a null name throws
	 * NullPointerException.
	 */
	public static AccountAttributeName get(String name) throws BackendException {
		AccountAttributeName[] list = AccountAttributeName.values();
		for(int i=0; i<list.length; i++) {
			if(name.equalsIgnoreCase(list[i].getName())){
				return list[i];
			}
		}
		return null;
	}
}
