/*
 * Answers a XACML request by running the same IDEAS checks as IDEASAuthorizationQueryImpl and
 * encoding the outcome in an OpenSAML response. The response is built first with an Indeterminate
 * decision. Each check either returns early after attaching a status from
 * IDEASXACMLAuthZQueryFault, or changes the decision in place. Because the result and decision
 * objects already sit inside the response, later edits appear in what is returned. Unlike the
 * other implementation, a missing invoking service, invoked service or functionality id is
 * rejected before any login.
 */
package eu.garrevel.policymanagement.query.ideas.impl;

import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.security.SecurityContext;
import com.jaldefen.security.SecurityFWException;

import eu.garrevel.policymanagement.query.XACMLAuthorizationQuery;
import eu.garrevel.policymanagement.util.XACMLUtils;

import java.util.ArrayList;
import java.util.Properties;

import org.opensaml.xacml.ctx.DecisionType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xacml.ctx.ResultType;
import org.opensaml.xacml.ctx.StatusCodeType;
import org.opensaml.xacml.ctx.StatusMessageType;
import org.opensaml.xacml.ctx.StatusType;

public class IDEASXACMLAuthorizationQueryImpl implements XACMLAuthorizationQuery {

	private Properties props;
	private SecurityContext secCtx;
	/**
	 * Key read from props for the realm on every login; a missing key yields a null realm.
	 */
	public static String realmPropertyName = "ideas.realm.name";

	/**
	 * props is stored without a check and read for the realm on each call.
	 */
	public IDEASXACMLAuthorizationQueryImpl(SecurityContext securityContext, Properties props) throws Exception {

		if (securityContext == null) {
			throw new NullPointerException("The IDEAS SecurityContext cannot be null");
		}

		this.secCtx = securityContext;
		this.props = props;
	}

	@Override
	public ResponseType getResponse(RequestType request) {
		// prepares the response assuming a failure
		ResponseType response = XACMLUtils.create(ResponseType.class,
				ResponseType.DEFAULT_ELEMENT_NAME);
		ResultType result = XACMLUtils.create(ResultType.class,
				ResultType.DEFAULT_ELEMENT_NAME);
		DecisionType decision = XACMLUtils.create(DecisionType.class,
				DecisionType.DEFAULT_ELEMENT_NAME);
		// Indeterminate is the default, so every early return that only sets a status reports it;
		// only the Deny and Permit paths overwrite it.
		decision.setDecision(DecisionType.DECISION.Indeterminate);
		result.setDecision(decision);
		response.setResult(result);

		// parse the request to an helper object
		IDEASXACMLRequestHelper ideasRequest = new IDEASXACMLRequestHelper(request);

		// These three checks run before login, so a request lacking any of them never reaches the
		// security context and needs no logout. Role name, rule id and rule parameter stay
		// optional.
		if (ideasRequest.getInvokingServiceId() == null) {
			setStatus(result, IDEASXACMLAuthZQueryFault.INVOKING_SERVICE_NOT_SET);
			return response;
		}

		// -------------------------------------------------------
		// Check invoked application
		// -------------------------------------------------------
		if (ideasRequest.getInvokedServiceId() == null) {
			setStatus(result, IDEASXACMLAuthZQueryFault.INVOKED_SERVICE_NOT_SET);
			return response;
		}

		// -------------------------------------------------------
		// Check functionality
		// -------------------------------------------------------
		if (ideasRequest.getFunctionalityId() == null) {
			setStatus(result, IDEASXACMLAuthZQueryFault.FUNCTIONALITY_NOT_SET);
			return response;
		}

		// -----------------------------------------------------------
		// Login with DN.
		// -----------------------------------------------------------
		try {
			// Sits outside the try/finally, so a failed login returns without calling logout.
			secCtx.loginDn(ideasRequest.getInvokingServiceId(), props.getProperty(realmPropertyName));
		} catch (SecurityFWException e) {
			setStatus(result, IDEASXACMLAuthZQueryFault.CANNOT_LOGIN, ideasRequest.getInvokingServiceId());
			return response;
		}

		try {

			// -------------------------------------------------------
			// Set "invoked-service-id" as the current application
			// -------------------------------------------------------
			try {
				secCtx.setCurrentApplication(ideasRequest.getInvokedServiceId());
			} catch (SecurityFWException e) {
				setStatus(result, IDEASXACMLAuthZQueryFault.CANNOT_SET_TARGET_SERVICE, ideasRequest.getInvokedServiceId());
				return response;
			}

			// -------------------------------------------------------
			// Check for authorized functionality
			// -------------------------------------------------------
			ArrayList<String> functionalities;
			try {
				// A missing role calls getFunctionalities with null, and a failure then gives the
				// message "cannot get authorized functionalities (for role null)".
				if (ideasRequest.getRoleName() != null) {
					functionalities = secCtx.getFunctionalitiesByRole(ideasRequest.getRoleName());
				} else {
					functionalities = secCtx.getFunctionalities(null);
				}
			} catch (SecurityFWException e) {
				setStatus(result, IDEASXACMLAuthZQueryFault.CANNOT_GET_AUTHZ_FUNCTIONALITY, ideasRequest.getRoleName());
				return response;
			}

			// Deny is set on the decision object already in the response, and a status then
			// records the functionality and role that were refused.
			if (!functionalities.contains(ideasRequest.getFunctionalityId())) {
				decision.setDecision(DecisionType.DECISION.Deny);
				setStatus(result, IDEASXACMLAuthZQueryFault.FUNCTIONALITY_NOT_AUTHORIZED, ideasRequest.getFunctionalityId(),
						ideasRequest.getRoleName());
				return response;
			}

			// -------------------------------------------------------
			// If any rule is declared, check if there is any entitlement.
			// -------------------------------------------------------
			if (ideasRequest.getRuleId() != null) {
				// Reached only when a rule id is given; otherwise a listed functionality alone is
				// enough for Permit.
				ResultObjBean ideasResult;
				try {
					ideasResult = secCtx.getEntitlementAuth(	ideasRequest.getFunctionalityId(), ideasRequest.getRuleId(),	ideasRequest.getRuleParam());
				} catch (SecurityFWException e) {
					setStatus(result, IDEASXACMLAuthZQueryFault.CANNOT_CHECK_ENTITLEMENT, ideasRequest.getFunctionalityId(), ideasRequest.getRuleId(),
							ideasRequest.getRuleParam());
					return response;
				}

				// A result that is not ok gives Deny, with a status naming functionality, rule and
				// parameter.
				if (!ideasResult.isOk()) {
					decision.setDecision(DecisionType.DECISION.Deny);
					setStatus(result, IDEASXACMLAuthZQueryFault.ENTITLEMENT_NOT_AUTHORIZED, ideasRequest.getFunctionalityId(), ideasRequest.getRuleId(), ideasRequest.getRuleParam());
					return response;
				}
			}

			// Wow! Everything ok.
			decision.setDecision(DecisionType.DECISION.Permit);
		} finally {
			// Runs on every path that passed login, the early returns inside the try included.
			secCtx.logout();
		}

		// On Permit no status is attached, so the result carries only the decision.
		return response;
	}

	/**
	 * Builds a new status from the fault's code and its message formatted with args, replacing any
	 * status the result held. args must cover the template's placeholders, so
	 * CANNOT_CHECK_ENTITLEMENT needs three.
	 */
	private void setStatus(ResultType result, IDEASXACMLAuthZQueryFault fault, Object... args) {
		StatusType status = XACMLUtils.create(StatusType.class,StatusType.DEFAULT_ELEMENT_NAME); 
		StatusCodeType code = XACMLUtils.create(StatusCodeType.class, StatusCodeType.DEFAULT_ELEMENT_NAME);
		code.setValue(fault.getCode());
		status.setStatusCode(code);
		
		StatusMessageType message = XACMLUtils.create(StatusMessageType.class, StatusMessageType.DEFAULT_ELEMENT_NAME);
		message.setValue(fault.getDescription(args));
		
		status.setStatusMessage(message);
		
		result.setStatus(status);
	}
}
