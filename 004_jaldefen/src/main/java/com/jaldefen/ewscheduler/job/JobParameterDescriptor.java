package com.jaldefen.ewscheduler.job;

import java.io.Serializable;

/**
 * A parameter of a TattlerJob: its name, the type of its value, whether it must be given and
 * the value used when it is not.
 */
public class JobParameterDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Class<?> type;
	private final boolean required;
	/**
	 * The default is kept as given and never checked against type.
	 */
	private final Object defaultValue;

	public JobParameterDescriptor(String name, Class<?> type, boolean required) {
		// Without a default value, the default is null.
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
