package an.xml;

/**
 * Stands in for EnterpriseJavaXACML's XMLGeneralException (not served by Maven Central): an XML
 * element asked for is missing or not unique.
 */
public class XMLGeneralException extends Exception {

	public XMLGeneralException(String message) {
		super(message);
	}
}
