package com.jaldefen.profilemanager.common.enumerations;

/**
 * Operation that a history row records (column operation); VERSION marks the last version kept for an entity.
 */
public enum HistoryOperation {

	/**
	 * get maps 1 to 4 back to constants, while 0 and any other value give null.
	 */
	INSERT                                  (1L),
	EDIT                                    (2L),
	DELETE                                  (3L),
	VERSION                                 (4L);

	private long value;

	private HistoryOperation(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * This method returns null for a value that no constant has, including null.
	 */
	public static HistoryOperation get(Long value) {
		if (value == null)
			return null;
		for (HistoryOperation t : values()) {
			if (t.getValue() == value.longValue())
				return t;
		}
		return null;
	}

}
