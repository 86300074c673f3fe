package com.ibm.igi.util;

/**
 * Matching of lookup values against the text a user searches for.
 */
public class SearchFilterUtil {

	/**
	 * True when value holds the searched text, ignoring case; an empty search matches nothing.
	 */
	public static boolean isContain(String value, String search) {
		if (value == null || search == null || search.isEmpty())
			return false;
		// Both sides are lowercased in the default locale, so "Administrator" matches "MIN".
		return value.toLowerCase().contains(search.toLowerCase());
	}
}
