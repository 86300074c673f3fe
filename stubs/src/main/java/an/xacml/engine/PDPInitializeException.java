package an.xacml.engine;

/**
 * Stands in for EnterpriseJavaXACML's PDPInitializeException (not served by Maven Central): a PDP
 * cannot be built from its configuration element.
 */
public class PDPInitializeException extends Exception {

	public PDPInitializeException(String message) {
		super(message);
	}
}
