package com.jaldefen.profilemanager.common.enumerations;

public enum AccountType {

	ORPHANS,
	UNKNOW,
	MATCHED;
}
