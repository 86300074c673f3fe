package com.jaldefen.rpd.common.interfaces.external;

/**
 * Thrown by an external SoD checker for a check that it does not offer.
 */
public class NotImplementedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception: callers of a check must catch or declare it.
	 */
	public NotImplementedException(String message) {
		super(message);
	}

}
