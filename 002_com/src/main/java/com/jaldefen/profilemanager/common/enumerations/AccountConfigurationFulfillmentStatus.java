package com.jaldefen.profilemanager.common.enumerations;

/**
 * Fulfillment state of an account's permission (the state of a person profile): verified, or
 * waiting for an assignment or a removal on the target or from the target, or failed there.
 */
public enum AccountConfigurationFulfillmentStatus {

	/**
	 * get maps these codes back to constants, so changing a code stops values made with the old
	 * code from being read.
	 */
	VERIFIED                                    (0L),
	REQUEST_PERMISSION_ASSIGN_ON_TARGET         (1L),
	REQUEST_PERMISSION_ASSIGN_FROM_TARGET       (2L),
	PERMISSION_ASSIGN_ON_TARGET_FAILED          (3L),
	REQUEST_PERMISSION_REMOVAL_ON_TARGET        (4L),
	REQUEST_PERMISSION_REMOVAL_FROM_TARGET      (5L),
	REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED (6L);

	private Long code;

	private AccountConfigurationFulfillmentStatus(long code) {
		this.code = Long.valueOf(code);
	}

	public Long getCode() {
		return code;
	}

	/**
	 * This method returns null for a state that no constant has, including null.
	 */
	public static AccountConfigurationFulfillmentStatus get(Long code) {
		if (code == null)
			return null;
		for (AccountConfigurationFulfillmentStatus s : values()) {
			// equals compares the numeric values. == on two Long objects would compare references
			// instead.
			if (s.getCode().equals(code))
				return s;
		}
		return null;
	}

}
