package com.jaldefen.logger;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.LogManager;

/**
 * Gives loggers to code that runs outside the server (the rule engine's developer tools): when
 * log4j has no configuration, the first use writes to the console.
 */
public class CreateLogger {

	private static CreateLogger instance;

	private CreateLogger() {
		// The console is configured only when the root logger has no appender, so an existing
		// configuration is left as it is.
		if (!LogManager.getRootLogger().getAllAppenders().hasMoreElements())
			BasicConfigurator.configure();
	}

	/**
	 * Synchronized so that two first calls build one instance and configure log4j once.
	 */
	public static synchronized CreateLogger getInstance() {
		if (instance == null)
			instance = new CreateLogger();
		return instance;
	}

	public ILogger getLogger(String name) {
		return Logger.getImpl(name);
	}
}
