package eu.garrevel.policyManager.util.opensaml;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.opensaml.Configuration;
import org.opensaml.xacml.ctx.ActionType;
import org.opensaml.xacml.ctx.AttributeType;
import org.opensaml.xacml.ctx.AttributeValueType;
import org.opensaml.xacml.ctx.ResourceType;
import org.opensaml.xacml.ctx.SubjectType;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallerFactory;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallerFactory;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.parse.XMLParserException;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XACMLUtils {
	
	// /////////////////////////
	// /    Create objects     /
	// /////////////////////////
	
	/**
	 * Creates an OpenSAML SubjectType object with the provided attributes
	 * @param attributes 0 or more attributes
	 * @return the new subject
	 */
    public static SubjectType createSubject(AttributeType...attributes) {
    	SubjectType subject = create(SubjectType.class, SubjectType.DEFAULT_ELEMENT_NAME);
    	// Varargs may be empty, giving a subject with no attributes; a null entry is added as-is.
    	subject.getAttributes().addAll(Arrays.asList(attributes));
    	
    	return subject;
    }
    
	/**
	 * Creates an OpenSAML ResourceType object with the provided attributes
	 * @param attributes 0 or more attributes
	 * @return the new resource
	 */
    public static ResourceType createResource(AttributeType...attributes) {
    	ResourceType resource = create(ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME);
    	resource.getAttributes().addAll(Arrays.asList(attributes));
    	
    	return resource;
    }
    
	/**
	 * Creates an OpenSAML ActionType object with the provided attributes
	 * @param attributes 0 or more attributes
	 * @return the new action
	 */
    public static ActionType createAction(AttributeType...attributes) {
    	ActionType action = create(ActionType.class, ActionType.DEFAULT_ELEMENT_NAME);
    	action.getAttributes().addAll(Arrays.asList(attributes));
    	
    	return action;
    }
    
	/**
	 * Creates an OpenSAML AttributeType object with the provided attributeID and attribute values
	 * @param attributeId the ID of the attribute, for example, urn:oasis:names:tc:xacml:1.0:subject:role
	 * @param values the 0 or more attribute values
	 * @return the new attribute
	 */
    public static AttributeType createAttribute(String attributeId, AttributeValueType ... values) {
    	AttributeType attribute = create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
    	attribute.setAttributeID(attributeId);
    	// The attribute's data type is never set here; only the ID and the values are filled.
    	attribute.getAttributeValues().addAll(Arrays.asList(values));
    	
    	return attribute;
    }
    
    /**
     * Creates an OpenSAML AttributeValueType object with the provided value
     * @param attributeValue
     * @return a new attribute value
     */
    public static AttributeValueType createAttributeValue(String attributeValue) {
    	AttributeValueType av = create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
    	av.setValue(attributeValue);
    	return av;
    }

    /**
     * Creates a XACML object
     * The created object does not contain any child element
     * @param cls the Class of the object to be created
     * @param qname the qname of the class to be created, a constant DEFAULT_ELEMENT_NAME is present in each XACML object
     * @return the new object
     */
	public static <T extends XMLObject> T create(Class<T> cls, QName qname) {
		// Throws a NullPointerException if no builder is registered for qname, for example before
		// DefaultBootstrap.bootstrap(). The cast is unchecked, so a cls that does not match qname
		// only fails when the caller uses the result.
		return (T) Configuration.getBuilderFactory().getBuilder(qname).buildObject(qname);
	}
	
	// /////////////////////////
	// /    Convert objects    /
	// /////////////////////////
	
	/**
	 * returns an object representing a xml element for the provided object
	 * @param xmlObject
	 * @return an Element object
	 * @throws MarshallingException
	 */
	public static <T extends XMLObject> Element marshall(T xmlObject) throws MarshallingException {
		MarshallerFactory marshallerFactory = Configuration.getMarshallerFactory();
		// The marshaller is chosen from the object's element name and returns the resulting DOM
		// element.
		Marshaller marshaller = marshallerFactory.getMarshaller(xmlObject);
		return marshaller.marshall(xmlObject);
	}
	
	/**
	 * returns a string formatted with the xml of the xml object for display purposes
	 * @param xmlObject
	 * @return the string of the xml object, using whitespaces to format
	 * @throws MarshallingException
	 */
	public static <T extends XMLObject> String printXMLObject(T xmlObject) throws MarshallingException {
		return XMLHelper.prettyPrintXML(marshall(xmlObject));
	}
	
	
	/**
	 * Takes a Document object and transform it to the corresponding Java XACML object
	 * @param document received as the result of parsing a XACML XML
	 * @return the corresponding Java XACML object
	 * @throws UnmarshallingException
	 */
	public static <T extends XMLObject> T unmarshall(Document document) throws UnmarshallingException {
    	Element rootElement = document.getDocumentElement();

    	UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
    	Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(rootElement);
    	// The return type is inferred at the call site and the cast is unchecked. A type that does
    	// not match the document's root only fails later, with a ClassCastException.
    	T xmlObject  = (T) unmarshaller.unmarshall(rootElement);
    	
    	return xmlObject;
	}
	
	
	/**
	 * Takes a XML document contained in a string and transform it to the corresponding Java XACML object
	 * @param strXMLDocument a string with the contents of a valid XACML XML
	 * @return the corresponding Java XACML object
	 * @throws XMLParserException
	 * @throws UnmarshallingException
	 */
	public static <T extends XMLObject> T unmarshall(String strXMLDocument) throws XMLParserException, UnmarshallingException {
		// A new parser pool is built on every call; namespace awareness is required for
		// unmarshallers to be found by qualified name.
		BasicParserPool parser = new BasicParserPool();
		parser.setNamespaceAware(true);
		
		Document document = parser.parse(new StringReader(strXMLDocument));

		return unmarshall(document);
	}
}
