package com.jaldefen.toolkit.common.enums;

/**
 * The system properties the platform is started with; getValue reads the property of that name.
 */
public enum IdeasEnvironments {
	IDEAS_HOME,
	IDEAS_CUSTOM_HOME,
	IDEAS_DB_TYPE,
	IDEAS_DB_DRIVER,
	IDEAS_DB_DIALECT,
	IDEAS_DB_SERVICE_SCHEMA,
	IDEAS_DB_PWD_ENC,
	IDEAS_ENABLE_PRODUCT,
	IDEAS_ENABLE_AUDIT,
	IDEAS_HIB_SHOW_SQL,
	IDEAS_START_TP,
	/** The date an event carries to say "no expiry" (operation 9 clears the account's expiry). */
	INTERNAL_BC_DATE("01/01/0001");

	private final String defaultValue;

	private IdeasEnvironments() {
		// No default, so getValue gives null when the property is not set.
		this(null);
	}

	private IdeasEnvironments(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name();
	}

	public String getValue() {
		// Only INTERNAL_BC_DATE has a default; every other constant gives null when its property
		// is missing.
		return System.getProperty(name(), defaultValue);
	}
}
