package an.config;

import an.xml.XMLAttribute;
import an.xml.XMLElement;

/**
 * Stands in for EnterpriseJavaXACML's ConfigElement (not served by Maven Central): an element of a
 * configuration document.
 */
public class ConfigElement extends XMLElement {

	public ConfigElement(String name, String type, XMLAttribute[] attributes, XMLElement[] children) {
		super(name, type, attributes, children);
	}
}
