package com.jaldefen.profilemanager.common.enumerations;

public enum HierarchyValue {

	SINGLE,
	HIERARCHY;
}
