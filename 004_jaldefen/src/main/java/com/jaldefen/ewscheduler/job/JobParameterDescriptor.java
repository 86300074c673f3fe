package com.jaldefen.ewscheduler.job;

/**
 * A parameter that a scheduler job reads from its job data: name, type, whether it must be given,
 * and the value used when it is not.
 */
public class JobParameterDescriptor {

	private final String name;
	private final Class<?> type;
	private final boolean required;
	private final Object defaultValue;

	public JobParameterDescriptor(String name, Class<?> type, boolean required) {
		this(name, type, required, null);
	}

	public JobParameterDescriptor(String name, Class<?> type, boolean required, Object defaultValue) {
		this.name = name;
		this.type = type;
		this.required = required;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public boolean isRequired() {
		return required;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
