package com.jaldefen.profilemanager.common.enumerations;

public enum EntitlementType {

	GROUP,
	PERMISSION,
	EXTERNAL_ROLE,
	BUSINESS_ROLE,
	ITROLE;
}
