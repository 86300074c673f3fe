/*
 * Builds an IDEASPDP whose IDEASClient gets a SecurityContext from JNDI naming properties and its
 * realm from the configuration. Every key is the PDP name followed by one of the suffix constants,
 * and the request is used only for logging.
 */
package eu.garrevel.policyManager.pdp.ideas;

import com.jaldefen.security.SecurityContext;
import com.jaldefen.security.SecurityFWException;

import eu.garrevel.policyManager.pdp.ConfigurationException;
import eu.garrevel.policyManager.pdp.PDP;
import eu.garrevel.policyManager.pdp.PDPFactory;

import java.util.Properties;

import org.opensaml.xacml.ctx.RequestType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates an IDEAS PDP whose security context connects to the configured naming URL and factory,
 * by default over JNP to the configured host and port.
 */
public class IDEASPDPFactory implements PDPFactory {
	
	final Logger logger = LoggerFactory.getLogger(IDEASPDPFactory.class);
	
	public static final String IDEAS_REALM_PROPERTY=".factory.ideas.realm.name";	
	public static final String IDEAS_HOST_PROPERTY=".factory.ideas.host.name";	
	public static final String IDEAS_PORT_PROPERTY=".factory.ideas.port.number";	
	public static final String IDEAS_NAMING_URL_PROPERTY=".factory.ideas.naming.url";
	public static final String IDEAS_NAMING_FACTORY_PROPERTY=".factory.ideas.naming.factory";

	@Override
	public PDP getPDP(String pdpName, Properties configurationProperties,
			RequestType request) throws ConfigurationException {
		logger.info("creating new IDEAS PDP for request {} using properties {}", request, configurationProperties);
		// A SecurityFWException from creating the security context is wrapped in
		// ConfigurationException. A missing realm key passes null to the client.
		try {
			return new IDEASPDP(
					pdpName, 
					new IDEASClient(
							getSecurityContext(pdpName, configurationProperties), 
							configurationProperties.getProperty(pdpName+IDEAS_REALM_PROPERTY)
							)
					);
		} catch (SecurityFWException e) {
			throw new ConfigurationException("Cannot create the IDEAS PDP", e);
		}
	}

	private SecurityContext getSecurityContext(String pdpName, Properties props) throws SecurityFWException{
		java.util.Properties secCtxProps = new java.util.Properties();
		secCtxProps.setProperty("java.naming.provider.url", props.getProperty(pdpName+IDEAS_NAMING_URL_PROPERTY, "jnp://"+props.getProperty(pdpName+IDEAS_HOST_PROPERTY)+":"+props.getProperty(pdpName+IDEAS_PORT_PROPERTY)));
		secCtxProps.setProperty("java.naming.factory.initial", props.getProperty(pdpName+IDEAS_NAMING_FACTORY_PROPERTY, "org.jnp.interfaces.NamingContextFactory"));
		return new SecurityContext(secCtxProps);
	}
}
