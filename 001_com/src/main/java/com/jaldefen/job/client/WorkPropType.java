package com.jaldefen.job.client;

/**
 * Types of the work properties a job declares in getInitPropertyList; the engine turns the stored
 * string value into an object of that type before the job runs.
 */
public enum WorkPropType {
	/**
	 * These numbers are the type values of WorkPropBean.
	 */
	STRING(0L),
	INT(1L),
	LONG(2L);

	private final Long value;

	private WorkPropType(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	/**
	 * An unknown or null value gives null; the engine then leaves the value as text.
	 */
	public static WorkPropType get(Long value) {
		for (WorkPropType t : values())
			if (t.value.equals(value))
				return t;
		return null;
	}

	/**
	 * The stored value as an object of this type; null or a malformed number gives null.
	 */
	public Object toObject(String value) {
		if (value == null)
			return null;
		try {
			switch (this) {
				case INT:
					// Trimmed first: " 7 " gives 7, while "7.5" or "3000000000" (beyond int) give
					// null.
					return Integer.valueOf(value.trim());
				case LONG:
					return Long.valueOf(value.trim());
				default:
					return value;
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
