/*
 * Checked exception that AnPDP raises when a request or response cannot be converted between
 * openSAML and the engine's own types.
 */
package eu.garrevel.policyManager.pdp.an;

public class AnMarshallingException extends Exception {

	public AnMarshallingException() {
	}

	public AnMarshallingException(String message) {
		super(message);
	}

	public AnMarshallingException(Throwable cause) {
		super(cause);
	}

	public AnMarshallingException(String message, Throwable cause) {
		super(message, cause);
	}

}
