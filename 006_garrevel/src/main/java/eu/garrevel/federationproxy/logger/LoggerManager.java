package eu.garrevel.federationproxy.logger;

import eu.garrevel.util.file.FileUtil;
import eu.garrevel.util.properties.PropertiesUtil;

import java.io.FileOutputStream;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Logger manager to configure and use the Log4J logging system.
 * 
 */
public class LoggerManager {
    
    // Attributes
    // ****************************************************************
    
    /**
     * Logger handler
     */
    protected static Logger logger = null;
    
    /**
     * Local instance of the logger manager
     */
    private static LoggerManager loggerManagerSingleInstance = null;
    
    // Logger initialization method
    // ****************************************************************
    
    /**
     * Initializes the logger manager using a predefined configuration file.
     * If the configuration file does not exist, the log4j.properties resource
     * of the class loader is tried instead. If neither can be loaded, log4j
     * is left unconfigured.
     *
     * @param loggerBean A logger auxiliary bean
     * @throws ServletException Raised if the logger must abort its execution
     * if an error situation appears.
     */
    public static void init(LoggerBean loggerBean) throws ServletException {
    	
		 // The log4j configuration is loaded first from the external file path
		 // given by the bean and, failing that, as a log4j.properties resource
		 // through the class loader.
		FileOutputStream fileOutputStream = null;
	    
	    try {
	    		System.out.println("[LoggerManager.init()] Start");
	    		
	    		// Load the log4j properties:
	    		//     A) From externally configured log4j.properties
	    		String log4jConfigFilePath = loggerBean.getLoggerConfFilePath();
	    		
	    		// Starts null so each fallback step below runs only while no configuration has
	    		// been loaded yet.
	    		Properties log4jProperties = null;
	    		System.out.println("[LoggerManager.init()] \t 1.- Load Configuration file");
	    		
	    		 // Load as an external file path.
	    	    if(log4jProperties == null) {
	    	    		System.out.println("[LoggerManager.init()] \t\t 1.1.- Try external configuration");
	    	    		System.out.println("[LoggerManager.init()] \t\t log4jConfigFilePath: " + log4jConfigFilePath);
		    	
	    	    		// Only an existing file is read, so a missing path falls through to the
	    	    		// class loader resource instead of failing init.
	    	    		if(FileUtil.isExistentFile(log4jConfigFilePath) == true) {
	    	    			// Load as a java properties
	    	    			log4jProperties = PropertiesUtil.loadAsProperties(log4jConfigFilePath);
	    	    			System.out.println("[LoggerManager.init()] \t\t log4jConfigFilePath: " + log4jConfigFilePath + " loaded with success");
	    	    		}
	    	    		else {
	    	    			System.out.println("[LoggerManager.init()] \t\t log4jConfigFilePath: " + log4jConfigFilePath + " not found");
	    	    		}
	    	    }
	    	    
	    	    // Try default classLoader configuration
	    	    if(log4jProperties == null) {
	    	    	// A failure here is swallowed on purpose so init can still create the logger
	    	    	// with log4j left unconfigured.
	    	    	try {
	    	    		System.out.println("[LoggerManager.init()] \t\t 1.2.- Try defaultLog4jClassLoader configuration");
	    	    		log4jProperties = PropertiesUtil.loadAsProperties(LoggerManager.class.getClassLoader(), "log4j.properties");
	    	    		System.out.println("[LoggerManager.init()] \t\t Default classLoader log4j.properties loaded with success");
	    	    	}
	    	    	catch(Exception defaultLog4jClassLoaderException) {
	    	    		System.out.println("[LoggerManager.init()] \t\t Unable to load default classLoader log4j.properties");
	    	    	}
	    	    }
		    
	    	    // Configure using the loaded log4j properties
	    	    if(log4jProperties != null) {
	    	    	System.out.println("[LoggerManager.init()] \t 2.- Configure");
	    	    	System.out.println("[LoggerManager.init()] \t\t log4j.properties: " + log4jProperties);
	    	    	// Runs only when some properties were loaded; otherwise log4j keeps whatever
	    	    	// configuration it already has.
	    	    	PropertyConfigurator.configure(log4jProperties);
	    	    	System.out.println("[LoggerManager.init()] \t\t Log4j configured with success");
	    	    }
		    
	    	// **** Inicializate the logger instance
	    	    logger = Logger.getLogger(LoggerManager.class);
	    	    
	    	    // **** Store this instance
	    	    loggerManagerSingleInstance = new LoggerManager();
	    }
	    catch(Exception e) {
	    		// Any unexpected failure is printed to stderr as well as rethrown, because log4j
	    		// may not be configured yet to report it.
	    		e.printStackTrace();
	    	    System.err.println(new StringBuilder().append("[LoggerManager.init()] Exception: ").append(e).toString());
	    	    throw new ServletException(e);
	    } 
	    finally {
	    	// Free used resources
	    	// -------------------------
	    	if(fileOutputStream != null) {
	    		// The stream is never opened in this method, so this close only runs if the stream
	    		// is assigned later.
	    		try {
	    			fileOutputStream.close();
	    		}
	    		catch(Exception freeResourcesException) {
	    			// Nothing to do here
	    		}
	    	}
	    	
	    	System.out.println("[LoggerManager.init()] End");
	    }
    }
    
    // Getters & Setters
    // ****************************************************************
    
    public static LoggerManager getInstance() {
    	// Null until init has completed without an exception; callers must run init first.
    	return loggerManagerSingleInstance;
    }
    
    // Constructors
    // ****************************************************************
    
    private LoggerManager() {
    }
}
