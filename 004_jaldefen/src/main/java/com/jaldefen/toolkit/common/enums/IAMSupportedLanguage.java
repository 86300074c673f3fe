package com.jaldefen.toolkit.common.enums;

import java.util.Locale;

/**
 * The languages the default challenges and mail templates are shipped in; UNUSED stands for the
 * default texts. The values match IdeasLanguage's.
 */
public enum IAMSupportedLanguage {
	/**
	 * The values are taken from IdeasLanguage, so the two enums cannot drift apart.
	 */
	UNUSED(IdeasLanguage.UNUSED.getValue(), "", null),
	ENGLISH(IdeasLanguage.ENGLISH.getValue(), "en", null);

	private final int value;
	private final String language;
	private final String country;

	private IAMSupportedLanguage(int value, String language, String country) {
		this.value = value;
		this.language = language;
		this.country = country;
	}

	public int getValue() {
		return value;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}

	public Locale getLocale() {
		// Locale needs a non-null country, so a null country becomes empty; UNUSED gives a locale
		// with an empty language.
		return new Locale(language, country != null ? country : "");
	}
}
