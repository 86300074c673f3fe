package eu.garrevel.policymodel.request;

import eu.garrevel.policymodel.utils.PolicyModelXACMLRequestUtils;

import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.xacml.ctx.AttributeType;
import org.opensaml.xacml.ctx.AttributeValueType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResourceType;
import org.opensaml.xacml.ctx.SubjectType;
import org.opensaml.xml.ConfigurationException;

/** This represents a GARREVEL requeset to release an attribute from one service to another.
 * 
 *  The class can be used to construct a standard XACMLRequestType using the toXACMLRequest()
 *  method.  The resulting XACMLRequestType can be converted to an XML String if required
 *  using the marshall method of the XACMLRequestType object
 *
 */
public class AttributeReleaseRequest extends PolicyModelXACMLRequestUtils implements Request{
	
	// GARREVEL identifiers
	public static final String ATTRRELEASE_SUBJECT = "urn:garrevel:names:accesscontrol:attributerelease:subject:requester";
	/**
	 * The release request carries the provider, the owner and the attribute name as three resource
	 * attributes. The XACML constructor reads them back by position in exactly that order.
	 */
	public static final String ATTRRELEASE_RESOURCE_ATTRIBUTE_ID = "urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-id";
	public static final String ATTRRELEASE_RESOURCE_ATTRIBUTE_PROVIDER = "urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-provider";
	public static final String ATTRRELEASE_RESOURCE_ATTRIBUTE_OWNER = "urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-owner";
	public static final String ATTRRELEASE_RESOURCE_ATTRIBUTE_NAME = "urn:garrevel:names:accesscontrol:attributerelease:resource:attribute-name";
	public static final String ATTRRELEASE_OBLIGATION_ID_CONSENT = "urn:garrevel:names:accesscontrol:attributerelease:obligation:user-consent";
	public static final String ATTRRELEASE_OBLIGATION_ID_NOTIFICATION = "urn:garrevel:names:accesscontrol:attributerelease:obligation:notify-user";
	
	/**
	 * These fields are filled either directly by the four-argument constructor or by position from
	 * an XACML request. No field is checked for null.
	 */
	private String requester;
	private String attrProvider;
	private String attributeOwner;
	private String requestedAttributeName;

	public AttributeReleaseRequest(String requester,
			String attrProvider, String attributeOwner, String requestedAttributeName){
		this.requester = requester;
		this.attrProvider = attrProvider;
		this.attributeOwner = attributeOwner;
		this.requestedAttributeName = requestedAttributeName;
	}

	/**	Constructs an AttributeReleaseRequest from a standard XACML request.
	 * 
	 * @param xacmlRequest XACML request to be examined and used to construct AttributeReleaseRequest
	 */
	public AttributeReleaseRequest(RequestType xacmlRequest){
		// Initialise the OpenSAML library
		try {
			// A failed initialisation only prints a stack trace, and construction carries on
			// regardless.
			this.init();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// Every lookup below works from this result, not from the request that was passed in.
		RequestType xacmlReq = this.unMarshallXACMLRequest(xacmlRequest);;
		
		// Populate class values from XACML request
		attrProvider = xacmlReq.getResources().get(0).getAttributes().get(0).getAttributeValues().get(0).getValue();
		// The lookups rely on position alone: the first resource must hold the provider at index
		// 0, the owner at 1 and the attribute name at 2. Each attribute must have at least one
		// value. If a list is shorter, an IndexOutOfBoundsException is thrown. Attribute ids are
		// never compared, so a request that lists them in another order fills the wrong fields
		// without any error.
		attributeOwner = xacmlReq.getResources().get(0).getAttributes().get(1).getAttributeValues().get(0).getValue();
		requestedAttributeName = xacmlReq.getResources().get(0).getAttributes().get(2).getAttributeValues().get(0).getValue();
		// The requester is read from the first attribute of the first subject.
		requester = xacmlReq.getSubjects().get(0).getAttributes().get(0).getAttributeValues().get(0).getValue();
	}
	
	/**
	 * Constructs a new XACMLRequest
	 * @return The newly constructed request
	 */
	@Override
	public RequestType toXACMLRequest() {	
		try {
			// Initialisation runs on every call. A failure is only printed, and the build still
			// goes ahead.
			this.init();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// The request is built from this object's current field values, so any setter called
		// beforehand changes the result.
		return buildXACMLRequest(this);
	}
	
	/**
	 * Sets the name of the attribute to be released
	 * @param requestedAttributeName
	 */
	public void setRequestedAttributeName(String requestedAttributeName) {
		this.requestedAttributeName = requestedAttributeName;
	}

	/**
	 * Retrieves the name of the attribute to be released.
	 * @return The name of the attribute to be released.
	 */
	public String getRequestedAttributeName() {
		return requestedAttributeName;
	}

	/**
	 * Sets the attribute provider (the service which will release the attribute)
	 * @param attrProvider The originator of the attribute to be released
	 */
	public void setAttrProvider(String attrProvider) {
		this.attrProvider = attrProvider;
	}

	/**
	 * Identifies the attribute provider (the service which will release the attribute)
	 * @return The identifier for the service which will release the attribute.
	 */
	public String getAttrProvider() {
		return attrProvider;
	}

	/**
	 * Sets the owner of the requested attribute
	 * @param attributeOwner The owner of the attribute to be released.
	 */
	public void setAttributeOwner(String attributeOwner) {
		this.attributeOwner = attributeOwner;
	}

	/**
	 * Retrieves the owner of the requested attribute
	 * @return Identifier of whoose attribute is to be released
	 */
	public String getAttributeOwner() {
		return attributeOwner;
	}

	/**
	 * Sets the service making the attribute release request
	 * @param requester The service sending the attribute release request
	 */
	public void setRequester(String requester) {
		this.requester = requester;
	}

	/**
	 * Identifies the service making the attribute release request
	 * @return The requesting service.
	 */
	public String getRequester() {
		return requester;
	}
}
