package com.jaldefen.profilemanager.common.enumerations;

public enum EventQueue {

	IN,
	OUT,
	TARGET,
	INTERNAL;
}
