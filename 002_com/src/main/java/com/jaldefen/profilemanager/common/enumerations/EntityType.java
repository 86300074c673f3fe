package com.jaldefen.profilemanager.common.enumerations;

public enum EntityType {

	ENTITLEMENT;
}
