/*
 * Builds a named PDP from configuration properties and the request being evaluated, and reports
 * setup failures as ConfigurationException.
 */
package eu.garrevel.policyManager.pdp;

import java.util.Properties;

import org.opensaml.xacml.ctx.RequestType;

public interface PDPFactory {
	
	public static final String PDP_FACTORY_CLASS_PROPERTY=".factory.class";
	
	public PDP getPDP(String pdpName, Properties configurationProperties, RequestType request) throws ConfigurationException;

}
