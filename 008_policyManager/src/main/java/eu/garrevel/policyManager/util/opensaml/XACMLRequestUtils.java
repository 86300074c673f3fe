/*
 * Reads and edits XACML request contexts held as OpenSAML objects. deserialize parses a stream
 * into a RequestType. The set and get helpers address attributes in the subject with a given
 * category, in the single action, or in the first resource. Setters create a missing subject,
 * action or resource, attach it to the request, and then replace the attribute's values; getters
 * return null when something is absent and otherwise the first value.
 */
package eu.garrevel.policyManager.util.opensaml;

import java.io.InputStream;
import java.util.List;

import javax.xml.namespace.QName;

import org.opensaml.Configuration;
import org.opensaml.xacml.ctx.ActionType;
import org.opensaml.xacml.ctx.AttributeType;
import org.opensaml.xacml.ctx.AttributeValueType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResourceType;
import org.opensaml.xacml.ctx.SubjectType;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.parse.XMLParserException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XACMLRequestUtils {
	/**
	 * OpenSAML must be bootstrapped before this is called, since the unmarshaller comes from its
	 * global configuration.
	 */
	public static RequestType deserialize(InputStream requestStream) throws XMLParserException, UnmarshallingException {
		BasicParserPool parser = new BasicParserPool();
		parser.setNamespaceAware(true);
		Document requestDocument = parser.parse(requestStream);

    	Element requestElement = requestDocument.getDocumentElement();
    	// The unmarshaller is chosen by the Request element name, not by the actual root, so the
    	// cast below expects the stream to hold a Request.
    	Unmarshaller unmarshaller = Configuration.getUnmarshallerFactory().getUnmarshaller(RequestType.DEFAULT_ELEMENT_NAME);
    	RequestType openSAMLRequest = (RequestType) unmarshaller.unmarshall(requestElement);
    	
    	return openSAMLRequest;
	}
	
    // /////////////////////////
    // /    Helper methods     /
    // /////////////////////////

	public static void setAttributeInSubject(RequestType request, String attributeId, String attributeValue, String subjectCategory) {
		// Subjects are matched on subject category; when several share the category, the first is
		// used.
		SubjectType accessSubject = getAccessSubject(request, subjectCategory);
		
		if (accessSubject == null) {
			// createAndSet appends to the request's own subject list, so the new subject is part
			// of the request before its category is set.
			accessSubject = createAndSet(request.getSubjects(), SubjectType.class, SubjectType.DEFAULT_ELEMENT_NAME);
			accessSubject.setSubjectCategory(subjectCategory);
		}
		
		setAttributeInList(accessSubject.getAttributes(), attributeId, attributeValue);
	}
	
	public static String getAttributeFromSubject(RequestType request, String attributeId, String accessCategory) {
		SubjectType accessSubject = getAccessSubject(request, accessCategory);
		if (accessSubject == null) {
			return null;
		}
		
		AttributeType attribute = getAttributeFromList(accessSubject.getAttributes(), attributeId);
		// Null when no subject has this category, the attribute is absent, or the attribute has no
		// values.
		return getFirstValue(attribute);
	}
	
	public static void setAttributeInAction(RequestType request, String attributeId, String attributeValue) {
		ActionType action = request.getAction();
		if (action == null) {
			// createAction with no arguments yields an action with no attributes.
			action = XACMLUtils.createAction();
			request.setAction(action);
		}
		
		setAttributeInList(action.getAttributes(), attributeId, attributeValue);
	}
	
	public static String getAttributeFromAction(RequestType request, String attributeId) {
		ActionType action = request.getAction();
		if (action == null) {
			return null;
		}
		
		AttributeType attribute = getAttributeFromList(action.getAttributes(), attributeId);
		return getFirstValue(attribute);
	}
		
	
	public static void setAttributeInResource(RequestType request, String attributeId, String attributeValue) {
		// Only the first resource is addressed; any further resources are left untouched.
		ResourceType resource = getResource(request);
		
		if (resource == null) {
			// Example: on a request without resources, setAttributeInResource(req, "id", "doc1")
			// creates and attaches a resource holding id=doc1; a second call with "doc2" finds
			// that same resource and attribute and leaves the single value doc2.
			resource = createAndSet(request.getResources(), ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME);
		}
		
		setAttributeInList(resource.getAttributes(), attributeId, attributeValue);
	}
	
	public static String getAttributeFromResource(RequestType request, String attributeId) {
		ResourceType resource = getResource(request);
		if (resource == null) {
			return null;
		}
		
		AttributeType attribute = getAttributeFromList(resource.getAttributes(), attributeId);
		return getFirstValue(attribute);
	}	
	
	/**
	 * Nulls are rejected before the list is searched or changed, so a failed call leaves the list
	 * as it was.
	 */
	public static void setAttributeInList(List<AttributeType> attributes, String attributeID, String attributeValue) {
		if (attributeValue == null) {
			throw new NullPointerException("The attribute value cannot be null");
		}
		if (attributeID == null) {
			throw new NullPointerException("The attribute id cannot be null");
		}
		
		AttributeType attribute = getAttributeFromList(attributes, attributeID);
		if (attribute == null) {
			AttributeType newAttribute = XACMLUtils.createAttribute(attributeID, 
					XACMLUtils.createAttributeValue(attributeValue));
			attributes.add(newAttribute);
		} else {
			// Clearing first keeps exactly one value per attribute, so getFirstValue returns the
			// value set last.
			attribute.getAttributeValues().clear();
			attribute.getAttributeValues().add(XACMLUtils.createAttributeValue(attributeValue));
		}
	}

	public static AttributeType getAttributeFromList(List<AttributeType> attributes, String attributeId) {
		// Linear scan that returns the first attribute with this id; a null attributeId throws
		// NullPointerException.
		for (AttributeType attribute : attributes) {
			if (attributeId.equals(attribute.getAttributeID())) {
				return attribute;
			}
		}
		
		return null;
	}
	
	// /////////////////////////
	// /    Private methods    /
	// /////////////////////////
	
	private static SubjectType getAccessSubject(RequestType request, String accessCategory) {
		List<SubjectType> subjects = request.getSubjects();
		
		// Iterate over all the subjects until find the desired subject
		for (SubjectType subject : subjects) {
			// equals is called on the requested category, so a null category throws
			// NullPointerException, while subjects without a category are skipped.
			if (accessCategory.equals(subject.getSubjectCategory())) {
				return subject;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first resource, or null for an empty list.
	 */
	private static ResourceType getResource(RequestType request) {
		List<ResourceType> resources = request.getResources();
		if (resources.isEmpty()) {
			return null;
		}
		
		return resources.get(0);
	}
	
	private static ResourceType getFirstResource(RequestType request) {
		List<ResourceType> resources = request.getResources();
		if (resources.isEmpty()) {
			return null;
		}
		
		return resources.get(0);
	}

	/**
	 * Only the first value is returned; any further values on the attribute are ignored.
	 */
	private static String getFirstValue(AttributeType attribute) {
		if (attribute == null) {
			return null;
		}
		
		List<AttributeValueType> values = attribute.getAttributeValues();
		if (values.size() == 0) {
			return null;
		}
		
		return values.get(0).getValue();
	}
	
	private static <T extends XMLObject> T createAndSet(List<T> list, Class<T> cls, QName name) {
		// The new element is added to the live list before it is returned, so callers fill it in
		// place.
		T t = XACMLUtils.create(cls, name);
		list.add(t);
		return t;
	}
	
	
}
