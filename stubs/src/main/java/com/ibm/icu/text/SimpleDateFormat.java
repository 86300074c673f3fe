package com.ibm.icu.text;

/**
 * Stands in for ICU's SimpleDateFormat: a date format given by its pattern.
 */
public class SimpleDateFormat extends DateFormat {

	/**
	 * Unlike ICU's class, this keeps only the pattern; it cannot format or parse dates.
	 */
	private final String pattern;

	public SimpleDateFormat(String pattern) {
		this.pattern = pattern;
	}

	public String toPattern() {
		return pattern;
	}

}
