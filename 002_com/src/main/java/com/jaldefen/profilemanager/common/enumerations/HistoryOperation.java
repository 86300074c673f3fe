package com.jaldefen.profilemanager.common.enumerations;

public enum HistoryOperation {

	VERSION,
	EDIT,
	DELETE;
}
