package com.jaldefen.profilemanager.common.enumerations;

/**
 * The event manager's queues: inbound events, outbound events, target events and internal events.
 */
public enum EventQueue {
	/**
	 * These constants have no codes. Their identity is name() and ordinal(), so renaming or
	 * reordering them changes both.
	 */
	IN,
	OUT,
	TARGET,
	INTERNAL;
}
