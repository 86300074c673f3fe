package com.jaldefen.profilemanager.common.enumerations;

/**
 * How an account relates to a person: matched to its owner, orphan (no owner) or unknown; the value is the account state.
 */
public enum AccountType {

	/**
	 * get maps these values back to constants, so each value must stay unique.
	 */
	MATCHED                                 (0L),
	ORPHANS                                 (1L),
	UNKNOW                                  (2L);

	private long value;

	private AccountType(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * This method returns null for a value that no constant has, including null.
	 */
	public static AccountType get(Long value) {
		if (value == null)
			return null;
		for (AccountType t : values()) {
			// The argument is unboxed here. Null was already returned above, so this cannot throw.
			if (t.getValue() == value.longValue())
				return t;
		}
		return null;
	}

}
