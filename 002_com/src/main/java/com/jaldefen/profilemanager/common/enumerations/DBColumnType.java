package com.jaldefen.profilemanager.common.enumerations;

public enum DBColumnType {

	NUMBER,
	TEXT,
	DATE,
	UNKNOWN;
}
