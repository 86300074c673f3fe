package com.jaldefen.toolkit.utility;

/**
 * Keeps the apostrophes of a translated text through MessageFormat, which reads a single quote
 * as the start of a quoted part: mask them before formatting, restore them after.
 */
public class G11NUtils {

	/**
	 * A private-use character, unlikely in a translated text, so restore turns back only the
	 * masked apostrophes.
	 */
	private static final String MASK = "\uE000";

	public static String replaceApostrophe(String text) {
		return text == null ? null : text.replace("'", MASK);
	}

	public static String restoreApostrophe(String text) {
		return text == null ? null : text.replace(MASK, "'");
	}
}
