/*
 * Decides a request through the IDEAS security framework. The openSAML request is reduced to an
 * IDEASRequest, and the invoking service is logged in as the user and asked whether the
 * functionality is granted in the invoked service. The yes/no answer is then wrapped into a XACML
 * response.
 */
package eu.garrevel.policyManager.pdp.ideas;

import com.jaldefen.security.SecurityFWException;

import eu.garrevel.policyManager.pdp.EvaluationException;
import eu.garrevel.policyManager.pdp.impl.AbstractPDP;
import eu.garrevel.policyManager.util.opensaml.XACMLUtils;

import org.opensaml.xacml.ctx.DecisionType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xacml.ctx.ResultType;
import org.opensaml.xml.io.MarshallingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IDEASPDP extends AbstractPDP{

	final Logger logger = LoggerFactory.getLogger(IDEASPDP.class);
	
	private IDEASClient ideasClient;
	
	IDEASPDP(String pdpName, IDEASClient ideasClient){
		super(pdpName);
		this.ideasClient = ideasClient;
	}

	@Override
	public ResponseType evaluate(RequestType request)
			throws EvaluationException {
		logger.info("translating openSAML request {} to IDEAS request", request);
		IDEASRequest ideasRequest = new IDEASRequest(request);
		logger.info("openSAML request {} translated to IDEAS request:\n{}", request, ideasRequest);
		
		// The role is optional, but the functionality, invoked service and invoking service ids
		// are required. A missing one raises NullPointerException, not EvaluationException.
		if(ideasRequest.getFunctionalityId()==null) {
			throw new NullPointerException("The functionality Id cannot be null");
		}
		if(ideasRequest.getInvokedServiceId()==null) {
			throw new NullPointerException("The invoked service Id cannot be null");
		}
		if(ideasRequest.getInvokingServiceId()==null) {
			throw new NullPointerException("The invoking service Id cannot be null");
		}
		
		boolean hasPermission;
		try {
			// With a role, the client checks the functionalities the context returns for that
			// role; without one, it checks getFunctionalities(null). Example: invoking id A,
			// functionality f, invoked id B and no role give hasPermission(A, f, B).
			if (ideasRequest.getRoleName()!=null) {
				hasPermission = ideasClient.hasPermissionWithRole(ideasRequest.getInvokingServiceId(), ideasRequest.getRoleName(), ideasRequest.getFunctionalityId(), ideasRequest.getInvokedServiceId());
			} else {
				hasPermission = ideasClient.hasPermission(ideasRequest.getInvokingServiceId(), ideasRequest.getFunctionalityId(), ideasRequest.getInvokedServiceId());
			}
		} catch (SecurityFWException e) {
			throw new EvaluationException("Cannot evaluate IDEAS request " + ideasRequest, e);
		}
		logger.info("evaluation of request {} using IDEAS Client {} returned {}", request, ideasClient, hasPermission);
		
		ResponseType response;
		try {
			response = createResponse(ideasRequest, hasPermission);
		} catch (MarshallingException e) {
			throw new EvaluationException("Cannot translate IDEAS response to openSAML XACML repsonse", e);
		}
		logger.info("IDEAS response {} translated to openSAML response {}", hasPermission, response);
		
		return response;
	}
	
	private ResponseType createResponse(IDEASRequest ideasRequest, boolean hasPermission) throws MarshallingException {
		// The decision starts as Indeterminate and is overwritten with Permit or Deny before
		// marshalling, so the returned response carries only one of those two. Its DOM is set to
		// the marshalled form.
		ResponseType response = XACMLUtils.create(ResponseType.class, ResponseType.DEFAULT_ELEMENT_NAME);
		
		ResultType result = XACMLUtils.create(ResultType.class, ResultType.DEFAULT_ELEMENT_NAME);
		
		DecisionType decision = XACMLUtils.create(DecisionType.class, DecisionType.DEFAULT_ELEMENT_NAME);
		decision.setDecision(DecisionType.DECISION.Indeterminate);
		
		result.setDecision(decision);
		response.setResult(result);
		
		decision.setDecision(hasPermission ? DecisionType.DECISION.Permit : DecisionType.DECISION.Deny);
		response.setDOM(XACMLUtils.marshall(response));
		return response;
	}

}
