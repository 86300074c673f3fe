/*
 * Decides an authorization request by asking an IDEAS SecurityContext, reading its inputs through
 * IDEASRequestAttributesHelper. It logs in as the invoking service in the configured realm and
 * makes the invoked service the current application. It then checks that the requested
 * functionality is allowed, by role if one is given, and checks the entitlement when a rule id is
 * present. A SecurityFWException at any step gives INDETERMINATE with the exception as cause, a
 * failed check gives DENY, and passing every step gives PERMIT.
 */
package eu.garrevel.policymanagement.query.ideas.impl;

import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.security.SecurityContext;
import com.jaldefen.security.SecurityFWException;

import eu.garrevel.policymanagement.query.AuthorizationDecision;
import eu.garrevel.policymanagement.query.AuthorizationQuery;
import eu.garrevel.policymanagement.query.RequestAttributes;

import java.util.ArrayList;
import java.util.Properties;

public class IDEASAuthorizationQueryImpl implements AuthorizationQuery {

	private Properties props;
	private SecurityContext secCtx;
	/**
	 * Key looked up in props for the realm passed to loginDn; if the key is missing, getProperty
	 * returns null and that null is passed on.
	 */
	public static String realmPropertyName = "ideas.realm.name";

	/**
	 * Only the security context is checked for null; props is stored as given and read on each
	 * query.
	 */
	public IDEASAuthorizationQueryImpl(SecurityContext securityContext,
			Properties props) throws Exception {

		if (securityContext == null) {
			throw new NullPointerException(
					"The IDEAS SecurityContext cannot be null");
		}

		this.secCtx = securityContext;
		this.props = props;
	}

	@Override
	public AuthorizationDecision getAuthorizationDecision(
			RequestAttributes attributes) {
		// The decision is filled in step by step and returned as soon as one step fails.
		AuthorizationDecision decision = new AuthorizationDecision();
		IDEASRequestAttributesHelper attr = new IDEASRequestAttributesHelper(
				attributes);

		// -----------------------------------------------------------
		// Login with DN.
		// -----------------------------------------------------------

		try {
			// Login sits before the try/finally below, so a failed login returns without calling
			// logout.
			secCtx.loginDn(attr.getInvokingServiceId(),
					props.getProperty(realmPropertyName));
		} catch (SecurityFWException e) {
			decision.setDecision(AuthorizationDecision.DecisionType.INDETERMINATE);
			decision.setReason("cannot login with DN: "
					+ attr.getInvokingServiceId());
			decision.setCause(e);
			return decision;
		}

		try {

			// -------------------------------------------------------
			// Set "invoked-service-id" as the current application
			// -------------------------------------------------------

			try {
				secCtx.setCurrentApplication(attr.getInvokedServiceId());
			} catch (SecurityFWException e) {
				decision.setDecision(AuthorizationDecision.DecisionType.INDETERMINATE);
				decision.setReason("cannot set target service: "
						+ attr.getInvokedServiceId());
				decision.setCause(e);
				return decision;
			}

			// -------------------------------------------------------
			// Check for authorized functionality
			// -------------------------------------------------------

			ArrayList functionalities;

			try {
				// With no role-name attribute, getFunctionalities is called with null instead of
				// looking up by role.
				if (attr.getRoleName() != null) {
					functionalities = secCtx
							.getFunctionalitiesByRole(attr.getRoleName());
				} else {
					functionalities = secCtx.getFunctionalities(null);
				}
			} catch (SecurityFWException e) {
				decision.setDecision(AuthorizationDecision.DecisionType.INDETERMINATE);
				decision.setReason("cannot check for authorized functionality");
				decision.setCause(e);
				return decision;
			}

			// Uses equals against the functionality-id string; if that attribute is absent, the
			// lookup is for null.
			if (!functionalities.contains(attr.getFunctionalityId())) {
				decision.setDecision(AuthorizationDecision.DecisionType.DENY);
				decision.setReason("functionality not authorized");
				return decision;
			}

			// -------------------------------------------------------
			// If any rule is declared, check if there is any entitlement.
			// -------------------------------------------------------

			if (attr.getRuleId() != null) {
				// The entitlement check is optional: without a rule-id attribute, an authorized
				// functionality alone leads to PERMIT, and rule-param is passed as null when it is
				// absent.
				ResultObjBean result;

				try {
					result = secCtx.getEntitlementAuth(
							attr.getFunctionalityId(), attr.getRuleId(),
							attr.getRuleParam());
				} catch (SecurityFWException e) {
					decision.setDecision(AuthorizationDecision.DecisionType.INDETERMINATE);
					decision.setReason("cannot check for entitlement");
					decision.setCause(e);
					return decision;
				}

				// A result that is not ok denies without a cause, since no exception occurred.
				if (!result.isOk()) {
					decision.setDecision(AuthorizationDecision.DecisionType.DENY);
					decision.setReason("entitlement not authorized");
					return decision;
				}
			}

			// Wow! Everything ok.

			decision.setDecision(AuthorizationDecision.DecisionType.PERMIT);
			decision.setReason("functionality authorized");

		} finally {
			// Runs on every exit after a successful login, the early returns above included, so
			// the shared context is not left logged in between queries.
			secCtx.logout();
		}

		return decision;
	}
}
