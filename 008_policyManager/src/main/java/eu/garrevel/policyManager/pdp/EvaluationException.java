package eu.garrevel.policyManager.pdp;

/**
 * Raised when a request cannot be evaluated: translation, PDP creation or the PDP itself failed.
 */
public class EvaluationException extends Exception {

	/**
	 * Wraps the underlying failure as the cause, so its stack trace survives.
	 */
	public EvaluationException(String message, Throwable cause) {
		super(message, cause);
	}

}
