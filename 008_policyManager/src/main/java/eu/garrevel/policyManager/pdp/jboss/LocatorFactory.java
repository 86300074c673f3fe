package eu.garrevel.policyManager.pdp.jboss;

import eu.garrevel.policyManager.pdp.ConfigurationException;

import java.util.Properties;

import org.jboss.security.xacml.interfaces.PolicyLocator;

/**
 * Supplies the PolicyLocator that the JBoss PDP uses to find policies.
 */
public interface LocatorFactory {

	//suffix, after the pdp name, of the property naming the LocatorFactory implementation class
	public static final String JBOSS_LOCATOR_FACTORY_CLASS_PROPERTY = 
		".factory.jboss.locatorFactory.class";

	abstract PolicyLocator getLocator(Properties configurationProperties) throws ConfigurationException;
}
