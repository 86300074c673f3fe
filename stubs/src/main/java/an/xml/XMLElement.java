package an.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for EnterpriseJavaXACML's XMLElement (not served by Maven Central): an element of a
 * parsed XML document with its name, its schema type, its attributes and its child elements.
 * getAttributes returns the element's own array, so replacing an entry changes the element.
 */
public class XMLElement {

	private final String name;
	private final String type;
	private final XMLAttribute[] attributes;
	private final XMLElement[] children;

	public XMLElement(String name, String type, XMLAttribute[] attributes, XMLElement[] children) {
		this.name = name;
		this.type = type;
		this.attributes = attributes;
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public XMLAttribute[] getAttributes() {
		return attributes;
	}

	/**
	 * The value of the named attribute, or null when the element has none.
	 */
	public String getAttributeValueByName(String attributeName) {
		for (XMLAttribute attribute : attributes) {
			if (attribute.getName().equals(attributeName)) {
				return attribute.getValue();
			}
		}
		return null;
	}

	/**
	 * The child elements with the given name, in document order.
	 */
	public XMLElement[] getXMLElementsByName(String elementName) {
		List<XMLElement> found = new ArrayList<XMLElement>();
		for (XMLElement child : children) {
			if (child.getName().equals(elementName)) {
				found.add(child);
			}
		}
		return found.toArray(new XMLElement[found.size()]);
	}

	public XMLElement getSingleXMLElementByName(String elementName) throws XMLGeneralException {
		return single(getXMLElementsByName(elementName), "named " + elementName);
	}

	/**
	 * The one child element whose schema type has the given name.
	 */
	public XMLElement getSingleXMLElementByType(String typeName) throws XMLGeneralException {
		List<XMLElement> found = new ArrayList<XMLElement>();
		for (XMLElement child : children) {
			if (typeName.equals(child.getType())) {
				found.add(child);
			}
		}
		return single(found.toArray(new XMLElement[found.size()]), "of type " + typeName);
	}

	private XMLElement single(XMLElement[] found, String what) throws XMLGeneralException {
		if (found.length != 1) {
			throw new XMLGeneralException("Expected one element " + what + " inside " + name + ", found " + found.length);
		}
		return found[0];
	}
}
