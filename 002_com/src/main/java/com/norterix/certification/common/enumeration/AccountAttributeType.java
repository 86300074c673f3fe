/*
 * Two attribute kinds, each identified by a string prefix that begins with '@' and ends with '_'.
 */
package com.norterix.certification.common.enumeration;

import com.jaldefen.toolkit.common.BackendException;

public enum AccountAttributeType {
	LOCAL_FIXED("@fixed_"),

	REMOTE  ("@remote_");

	private String name;

	private AccountAttributeType(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public static AccountAttributeType get(String name) throws BackendException {
		AccountAttributeType[] list = AccountAttributeType.values();
		for(int i=0; i<list.length; i++) {
			if(name.equalsIgnoreCase(list[i].getName())){
				return list[i];
			}
		}
		return null;
	}
}
