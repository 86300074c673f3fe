package an.control;

/**
 * Stands in for EnterpriseJavaXACML's OperationFailedException (not served by Maven Central): a
 * component could not be started or stopped.
 */
public class OperationFailedException extends Exception {

	public OperationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
