/*
 * Creates AnPDP instances and does library setup on first use. That setup sets system properties
 * naming the schema files and initialises the engine's logging from the LogType element of the
 * bundled configuration. Each PDP's policy directory is read from the property pdpName plus
 * AN_POLICY_DIR_PROPERTY, and the request argument is only logged.
 */
package eu.garrevel.policyManager.pdp.an;

import an.config.ConfigElement;
import an.config.Configuration;
import an.log.LogFactory;

import eu.garrevel.policyManager.pdp.ConfigurationException;
import eu.garrevel.policyManager.pdp.PDP;
import eu.garrevel.policyManager.pdp.PDPFactory;

import java.util.Properties;

import org.opensaml.xacml.ctx.RequestType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnPDPFactory implements PDPFactory {
	
public static final String AN_POLICY_DIR_PROPERTY=".factory.an.policy.dir";
	
	/**
	 * Set only after logging initialisation succeeds, so a failed setup throws
	 * ConfigurationException and is tried again on the next getPDP call.
	 */
	private static boolean anInitialized=false;
	final Logger logger = LoggerFactory.getLogger(AnPDPFactory.class);

	@Override
	public PDP getPDP(String pdpName, Properties configurationProperties, RequestType request) throws ConfigurationException {
		if (!anInitialized){
			initializeAn();
		}
		logger.info("creating new AnPDP for request {} using properties {}", request, configurationProperties);
		// Example: pdpName "an1" reads "an1.factory.an.policy.dir". A missing key gives a null
		// policyDir, which is passed on to AnPDP as is.
		String policyDir = configurationProperties.getProperty(pdpName+AN_POLICY_DIR_PROPERTY);
		logger.info("policyDir {}", policyDir);
		return new AnPDP(pdpName, policyDir);
	}
	
	private static void initializeAn() throws ConfigurationException{
		System.setProperty("an.config.Configuration.Schemas", "configuration.xsd");
		System.setProperty("an.xacml.context.DefaultSchema", "xacml-2.0-context.xsd");
		System.setProperty("an.xacml.policy.DefaultSchema", "xacml-2.0-policy.xsd");
		System.setProperty("an.xml.DocumentBuilderFactory.forceSUN", "");
		
		Configuration config =  loadDefaultConfiguration();
		
		try {
			ConfigElement rootConfig = config.getConfigurationElement();
			ConfigElement logConfig = (ConfigElement)rootConfig.getSingleXMLElementByType("LogType");
			LogFactory.initialize(logConfig);
		} catch (Exception e) {
			throw new ConfigurationException("Cannot initialize the EnterpriseJavaXACML library", e);
		} 
		
		anInitialized = true;
	}
	
	/**
	 * Reads pdpConfig.xml through the context class loader on every call. Both the factory setup
	 * and each AnPDP constructor call it, and a configuration failure becomes an unchecked
	 * RuntimeException.
	 */
	static Configuration loadDefaultConfiguration() {
		try {
			return new Configuration(Thread.currentThread().getContextClassLoader().getResourceAsStream("eu/garrevel/policyManager/pdp/an/pdpConfig.xml"));
		} catch (an.config.ConfigurationException e) {
			throw new RuntimeException("Cannot find the EnterpriseJavaXACML pdpConfig file! ");
		}
	}

}
