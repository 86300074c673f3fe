/*
 * Builds a fresh JBoss-backed PDP on every call. It instantiates the LocatorFactory class
 * configured for the PDP name and asks it for one PolicyLocator. It then installs that locator in
 * a new JBoss engine wrapped as a JBossPDP.
 */
package eu.garrevel.policyManager.pdp.jboss;

import eu.garrevel.policyManager.pdp.ConfigurationException;
import eu.garrevel.policyManager.pdp.PDP;
import eu.garrevel.policyManager.pdp.PDPFactory;
import eu.garrevel.policyManager.util.PMUtils;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.jboss.security.xacml.interfaces.PolicyDecisionPoint;
import org.jboss.security.xacml.interfaces.PolicyLocator;
import org.opensaml.xacml.ctx.RequestType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBossPDPFactory implements PDPFactory {

	final Logger logger = LoggerFactory.getLogger(JBossPDPFactory.class);

	public PDP getPDP(String pdpName, Properties configurationProperties, RequestType request) throws ConfigurationException {
		logger.info("creating new JBossPDP for request {} using properties {}",request,configurationProperties);

		Set<PolicyLocator> locators = new HashSet<PolicyLocator>();

		//get the Locator factory
		LocatorFactory factory;
		try {
			// The property key is the PDP name plus the LocatorFactory suffix, for example
			// pdp.factory.jboss.locatorFactory.class. Any creation failure becomes a
			// ConfigurationException.
			factory = PMUtils.create(LocatorFactory.class, 
					configurationProperties.getProperty(pdpName + LocatorFactory.JBOSS_LOCATOR_FACTORY_CLASS_PROPERTY));
		} catch (Exception e) {
			throw new ConfigurationException("Cannot create the LocatorFactory to get Locator",e);
		}
		logger.info("using LocatorFactory {} to get PolicyLocator for request {}", factory,request);		

		//get the locator
		PolicyLocator locator = factory.getLocator(configurationProperties);
		logger.info("using PolicyLocator {} to locate policies for request {}",locator,request);
		locators.add(locator);
		
		PolicyDecisionPoint internalPDP = new org.jboss.security.xacml.core.JBossPDP();
		internalPDP.setLocators(locators);

		return new JBossPDP(pdpName, internalPDP);
	}

}
