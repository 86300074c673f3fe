/*
 * Builds OpenSAML XACML request-context objects (subjects, resources, actions, attributes and
 * their values) and turns them into DOM elements or indented XML text. Every factory method goes
 * through create, which looks up a builder in OpenSAML's global configuration, so the library must
 * be bootstrapped before any call. Values are built first, wrapped into attributes, then grouped
 * into a subject, resource or action.
 */
package eu.garrevel.policymanagement.util;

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
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

public class XACMLUtils {
	/**
	 * The varargs attributes are appended in the order given; calling with none yields an element
	 * with no attributes.
	 */
	public static SubjectType createSubject(AttributeType ... attributes) {
		SubjectType s = create(SubjectType.class, SubjectType.DEFAULT_ELEMENT_NAME);
		s.getAttributes().addAll(Arrays.asList(attributes));
		return s;
	}
	public static ResourceType createResource(AttributeType ... attributes) {
		ResourceType r = create(ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME);
		r.getAttributes().addAll(Arrays.asList(attributes));
		return r;
	}
	/**
	 * The id is set as passed, and the values keep their argument order.
	 */
	public static AttributeType createAttribute(String attributeId, AttributeValueType ... values) {
		AttributeType r = create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		r.setAttributeID(attributeId);
		r.getAttributeValues().addAll(Arrays.asList(values));
		return r;
	}
	public static AttributeValueType createAttributeValue(String attributeValue) {
		AttributeValueType av = create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		av.setValue(attributeValue);
		return av;
	}
	public static ActionType createAction(AttributeType ... attributes) {
		ActionType a = create(ActionType.class, ActionType.DEFAULT_ELEMENT_NAME);
		a.getAttributes().addAll(Arrays.asList(attributes));
		return a;
	}
	
	/**
	 * The class argument only fixes the return type; the builder is chosen by qname, so an
	 * unchecked cast with a mismatched class fails only where the caller uses the result.
	 */
	public static <T extends XMLObject> T create(Class<T> cls, QName qname) {
		return (T) Configuration.getBuilderFactory().getBuilder(qname)
				.buildObject(qname);
	}
	
	public static <T extends XMLObject> Element marshall(T xmlObject) throws MarshallingException {
		MarshallerFactory marshallerFactory = Configuration.getMarshallerFactory();
		// The marshaller is looked up from the object's own element type.
		Marshaller marshaller = marshallerFactory.getMarshaller(xmlObject); 
		return marshaller.marshall(xmlObject);
	}
	
	public static <T extends XMLObject> String printXMLObject(T xmlObject) throws MarshallingException {
		// Marshalls to a DOM element first, then formats it; marshalling errors propagate
		// unchanged.
		return XMLHelper.prettyPrintXML(marshall(xmlObject));
	}
}
