/*
 * Turns the model's Request objects into OpenSAML XACML request contexts and into XML text.
 * buildXACMLRequest creates a request with an empty environment, then hands it to one of three
 * builders chosen by the Request's runtime subtype. Each builder adds one subject, one resource
 * and one action, and each holds string-typed attributes under fixed ids. requestTypeToString
 * marshals the result into pretty-printed XML, and unMarshallXACMLRequest parses that text back
 * into a new object. All of them use the factories and document builder inherited from
 * PolicyModelXACMLUtils, so init() must run first, since those fields start out null.
 */
package eu.garrevel.policymodel.utils;

import eu.garrevel.policyManager.util.opensaml.XACMLUtils;
import eu.garrevel.policymodel.request.AttributeReleaseRequest;
import eu.garrevel.policymodel.request.Request;
import eu.garrevel.policymodel.request.RoleBasedAccessRequest;
import eu.garrevel.policymodel.request.ServiceToServiceRequest;

import java.io.InputStream;

import org.opensaml.xacml.ctx.ActionType;
import org.opensaml.xacml.ctx.AttributeType;
import org.opensaml.xacml.ctx.AttributeValueType;
import org.opensaml.xacml.ctx.EnvironmentType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResourceType;
import org.opensaml.xacml.ctx.SubjectType;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides some utils to build request xml coherent
 * with the xsd used by the policy model.
 * 
 * There are three types of XACML request:
 * - service to service
 * - role based access
 * - attribute release
 *
 */
public class PolicyModelXACMLRequestUtils extends PolicyModelXACMLUtils{
	/**
	 * Marshalls a RequestType into a pretty-printed XML string
	 * */
	protected String requestTypeToString(RequestType request){
		// Stays empty when marshalling fails, so callers get an empty string instead of an
		// exception and must check for it.
		String output = "";
		// A fresh document per call, so the marshalled element of one request never shares a DOM
		// with another.
		Document doc = db.newDocument();
		
		// Looked up by element name in the factory set by init(); if nothing is registered for
		// that name the lookup gives null, and the marshall call below then fails with a
		// NullPointerException, not a MarshallingException.
		Marshaller marshallerRequest = marshallerFactory.getMarshaller(RequestType.DEFAULT_ELEMENT_NAME);
		try {
			// The returned element is the XACML Request root, which prettyPrintXML renders with
			// indentation.
			Element element = marshallerRequest.marshall(request, doc);
			output = XMLHelper.prettyPrintXML(element);
		}
		catch (MarshallingException e) {
			e.printStackTrace();
		}
			
		return output;	
	}
	
	
	/**
	 * 
	 * Build a XACML request from the instance of Request class
	 * */
	protected RequestType buildXACMLRequest(Request r){
		RequestType request;
		// Every request gets an empty Environment element whatever its subtype, so the builders
		// below only add subject, resource and action.
		request  = XACMLUtils.create(RequestType.class, RequestType.DEFAULT_ELEMENT_NAME);
		request.setEnvironment(XACMLUtils.create(EnvironmentType.class, EnvironmentType.DEFAULT_ELEMENT_NAME));
		
		// Each builder casts r to the subtype checked here, so calling a builder directly with
		// another Request subtype throws ClassCastException.
		if (r instanceof ServiceToServiceRequest)
			return buildServ2ServXACMLRequest(r, request);
		else if (r instanceof AttributeReleaseRequest)
			return buildAttrReleaseXACMLRequest(r, request);
		else if (r instanceof RoleBasedAccessRequest)
			return buildRoleBasedXACMLRequest(r, request);
		
		// Reached when r is null, since instanceof is false for null, or for any other Request
		// subtype; the request built above is then dropped.
		return null;
	}
	
	
	/**
	 * Build a service to service request from the instance of Request class
	 * */
	protected RequestType buildServ2ServXACMLRequest(Request r, RequestType request){
		// Action: the functionality name is sent as a single string value.
		AttributeValueType actAttributeValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		actAttributeValue.setValue(((ServiceToServiceRequest) r).getFunctionality());
		ActionType action = XACMLUtils.create(ActionType.class, ActionType.DEFAULT_ELEMENT_NAME);
		AttributeType actAttribute = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		// In XACML a policy can only match a value through the same attribute id and data type, so
		// these fixed ids and the string type must agree with what the policies refer to.
		actAttribute.setAttributeID("urn:garrevel:names:accesscontrol:IAtoIA:action:functionality-id");
		actAttribute.setDataType("http://www.w3.org/2001/XMLSchema#string");
		actAttribute.getAttributeValues().add(actAttributeValue);
		action.getAttributes().add(actAttribute);
		
		// Resource: the target service is the thing being invoked.
		AttributeValueType resAttributeValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		resAttributeValue.setValue(((ServiceToServiceRequest) r).getTargetService());
		ResourceType resource = XACMLUtils.create(ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME); 
		AttributeType resAttribute = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		resAttribute.setAttributeID("urn:garrevel:names:accesscontrol:IAtoIA:resource:invoked-service-id");
		resAttribute.setDataType("http://www.w3.org/2001/XMLSchema#string");
		resAttribute.getAttributeValues().add(resAttributeValue);
		resource.getAttributes().add(resAttribute);
		
		// Subject: the origin service is the caller, so in this case the subject is a service, not
		// a user.
		AttributeValueType subAttributeValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		subAttributeValue.setValue(((ServiceToServiceRequest) r).getOriginService());  
		SubjectType subject = XACMLUtils.create(SubjectType.class, SubjectType.DEFAULT_ELEMENT_NAME);
		AttributeType subAttribute = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		subAttribute.setAttributeID("urn:garrevel:names:accesscontrol:IAtoIA:subject:invoking-service-id");
		subAttribute.setDataType("http://www.w3.org/2001/XMLSchema#string");
		subAttribute.getAttributeValues().add(subAttributeValue);
		subject.getAttributes().add(subAttribute);
		
		// Resources and subjects are appended to lists, so building twice on the same RequestType
		// gives two of each, while the action is replaced because it has a single setter.
		request.getResources().add(resource);
		request.getSubjects().add(subject);
		request.setAction(action);
		
		return request;
	}
	
	
	/**
	 * Build a attribute release request from the instance of Request class
	 * */
	protected RequestType buildAttrReleaseXACMLRequest(Request r, RequestType request){
		//Build the resource
		AttributeValueType resAttrProviderValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		// The resource carries three values that together name one attribute: who provides it,
		// whose it is, and its name.
		resAttrProviderValue.setValue(((AttributeReleaseRequest) r).getAttrProvider());
		AttributeValueType resAttrOwnerValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		resAttrOwnerValue.setValue(((AttributeReleaseRequest) r).getAttributeOwner());
		AttributeValueType resAttrNameValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		resAttrNameValue.setValue(((AttributeReleaseRequest) r).getRequestedAttributeName());
		
		// All three attributes go into one Resource element rather than three, so a policy sees
		// them as describing the same thing.
		ResourceType resource = XACMLUtils.create(ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME); 
		AttributeType resAttrProvider = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		resAttrProvider.setAttributeID("urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-provider");
		resAttrProvider.setDataType("http://www.w3.org/2001/XMLSchema#string");
		AttributeType resAttrOwner = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		resAttrOwner.setAttributeID("urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-owner");
		resAttrOwner.setDataType("http://www.w3.org/2001/XMLSchema#string");
		AttributeType resAttrName = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		resAttrName.setAttributeID("urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-name");
		resAttrName.setDataType("http://www.w3.org/2001/XMLSchema#string");
		
		resAttrProvider.getAttributeValues().add(resAttrProviderValue);
		resAttrOwner.getAttributeValues().add(resAttrOwnerValue);
		resAttrName.getAttributeValues().add(resAttrNameValue);
		
		// Added in provider, owner, name order, which is the order they appear in the marshalled
		// XML.
		resource.getAttributes().add(resAttrProvider);
		resource.getAttributes().add(resAttrOwner);
		resource.getAttributes().add(resAttrName);
		
		
		//Build the subject
		AttributeValueType subAttributeValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		// Subject: the requester asking for the attribute to be released.
		subAttributeValue.setValue(((AttributeReleaseRequest) r).getRequester());
		SubjectType subject = XACMLUtils.create(SubjectType.class, SubjectType.DEFAULT_ELEMENT_NAME);
		AttributeType subAttribute = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		subAttribute.setAttributeID("urn:garrevel:names:accesscontrol:attributerelease:subject:requester");
		subAttribute.setDataType("http://www.w3.org/2001/XMLSchema#string");
		subAttribute.getAttributeValues().add(subAttributeValue);
		subject.getAttributes().add(subAttribute);
		
		//Build the action
		ActionType action = XACMLUtils.create(ActionType.class, ActionType.DEFAULT_ELEMENT_NAME);
		
		
		// The action created above has no attributes, so in this request type only the resource
		// and subject carry values.
		request.getResources().add(resource);
		request.getSubjects().add(subject);
		request.setAction(action);
		
		return request;
	}
	
	
	/**
	 * Build a role based access control request from the instance of the Request class
	 * */
	protected RequestType buildRoleBasedXACMLRequest(Request r, RequestType request){
		// Same shape as the service-to-service builder, but under rbac ids and with a role, not a
		// service, as the subject.
		AttributeValueType actAttributeValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		actAttributeValue.setValue(((RoleBasedAccessRequest) r).getFunctionality());
		ActionType action = XACMLUtils.create(ActionType.class, ActionType.DEFAULT_ELEMENT_NAME);
		AttributeType actAttribute = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		actAttribute.setAttributeID("urn:garrevel:names:accesscontrol:rbac:action:functionality-id");
		actAttribute.setDataType("http://www.w3.org/2001/XMLSchema#string");
		actAttribute.getAttributeValues().add(actAttributeValue);
		action.getAttributes().add(actAttribute);

		AttributeValueType resAttributeValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		resAttributeValue.setValue(((RoleBasedAccessRequest) r).getRequestedResource());
		ResourceType resource = XACMLUtils.create(ResourceType.class, ResourceType.DEFAULT_ELEMENT_NAME); 
		AttributeType resAttribute = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		resAttribute.setAttributeID("urn:garrevel:names:accesscontrol:rbac:resource:resource-id");
		resAttribute.setDataType("http://www.w3.org/2001/XMLSchema#string");
		resAttribute.getAttributeValues().add(resAttributeValue);
		resource.getAttributes().add(resAttribute);

		AttributeValueType subAttributeValue = XACMLUtils.create(AttributeValueType.class, AttributeValueType.DEFAULT_ELEMENT_NAME);
		// Only the role is sent as the subject, with no user identity.
		subAttributeValue.setValue(((RoleBasedAccessRequest) r).getRole());  
		SubjectType subject = XACMLUtils.create(SubjectType.class, SubjectType.DEFAULT_ELEMENT_NAME);
		AttributeType subAttribute = XACMLUtils.create(AttributeType.class, AttributeType.DEFAULT_ELEMENT_NAME);
		subAttribute.setAttributeID("urn:garrevel:names:accesscontrol:rbac:subject:role-id");
		subAttribute.setDataType("http://www.w3.org/2001/XMLSchema#string");
		subAttribute.getAttributeValues().add(subAttributeValue);
		subject.getAttributes().add(subAttribute);
		
		request.getResources().add(resource);
		request.getSubjects().add(subject);
		request.setAction(action);
		
		return request;
	}
	
	
	/**
	 * Round trip of a request: marshalls it to XML and unmarshalls it back
	 * */
	protected RequestType unMarshallXACMLRequest(RequestType request){
		try {
			// If marshalling failed, the string is empty and parsing it throws, which the generic
			// catch below turns into a null result.
			InputStream in = stringToInputStream(requestTypeToString(request));
			// A new pool with default settings per call; nothing is kept between calls.
			BasicParserPool pool = new BasicParserPool();
			Document doc = pool.parse(in);		
			Unmarshaller reqUnmarshaller = unMarshallerFactory.getUnmarshaller(RequestType.DEFAULT_ELEMENT_NAME);
			// The result is a new object tree built from the XML, not the instance passed in, so
			// changing one does not affect the other.
			return (RequestType) reqUnmarshaller.unmarshall(doc.getDocumentElement());
		} catch (UnmarshallingException e){
			// Both kinds of failure are only printed, so callers see null and must check for it.
			System.out.println(e);
		}catch (Exception e){
			System.out.println(e);
		}
		
		return null;
	}
}
