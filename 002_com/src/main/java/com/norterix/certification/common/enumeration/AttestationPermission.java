/*
 * Permission constants pairing a string name with an integer code: the reviewer kinds use 0 to 4,
 * the matching supervisor kinds use 10 to 14, and ACCESS_CERTIFIER uses 100. Two static lookups
 * turn a name or a code back into its constant.
 */
package com.norterix.certification.common.enumeration;

public enum AttestationPermission {
	REVIEWER_OU_ENTITLEMENT("REVIEWER_OU_ENTITLEMENT", 0), 
	REVIEWER_PERSON_ENTITLEMENT("REVIEWER_PERSON_ENTITLEMENT", 1),
	REVIEWER_ENTITLEMENT("REVIEWER_ENTITLEMENT", 2),
	REVIEWER_PERSON_REMEDIATION("REVIEWER_PERSON_REMEDIATION", 3),
	REVIEWER_ACCOUNT("REVIEWER_ACCOUNT", 4),
	
	SUPERVISOR_OU_ENTITLEMENT("SUPERVISOR_OU_ENTITLEMENT", 10),
	SUPERVISOR_PERSON_ENTITLEMENT("SUPERVISOR_PERSON_ENTITLEMENT", 11),
	SUPERVISOR_ENTITLEMENT("SUPERVISOR_ENTITLEMENT", 12),
	SUPERVISOR_PERSON_REMEDIATION("SUPERVISOR_PERSON_REMEDIATION", 13),
	SUPERVISOR_ACCOUNT("SUPERVISOR_ACCOUNT", 14),
		
	/**
	 * Its name has no underscore, so getByName needs "ACCESSCERTIFIER" rather than the constant's
	 * identifier.
	 */
	ACCESS_CERTIFIER("ACCESSCERTIFIER",100);
	
	private final String name;
	private final int value;
	
	private AttestationPermission(String name, int value) {
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	public int getValue() {
		return this.value;
	}
	
	/**
	 * Compares ignoring case; a null name or no match returns null.
	 */
	public static AttestationPermission getByName(String name) {
		if(name!=null) {
			AttestationPermission[] list = AttestationPermission.values();
			for(int i=0; i<list.length; i++) {
				if(name.equalsIgnoreCase(list[i].getName())) {
					return list[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null for codes outside the listed values, such as 5 or 15.
	 */
	public static AttestationPermission getByValue(int value) {
		AttestationPermission[] list = AttestationPermission.values();
		for(int i=0; i<list.length; i++) {
			if(value == list[i].getValue()) {
				return list[i];
			}
		}
		return null;
	}
}
