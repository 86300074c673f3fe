/*
 * Reads and writes single-valued string attributes in a wrapped OpenSAML XACML request, which is
 * the only state and is changed in place. Each public setter and getter pair fixes an attribute id
 * and a request section, then delegates to a section helper: subject attributes go to the subject
 * whose category is the access-subject category, action attributes to the request's Action, and
 * resource attributes to the first Resource. Setters create and attach a missing section before
 * writing, while getters return null when the section, the attribute or its values are absent.
 * Writing an id that already exists replaces its values rather than adding a second attribute.
 */
package eu.garrevel.policymanagement.query.ideas.impl;

import eu.garrevel.policymanagement.util.XACMLUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.xml.namespace.QName;

import org.opensaml.xacml.ctx.ActionType;
import org.opensaml.xacml.ctx.AttributeType;
import org.opensaml.xacml.ctx.AttributeValueType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResourceType;
import org.opensaml.xacml.ctx.SubjectType;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.MarshallingException;

/**
 * 
 * An helper to read and write to the XACML request, using properties related to the idEAS product.
 * NOTE this helper is not thread-safe. Therefore, it is intended to be used by only one thread.
 *
 */
public class IDEASXACMLRequestHelper {
	
	/**
	 * Attribute ids written by the setters; the subject, resource or action segment of each id
	 * matches the request section its setter and getter use.
	 */
	public static final String invoking_Service_Id = "urn:garrevel:names:accesscontrol:subject:ideas:invoking-service-id";
	public static final String invoked_Service_Id = "urn:garrevel:names:accesscontrol:resource:ideas:invoked-service-id";
	public static final String role_Name = "urn:garrevel:names:accesscontrol:subject:ideas:role-name";
	public static final String functionality_Id = "urn:garrevel:names:accesscontrol:action:ideas:functionality-id";
	public static final String rule_Id = "urn:garrevel:names:accesscontrol:action:ideas:rule-id";
	public static final String rule_Param = "urn:garrevel:names:accesscontrol:action:ideas:rule-parameter";
	
	/**
	 * Standard XACML category that marks the subject holding the subject attributes; subjects with
	 * any other category are ignored.
	 */
	public static final String access_Category = "urn:oasis:names:tc:xacml:1.0:subject-category:access-subject";
	
	private RequestType request;
	
	public IDEASXACMLRequestHelper(RequestType request) {
		// Rejecting null here lets every helper below dereference the request without its own
		// check.
		if (request == null)
			throw new NullPointerException("The XACML request object cannot be null");
		this.request = request;
	}
	
	
	public RequestType getRequest() {
		return request;
	}

	/**
	 * Sets the invoking service's id, into the right place inside the XACML Request.
	 * 
	 * @param invokingServiceId
	 */
	public void setInvokingServiceId(String invokingServiceId) {
		setInSubject(invoking_Service_Id, invokingServiceId);
	}

	public String getInvokingServiceId() {
		return getFromSubject(invoking_Service_Id);
	}

	/**
	 * Sets the functionality id, into the right place inside the XACML Request.
	 * 
	 * @param functionalityId
	 */
	public void setFunctionalityId(String functionalityId) {
		setInAction(functionality_Id, functionalityId);
	}
	
	public String getFunctionalityId() {
		return getFromAction(functionality_Id);
	}

	/**
	 * Sets the invoked service's id, into the right place inside the XACML Request.
	 * 
	 * @param invokedServiceId
	 */
	public void setInvokedServiceId(String invokedServiceId) {
		setInResource(invoked_Service_Id, invokedServiceId);
	}
	
	public String getInvokedServiceId() {
		return getFromResource(invoked_Service_Id);
	}
	
	/**
	 * Sets the role of the client, if any.
	 * We suppose here a single role and not multiple ones.
	 * Also suppose that there are no multiple subjects.
	 * 
	 * @param roleName
	 */
	public void setRoleName(String roleName) {
		setInSubject(role_Name, roleName);
	}
	
	public String getRoleName() {
		return getFromSubject(role_Name);
	}

	/**
	 * Sets the rule id of the querying rule.
	 * 
	 * @param ruleId
	 */
	public void setRuleId(String ruleId) {
		setInAction(rule_Id, ruleId);
	}
	
	public String getRuleId() {
		return getFromAction(rule_Id);
	}
	
	/**
	 * Sets the potential rule parameter, if needed.
	 * 
	 * @param ruleParam
	 */
	public void setRuleParam(String ruleParam) {
		setInAction(rule_Param, ruleParam);
	}
	
	public String getRuleParam() {
		return getFromAction(rule_Param);
	}

	
	// Private utility functions to avoid repetitions

	private void setInSubject(String attributeId, String attributeValue) {
		SubjectType accessSubject = getAccessSubject(request);
		if (accessSubject == null) {
			// No access subject was found, so a new subject element is created and appended to the
			// request's subjects; existing subjects are left untouched.
			accessSubject = createAndSet(request.getSubjects(), SubjectType.class, 
						SubjectType.DEFAULT_ELEMENT_NAME);
		};
		
		setAttribute(accessSubject.getAttributes(), attributeId, attributeValue);
	}
	
	private String getFromSubject(String attributeId) {
		SubjectType accessSubject = getAccessSubject(request);
		if (accessSubject == null) return null;
		
		AttributeType attribute = getAttribute(accessSubject.getAttributes(), attributeId);
		return getFirstValue(attribute);
	}

	private void setInAction(String attributeId, String attributeValue) {
		ActionType action = request.getAction();
		if (action == null) {
			// Without an action the attribute would have nowhere to go, so one is created and set
			// on the request before writing.
			action = XACMLUtils.createAction();
			request.setAction(action);
		};
		
		setAttribute(action.getAttributes(), attributeId, attributeValue);
	}
	
	private String getFromAction(String attributeId) {
		ActionType action = request.getAction();
		if (action == null) return null;
		
		AttributeType attribute = getAttribute(action.getAttributes(), attributeId);
		return getFirstValue(attribute);
	}

	
	private void setInResource(String attributeId, String attributeValue) {
		ResourceType resource = getResource(request);
		if (resource == null) {
			// Only the first resource is ever used, so a new one is added only when the resource
			// list is empty.
			resource = createAndSet(request.getResources(), ResourceType.class, 
					ResourceType.DEFAULT_ELEMENT_NAME);
		}
		
		setAttribute(resource.getAttributes(), attributeId, attributeValue);
	}
	
	private String getFromResource(String attributeId) {
		ResourceType resource = getResource(request);
		if (resource == null) return null;
		
		AttributeType attribute = getAttribute(resource.getAttributes(), attributeId);
		return getFirstValue(attribute);
	}

	
	private void setAttribute(List<AttributeType> attributes, String attributeID, String attributeValue) {
		// A null value is refused, so the setters cannot remove an attribute; they can only add it
		// or overwrite it.
		if (attributeValue == null) { throw new NullPointerException("The attribute value cannot be null"); };
		
		AttributeType attribute = getAttribute(attributes, attributeID);

		// Add a new attribute
		if (attribute == null) {
			AttributeType newAttribute = XACMLUtils.createAttribute(attributeID, 
					XACMLUtils.createAttributeValue(attributeValue));
			attributes.add(newAttribute);
		// Replace the first/unique attribute value
		} else {
			// Clearing before adding keeps the attribute single-valued: an attribute holding
			// values a and b, then set to c, ends with just c.
			attribute.getAttributeValues().clear();
			attribute.getAttributeValues().add(XACMLUtils.createAttributeValue(attributeValue));
		}
	}

	private AttributeType getAttribute(List<AttributeType> attributes, String attributeId) {
		for (AttributeType attribute : attributes) {
			// The comparison runs on the given id, so an attribute with a null id never matches;
			// if ids repeat, the first match wins.
			if (attributeId.equals(attribute.getAttributeID()))
				return attribute;
		}
		return null;
	}

	
	private SubjectType getAccessSubject(RequestType request) {
		List<SubjectType> subjects = this.request.getSubjects();
		for (SubjectType subject : subjects) {
			// The constant is on the left, so a subject without a category is skipped instead of
			// throwing.
			if (access_Category.equals(subject.getSubjectCategory())) {
				return subject;
			}
		}
		return null;
	}

	private ResourceType getResource(RequestType request) {
		List<ResourceType> resources = request.getResources();
		if (resources.isEmpty())
			return null;
		return resources.get(0);
	}

	private String getFirstValue(AttributeType attribute) {
		if (attribute == null) return null;
		List<AttributeValueType> values = attribute.getAttributeValues();
		// An attribute that is present but has no values reads as null, the same as an absent one.
		if (values.size() == 0) return null;
		return values.get(0).getValue();
	}
	
	
	/**
	 * Generic so that subject and resource creation share one path: build the element by class and
	 * element name, append it to the owning list, and return it for writing.
	 */
	private <T extends XMLObject> T createAndSet(List<T> list, Class<T> cls, QName name) {
		T t = XACMLUtils.create(cls, name);
		list.add(t);
		return t;
	}
	
	@Override
	public String toString() {
		// A marshalling failure is caught so toString never throws; it returns an error message
		// followed by the stack trace instead.
		try {
		    StringBuilder builder = new StringBuilder();
		    builder.append("IDEASXACMLRequestHelper" + "[" + "\n");
		    builder.append(XACMLUtils.printXMLObject(request));
		    builder.append("\n" + "]--IDEASXACMLRequestHelper");
		    return builder.toString();
		} catch (MarshallingException e) {
			StringWriter writer = new StringWriter();
			writer.write("Cannot marshall the Request for String representation!" + "\n");
			e.printStackTrace(new PrintWriter(writer));
			return writer.toString();
		}
	}
	
}
