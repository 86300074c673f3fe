/*
 * Evaluates a request against the chain of PDPs listed, in order, in the comma-separated pdp.names
 * property. Their answers are folded into a single Permit or Deny, which is written into the
 * returned response.
 */
package eu.garrevel.policyManager.pdp.impl;

import eu.garrevel.policyManager.pdp.EvaluationException;

import java.util.StringTokenizer;

import org.opensaml.xacml.ctx.DecisionType;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplePdpContextHandlerImpl extends AbstractContextHandler {
	final Logger logger = LoggerFactory.getLogger(MultiplePdpContextHandlerImpl.class);

	@Override
	ResponseType handle(RequestType request)  throws EvaluationException {

		String pdpNamesProperty = properties.getProperty("pdp.names");
		StringTokenizer pdpNames = new StringTokenizer(pdpNamesProperty, ",");

		boolean decisionMade = false;
		ResponseType response = null;
		while(pdpNames.hasMoreElements() && !decisionMade) {

			String pdpName = pdpNames.nextToken();
			String worldType = properties.getProperty(pdpName + ".world");

			//call next pdpchain
			response = handleByPdp(pdpName, request);

			DecisionType decision = response.getResult().getDecision();

			logger.info("Processing {} with type {}", pdpName, worldType);
			logger.info("Partial decision made {}", decision.getDecision());

			// Deny and Indeterminate stop the chain as Deny. NotApplicable stops it only when that
			// PDP's .world property is close, ignoring case; under any other value the next PDP is
			// asked. For example, with names a,b and a.world=open, a returning NotApplicable and b
			// returning Permit gives Permit.
			if ((decision.getDecision() == DecisionType.DECISION.Deny) ||
					(decision.getDecision() == DecisionType.DECISION.Indeterminate) ||
					(decision.getDecision() == DecisionType.DECISION.NotApplicable && "close".equalsIgnoreCase(worldType))) {

				//the decision is made, exit the loop and return the response
				decisionMade = true;
				logger.info("Final decision made {}", decision.getDecision());

				response.getResult().getDecision().setDecision(DecisionType.DECISION.Deny);
				return response;
			}
		}
		// Reached when no PDP denied; the last PDP's response is returned with its decision
		// rewritten to Permit.
		response.getResult().getDecision().setDecision(DecisionType.DECISION.Permit);
		logger.info("Final decision made {}", response.getResult().getDecision());

		return response;
	}

	@Override
	Logger getLogger() {
		return logger;
	}

}
