package eu.garrevel.policymodel.request;

import eu.garrevel.policymodel.utils.PolicyModelXACMLRequestUtils;

import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.xacml.ctx.AttributeType;
import org.opensaml.xacml.ctx.AttributeValueType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResourceType;
import org.opensaml.xacml.ctx.SubjectType;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.io.MarshallingException;

/** This represents a GARREVEL request to check the requester is authorised to perform an action on the target service. 
 * 
 *  The class can be used to construct a standard XACMLRequestType using the toXACMLRequest()
 *  method.  The resulting XACMLRequestType can be converted to an XML String if required
 *  using the marshall method of the XACMLRequestType object
 *
 */
public class ServiceToServiceRequest extends PolicyModelXACMLRequestUtils implements Request{

	// GARREVEL identifiers
	public static final String IATOIA_SUBJECT_ID = "urn:garrevel:names:accesscontrol:IAtoIA:subject:invoking-service-id";
	/**
	 * The invoking service goes in the subject, the functionality in the action and the invoked
	 * service in the resource.
	 */
	public static final String IATOIA_ACTION_ID = "urn:garrevel:names:accesscontrol:IAtoIA:action:functionality-id";
	public static final String IATOIA_RESOURCE_ID = "urn:garrevel:names:accesscontrol:IAtoIA:resource:invoked-service-id";

	private String originService;
	private String functionality;
	private String targetService;
	
	/**
	 * This constructor only stores its three arguments.
	 */
	public ServiceToServiceRequest(String originServiceId, String functionalityId, String targetServiceId) throws ConfigurationException, MarshallingException{
		originService = originServiceId;
		functionality = functionalityId;
		targetService = targetServiceId;
	}

	/**	Constructs a ServiceToServiceRequest from a standard XACML request.
	 * 
	 * @param xacmlRequest XACML request to be examined and used to construct ServiceToServiceRequest
	 */
	public ServiceToServiceRequest(RequestType xacmlRequest){
		// Initialise the OpenSAML library
		try {
			// If initialisation fails, it is printed and construction goes on.
			this.init();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// All field values are read from this result.
		RequestType xacmlReq = this.unMarshallXACMLRequest(xacmlRequest);
		
		// Populate class values from XACML request
		targetService = xacmlReq.getResources().get(0).getAttributes().get(0).getAttributeValues().get(0).getValue();
		// Each value is the first value of the first attribute in its section. The service ids are
		// never checked against the IATOIA identifiers.
		originService = xacmlReq.getSubjects().get(0).getAttributes().get(0).getAttributeValues().get(0).getValue();
		// This throws if the action element is missing.
		functionality = xacmlReq.getAction().getAttributes().get(0).getAttributeValues().get(0).getValue();
	}
	
	/**
	 * Constructs a new XACMLRequest
	 * @return The newly constructed request
	 */
	@Override
	public RequestType toXACMLRequest() {
		try {
			// Initialisation runs on every call, and a failure is only printed.
			this.init();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// The request reflects the current field values, including any set through the setters.
		return buildXACMLRequest(this);
	}
	
	/**
	 * Sets the identifier of the calling service which originated the request.
	 * @param originService The identifier of the requesting service
	 */
	public void setOriginService(String originService) {
		this.originService = originService;
	}
	
	/**
	 * Retrieves the identifier of the service which initiated the request for the functionality
	 * @return Identifier of the service which initiated the request.
	 */
	public String getOriginService() {
		return originService;
	}

	/**
	 * Sets the functionality which the requester wishes to perform on the target service.
	 * @param functionality functionality identifier
	 */
	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	/**
	 * Retrieves the functionality which the requester wishes to perform on the target service.
	 * @return Functionality identifier
	 */
	public String getFunctionality() {
		return functionality;
	}

	/**
	 * Sets the identifier of the Target Service to be invoked
	 * @param targetService Identifier of the target service
	 */
	public void setTargetServiceId(String targetService) {
		this.targetService = targetService;
	}
	
	/**
	 * Gets the identifier of the target service
	 * @return Identifier of the target service
	 */
	public String getTargetService() {
		return targetService;
	}
}
