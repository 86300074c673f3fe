package eu.garrevel.policymodel.response;

import eu.garrevel.policymodel.request.AttributeReleaseRequest;
import eu.garrevel.policymodel.utils.PolicyModelXACMLResponseUtils;

import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.xacml.ctx.DecisionType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xacml.ctx.StatusType;
import org.opensaml.xacml.policy.ObligationType;
import org.opensaml.xacml.policy.ObligationsType;
import org.opensaml.xml.ConfigurationException;

/**
 * Reads a release decision, its status and the consent and notification obligations.
 */
public class AttributeReleaseResponseHandler extends PolicyModelXACMLResponseUtils implements ResponseHandler {
	
	/**
	 * True only when the last handled decision was Permit. Any other decision sets it to false.
	 */
	private boolean authorized;
	private String statusCode;
	private String statusMessage;
	private boolean consentRequired;
	private boolean notificationRequired;
	
	
	/**
	 * Extracts the required information from an XACMLResponse and places it in easily accessible fields.
	 * @param response The XACML Response to be examined
	 */
	@Override
	public void handle(ResponseType response) {
		
		// Initialise the OpenSAML library
		try {
			// A failed initialisation is printed and handling goes on.
			this.init();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		ResponseType xacmlResponse = this.unMarshallXACMLResponse(response);

		DecisionType decision = xacmlResponse.getResult().getDecision();
		
		// Deny, Indeterminate and NotApplicable all set the authorized field to false.
		if (decision.getDecision() == DecisionType.DECISION.Permit) authorized = true;
		else authorized = false;
		
		StatusType status = xacmlResponse.getResult().getStatus();
		// This throws if the result has no status or no status code.
		statusCode = status.getStatusCode().getValue();
		if (status.getStatusMessage()!=null){
			statusMessage = status.getStatusMessage().getValue();
		}else statusMessage = null;
		
		ObligationsType obligations = xacmlResponse.getResult().getObligations();
		// Both flags are reset first, so a response with no obligations clears the flags left by
		// an earlier call.
		consentRequired = false;
		notificationRequired =false;
		
		if (obligations != null){
			Iterator<ObligationType> itr = obligations.getObligations().iterator();
			while (itr.hasNext()){
				ObligationType ob = itr.next();
				String obligation_id = ob.getObligationId();
				// Obligations are matched by exact id, and any other id is ignored. A null
				// obligation id would throw here.
				if (obligation_id.equals(AttributeReleaseRequest.ATTRRELEASE_OBLIGATION_ID_CONSENT)) consentRequired = true;
				if (obligation_id.equals(AttributeReleaseRequest.ATTRRELEASE_OBLIGATION_ID_NOTIFICATION)) notificationRequired = true;
			}
		}
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * Checks whether User consent has been requested for this attribute
	 * @return
	 */
	public boolean getConsentRequired(){
		return consentRequired;
	}
	
	public void setConsentRequired(boolean consentRequired) {
		this.consentRequired = consentRequired;
	}
	
	/**
	 * Checks whether user notifiaction has been requested for this attribute
	 * @return
	 */
	public boolean getNotificationRequired(){
		return notificationRequired;
	}
	
	public void setNotificationRequired(boolean notificationRequired) {
		this.notificationRequired = notificationRequired;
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
