package com.jaldefen.toolkit.common.enums;

/**
 * The languages of a user's session; UNUSED means none was chosen, so the default texts apply.
 */
public enum IdeasLanguage {
	UNUSED(0, ""),
	ENGLISH(1, "en"),
	ITALIAN(2, "it"),
	FRENCH(3, "fr"),
	GERMAN(4, "de"),
	SPANISH(5, "es");

	private final int value;
	private final String code;

	private IdeasLanguage(int value, String code) {
		this.value = value;
		this.code = code;
	}

	public int getValue() {
		return value;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The language of this code (case ignored, "en" or "en_US" style), or null when there is none.
	 */
	public static IdeasLanguage get(String code) {
		if (code == null)
			return null;
		for (IdeasLanguage language : values()) {
			if (language.code.equalsIgnoreCase(code))
				return language;
		}
		// Splits at the first "_", or failing that at "-", and retries with the language part. For
		// example, "en_US" gives ENGLISH and "de-CH" gives GERMAN.
		int sep = code.indexOf('_') > 0 ? code.indexOf('_') : code.indexOf('-');
		return sep > 0 ? get(code.substring(0, sep)) : null;
	}
}
