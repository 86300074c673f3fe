package com.jaldefen.profilemanager.common.enumerations;

public enum DataType {

	TEXTFIELD,
	DATE;
}
