/*
 * Holds the path of the log4j configuration file, which LoggerManager.init reads before
 * configuring logging.
 */
package eu.garrevel.federationproxy.logger;

/**
 * Bean used to handle logger configuration properties.
 * 
 */
public class LoggerBean {
	
	// Attributes
	// ****************************************************************
	
	private String loggerConfFilePath = null;
	
	// Getters & Setters
	// ****************************************************************
	
	public String getLoggerConfFilePath() {
		return loggerConfFilePath;
	}
	
	/**
	 * LoggerManager.init falls back to the class loader's log4j.properties when this path names no
	 * existing file.
	 */
	public void setLoggerConfFilePath(String loggerConfFilePath) {
		this.loggerConfFilePath = loggerConfFilePath;
	}
	
}
