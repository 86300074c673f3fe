/*
 * Attestation types pairing a string name with an integer code, where each supervisor variant is
 * its base code plus 10, e.g. ACCOUNT 4 and SUPERVISOR_ACCOUNT 14. The codes 0 to 4 and 10 to 14
 * coincide with those of the matching AttestationPermission constants, and PERSON_RIGHT adds 5 and
 * 15.
 */
package com.norterix.certification.common.enumeration;

public enum AttestationTypes {
	OU_ENTITLEMENT("OU_ENTITLEMENT", 0), 
	PERSON_ENTITLEMENT("PERSON_ENTITLEMENT", 1),

	ENTITLEMENT("ENTITLEMENT", 2),

	PERSON_REMEDIATION("PERSON_REMEDIATION", 3),

	ACCOUNT("ACCOUNT", 4),

	PERSON_RIGHT("PERSON_RIGHT", 5),

	SUPERVISOR_OU_ENTITLEMENT("SUPERVISOR_OU_ENTITLEMENT", 10),

	SUPERVISOR_PERSON_ENTITLEMENT("SUPERVISOR_PERSON_ENTITLEMENT", 11),

	SUPERVISOR_ENTITLEMENT("SUPERVISOR_ENTITLEMENT", 12),

	SUPERVISOR_PERSON_REMEDIATION("SUPERVISOR_PERSON_REMEDIATION", 13),

	SUPERVISOR_ACCOUNT("SUPERVISOR_ACCOUNT", 14),

	SUPERVISOR_PERSON_RIGHT("SUPERVISOR_PERSON_RIGHT", 15);


	private final String name;
	private final int value;

	private AttestationTypes(String name, int value) {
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
	 * Compares names ignoring case and returns null for null or unknown input.
	 */
	public static AttestationTypes getByName(String name) {
		if(name!=null) {
			AttestationTypes[] list = AttestationTypes.values();
			for(int i=0; i<list.length; i++) {
				if(name.equalsIgnoreCase(list[i].getName())) {
					return list[i];
				}
			}
		}
		return null;
	}

	/**
	 * Returns null for codes such as 6 to 9 that no constant holds.
	 */
	public static AttestationTypes getByValue(int value) {
		AttestationTypes[] list = AttestationTypes.values();
		for(int i=0; i<list.length; i++) {
			if(value == list[i].getValue()) {
				return list[i];
			}
		}
		return null;
	}

}
