package eu.garrevel.policyManager.pdp.impl;

import eu.garrevel.policyManager.pdp.ConfigurationException;
import eu.garrevel.policyManager.pdp.ContextHandler;
import eu.garrevel.policyManager.util.ConfigurationProperties;
import eu.garrevel.policyManager.util.PMUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a ContextHandler from a properties file or a Properties object, falling back to
 * DefaultContextHandlerImpl.
 */
public class ContextHandlerFactory {
	static final Logger logger = LoggerFactory.getLogger(ContextHandlerFactory.class);

	public static final String CONTEXT_HANDLER_CONFIGURATION_FILE = "contextHandler.properties";
	public static final Class DEFAULT_CONTEXT_HANDLER_CLASS = DefaultContextHandlerImpl.class;

	public static ContextHandler createContextHandler() throws ClassNotFoundException, IllegalAccessException, InstantiationException, ConfigurationException, IOException, URISyntaxException {
		return createContextHandler(CONTEXT_HANDLER_CONFIGURATION_FILE);	
	}

	public static ContextHandler createContextHandler(String configurationFileName) throws ClassNotFoundException, IllegalAccessException, InstantiationException, ConfigurationException, IOException, URISyntaxException {

		//read configuration parameters
		ConfigurationProperties properties = new ConfigurationProperties(configurationFileName); 
		return createContextHandler(properties);
	}


	/**
	 * Configuration failures surface as ConfigurationException. The handler is created first and
	 * only then receives the properties.
	 */
	public static ContextHandler createContextHandler(Properties properties) throws ConfigurationException {
		logger.info("creating a new ContextHandler using properties \n{}",properties);

		//try to find the class name of the context handler to be used: if the class is not found use the default one!
		String handlerClassName = properties.getProperty("contextHandler.class");
		if(handlerClassName == null){
			handlerClassName = DEFAULT_CONTEXT_HANDLER_CLASS.getName();
			logger.info("ContextHandler implementation class not found in configuration, using the default one: "+DEFAULT_CONTEXT_HANDLER_CLASS.getName());
		}

		//create the context handler that will process the incoming requests
		ContextHandler handler;
		try {
			handler = PMUtils.create(ContextHandler.class, handlerClassName);
		} catch (Exception e) {
			// Any creation failure, such as an unknown class or a wrong type, is wrapped so
			// callers see a single exception type.
			throw new ConfigurationException("Cannot create the Context Handler",e);
		}
		//init and return the context handler with the properties
		handler.setConfigurationProperties(properties);
		return handler;
	}
}
