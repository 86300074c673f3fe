package com.jaldefen.toolkit.common.cron;

/**
 * Repeat periods of the scheduled work; the value is in seconds.
 */
public enum FrequencyType {
	/**
	 * Seconds, e.g. TWO_HOURS is 2 × 3600 = 7200.
	 */
	ONE_MINUTE(60L),
	TEN_MINUTES(600L),
	THIRTY_MINUTES(1800L),
	ONE_HOUR(3600L),
	TWO_HOURS(7200L),
	SIX_HOURS(21600L);

	private final Long value;

	private FrequencyType(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}
}
