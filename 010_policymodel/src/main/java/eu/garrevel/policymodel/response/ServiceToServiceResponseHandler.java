package eu.garrevel.policymodel.response;

import eu.garrevel.policymodel.utils.PolicyModelXACMLResponseUtils;

import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.xacml.ctx.DecisionType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xacml.ctx.StatusType;
import org.opensaml.xml.ConfigurationException;

/**
 * Reads the decision and status of a service-to-service response.
 */
public class ServiceToServiceResponseHandler extends PolicyModelXACMLResponseUtils implements ResponseHandler {
	
	/**
	 * True only when the last handled decision was Permit.
	 */
	private boolean authorized;
	private String statusCode;
	private String statusMessage;
	
	/**
	 * Extracts the required information from an XACMLResponse and places it in easily accessible fields.
	 * @param response The XACML Response to be examined
	 */
	@Override
	public void handle(ResponseType response) {
		// Initialise the OpenSAML library
		try {
			// A failed initialisation is printed and handling continues.
			this.init();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		ResponseType xacmlResponse = this.unMarshallXACMLResponse(response);

		DecisionType decision = xacmlResponse.getResult().getDecision();
		
		// Any decision other than Permit, including Indeterminate or NotApplicable, is not authorized.
		authorized = decision.getDecision() == DecisionType.DECISION.Permit;
		
		StatusType status = xacmlResponse.getResult().getStatus();
		// This throws if the status or the status code is missing.
		statusCode = status.getStatusCode().getValue();
		if (status.getStatusMessage()!=null){
			statusMessage = status.getStatusMessage().getValue();
		}else statusMessage = null;	
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	@Override
	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
	
}
