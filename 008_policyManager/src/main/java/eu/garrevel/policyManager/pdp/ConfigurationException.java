package eu.garrevel.policyManager.pdp;

/**
 * Raised when a context handler, a PDP factory or a PDP cannot be built from its configuration.
 */
public class ConfigurationException extends Exception {

	/**
	 * The cause keeps the underlying failure and its stack trace.
	 */
	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

}
