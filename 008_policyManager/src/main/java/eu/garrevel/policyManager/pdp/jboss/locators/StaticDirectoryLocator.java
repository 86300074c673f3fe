/*
 * Builds a JBoss XACML policy-set locator whose policies are read once, at construction, from
 * every entry in one directory. Each file is parsed as a JBossXACMLPolicy, and the files that
 * parse are handed to the superclass in one setPolicies call.
 */
package eu.garrevel.policyManager.pdp.jboss.locators;

import eu.garrevel.policyManager.pdp.ConfigurationException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.jboss.security.xacml.core.JBossXACMLPolicy;
import org.jboss.security.xacml.interfaces.XACMLPolicy;
import org.jboss.security.xacml.locators.JBossPolicySetLocator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaticDirectoryLocator extends JBossPolicySetLocator {
    final Logger logger = LoggerFactory.getLogger(StaticDirectoryLocatorFactory.class);

    private String dirName;

    public StaticDirectoryLocator(String directoryName) throws ConfigurationException {
        this.dirName = directoryName;

        // A null name is rejected here with a clear message, before new File is reached.
        if (dirName == null) {
            throw new NullPointerException("The policySet directory cannot be null");
        }

        Set<XACMLPolicy> policies = new HashSet<>();
        File directory = new File(dirName);

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("The path " + dirName + " is not a directory");
        }

        for (File policyFile : directory.listFiles()) {
            try {
                JBossXACMLPolicy policySet = new JBossXACMLPolicy(policyFile.toURI().toURL(), 0);
                logger.info("loaded policyset from file {}: \n{}", policyFile.getAbsolutePath(), policySet);

                policies.add(policySet);
            } catch (Exception e) {
                logger.error("cannot read policyset from file {}", policyFile.getAbsolutePath());
            }
        }

        // Called only after the loop, so the superclass receives the complete set at once.
        setPolicies(policies);
    }

}
