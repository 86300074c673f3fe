package com.jaldefen.profilemanager.common.enumerations;

public enum HierarchyConfType {

	ADVANCED,
	MANUAL,
	SIMPLE;
}
