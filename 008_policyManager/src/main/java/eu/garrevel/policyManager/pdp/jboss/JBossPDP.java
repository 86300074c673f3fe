/*
 * Adapts a JBoss XACML policy decision point to the OpenSAML request and response types. The
 * OpenSAML request is read into a JBoss request context from its DOM, and the wrapped engine
 * evaluates it. The JBoss response is then serialized to bytes and parsed back into an OpenSAML
 * response, with each stage logged in its XML form.
 */
package eu.garrevel.policyManager.pdp.jboss;

import eu.garrevel.policyManager.pdp.EvaluationException;
import eu.garrevel.policyManager.pdp.impl.AbstractPDP;
import eu.garrevel.policyManager.util.opensaml.XACMLResponseUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.jboss.security.xacml.factories.RequestResponseContextFactory;
import org.jboss.security.xacml.interfaces.PolicyDecisionPoint;
import org.jboss.security.xacml.interfaces.RequestContext;
import org.jboss.security.xacml.interfaces.ResponseContext;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.XMLParserException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBossPDP extends AbstractPDP {

	final Logger logger = LoggerFactory.getLogger(JBossPDP.class);

	/**
	 * Engine that the factory builds and gives its policy locators; this class only calls evaluate
	 * on it.
	 */
	private PolicyDecisionPoint pdp;

	JBossPDP(String pdpName, PolicyDecisionPoint internalPDP) {
		super(pdpName);
		this.pdp=internalPDP;
	}

	public ResponseType evaluate(RequestType request) throws EvaluationException {

		//convert the request
		RequestContext reqCtx;
		logger.info("translating openSAML request {} to JBoss XACML",request);
		try {
			// Only IOException is wrapped here. The response translation below wraps any
			// exception, which also covers its parser and unmarshalling errors.
			reqCtx = translate(request);	
		} catch (IOException e) {
			throw new EvaluationException("Cannot translate openSAML request to the JBoss format: " +e.getMessage(), e);
		}
		logger.info("openSAML request {} translated to JBoss XACML request {}:\n{}", new Object[]{request, reqCtx, marshall(reqCtx)});		

		//evaluate the request
		ResponseContext respCtx = pdp.evaluate(reqCtx);
		logger.info("evaluation of request {} using JBossPDP returned {}:\n{}", new Object[]{reqCtx, respCtx, marshall(respCtx)});
		
		//convert back to openSAML
		logger.info("translating JBossXACML response {} to openSAML",respCtx);
		ResponseType response;
		try {
			response = translate(respCtx);
		} catch (Exception e) {
			throw new EvaluationException("Cannot translate JBoss response to openSAML format: " +e.getMessage(), e);

		}
		logger.info("JBossXACML response {} translated to openSAML response {}", respCtx, response);		

		return response;
	}


	private RequestContext translate(RequestType openSAMLrequest) throws IOException {
		RequestContext jbossRequest = RequestResponseContextFactory.createRequestCtx();
		jbossRequest.readRequest(openSAMLrequest.getDOM());
		return jbossRequest;
	}

	/**
	 * Round-trips through XML text: marshalling writes the JBoss response into memory, and
	 * deserialize parses those bytes. The result is a new OpenSAML object rather than a view of
	 * the JBoss one.
	 */
	private ResponseType translate(ResponseContext jbossResponse) throws IOException, XMLParserException, UnmarshallingException{

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		jbossResponse.marshall(stream);
		ResponseType openSAMLResponse = XACMLResponseUtils.deserialize(new ByteArrayInputStream(stream.toByteArray()));
		return openSAMLResponse;
	}

	/**
	 * Used only for log output. On an IOException it logs the error and returns whatever was
	 * written before the failure, possibly an empty string, decoded with the platform default
	 * charset.
	 */
	private String marshall(RequestContext reqCtx) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			reqCtx.marshall(stream);
		} catch (IOException e) {
			logger.error("Exception mashalling request {}",reqCtx,e);
		}
		return stream.toString();
	}
	private String marshall(ResponseContext respCtx) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			respCtx.marshall(stream);
		} catch (IOException e) {
			logger.error("Exception mashalling response {}",respCtx,e);
		}
		return stream.toString();
	}


}
