package com.jaldefen.profilemanager.common.enumerations;

/**
 * Kind of entity, as the history beans carry it in entType.
 */
public enum EntityType {

	/**
	 * This is the only kind: get returns ENTITLEMENT for 1 and null for any other value.
	 */
	ENTITLEMENT                             (1L);

	private long value;

	private EntityType(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * This method returns null for a value that no constant has, including null.
	 */
	public static EntityType get(Long value) {
		if (value == null)
			return null;
		for (EntityType t : values()) {
			if (t.getValue() == value.longValue())
				return t;
		}
		return null;
	}

}
