package com.jaldefen.profilemanager.common.enumerations;

public enum IntResource {

	ALL,
	GROUP_SCOPE,
	ORGUNIT,
	APPLICATION,
	JOBROLE,
	RISK,
	TASK;
}
