package com.jaldefen.ruleengine.backend.enumerations;

/**
 * Kind of event a flow handles (FLOW_EVENT_TYPE.NAME); EMPTY for flows run outside the events.
 */
public enum FlowEventType {
	/**
	 * No Flow constant uses EMPTY, so getByOperation never returns a flow for it.
	 */
	EMPTY("EMPTY"),
	IN("IN"),
	OUT("OUT"),
	INTERNAL("INTERNAL"),
	TARGET("TARGET");

	private final String name;

	private FlowEventType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
