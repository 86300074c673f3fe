/*
 * Context handler that sends every request to the single PDP named pdp. Its factory class is
 * therefore read from the pdp.factory.class property, and the PDP's response is returned
 * unchanged.
 */
package eu.garrevel.policyManager.pdp.impl;

import eu.garrevel.policyManager.pdp.EvaluationException;

import java.util.Properties;

import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultContextHandlerImpl extends AbstractContextHandler{

	static final String DEFAULT_PDP_NAME = "pdp";

	final Logger logger = LoggerFactory.getLogger(DefaultContextHandlerImpl.class);

	private Properties properties;

	@Override
	ResponseType handle(RequestType request) throws EvaluationException {
		return handleByPdp(DEFAULT_PDP_NAME, request);
	}

	@Override
	Logger getLogger() {
		return logger;
	}

}
