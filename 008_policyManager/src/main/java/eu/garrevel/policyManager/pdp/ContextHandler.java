package eu.garrevel.policyManager.pdp;

import java.util.Properties;

import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;

/**
 * Entry point for request evaluation; implementations are named by the
 * CONTEXT_HANDLER_CLASS_PROPERTY value and receive their settings through
 * setConfigurationProperties.
 */
public interface ContextHandler {
	
	/**
	 * Property that specifies the class that implements the contex handler
	 */
	public static final String CONTEXT_HANDLER_CLASS_PROPERTY = "contextHandler.class";
	

	/**
	 * This is the method called for Request evaluation.
	 * In needed, it can compose a different request by enriching it with attributes 
	 * @param request the original request
	 * @return the Response from PDP
	 * @throws EvaluationException in any case goes wrong
	 */
    public ResponseType handleRequest(RequestType request) throws EvaluationException;

    /**
     * It called by the manager to configure the different properties needed for the implementation
     * @param configurationProperties
     */
    public void setConfigurationProperties(Properties configurationProperties);
}
