/*
 * Parsing is namespace-aware, schema errors are rethrown so they stop the reading, namespace
 * declaration attributes are dropped, and any failure other than a ConfigurationException is
 * wrapped in one.
 */
package an.config;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import an.xml.XMLAttribute;
import an.xml.XMLElement;

/**
 * Stands in for EnterpriseJavaXACML's Configuration (not served by Maven Central): reads a
 * configuration document into a tree of ConfigElements. When the system property
 * an.config.Configuration.Schemas names a schema on the class path, the document is validated
 * against it and each element carries the name of its schema type.
 */
public class Configuration {

	public static final String SCHEMAS_PROPERTY = "an.config.Configuration.Schemas";

	private final ConfigElement root;

	public Configuration(InputStream in) throws ConfigurationException {
		if (in == null) {
			throw new ConfigurationException("No configuration document to read", null);
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			String schemaName = System.getProperty(SCHEMAS_PROPERTY);
			if (schemaName != null && schemaName.length() > 0) {
				URL schema = Thread.currentThread().getContextClassLoader().getResource(schemaName);
				if (schema == null) {
					throw new ConfigurationException("Cannot find the configuration schema " + schemaName, null);
				}
				dbf.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema));
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler() {
				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}
			});
			root = toConfigElement(db.parse(in).getDocumentElement());
		} catch (ConfigurationException e) {
			throw e;
		} catch (Exception e) {
			throw new ConfigurationException("Cannot read the configuration: " + e.getMessage(), e);
		}
	}

	public ConfigElement getConfigurationElement() {
		return root;
	}

	private static ConfigElement toConfigElement(Element element) {
		NamedNodeMap map = element.getAttributes();
		List<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		for (int i = 0; i < map.getLength(); i++) {
			Attr attr = (Attr) map.item(i);
			if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())) {
				attributes.add(new XMLAttribute(attr.getLocalName(), attr.getValue()));
			}
		}
		List<XMLElement> children = new ArrayList<XMLElement>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add(toConfigElement((Element) n));
			}
		}
		TypeInfo type = element.getSchemaTypeInfo();
		return new ConfigElement(element.getLocalName(), type == null ? null : type.getTypeName(),
				attributes.toArray(new XMLAttribute[attributes.size()]),
				children.toArray(new XMLElement[children.size()]));
	}
}
