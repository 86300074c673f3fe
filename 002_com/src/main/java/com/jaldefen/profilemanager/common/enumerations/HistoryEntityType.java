package com.jaldefen.profilemanager.common.enumerations;

/**
 * Kind of entity that a history row describes (column ent_type).
 */
public enum HistoryEntityType {

	/**
	 * The class name is held as text, so renaming or moving that class is not checked at compile
	 * time.
	 */
	ENTITLEMENT                             (1L, "com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement");

	private long value;
	private String className;

	private HistoryEntityType(long value, String className) {
		this.value = value;
		this.className = className;
	}

	/**
	 * The persistent class of the entities of this kind, which history rebuilds.
	 */
	public String getClassName() {
		return className;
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
