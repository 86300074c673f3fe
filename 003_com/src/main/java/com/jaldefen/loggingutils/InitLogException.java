package com.jaldefen.loggingutils;

/**
 * The accounting log could not be set up from its properties.
 */
public class InitLogException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
}
