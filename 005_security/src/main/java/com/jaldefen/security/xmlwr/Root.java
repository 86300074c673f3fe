package com.jaldefen.security.xmlwr;

import com.jaldefen.logger.ILogger;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Converts between XML text, DOM documents and element trees. In the XML an element with a name
 * attribute is a SimpleElement (name, value, attr1..attr3), one without is a SimpleNode, and a
 * &lt;Parameter name="..." value="..."/&gt; child is a parameter of its parent (read without a value
 * attribute, its value is empty), e.g.
 * <pre>
 * &lt;SecurityEntities&gt;
 *   &lt;User name="ADMIN" value="1"&gt;&lt;Parameter name="NAME" value="System"/&gt;&lt;/User&gt;
 * &lt;/SecurityEntities&gt;
 * </pre>
 * Failures are thrown as unchecked exceptions.
 */
public class Root {

	/**
	 * When reading, this tag is matched case-sensitively, unlike the ignore-case lookups in
	 * GenericElement.
	 */
	static final String PARAMETER = "Parameter";
	private static final String[] ATTRIBUTES = { "name", "value", "attr1", "attr2", "attr3" };

	private ILogger logger;

	public Root() {
	}

	public Root(ILogger logger) {
		this.logger = logger;
	}

	public Document string2Document(String xml) {
		return string2Document(xml, false);
	}

	/**
	 * @param namespaceAware true to parse with namespaces (signed documents)
	 */
	public Document string2Document(String xml, boolean namespaceAware) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			// Secure processing is on and DOCTYPE declarations are refused, so a document with a
			// DTD fails to parse.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			if (logger != null)
				logger.error("string2Document", e);
			// Any parse failure is logged when a logger is set and is then rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
	}

	public String document2String(Document doc, boolean omitXmlDeclaration) {
		return document2String(doc, omitXmlDeclaration, false);
	}

	/**
	 * The text is written without added whitespace, so a signature over it stays valid.
	 *
	 * @param standalone true to declare the document standalone
	 */
	public String document2String(Document doc, boolean omitXmlDeclaration, boolean standalone) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// This sets the flag on the caller's document itself, so it stays set afterwards.
			if (standalone)
				doc.setXmlStandalone(true);
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			if (logger != null)
				logger.error("document2String", e);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The element tree of the document's root element.
	 */
	public GenericElement setDocument(Document doc) {
		return toElement(doc.getDocumentElement());
	}

	/**
	 * A new document whose root element is the given tree.
	 */
	public Document getDocument(GenericElement element) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().newDocument();
			doc.appendChild(toNode(doc, element));
			return doc;
		} catch (Exception e) {
			if (logger != null)
				logger.error("getDocument", e);
			throw new IllegalStateException(e);
		}
	}

	private GenericElement toElement(Element node) {
		GenericElement element;
		// With namespace-aware parsing the prefix is dropped; otherwise the tag keeps it as
		// written.
		String tag = node.getLocalName() != null ? node.getLocalName() : node.getTagName();
		// The presence of a name attribute, even an empty one, makes a SimpleElement. An absent
		// value or attr1..attr3 stays null.
		if (node.hasAttribute("name")) {
			SimpleElement se = new SimpleElement(tag, node.getAttribute("name"), attribute(node, "value"));
			se.setAttr1(attribute(node, "attr1"));
			se.setAttr2(attribute(node, "attr2"));
			se.setAttr3(attribute(node, "attr3"));
			element = se;
		} else {
			element = new SimpleNode(tag);
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Text, comments and other non-element children are dropped.
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element ce = (Element) child;
			String childTag = ce.getLocalName() != null ? ce.getLocalName() : ce.getTagName();
			// getAttribute gives "" for a missing attribute, so a parameter read here never has a
			// null value.
			if (childTag.equals(PARAMETER))
				element.addParameter(new Parameter(ce.getAttribute("name"), ce.getAttribute("value")));
			else
				element.addElement(toElement(ce));
		}
		return element;
	}

	private static String attribute(Element node, String name) {
		return node.hasAttribute(name) ? node.getAttribute(name) : null;
	}

	private Element toNode(Document doc, GenericElement element) {
		Element node = doc.createElement(element.getNodeName());
		if (element instanceof SimpleElement) {
			SimpleElement se = (SimpleElement) element;
			// A null name is written as "", so the element reads back as a SimpleElement named "".
			// Other null attributes are left out.
			String[] values = { se.getName() == null ? "" : se.getName(), se.getValue(), se.getAttr1(), se.getAttr2(), se.getAttr3() };
			for (int i = 0; i < ATTRIBUTES.length; i++) {
				if (values[i] != null)
					node.setAttribute(ATTRIBUTES[i], values[i]);
			}
		}
		// Parameters are written before child elements, so any interleaving in the source is not
		// kept.
		Enumeration<Parameter> en = element.getParameters();
		while (en.hasMoreElements()) {
			Parameter p = en.nextElement();
			Element pe = doc.createElement(PARAMETER);
			pe.setAttribute("name", p.getName());
			if (p.getValue() != null)
				pe.setAttribute("value", p.getValue());
			node.appendChild(pe);
		}
		for (GenericElement child : element.getAllElement())
			node.appendChild(toNode(doc, child));
		return node;
	}
}
