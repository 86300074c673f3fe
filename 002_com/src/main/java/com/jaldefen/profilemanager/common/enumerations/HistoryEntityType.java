package com.jaldefen.profilemanager.common.enumerations;

/**
 * Kind of entity that a history row describes (column ent_type).
 */
public enum HistoryEntityType {

	ENTITLEMENT                             (1L);

	private long value;

	private HistoryEntityType(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * This method returns null for a value that no constant has, including null.
	 */
	public static HistoryEntityType get(Long value) {
		if (value == null)
			return null;
		for (HistoryEntityType t : values()) {
			if (t.getValue() == value.longValue())
				return t;
		}
		return null;
	}

}
