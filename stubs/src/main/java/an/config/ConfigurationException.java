package an.config;

/**
 * Stands in for EnterpriseJavaXACML's ConfigurationException (not served by Maven Central): a
 * configuration document cannot be read or is not valid.
 */
public class ConfigurationException extends Exception {

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
