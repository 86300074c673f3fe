package com.ibm.igi.ib.scim.client;

/**
 * A call to the identity brokerage server failed.
 */
public class IdentityBrokerageClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IdentityBrokerageClientException() {
	}

	public IdentityBrokerageClientException(String message) {
		super(message);
	}

	/**
	 * Wraps transport and parse failures so callers see one unchecked type.
	 */
	public IdentityBrokerageClientException(Throwable cause) {
		super(cause);
	}
}
