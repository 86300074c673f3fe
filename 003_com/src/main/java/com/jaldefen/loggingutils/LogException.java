package com.jaldefen.loggingutils;

/**
 * An event could not be written to the accounting log.
 */
public class LogException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
}
