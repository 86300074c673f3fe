/*
 * Factory that turns configuration properties into a StaticDirectoryLocator by reading the
 * policy-set directory from the pdp.factory.jboss.policySet.dir key. Any failure while building,
 * including a missing key or a path that is not a directory, is rethrown as ConfigurationException
 * with the directory in the message.
 */
package eu.garrevel.policyManager.pdp.jboss.locators;

import eu.garrevel.policyManager.pdp.ConfigurationException;
import eu.garrevel.policyManager.pdp.jboss.LocatorFactory;

import java.util.Properties;

import org.jboss.security.xacml.interfaces.PolicyLocator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaticDirectoryLocatorFactory implements LocatorFactory {
    public static final String JBOSS_POLICYSET_DIR_PROPERTY = "pdp.factory.jboss.policySet.dir";
    final static Logger logger = LoggerFactory.getLogger(StaticDirectoryLocatorFactory.class);

    @Override
    public PolicyLocator getLocator(Properties properties) throws ConfigurationException {
        // Null when the key is absent; the locator constructor then throws NullPointerException,
        // which the catch below wraps.
        String directory = properties.getProperty(JBOSS_POLICYSET_DIR_PROPERTY);
        logger.info("creating new StaticDirectoryLocator for directory {}", directory);

        try {
            StaticDirectoryLocator locator = new StaticDirectoryLocator(directory);
            return locator;
        }
        catch (Exception e) {
            throw new ConfigurationException("Cannot create the StaticDirectoryLocator for directory " + directory, e);
        }
    }

}
