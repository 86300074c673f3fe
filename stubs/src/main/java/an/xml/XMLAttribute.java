package an.xml;

/**
 * Stands in for EnterpriseJavaXACML's XMLAttribute (not served by Maven Central): one attribute of an
 * XMLElement.
 */
public class XMLAttribute {

	private final String name;
	private final String value;

	public XMLAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
