package com.jaldefen.ruleengine.backend.enumerations;

/**
 * Rule class of a flow: the context its rules run in (column FLOW_EVENT_TYPE.FLOW_CONTEXT_ID).
 */
public enum FlowContext {
	/**
	 * The numbers are the FLOW_CONTEXT_ID values stored in FLOW_EVENT_TYPE; changing one detaches
	 * the flows stored under it.
	 */
	SYSTEM(1L, "SYSTEM"),
	SCHEDULED(2L, "SCHEDULED"),
	ADVANCED(3L, "ADVANCED"),
	AUTH(4L, "AUTH"),
	ACCOUNT(5L, "ACCOUNT");

	private final Long value;
	private final String name;

	private FlowContext(Long value, String name) {
		this.value = value;
		this.name = name;
	}

	public Long getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/**
	 * The context of that name, ignoring case; null if none.
	 */
	public static FlowContext get(String name) {
		// A null or unknown name gives null.
		for (FlowContext c : values())
			if (c.name.equalsIgnoreCase(name))
				return c;
		return null;
	}

	public static FlowContext get(long value) {
		// A number that is not one of the values above gives null.
		for (FlowContext c : values())
			if (c.value.longValue() == value)
				return c;
		return null;
	}
}
