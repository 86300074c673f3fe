package com.jaldefen.ruleengine.backend.enumerations;

/**
 * Step of a flow that a rule belongs to: before the operation, the operation itself, after it.
 */
public enum FlowType {
	/**
	 * These names are the strings FlowRule.flowType holds and that findRule filters on.
	 */
	BEFORE("BEFORE"),
	RUN("RUN"),
	AFTER("AFTER");

	private final String name;

	private FlowType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static FlowType get(String name) {
		// Ignores case; a null or unknown name gives null.
		for (FlowType t : values())
			if (t.name.equalsIgnoreCase(name))
				return t;
		return null;
	}
}
